/* Stand-in for Apache WSIF: the failure of a WSIF call. */
package org.apache.wsif;

public class WSIFException extends Exception
{
    public WSIFException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
