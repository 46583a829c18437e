/* Stand-in for Firebase Auth, a sign-in service: a user is always signed in, with the uid that the setting firebase.uid gives. */
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return new FirebaseUser(System.getProperty("firebase.uid", "demoUser"));
    }
}
