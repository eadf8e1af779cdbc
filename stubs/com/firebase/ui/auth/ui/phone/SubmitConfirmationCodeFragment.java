/*
 * Stand-in for FirebaseUI's phone sign-in code screen (a sign-in service, not rebuilt here). The
 * stand-in sign-in sends no text messages, so asking for the code again only says so.
 */
package com.firebase.ui.auth.ui.phone;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class SubmitConfirmationCodeFragment extends Fragment {

    /** The "send the code again" click. */
    public static void g(SubmitConfirmationCodeFragment fragment, View view) {
        Toast.makeText(view.getContext(), "No code is sent by this sign-in stand-in", Toast.LENGTH_SHORT).show();
    }
}
