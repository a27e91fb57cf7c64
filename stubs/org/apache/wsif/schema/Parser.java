/* Stand-in for Apache WSIF: finds the schema types of a WSDL in the schemas that wsdl4j has read for it. */
package org.apache.wsif.schema;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.schema.SchemaReference;
import javax.wsdl.xml.WSDLLocator;
import javax.xml.namespace.QName;

import org.apache.wsif.WSIFException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Parser
{
    /**
     * Adds to types a SchemaType for each named complexType and global element of the definition's
     * schemas, of the schemas they import or include and of the imported definitions. wsdl4j has
     * read every referenced document already, so the locator is not asked again.
     */
    public static void getAllSchemaTypes(Definition definition, List types, WSDLLocator locator)
        throws WSIFException
    {
        // The locator argument is ignored in this stub. The Apache WSIF parser can use the locator
        // to read referenced documents, while here only what wsdl4j has already read is searched.
        addTypes(definition, types, new HashSet<>());
    }

    private static void addTypes(Definition definition, List types, Set<Object> read)
    {
        if (!read.add(definition)) {
            return;
        }
        if (definition.getTypes() != null) {
            for (Object element : definition.getTypes().getExtensibilityElements()) {
                if (element instanceof Schema) {
                    addSchema((Schema) element, types, read);
                }
            }
        }
        for (Object imports : definition.getImports().values()) {
            for (Object imported : (List) imports) {
                if (((Import) imported).getDefinition() != null) {
                    addTypes(((Import) imported).getDefinition(), types, read);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void addSchema(Schema schema, List types, Set<Object> read)
    {
        if (schema == null || !read.add(schema)) {
            return;
        }
        List<SchemaReference> references = new ArrayList<>(schema.getIncludes());
        for (Object imports : schema.getImports().values()) {
            references.addAll((List) imports);
        }
        for (SchemaReference reference : references) {
            addSchema(reference.getReferencedSchema(), types, read);
        }
        String tns = schema.getElement().getAttribute("targetNamespace");
        for (Element child : children(schema.getElement())) {
            boolean element = "element".equals(child.getLocalName());
            if (element || "complexType".equals(child.getLocalName())) {
                SchemaType type = new SchemaType(new QName(tns, child.getAttribute("name")), element, typeName(child));
                for (Element complex : element ? children(child) : List.of(child)) {
                    addElements(complex, tns, type);
                }
                types.add(type);
            }
        }
    }

    /** Adds the elements of a complexType's sequence or all to the type. */
    private static void addElements(Element complex, String tns, SchemaType type)
    {
        if (!"complexType".equals(complex.getLocalName())) {
            return;
        }
        for (Element group : children(complex)) {
            if ("sequence".equals(group.getLocalName()) || "all".equals(group.getLocalName())) {
                for (Element child : children(group)) {
                    if ("element".equals(child.getLocalName())) {
                        type.getElements().add(
                            new SchemaType(new QName(tns, child.getAttribute("name")), true, typeName(child)));
                    }
                }
            }
        }
    }

    private static QName typeName(Element element)
    {
        String type = element.getAttribute("type");
        if (type.length() == 0) {
            return null;
        }
        int colon = type.indexOf(':');
        String prefix = colon < 0 ? null : type.substring(0, colon);
        return new QName(element.lookupNamespaceURI(prefix), type.substring(colon + 1));
    }

    private static List<Element> children(Element parent)
    {
        List<Element> children = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                children.add((Element) node);
            }
        }
        return children;
    }
}
