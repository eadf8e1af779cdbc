/*
 * Runnable that packs a deferred call and its arguments into fields so the call can be posted and
 * run later. Each constructor fills owner, a payload, an extra and an int count, and run() casts
 * them back by kind. Kinds 0, 1 and 3 forward to room, rating and speak-request handlers, kind 2
 * retries an upload, and kind 4 joins an RTC channel.
 */
package app.provider;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.voice.chatroom.RmChatActivity;

import com.dorraro.voice.ChatRoomManager;
import com.dorraro.voice.RoomRtcManager;

import dialog.RateDialogFragment;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;

public final class DeferredRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object extra;
    /**
     * An int argument passed unchanged to the target call. It is a count for kinds 0 and 1, a
     * value for the speak request, and an attempt number for uploads.
     */
    public final int count;

    /**
     * The caller chooses kind here. payload is always a String from this constructor, and extra
     * must match the kind: an AlertDialog for 0, a String for 1, a FragmentActivity for 3.
     */
    public DeferredRunnable(Object owner, int count, String code, Object dialog, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.count = count;
        this.payload = code;
        this.extra = dialog;
    }

    public DeferredRunnable(RoomRtcManager owner, String code, String channelName, int count) {
        // Fixed at 4, which run() handles in its default branch.
        this.kind = 4;
        this.owner = owner;
        this.payload = code;
        this.extra = channelName;
        this.count = count;
    }

    /**
     * Here extra holds the callback of the upload, and count holds its attempt number.
     */
    public DeferredRunnable(Uploader owner, TransportContext chatRoute, int value, Runnable task) {
        this.kind = 2;
        this.owner = owner;
        this.payload = chatRoute;
        this.count = value;
        this.extra = task;

    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                RmChatActivity.onAddFriendAction((RmChatActivity) owner, count, (String) payload, (AlertDialog) extra);
                break;
            case 1:
                RateDialogFragment.submitRating((RateDialogFragment) owner, count, (String) payload, (String) extra);
                break;
            case 2:
                ((Uploader) owner).upload((TransportContext) payload, count, (Runnable) extra);
                break;
            case 3: {
                // Kind 3 can come only from the first constructor, because it is the only one that
                // lets the caller choose the kind.
                ChatRoomManager ss = (ChatRoomManager) owner;
                final int value = count;
                final String channel = (String) payload;
                ChatRoomManager.requestSpeak(value, (FragmentActivity) extra, ss, channel);
                break;
            }
            // Reached by kind 4 from the RoomRtcManager constructor, and also by any kind of 4 or
            // more passed to the first constructor.
            default:
                RoomRtcManager.joinChannel((RoomRtcManager) owner, (String)payload, (String)extra, count);
                break;
        }
    }
}
