/*
 * Renders a parsed WSDL definition into a small XML summary once, in the constructor, and then
 * serves that text as an instruction result. The constructor walks services, their ports and each
 * port's binding extensibility elements, writing Service, PortType and Operation elements.
 * appendOperation writes each operation that has an input, hands its parts to AGSComplexTypeHolder
 * with the schema types collected beforehand, and returns the name the constructor inserts as the
 * uname attribute. After construction the finished text in m_wsdlResult is the only state that is
 * read: getResult wraps it in a fresh reader, writeCopyTo encodes it as UTF-8, and text/xml is the
 * default content type.
 */
package com.norbevia.ags;

import com.norbevia.asv.i18n.AsvI18NCode;
import com.norbevia.jsmcommon.i18n.I18NUtil;
import com.norbevia.xts.XTSEnvironment;
import com.norbevia.xts.interpreter.instructions.IXTSOutputableInstructionResult;
import com.norbevia.xts.interpreter.instructions.XTSInstructionException;
import com.norbevia.xts.interpreter.instructions.XTSSource;
import com.norbevia.xts.util.ByteArrayIOStream;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.ParseException;
import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.xml.WSDLLocator;

import org.apache.wsif.WSIFException;
import org.apache.wsif.schema.Parser;
import org.apache.wsif.util.WSIFUtils;
import org.apache.wsif.wsdl.WSIFWSDLLocatorImpl;

public final class AGSWSDLResult implements IXTSOutputableInstructionResult
{
    /**
     * Every element and attribute is assembled by appending these pieces to a StringBuffer, with
     * WSDL names copied in as they are.
     */
    private static final String OPEN_ELEMENT_START   = "<";
    private static final String ELEMENT_END          = ">";
    private static final String CLOSE_ELEMENT_EMPTY  = "/>";
    private static final String CLOSE_ELEMENT_START  = "</";
    private static final String NAME = "name";
    private static final String TYPE = "type";
    private static final String EQUALS = "=";
    private static final String QUOTE = "\"";
    private static final String SPACE = " ";
    
    /**
     * Element names of the summary; UNAME names the attribute added to each Operation element
     * afterwards.
     */
    private static final String WSDL = "WSDL";
    private static final String SERVICE = "Service";
    private static final String PORTTYPE = "PortType";
    private static final String BINDING = "Binding";
    private static final String OPERATION = "Operation";
    private static final String UNAME = "uname";
    
    /**
     * Filled from the definition's schemas in the constructor and read by each
     * AGSComplexTypeHolder; it can stay empty if schema parsing throws.
     */
    private ArrayList m_complexTypes = new ArrayList();
    
    /**
     * Set only at the end of a constructor run that finished without exception.
     */
    private String m_wsdlResult = null;
    private String m_contentType = "text/xml";
    
    @SuppressWarnings("unused")
	private AGSWSDLResult() {
    	// Intentionally left blank
    }
    
