/* Stand-in for the XTS interpreter's API: an in-memory stream, written to and then read back. */
package com.norbevia.xts.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ByteArrayIOStream extends ByteArrayOutputStream
{
    public InputStream convert()
    {
        return new ByteArrayInputStream(buf, 0, count);
    }
}
