/* Stand-in for the XTS interpreter's API: a result that XTS writes out. */
package com.norbevia.xts.interpreter.instructions;

import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;

public interface IXTSOutputableInstructionResult extends IXTSInstructionResult
{
    void writeCopyTo(OutputStream out) throws XTSInstructionException;

    boolean attachmentsSupported();

    ContentType getDefaultMimeType() throws XTSInstructionException;

    InternetHeaders getProtocolHeaders() throws XTSInstructionException;

    int getSupportedOptionsBitMap();

    InputStream getAttachmentInputStream() throws XTSInstructionException;

    boolean protocolHeaderSupported();

    boolean statusHeaderSupported();

    InternetHeaders getStatusHeaders() throws XTSInstructionException;
}
