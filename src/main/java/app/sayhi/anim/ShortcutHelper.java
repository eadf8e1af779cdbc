package app.sayhi.anim;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import animation.ShareUtils;

import app.voice.chatroom.R;

import com.melrabex.chatroulette.structs.Buddy;

/**
 * Pins a home-screen shortcut that opens the chat with one buddy.
 */
public final class ShortcutHelper {
    private ShortcutHelper() {
    }

    /**
     * icon is the buddy's picture, or null to use the default avatar. The shortcut id is per buddy,
     * so asking again updates the same shortcut.
     */
    public static void createShortcut(Activity activity, Buddy buddy, Bitmap icon) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            Toast.makeText(activity, R.string.error_try_later, Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent intent = ShareUtils.createChatRoomIntent(activity, buddy);
        final IconCompat iconCompat = icon != null
                ? IconCompat.createWithBitmap(icon)
                : IconCompat.createWithResource(activity, R.mipmap.avatar_unknown_default);
        final ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(activity, "chat_" + buddy.getId())
                .setShortLabel(buddy.getAlias(activity))
                .setIcon(iconCompat)
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(activity, info, null);
    }
}
