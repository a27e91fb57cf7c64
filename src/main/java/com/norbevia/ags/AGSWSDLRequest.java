/*
 * Answers a request instruction by turning the WSDL at the target attribute into an AGSWSDLResult.
 * initialize must run first: it stores the identifier that isInitialized checks and the locale
 * used for every localized fault. execute validates the target, checks a per-instance cache keyed
 * by the target string, and on a miss reads the WSDL through WSIF under a lock and caches the new
 * result. WSDL read failures become XTSInstructionExceptions, and terminate empties the cache.
 */
package com.norbevia.ags;

import com.norbevia.asv.i18n.AsvI18NCode;
import com.norbevia.jsmcommon.i18n.I18NUtil;
import com.norbevia.xts.XTSEnvironment;
import com.norbevia.xts.interpreter.instructions.AXTSInstruction;
import com.norbevia.xts.interpreter.instructions.IXTSInstructionResult;
import com.norbevia.xts.interpreter.instructions.XTSInstructionException;
import com.norbevia.xts.interpreter.instructions.request.IXTSRequestInstruction;
import com.norbevia.xts.util.XTSObjectCache;

import java.io.Reader;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;

import org.apache.wsif.util.WSIFUtils;

public class AGSWSDLRequest extends AXTSInstruction implements IXTSRequestInstruction
{
    private String m_sIdentifier = null;
    private Locale m_locale = null;
    /**
     * Keys are the target text exactly as given, so two spellings of one URL are cached
     * separately.
     */
    private XTSObjectCache m_cache = new XTSObjectCache();
    /**
     * Shared by all execute calls on this instance, so a target missing from the cache is read
     * once rather than once per concurrent caller.
     */
    private Object m_oMutexObj = new Object();
    
    /**
     * Default Constructor
     */
    public AGSWSDLRequest()
    {
        // intentionally left blank
    }

    /**
     * Unique identifier of this instruction (norbevia:request).
     * This value will never be null for a valid instance.
     * @see com.norbevia.xts.interpreter.instructions.IXTSInstruction#getIdentifier()
     */
    public String getIdentifier()
    {
        return m_sIdentifier;
    }
    
    /**
     * Initialize this instruction
     * @see com.norbevia.xts.interpreter.instructions.IXTSInstruction
     *      #initialize(XTSEnvironment, 
     *                  String, 
     *                  Map, 
     *                  Map)
     */
    public void initialize ( XTSEnvironment xts,
                             String sIdentifier,
                             Map instructionAttributes,
                             Map instructionParameters )
        throws XTSInstructionException
    {
        // store current locale, will be needed for faults
        m_locale = xts.getLocale();

        // store the identifier of this instruction
        m_sIdentifier = sIdentifier;
    }

    /**
     * @see com.norbevia.xts.interpreter.instructions.IXTSInstruction
     *      #terminate()
     */
    public void terminate ()
        throws XTSInstructionException
    {
        // An InterruptedException while clearing is swallowed, so terminate does not fail for it
        // and the interrupt status is not restored.
        try {
            // Proactive cleanup of cached objects
            m_cache.clearCache();
        } catch (InterruptedException e1) {
            // Ignore
        }

    }

    /**
     * Returns whether the instruction was properly initialized
     * @see com.norbevia.xts.interpreter.instructions.IXTSInstruction
     *      #isInitialized()
     */
    public boolean isInitialized ()
    {
        // True only after initialize has stored a non-null identifier.
        return ( m_sIdentifier != null );
    }
    
    /**
     * Executes this instruction.
     * @see com.norbevia.xts.interpreter.instructions.request.IXTSRequestInstruction
     *      #execute(XTSEnvironment, Map, Map, Reader)
     */
    public IXTSInstructionResult execute( XTSEnvironment xts,
                                          Map instructionAttributes,
                                          Map instructionParameters,
                                          Reader instructionBody )
                                                throws XTSInstructionException
    {
        Definition definition = null;
        IXTSInstructionResult result = null;
        
        String target = (String)instructionAttributes.get ( "target" );

        // A missing or empty target fails before any URL parsing, cache lookup or WSDL read.
        if( null == target || target.length() == 0 ) {
        	throw new XTSInstructionException("protocol.missingtarget");
        }
        
        try {
        	// The URL is built only to reject malformed targets through MalformedURLException; the
        	// reader gets its string form.
        	URL url = new URL(target);
        	
        	// The first lookup takes no lock, so targets that are already cached return without
        	// waiting.
        	result = (AGSWSDLResult)m_cache.getObject(target);
        	if ( result == null ) {
        		synchronized(m_oMutexObj) {
        			// Checked again under the lock because another thread may have cached the
        			// result while this one waited.
        			result = (AGSWSDLResult)m_cache.getObject(target);
        			if ( result == null ) {
        				try{
        					definition = WSIFUtils.readWSDL(null, url.toString());
        					result = new AGSWSDLResult(xts, target, definition);
        				}catch(WSDLException wsdlex) {
            				// INVALID_WSDL and PARSER_ERROR map to the URI and parse messages;
            				// other fault codes fall through to the cause checks.
            				if ( wsdlex.getFaultCode().equals("INVALID_WSDL") ) {
            					throw new XTSInstructionException(I18NUtil.getMessage(AsvI18NCode.MSG_ASV_WS_URI_ERROR, target, m_locale));
            				} else if( wsdlex.getFaultCode().equals("PARSER_ERROR") ) {
            					throw new XTSInstructionException(I18NUtil.getMessage(AsvI18NCode.MSG_ASV_WS_PARSE_ERROR, target, m_locale));
            				}
            				Throwable t = wsdlex.getTargetException();
            				if ( t instanceof ConnectException ) {
            					throw new XTSInstructionException(I18NUtil.getMessage(AsvI18NCode.MSG_ASV_WS_URI_ERROR, target, m_locale));
            				}
            				throw new XTSInstructionException(I18NUtil.getMessage(AsvI18NCode.MSG_ASV_WS_SERVICE_ERROR, target + "[" + (t != null ? t.getMessage() : wsdlex.getMessage()) + "]", m_locale));
        				}
        				// Only built results are cached; a failure above leaves the cache
        				// unchanged, so a later call reads again.
        				m_cache.addObject(target, result); 
        			}
        		}
        	}
        } catch(InterruptedException ie) {
            throw new XTSInstructionException( I18NUtil.getMessage(AsvI18NCode.MSG_ASV_GENERAL_ERROR, ie.getLocalizedMessage(), m_locale), ie);
        } catch (MalformedURLException mue) {
        	throw new XTSInstructionException(I18NUtil.getMessage(AsvI18NCode.MSG_ASV_WS_URI_ERROR, target, m_locale), mue);
		}
        // This is the cached or freshly built instance, shared by every caller for the same
        // target.
        return result;
	}
}
