/* Stand-in for the XTS interpreter's API: an in-memory stream. */
package com.norbevia.xts.util;

import java.io.ByteArrayOutputStream;

public class ByteArrayIOStream extends ByteArrayOutputStream
{
}