	/**
	 * Builds the whole summary eagerly, so the object does not change afterwards and the cached
	 * instance can serve many requests. The root WSDL element holds one Service element per
	 * service, each holding PortType elements with Operation elements inside.
	 */
	@SuppressWarnings("unchecked")
	public AGSWSDLResult(XTSEnvironment xts, String target, Definition definition) throws XTSInstructionException
	{
        StringBuffer resultStartBuf = new StringBuffer(1000);
        resultStartBuf.append(OPEN_ELEMENT_START);
        resultStartBuf.append(WSDL);
        resultStartBuf.append(ELEMENT_END);
		
        try {
            // Only this map's values are walked, and their iteration order sets the order of the
            // Service elements.
            Map serviceMap = WSIFUtils.getAllItems( definition, SERVICE );
            WSIFUtils.getAllItems( definition, PORTTYPE );

            ClassLoader loader = this.getClass().getClassLoader();
    		WSDLLocator wsdlLocator = new WSIFWSDLLocatorImpl(null, target, loader);
            
            try {
            	// Must run before the service walk because appendOperation passes m_complexTypes
            	// to the holder for every part.
            	Parser.getAllSchemaTypes( definition, m_complexTypes, wsdlLocator);
            }
            catch( WSIFException wsex ) {
                // Ignoring the exception since if the schema types cannot be found the call
                //  will proceed regardless (things may actually work without the schema of
                //  the particular type)
            }
            
            PortType porttype = null;
            String portName = null;
            
            Iterator it = serviceMap.values().iterator();

            // Iterate through a service
            while (it.hasNext()) {
                Service wss = (Service) it.next();
                resultStartBuf.append(OPEN_ELEMENT_START);
                resultStartBuf.append(SERVICE);
                resultStartBuf.append(SPACE);
                resultStartBuf.append(NAME);
                resultStartBuf.append(EQUALS);
                resultStartBuf.append(QUOTE);
                resultStartBuf.append(wss.getQName().getLocalPart());
                resultStartBuf.append(QUOTE);
                resultStartBuf.append(ELEMENT_END);
                
                Map portmap = wss.getPorts();
                Iterator portit = portmap.values().iterator();
                // Iterate through a port
                while ( portit.hasNext()) {
                    Port port = (Port)portit.next();
                    Binding b = port.getBinding();
                    portName = port.getName();
                    porttype = b.getPortType();
                    List bindingElements = b.getExtensibilityElements();
                    
                    String portTypeName = porttype.getQName().getLocalPart();
                	
                    // One PortType element is written per binding extensibility element, so a
                    // binding with none adds nothing for this port, and one with two repeats the
                    // port and all its operations twice.
                    for( int i = 0; i < bindingElements.size(); i++ ) {
                        resultStartBuf.append(OPEN_ELEMENT_START);
                        resultStartBuf.append(PORTTYPE);
                        resultStartBuf.append(SPACE);
                        resultStartBuf.append(NAME);
                        resultStartBuf.append(EQUALS);
                        resultStartBuf.append(QUOTE);
                        resultStartBuf.append(portName);
                        resultStartBuf.append(QUOTE);
                        resultStartBuf.append(SPACE);
                        resultStartBuf.append(TYPE);
                        resultStartBuf.append(EQUALS);
                        resultStartBuf.append(QUOTE);
                        resultStartBuf.append(portTypeName);
                        resultStartBuf.append(QUOTE);

	                    Object bindingElement = bindingElements.get(i);
	                    String bindingClassName = bindingElement.getClass().getName();
                        resultStartBuf.append(SPACE);
                        resultStartBuf.append(BINDING);
                        resultStartBuf.append(EQUALS);
                        resultStartBuf.append(QUOTE);
                        // Only the simple class name goes in the Binding attribute, e.g.
                        // a.b.SOAPBindingImpl gives SOAPBindingImpl; with no dot, lastIndexOf
                        // gives -1 and the whole name is kept.
                        resultStartBuf.append(bindingClassName.substring(bindingClassName.lastIndexOf(".") + 1));
                        resultStartBuf.append(QUOTE);
	                    
                        resultStartBuf.append(ELEMENT_END);
                        
                        List operations = porttype.getOperations();
                        Iterator opit = operations.iterator();
                        
                        while( opit.hasNext() ) {
                            Operation op = (Operation)opit.next();
                            Input input = op.getInput();
                            // Operations without an input are left out of the summary.
                            if ( input != null ) {
                                Message inputMsg = input.getMessage();
                
                                String name = op.getName();
                                // Parts come in the message's declared order, which fixes the
                                // order of both the parameters and the pieces of the uname.
                                List partsList = inputMsg.getOrderedParts(null);
	                            String opname = appendOperation(name, resultStartBuf, partsList);
	                            StringBuffer searchBuf = new StringBuffer(100);
                                searchBuf.append(OPERATION);
                                searchBuf.append(SPACE);
                                searchBuf.append(NAME);
                                searchBuf.append(EQUALS);
                                searchBuf.append(QUOTE);
                                searchBuf.append(name);
                                searchBuf.append(QUOTE);
	                            String searchIt = searchBuf.toString();
	                            // The uname is known only after the parts have been rendered, so
	                            // it is inserted afterwards, just after the last occurrence of
	                            // this operation's name attribute; e.g. getQuote with returned
	                            // name getQuote_[opr]_sym gets uname="getQuote_[opr]_sym" placed
	                            // right after name="getQuote".
	                            int opindex = resultStartBuf.lastIndexOf(searchIt);
	                            opindex = opindex + searchIt.length();
                                StringBuffer execBuf = new StringBuffer(100);
                                execBuf.append(SPACE);
                                execBuf.append(UNAME);
                                execBuf.append(EQUALS);
                                execBuf.append(QUOTE);
                                execBuf.append(opname);
                                execBuf.append(QUOTE);
	                            String execName = execBuf.toString();
	                            resultStartBuf.insert(opindex, execName);
                            }
                        }
                        // Closed after all the port type's operations, once for each binding
                        // element.
                        resultStartBuf.append(CLOSE_ELEMENT_START);
                        resultStartBuf.append(PORTTYPE);
                        resultStartBuf.append(ELEMENT_END);
                    }
                }
                resultStartBuf.append(CLOSE_ELEMENT_START);
                resultStartBuf.append(SERVICE);
                resultStartBuf.append(ELEMENT_END);
            }
        }
        catch( RuntimeException re ) {
        	// A WSDL that cannot be walked (e.g. a port without binding) gives no half-written result
        	throw new XTSInstructionException(I18NUtil.getMessage(AsvI18NCode.MSG_ASV_WS_SERVICE_ERROR, target + "[" + re.getMessage() + "]", xts.getLocale()), re);
        }
        // The root is closed and the text fixed only after every service has been written.
        resultStartBuf.append(CLOSE_ELEMENT_START);
        resultStartBuf.append(WSDL);
        resultStartBuf.append(ELEMENT_END);
        m_wsdlResult = resultStartBuf.toString();
	}

