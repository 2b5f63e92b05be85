/* Stand-in for Firebase Authentication (com.google.firebase.auth): nobody is signed in to Firebase here, so sign-out has nothing to end. */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public void signOut() {
    }
}
