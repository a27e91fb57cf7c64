/* Stand-in for the XTS interpreter's API: the source a result is read from. */
package com.norbevia.xts.interpreter.instructions;

import java.io.Reader;

public class XTSSource
{
    private Reader m_reader;

    public XTSSource(Reader reader)
    {
        m_reader = reader;
    }

    public Reader getReader()
    {
        return m_reader;
    }
}
