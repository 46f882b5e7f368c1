// Stand-in for OneSignal's entry class e3: keeps the log levels, context and app id it is given.
package com.onesignal;

import android.content.Context;

public class e3 {
    public static int g;
    public static int f;
    public static Context context;
    public static String appId;

    public static void B(Context c) {
        context = c;
    }

    public static void S(String id) {
        appId = id;
    }
}
