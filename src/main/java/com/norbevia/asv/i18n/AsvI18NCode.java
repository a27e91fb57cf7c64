package com.norbevia.asv.i18n;

/**
 * Message codes of ASV: the name of the bundle that holds the texts, a dot, and the key of the text.
 */
public interface AsvI18NCode
{
    String BUNDLE = "com.norbevia.asv.i18n.AsvMessages";

    String MSG_ASV_GENERAL_ERROR = BUNDLE + ".GENERAL_ERROR";
    String MSG_ASV_WS_URI_ERROR = BUNDLE + ".WS_URI_ERROR";
    String MSG_ASV_WS_PARSE_ERROR = BUNDLE + ".WS_PARSE_ERROR";
    String MSG_ASV_WS_SERVICE_ERROR = BUNDLE + ".WS_SERVICE_ERROR";
}
