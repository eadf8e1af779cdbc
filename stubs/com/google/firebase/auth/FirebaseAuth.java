/*
 * Stand-in for Firebase Auth (not served; a sign-in service). It only holds the user that the
 * sign-in stand-in (com.firebase.ui.auth.KickoffActivity) signed in, for this process.
 */
package com.google.firebase.auth;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Null until a sign-in finished in this process. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void updateCurrentUser(FirebaseUser user) {
        this.currentUser = user;
    }
}
