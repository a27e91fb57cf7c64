/* Stand-in for the XTS interpreter's API: the failure of an instruction, with its message or message key. */
package com.norbevia.xts.interpreter.instructions;

public class XTSInstructionException extends Exception
{
    public XTSInstructionException(String message)
    {
        super(message);
    }

    public XTSInstructionException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public XTSInstructionException(String key, String[] args, Throwable cause)
    {
        super(key, cause);
    }
}
