/*
 * Stand-in for Firebase Auth (not served). No sign-in service runs here, so no user is ever
 * signed in and getCurrentUser answers null.
 */
package com.google.firebase.auth;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final FirebaseUser currentUser = null;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
