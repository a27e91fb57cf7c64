/* Stand-in for Apache WSIF: locates a WSDL document, and the documents it references relative to it, by URL. */
package org.apache.wsif.wsdl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.wsdl.xml.WSDLLocator;

import org.xml.sax.InputSource;

public class WSIFWSDLLocatorImpl implements WSDLLocator
{
    private String m_context;
    private String m_wsdlURI;
    private String m_latestImportURI = null;
    private List<InputStream> m_opened = new ArrayList<>();

    /** The class loader is not used: every document is found by its URL. */
    public WSIFWSDLLocatorImpl(String context, String wsdlURI, ClassLoader loader)
    {
        m_context = context;
        m_wsdlURI = wsdlURI;
    }

    public InputSource getBaseInputSource()
    {
        return getImportInputSource(m_context, m_wsdlURI);
    }

    public String getBaseURI()
    {
        return m_wsdlURI;
    }

    public InputSource getImportInputSource(String parentLocation, String importLocation)
    {
        try {
            URL url = new URL(parentLocation == null ? null : new URL(parentLocation), importLocation);
            InputSource source = new InputSource(url.openStream());
            m_opened.add(source.getByteStream());
            m_latestImportURI = url.toString();
            source.setSystemId(m_latestImportURI);
            return source;
        } catch (IOException e) {
            return null;
        }
    }

    public String getLatestImportURI()
    {
        return m_latestImportURI;
    }

    public void close()
    {
        for (InputStream in : m_opened) {
            try {
                in.close();
            } catch (IOException e) {
                // already closed or gone: nothing left to free
            }
        }
        m_opened.clear();
    }
}
