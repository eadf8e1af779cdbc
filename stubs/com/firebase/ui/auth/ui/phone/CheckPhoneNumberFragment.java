/*
 * Stand-in for FirebaseUI Auth's phone-number screen (a sign-in service, not rebuilt here). No
 * phone verification runs here: its verify click ends the sign-in flow as cancelled.
 */
package com.firebase.ui.auth.ui.phone;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class CheckPhoneNumberFragment extends Fragment {

    /** The verify button's click. */
    public static void e(CheckPhoneNumberFragment fragment, View view) {
        PhoneSignInUnavailable.cancel(fragment.getActivity(), PhoneSignInUnavailable.MESSAGE);
    }
}
