/* Stand-in for the XTS interpreter's API: the result of an instruction. */
package com.norbevia.xts.interpreter.instructions;

public interface IXTSInstructionResult
{
    XTSSource getResult();

    void release() throws XTSInstructionException;
}
