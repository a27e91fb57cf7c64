/* Stand-in for the XTS interpreter's API: an instruction that XTS executes for a result. */
package com.norbevia.xts.interpreter.instructions.request;

import com.norbevia.xts.XTSEnvironment;
import com.norbevia.xts.interpreter.instructions.IXTSInstruction;
import com.norbevia.xts.interpreter.instructions.IXTSInstructionResult;
import com.norbevia.xts.interpreter.instructions.XTSInstructionException;

import java.io.Reader;
import java.util.Map;

public interface IXTSRequestInstruction extends IXTSInstruction
{
    IXTSInstructionResult execute(XTSEnvironment xts, Map instructionAttributes, Map instructionParameters,
                                  Reader instructionBody) throws XTSInstructionException;
}
