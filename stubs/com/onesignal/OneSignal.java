// Stand-in for OneSignal's entry class: keeps the log levels, context and app id it is given.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    public static LOG_LEVEL logCatLevel;
    public static LOG_LEVEL visualLogLevel;
    public static Context context;
    public static String appId;

    public static void setLogLevel(LOG_LEVEL logCat, LOG_LEVEL visual) {
        logCatLevel = logCat;
        visualLogLevel = visual;
    }

    public static void initWithContext(Context c) {
        context = c;
    }

    public static void setAppId(String id) {
        appId = id;
    }
}
