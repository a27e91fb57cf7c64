/* Stand-in for Apache WSIF: reads WSDL documents, handing the work on to wsdl4j. */
package org.apache.wsif.util;

import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

public class WSIFUtils
{
    public static Definition readWSDL(String context, String location) throws WSDLException
    {
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        return reader.readWSDL(context, location);
    }

    /** The items of one kind ("Service" or "PortType"), those of the imported definitions included. */
    public static Map getAllItems(Definition definition, String kind)
    {
        if ("Service".equals(kind)) {
            return definition.getAllServices();
        }
        if ("PortType".equals(kind)) {
            return definition.getAllPortTypes();
        }
        throw new IllegalArgumentException(kind);
    }
}
