/*
 * Tests AGSWSDLRequest through the calls a host makes. Before each test, initialize runs. Each
 * execute then passes a target attribute naming a WSDL URL, and the AGSWSDLResult is read through
 * writeCopyTo or through the reader of its result. The tests check the XML that describes
 * services, port types, operations and parameters. They also check that results for a target are
 * reused until terminate, and the start of each failure message.
 */
package com.norbevia.ags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.norbevia.xts.XTSEnvironment;
import com.norbevia.xts.interpreter.instructions.XTSInstructionException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AGSWSDLRequestTest
{
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    private XTSEnvironment m_xts = new XTSEnvironment(Locale.ENGLISH);
    private AGSWSDLRequest m_request = new AGSWSDLRequest();

    @Before
    public void initialize() throws Exception
    {
        // initialize runs ahead of every execute in each test, the order a host calls them in.
        m_request.initialize(m_xts, "norbevia:request", new HashMap<>(), new HashMap<>());
    }

    private static String url(String name)
    {
        // Turns a classpath resource name into an absolute URL string, the form the target
        // attribute takes in these tests.
        return AGSWSDLRequestTest.class.getResource("/" + name).toString();
    }

    private AGSWSDLResult execute(String target) throws XTSInstructionException
    {
        // Only the target attribute is given; the parameters are empty and there is no body.
        return (AGSWSDLResult) m_request.execute(m_xts, Collections.singletonMap("target", target), new HashMap<>(), null);
    }

    private static String write(AGSWSDLResult result) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        result.writeCopyTo(out);
        return out.toString("UTF-8");
    }

    @Test
    public void describesTheServicesOfTheWsdlAndOfThoseItImports() throws Exception
    {
        String xml = write(execute(url("all.wsdl")));
        // %s takes the service name, then the port name. Each uname ends with the names that
        // ASVComplexTypeHolder.appendParameter returns. GetWeather's input element has children
        // city and zip, which gives "city_zip_". Forecast's typed parts give "", and its Address
        // part nests street and number inside one Parameter.
        String service = "<Service name=\"%s\"><PortType name=\"%s\" type=\"WeatherPortType\" Binding=\"SOAPBindingImpl\">"
            + "<Operation name=\"Forecast\" uname=\"Forecast_[opr]_\"><Parameter name=\"days\" type=\"int\"/>"
            + "<Parameter name=\"address\" type=\"Address\"><Parameter name=\"street\" type=\"string\"/>"
            + "<Parameter name=\"number\" type=\"int\"/></Parameter></Operation>"
            + "<Operation name=\"GetWeather\" uname=\"GetWeather_[opr]_city_zip_\">"
            + "<Parameter name=\"city\" type=\"string\"/><Parameter name=\"zip\" type=\"int\"/></Operation>"
            + "</PortType></Service>";
        // The whole output is a single WSDL element whose children start and end with Service
        // elements.
        assertTrue(xml, xml.startsWith("<WSDL><Service ") && xml.endsWith("</Service></WSDL>"));
        assertTrue(xml, xml.contains(String.format(service, "WeatherService", "WeatherPort")));
        assertTrue(xml, xml.contains(String.format(service, "MirrorService", "MirrorPort")));
    }

    @Test
    public void servesTheWsdlFromTheCacheUntilTerminated() throws Exception
    {
        AGSWSDLResult result = execute(url("weather.wsdl"));
        // A second execute on the same target gives the very same object, not an equal copy.
        assertSame(result, execute(url("weather.wsdl")));
        // terminate drops what was kept, so the next execute builds a new result.
        m_request.terminate();
        assertNotSame(result, execute(url("weather.wsdl")));
    }

    @Test
    public void writesTheSameXmlEachTime() throws Exception
    {
        AGSWSDLResult result = execute(url("weather.wsdl"));
        String xml = write(result);
        // Writing twice must give the same text, so writeCopyTo must not use the result up. Each
        // getReader call below must likewise give the whole XML again on one line.
        assertEquals(xml, write(result));
        assertEquals(xml, new BufferedReader(result.getResult().getReader()).readLine());
        assertEquals(xml, new BufferedReader(result.getResult().getReader()).readLine());
    }

    @Test
    public void failsWithAMessageThatNamesTheTarget() throws Exception
    {
        // A null and an empty target both fail with a message that starts with a key, not with a
        // text.
        assertFails(null, "protocol.missingtarget");
        assertFails("", "protocol.missingtarget");
        assertFails("not a url", "No WSDL document could be had at not a url:");
        int port;
        // Port 0 lets the system choose a free port; once the socket is closed, nothing listens
        // there.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String closed = "http://localhost:" + port + "/weather.wsdl";
        assertFails(closed, "No WSDL document could be had at " + closed + ":");
        // A file that exists but is not XML gets its own message.
        File notXml = m_folder.newFile("text.wsdl");
        Files.writeString(notXml.toPath(), "not xml");
        String text = notXml.toURI().toString();
        assertFails(text, "The document at " + text + " is not well-formed XML.");
        // A schema document read as the target fails with the same message as an unreachable URL.
        assertFails(url("weather.xsd"), "No WSDL document could be had at " + url("weather.xsd") + ":");
        // A file that does not exist gets a third message, with '[' right after the target.
        String missing = text.replace("text.wsdl", "missing.wsdl");
        assertFails(missing, "The WSDL could not be read: " + missing + "[");
    }

    private void assertFails(String target, String message)
    {
        String got = assertThrows(XTSInstructionException.class, () -> execute(target)).getMessage();
        // Only the start of the message is compared, so whatever follows it may vary.
        assertTrue(got, got.startsWith(message));
    }
}
