// Stand-in for Firebase Authentication (not served by the registry): keeps the signed-in user in
// memory. signInWithCredential signs in the user that the Google ID token names.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        try {
            // Here the token is read without checking its signature, and the task completes at
            // once; real Firebase verifies the token on its backend.
            currentUser = FirebaseUser.fromIdToken(credential.idToken);
            return Tasks.forResult(currentUser);
        } catch (RuntimeException e) {
            return Tasks.forException(new IllegalArgumentException("Invalid Google ID token", e));
        }
    }

    public void signOut() {
        currentUser = null;
    }
}
