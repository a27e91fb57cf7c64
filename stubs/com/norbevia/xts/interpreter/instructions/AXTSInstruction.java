/* Stand-in for the XTS interpreter's API: the base of the instructions. */
package com.norbevia.xts.interpreter.instructions;

public abstract class AXTSInstruction implements IXTSInstruction
{
}
