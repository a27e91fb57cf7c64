/* Stand-in for Apache WSIF: a named complexType or a global element of a WSDL's schema, with its child elements. */
package org.apache.wsif.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class SchemaType
{
    private QName m_name;
    private boolean m_element;
    private QName m_typeName;
    private List<SchemaType> m_elements = new ArrayList<>();

    public SchemaType(QName name, boolean element, QName typeName)
    {
        m_name = name;
        m_element = element;
        m_typeName = typeName;
    }

    public QName getName()
    {
        return m_name;
    }

    /** true for an element, false for a complexType */
    public boolean isElement()
    {
        return m_element;
    }

    /** the named type of an element, null for an anonymous one or a complexType */
    public QName getTypeName()
    {
        return m_typeName;
    }

    /** the child elements of a complexType, or of an element's anonymous complexType */
    public List<SchemaType> getElements()
    {
        return m_elements;
    }
}
