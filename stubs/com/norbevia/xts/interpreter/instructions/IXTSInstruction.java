/* Stand-in for the XTS interpreter's API: an instruction that XTS loads, initializes and terminates. */
package com.norbevia.xts.interpreter.instructions;

import com.norbevia.xts.XTSEnvironment;

import java.util.Map;

public interface IXTSInstruction
{
    String getIdentifier();

    void initialize(XTSEnvironment xts, String sIdentifier, Map instructionAttributes, Map instructionParameters)
        throws XTSInstructionException;

    void terminate() throws XTSInstructionException;

    boolean isInitialized();
}
