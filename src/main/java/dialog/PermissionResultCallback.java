package dialog;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;

public final class PermissionResultCallback implements ActivityResultCallback {
    public final ChatDialogs.NotificationHintFragment owner;

    @Override
    public final void onActivityResult(Object result) {
        ChatDialogs.NotificationHintFragment fragment = this.owner;
        Boolean granted = (Boolean) result;
        try {
            // dismiss() runs when the permission is granted, or when it is denied but a rationale may
            // still be shown. Any other denial leaves the fragment open, and exceptions are only
            // printed.
            if (granted != null && granted.booleanValue()) {
                fragment.dismiss();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), "android.permission.POST_NOTIFICATIONS")) {
                fragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PermissionResultCallback(ChatDialogs.NotificationHintFragment owner) {
        this.owner = owner;
    }
}
