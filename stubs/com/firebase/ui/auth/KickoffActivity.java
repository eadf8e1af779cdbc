/*
 * Stand-in for FirebaseUI Auth's sign-in screen (a sign-in service, not rebuilt here). No Google
 * account service runs here, so it signs in this install's local account: a random id made on
 * first use and kept in the app's preferences. It answers RESULT_OK with that account's e-mail and
 * an unsigned ID token (JWT form, algorithm "none") whose payload carries "sub", "email" and
 * "name", and makes the account FirebaseAuth's current user.
 */
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class KickoffActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = getSharedPreferences("signin_standin", MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uid", uid).apply();
        }
        final String name = "User " + uid.substring(0, 6);
        final String email = uid + "@local.invalid";
        try {
            final long now = System.currentTimeMillis() / 1000;
            final String header = encode(new JSONObject().put("alg", "none").put("typ", "JWT"));
            final String payload = encode(new JSONObject().put("sub", uid).put("email", email)
                    .put("name", name).put("iat", now));
            FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(name, null));
            setResult(RESULT_OK, new Intent().putExtra("extra_email", email)
                    .putExtra("extra_idp_token", header + "." + payload + "."));
        } catch (JSONException e) {
            setResult(RESULT_CANCELED, new Intent().putExtra("extra_error", e.getMessage()));
        }
        finish();
    }

    private static String encode(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
