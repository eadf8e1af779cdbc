package app.chatroom.callback;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;

import app.provider.AdPurchaseHelper;

import com.dorraro.voice.BaseChatRoomActivity;

import platform.StoreCheck;

/**
 * [DialogInterface.OnClickListener] for a permission rationale dialog.
 * Opens this app's system settings page through the launcher, unless
 * [StoreCheck.shouldOpenStore] holds, in which case the service's
 * [AdPurchaseHelper.openMarketInstall] runs instead.
 */
public final class PermissionSettingsListener implements DialogInterface.OnClickListener {

    private final BaseChatRoomActivity activity;
    private final ActivityResultLauncher<Intent> launcher;

    public PermissionSettingsListener(BaseChatRoomActivity activity, ActivityResultLauncher<Intent> launcher) {
        this.activity = activity;
        this.launcher = launcher;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        final BaseChatRoomActivity activity = this.activity;
        final ActivityResultLauncher<Intent> launcher = this.launcher;
        // Deep-link the user to this app's system settings page
        final Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package name is fixed here rather than read from the context, so the settings page
        // opened is always that package's.
        intent.setData(Uri.fromParts("package", "app.voice.chatroom", null));
        // The intent is built in both cases but launched only when the store check fails. On the
        // store path the service must be an AdPurchaseHelper for the cast.
        if (StoreCheck.shouldOpenStore(activity)) {
            ((AdPurchaseHelper) ChatRoomUtils.getService()).openMarketInstall(activity);
        } else {
            launcher.launch(intent);
        }
    }
}
