/* Stand-in for the XTS interpreter's API: the environment an instruction runs in. */
package com.norbevia.xts;

import java.util.Locale;

public class XTSEnvironment
{
    private Locale m_locale;

    public XTSEnvironment(Locale locale)
    {
        m_locale = locale;
    }

    public Locale getLocale()
    {
        return m_locale;
    }
}
