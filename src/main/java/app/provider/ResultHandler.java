/*
 * Activity-result callback for the profile screen, chosen by kind: kind 0 passes a crop
 * ActivityResult on, kind 1 a photo-capture Boolean, and any other kind handles a result that can
 * end the session.
 */
package app.provider;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velbetro.sayhi.BuddyListManager;
import com.velbetro.sayhi.ChatSession;

public final class ResultHandler implements ActivityResultCallback {
    public final int kind;
    public final MyProfileFragment fragment;

    @Override
    public void onActivityResult(final Object result) {
        switch (kind) {
            case 0: {
                MyProfileFragment.onCropResult(fragment, (ActivityResult) result);
                break;
            }
            case 1: {
                MyProfileFragment.onPhotoCaptureResult(fragment, (Boolean) result);
                break;
            }
            default: {

                final Fragment owner = fragment;
                final ActivityResult result2 = (ActivityResult) result;
                // Only result code 1 logs out and closes the activity; other codes, including
                // RESULT_OK (-1) and RESULT_CANCELED (0), are ignored.
                if (result2.getResultCode() == 1) {
                    BuddyListManager.getInstance();
                    FragmentActivity activity = owner.getActivity();
                    // A logout failure is printed, and the activity is still finished.
                    try {
                        ChatSession.getInstance(activity).logout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    owner.getActivity().finish();
                }
                break;
            }
        }
    }

    public ResultHandler(MyProfileFragment target, int i) {
        kind = i;
        fragment = target;

    }
}
