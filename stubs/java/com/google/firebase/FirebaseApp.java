// Stand-in for com.google.firebase.FirebaseApp (Firebase, not served by any registry): keeps one app
// per process; nothing is sent anywhere.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
