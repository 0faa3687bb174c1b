package com.brivonex.application.util;

public class LogUtils {

    private static final String LOG_PREFIX = "solar_";
    private static final int MAX_LOG_TAG_LENGTH = 23;

    private LogUtils() {
    }

    /** A log tag from the class name, cut to the 23 characters that Android allows. */
    public static String makeLogTag(Class cls) {
        String tag = LOG_PREFIX + cls.getSimpleName();
        return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
    }
}
