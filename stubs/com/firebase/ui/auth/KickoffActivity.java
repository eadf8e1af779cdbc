/*
 * Stand-in for FirebaseUI Auth's sign-in screen. There is no sign-in service here, so it answers
 * at once with RESULT_CANCELED and an error saying so; nothing is signed in.
 */
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class KickoffActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("extra_error", "sign-in service not available"));
        finish();
    }
}
