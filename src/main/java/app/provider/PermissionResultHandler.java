/*
 * Routes an activity-result callback to MyProfileFragment by kind: kind 0 treats the result as a
 * Uri and saves the avatar, and any other kind treats it as a permission Boolean.
 */
package app.provider;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

public final class PermissionResultHandler
        implements ActivityResultCallback {
    public final MyProfileFragment fragment;
    public final int kind;

    public PermissionResultHandler(MyProfileFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(final Object result) {
        switch (kind) {
            case 0: {
                // The Uri is passed on as is, including a null one.
                MyProfileFragment.saveAvatar(fragment, (Uri) result);
                break;
            }
            default: {

                // The Boolean is passed boxed, so a null result is not unboxed here.
                MyProfileFragment.onPhotoPermissionGranted(fragment, (Boolean) result);
                break;
            }
        }
    }
}
