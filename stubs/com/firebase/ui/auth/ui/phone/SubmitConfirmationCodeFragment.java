/*
 * Stand-in for FirebaseUI Auth's confirmation-code screen (a sign-in service, not rebuilt here).
 * No code is ever sent here: submitting or resending a code, and a failed verification, end the
 * sign-in flow as cancelled.
 */
package com.firebase.ui.auth.ui.phone;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.firebase.ui.auth.data.model.Resource;

public final class SubmitConfirmationCodeFragment extends Fragment {

    /** The verification result: a failure ends the flow with its message. */
    public static void f(SubmitConfirmationCodeFragment fragment, Resource<?> result) {
        final Exception error = result.getException();
        if (error != null) {
            PhoneSignInUnavailable.cancel(fragment.getActivity(),
                    error.getMessage() != null ? error.getMessage() : PhoneSignInUnavailable.MESSAGE);
        }
    }

    /** The resend-code click. */
    public static void g(SubmitConfirmationCodeFragment fragment, View view) {
        PhoneSignInUnavailable.cancel(fragment.getActivity(), PhoneSignInUnavailable.MESSAGE);
    }

    /** The submit-code click. */
    public static void h(SubmitConfirmationCodeFragment fragment, View view) {
        PhoneSignInUnavailable.cancel(fragment.getActivity(), PhoneSignInUnavailable.MESSAGE);
    }
}
