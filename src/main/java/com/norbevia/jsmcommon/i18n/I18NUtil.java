package com.norbevia.jsmcommon.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public final class I18NUtil
{
    private I18NUtil()
    {
        // intentionally left blank
    }

    /**
     * The text of a message code in the language of the locale, with arg in place of {0}.
     * @param code the name of the bundle that holds the text, a dot, and the text's key
     */
    public static String getMessage(String code, String arg, Locale locale)
    {
        int dot = code.lastIndexOf('.');
        ResourceBundle bundle = ResourceBundle.getBundle(code.substring(0, dot), locale);
        return new MessageFormat(bundle.getString(code.substring(dot + 1)), locale).format(new Object[] {arg});
    }
}
