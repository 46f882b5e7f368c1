// Stand-in for FirebaseApp: initializing only keeps the context.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static Context context;

    public static FirebaseApp initializeApp(Context c) {
        context = c;
        return new FirebaseApp();
    }
}
