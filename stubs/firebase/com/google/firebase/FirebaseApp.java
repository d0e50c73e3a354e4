// Stand-in for Firebase's FirebaseApp: the real client needs Google Play services and Google's
// servers, which this app's host (Robolectric) does not have. It only hands back one app object.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp app;

    public static FirebaseApp initializeApp(Context context) {
        if (app == null) {
            app = new FirebaseApp();
        }
        return app;
    }
}
