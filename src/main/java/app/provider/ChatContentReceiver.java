/*
 * Receives content inserted into a chat view and sends the first accepted item's URI to
 * NetHelper.fetchFromUri for the chat fragment, which reports back through ActivityCallback kind
 * 1.
 */
package app.provider;

import android.content.ClipData;
import android.net.Uri;
import android.util.Pair;
import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

import app.net.NetHelper;
import app.voice.chatroom.ActivityCallback;
import app.voice.chatroom.RmChatActivity;
import app.domino.lobby.HelperUtils;

public final class ChatContentReceiver implements OnReceiveContentListener {
    public final RmChatActivity.ChatFragment chatFragment;

    public ChatContentReceiver(RmChatActivity.ChatFragment chatRoomFragment) {
        chatFragment = chatRoomFragment;
    }

    @Override
    public ContentInfoCompat onReceiveContent(View view, ContentInfoCompat payload) {
        // the first part is handled here, the remainder is returned to the caller
        final Pair<ContentInfoCompat, ContentInfoCompat> pair = payload.partition(new HelperUtils());
        final ContentInfoCompat first = pair.first;
        final ContentInfoCompat second = pair.second;
        if (first != null) {
            final ClipData data = first.getClip();
            // Only item 0 of the accepted clip is fetched; any further accepted items are dropped.
            if (data.getItemCount() > 0) {
                final Uri uri = data.getItemAt(0).getUri();
                NetHelper.fetchFromUri(chatFragment.getActivity(), uri, new ActivityCallback(chatFragment, 1));
            }
        }
        // Returning the rest lets the platform apply its default handling, and null means
        // everything was consumed.
        return second;
    }
}
