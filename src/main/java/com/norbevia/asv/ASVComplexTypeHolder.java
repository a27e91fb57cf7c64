package com.norbevia.asv;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.apache.wsif.schema.SchemaType;

/**
 * Describes the parameters of one input part of an operation, with the help of the
 * schema types of its WSDL.
 */
public class ASVComplexTypeHolder
{
    private static final String PARAMETER = "Parameter";

    private Part m_part = null;
    private List m_schemaTypes = null;

    public ASVComplexTypeHolder(Part part, List schemaTypes)
    {
        m_part = part;
        m_schemaTypes = schemaTypes;
    }

    /**
     * Appends the part's parameters to buf as Parameter elements. A part with a type gives one
     * Parameter, holding the child elements of its complexType. The child elements of a part's
     * element become Parameters of their own, whose names, each followed by '_', are returned.
     * @return the names of the element's child elements, or "" for a part with a type
     */
    public String appendParameter(StringBuffer buf)
    {
        QName elementName = m_part.getElementName();
        if (elementName == null) {
            SchemaType complexType = find(m_part.getTypeName(), false);
            appendParameter(buf, m_part.getName(), m_part.getTypeName(),
                            complexType == null ? Collections.emptyList() : complexType.getElements());
            return "";
        }
        SchemaType element = find(elementName, true);
        SchemaType complexType = element == null ? null : find(element.getTypeName(), false);
        List<SchemaType> children = element == null ? Collections.emptyList() : element.getElements();
        if (children.isEmpty() && complexType != null) {
            children = complexType.getElements();
        }
        if (children.isEmpty()) {
            appendParameter(buf, elementName.getLocalPart(), element == null ? null : element.getTypeName(),
                            children);
            return "";
        }
        StringBuffer names = new StringBuffer();
        for (SchemaType child : children) {
            appendParameter(buf, child.getName().getLocalPart(), child.getTypeName(), Collections.emptyList());
            names.append(child.getName().getLocalPart()).append('_');
        }
        return names.toString();
    }

    private void appendParameter(StringBuffer buf, String name, QName type, List<SchemaType> children)
    {
        buf.append("<").append(PARAMETER).append(" name=\"").append(name).append("\" type=\"")
           .append(type == null ? "" : type.getLocalPart()).append("\"");
        if (children.isEmpty()) {
            buf.append("/>");
            return;
        }
        buf.append(">");
        for (SchemaType child : children) {
            appendParameter(buf, child.getName().getLocalPart(), child.getTypeName(), Collections.emptyList());
        }
        buf.append("</").append(PARAMETER).append(">");
    }

    /** The complexType, or the element, of that name among the schema types; null where there is none */
    private SchemaType find(QName name, boolean element)
    {
        Iterator it = m_schemaTypes.iterator();
        while (it.hasNext()) {
            SchemaType type = (SchemaType) it.next();
            if (type.isElement() == element && type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
