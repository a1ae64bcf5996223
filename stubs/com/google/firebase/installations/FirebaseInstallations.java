// Stand-in for Firebase Installations (Firebase's services are not reachable here): a random id
// for this installation, made once and kept in the app's preferences.
package com.google.firebase.installations;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public final class FirebaseInstallations {

    private static FirebaseInstallations instance;
    private final SharedPreferences prefs;

    private FirebaseInstallations(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized FirebaseInstallations getInstance() {
        if (instance == null) {
            instance = new FirebaseInstallations(FirebaseApp.getInstance().getApplicationContext()
                    .getSharedPreferences("firebase_installations", 0));
        }
        return instance;
    }

    public synchronized Task<String> getId() {
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return Tasks.forResult(id);
    }
}
