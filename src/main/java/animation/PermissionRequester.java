/*
 * Requests the storage write permission for an activity and reports an integer outcome to a
 * PermissionCallback. requestPermission parks the callback under its request code, and the
 * activity forwards the system answer to handlePermissionResult. If the denial cannot be asked
 * again, a dialog offers the app settings screen. openAppSettings and dismissAndDeny take the
 * arguments the dialog's listeners are built with, and handleSettingsResult finishes a request
 * when settings return. Outcomes: 0 granted, 1 denied with rationale, 2 denied or interrupted, 3
 * settings opened, 4 back from settings.
 */
package animation;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.chatroom.dialog.ButtonDialogBuilder;
import app.voice.chatroom.R;
import chatroom.list.CancelOnClickListener;

import java.util.ArrayList;
import java.util.List;

public final class PermissionRequester {

    // request codes
    private static final int REQUEST_PERMISSION_SAVE = 104;
    private static final int REQUEST_PERMISSION_SETTINGS = 789;

    public interface PermissionCallback {
        String getMessage();
        void onResult(int status);
    }

    private final Activity activity;
    /**
     * Callbacks waiting for an answer, keyed by request code. completeRequest removes an entry
     * before calling it, so each callback is notified at most once.
     */
    private final SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>(10);

    /**
     * Request code waiting on the settings screen, or -1 when none is waiting.
     */
    private int pendingRequestCode = -1;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public void requestPermission(PermissionCallback callback) {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (Build.VERSION.SDK_INT < 23) {
            // Before API version 23 we would always have permission if we declared the need for it in the manifest
            ((PermissionPromptCallback) callback).onResult(0); // Granted
        } else {
            int requestCode = REQUEST_PERMISSION_SAVE;
            Activity activity = this.activity;
            List<String> deniedPermissions = new ArrayList<>(2);

            // The loop covers the single entry of permissions and collects it if it is not yet
            // granted.
            for (int i = 0; i< 1; i++) {
                String permission = permissions[i];
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }

            if (deniedPermissions.size() > 0) {
                // Stored before the system request so handlePermissionResult finds it under the
                // same code.
                pendingCallbacks.put(requestCode, callback);

                String[] deniedArray = new String[deniedPermissions.size()];
                for (int i = 0; i< deniedPermissions.size(); i++) {
                    deniedArray[i] = deniedPermissions.get(i);
                }

                ActivityCompat.requestPermissions(activity, deniedArray, requestCode);
            } else {
                ((PermissionPromptCallback) callback).onResult(0);
            }
        }
    }

    /**
     * The settings screen is started with code 789. Only then is the saved pending code completed
     * with 4, and it is reset first so a repeated result does nothing.
     */
    public boolean handleSettingsResult(int requestCode) {
        if (requestCode == REQUEST_PERMISSION_SETTINGS) {
            int pendingRequestCode = this.pendingRequestCode;
            if (pendingRequestCode > 0) {
                this.pendingRequestCode = -1;
                return completeRequest(pendingRequestCode, 4); // Settings
            }
        }
        return false;
    }

    public boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {

        // Empty permissions or results arrays mean the request was interrupted, which is reported
        // as 2.
        int grantedCount = Math.min(permissions.length, grantResults.length);
        if (grantedCount == 0) {
            return completeRequest(requestCode, 2); // Denied
        } else {
            List<String> failedPermissions = new ArrayList<>(permissions.length+1);
            for (int i = 0; i < grantedCount; i++){
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    failedPermissions.add(permissions[i]);
                }
            }

            if (failedPermissions.size() > 0) {
                PermissionCallback callback = pendingCallbacks.get(requestCode);
                if (callback != null) {
                    Activity activity = this.activity;
                    // a permission without rationale can only be granted in the app settings
                    boolean needsSettings = false;
                    // Example: permissions [WRITE_EXTERNAL_STORAGE] with results [DENIED] and no
                    // rationale leads to the dialog. The same denial with a rationale completes
                    // with 1.
                    for (String permission : failedPermissions) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                            needsSettings = true;
                            break;
                        }
                    }

                    // While the dialog is open, the callback stays in pendingCallbacks, so the
                    // button handlers can still complete the request by its code.
                    if (needsSettings) {
                        Activity a = this.activity;
                        final int code = requestCode;
                        ButtonDialogBuilder builder = new ButtonDialogBuilder(0, a);
                        builder.setIcon(R.drawable.img_rise_big);
                        builder.setBanner(R.drawable.alert_dialog_banner_img);
                        builder.setCancelable(false);
                        builder.setTitle(R.string.notice);
                        builder.setMessage(callback.getMessage());
                        final androidx.appcompat.app.AlertDialog dialog = builder.show();
                        builder.setActionButton(android.R.string.ok,
                                new DialogOnClickListener(this, dialog, a, code));
                        builder.setCancelButton(android.R.string.cancel,
                                new CancelOnClickListener(this, dialog, code));
                    } else {
                        completeRequest(requestCode, 1);
                    }
                    // true means the result was consumed, whether completed now or left to the
                    // dialog.
                    return true;
                }
                // We have no callback and didn't prompt the user
                return false;

            } else {
                return completeRequest(requestCode, 0); // Granted
            }
        }
    }

    /**
     * Returns false when no callback is pending for the code, such as a code this class never
     * stored or one already completed.
     */
    private boolean completeRequest(int requestCode, int result) {
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        if (callback != null) {
            pendingCallbacks.remove(requestCode);
            callback.onResult(result);
            return true;
        }

        return false;
    }

    /**
     * With forResult, the request stays pending until handleSettingsResult sees the activity
     * result. Otherwise it completes at once with 3 as the settings screen opens.
     */
    public static void openAppSettings(PermissionRequester requester, Dialog dialog, Activity activity,
                                       boolean forResult, int requestCode) {
        dialog.dismiss();

        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", activity.getPackageName(), null));

        if (forResult) {
            requester.pendingRequestCode = requestCode;
            activity.startActivityForResult(i, REQUEST_PERMISSION_SETTINGS);
        } else {
            activity.startActivity(i);

            requester.completeRequest(requestCode, 3); // Launch settings
        }
    }

    /**
     * Dismisses the dialog and reports 2, the same outcome as an interrupted request.
     */
    public static void dismissAndDeny(PermissionRequester requester, Dialog dialog, int requestCode) {
        dialog.dismiss();
        requester.completeRequest(requestCode, 2); // Denied
    }

}