	/**
	 * Writes an Operation start tag without uname, the parts through AGSComplexTypeHolder, and the
	 * closing tag. It returns the operation name, the marker _[opr]_ and the concatenated part
	 * strings, so ping with no usable parts gives ping_[opr]_.
	 */
	@SuppressWarnings("unchecked")
	private String appendOperation(String name, StringBuffer resultStartBuf, List parts) throws XTSInstructionException
	{
        resultStartBuf.append(OPEN_ELEMENT_START);
        resultStartBuf.append(OPERATION);
        resultStartBuf.append(SPACE);
        resultStartBuf.append(NAME);
        resultStartBuf.append(EQUALS);
        resultStartBuf.append(QUOTE);
        resultStartBuf.append(name);
        resultStartBuf.append(QUOTE);
    	resultStartBuf.append(ELEMENT_END);

    	Iterator partit = parts.iterator();
    	StringBuffer oprNameList = new StringBuffer();
    	
        while( partit.hasNext() ) {
        	Part part = (Part)partit.next();
    		AGSComplexTypeHolder param = new AGSComplexTypeHolder(part, m_complexTypes);
    		String docLitArgs = param.appendParameter(resultStartBuf);
    		
    		// A returned string is kept only when it is longer than one character; null, empty and
    		// one-character results add nothing to the uname.
    		if ( null != docLitArgs && docLitArgs.length() > 1 ) {
    			oprNameList.append(docLitArgs);
    		}
        }

        resultStartBuf.append(CLOSE_ELEMENT_START);
        resultStartBuf.append(OPERATION);
        resultStartBuf.append(ELEMENT_END);

		StringBuffer operationNameBuf = new StringBuffer(100);
		operationNameBuf.append(name);
		operationNameBuf.append("_[opr]_");
		operationNameBuf.append(oprNameList.toString());
		return operationNameBuf.toString();
	}
	
    /**
     * @see com.norbevia.xts.interpreter.instructions.IXTSInstructionResult#getResult()
     */
    public XTSSource getResult ()
    {
        // Each call gets a new reader over the same text, so every consumer of a shared result
        // reads from the start.
        return new XTSSource( new BufferedReader( new StringReader( m_wsdlResult ) ) );
    }

    /**
     * @see com.norbevia.xts.interpreter.instructions.IXTSInstructionResult#release()
     */
    public void release() throws XTSInstructionException
    {
    	// no resources to release
    	return;
    }

    /**
     * @see com.norbevia.xts.interpreter.instructions.IXTSOutputableInstructionResult
     *      #writeCopyTo(java.io.OutputStream)
     */
    public void writeCopyTo (OutputStream out)
        throws XTSInstructionException
    {
        try
        {
            // The text is encoded as UTF-8 into an in-memory stream in 4096-character chunks and
            // copied to out only at the end, so an error while encoding writes nothing to out; out
            // is neither flushed nor closed here.
            Reader wsdlResultReader = new StringReader(m_wsdlResult);
            ByteArrayIOStream bio = new ByteArrayIOStream();
            Writer writer = new BufferedWriter(new OutputStreamWriter(bio, "UTF-8"));
            char[] b = new char[4096];
            int readLen = wsdlResultReader.read(b, 0, 4096);
            while (readLen != -1)
            {
            	writer.write(b, 0, readLen);
                readLen = wsdlResultReader.read(b, 0, 4096);
            }
            // Without this flush the BufferedWriter could still hold characters and bio would be
            // short.
            writer.flush();
            bio.writeTo(out);
        }
        catch (IOException exception)
        {
            // An IOException is reported under the writetooutputstreamfailed key with this class's
            // name as the argument.
            String[] args = {this.getClass().getName()};
            throw new XTSInstructionException (
                                    "instruction.writetooutputstreamfailed",
                                    args,
                                    exception);
        }
    }

	/**
	 * No attachments, protocol headers or status headers are offered: the support checks return
	 * false and the matching getters return null.
	 */
	public boolean attachmentsSupported() {
		return false;
	}

	public ContentType getDefaultMimeType() throws XTSInstructionException
	{
	    ContentType contenttype = null;
	    try {
			// A ParseException makes this method return null rather than throw.
			contenttype = new ContentType(m_contentType);
		} catch (ParseException e) {
			// No NEED for processing on this error, the default
			// will just have to do.
		}		
		return contenttype;
	}

	public InternetHeaders getProtocolHeaders() throws XTSInstructionException {
		return null;
	}

	public int getSupportedOptionsBitMap() {
		return 7;
	}

	public InputStream getAttachmentInputStream() throws XTSInstructionException {
		return null;
	}

	public boolean protocolHeaderSupported() {
		return false;
	}

	public boolean statusHeaderSupported() {
		return false;
	}

	public InternetHeaders getStatusHeaders() throws XTSInstructionException {
		return null;
	}
}
