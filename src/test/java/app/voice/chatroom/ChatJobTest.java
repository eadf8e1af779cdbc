package app.voice.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velbetro.sayhi.BuddyListManager;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.viewhelper.ExploreAnimListActivity;
import com.velbetro.sayhi.viewhelper.SmileyPanel.StampViewModel;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** One-to-one chat: stickers both ways over the chat socket, the chat opened from recent chats, its menu. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    @Test
    public void aStickerFromAnotherAccountShowsAndOneGoesBack() throws Exception {
        RmChatRoomListActivity main = SignIn.asNewUser();
        String me = ChatSession.host;
        OtherAccount other = OtherAccount.signIn();
        assertEquals(0, other.sendSticker(me, "Bob_hello"));

        RmChatActivity chat = Screens.openRecentChat(main);
        RecyclerView messages = chat.findViewById(android.R.id.list);
        // "new buddy" and the sticker
        assertTrue(SignIn.waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 2));

        // the sticker panel, its "+" tab: the sticker store, where the user takes the pack "Bob"
        Screens.layout(chat);
        Screens.tap(chat.findViewById(android.R.id.custom));
        RecyclerView tabs = chat.findViewById(R.id.smiley_list);
        Screens.layout(chat);
        Screens.tap(tabs.getChildAt(tabs.getChildCount() - 1));
        Intent store = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ExploreAnimListActivity.class.getName(), store.getComponent().getClassName());
        ExploreAnimListActivity explore = Robolectric.buildActivity(ExploreAnimListActivity.class, store).setup().get();
        Screens.tap(Screens.text(explore, "Bob"));
        assertTrue("the pack is downloaded and taken", SignIn.waitFor(() -> StampViewModel.getStampList().getValue().contains("Bob")));
        explore.finish();
        // its tab, after the built-in ones, and its first sticker
        Screens.layout(chat);
        Screens.tap(tabs.getChildAt(3));
        Screens.layout(chat);
        View sticker = Screens.find(chat.findViewById(R.id.pager), v -> v instanceof android.widget.ImageView && v.hasOnClickListeners());
        Screens.tap(sticker);
        assertTrue(SignIn.waitFor(() -> messages.getAdapter().getItemCount() == 3));
        // it reaches the other account over its chat socket: first who wrote back, then the sticker
        List<JSONObject> got = other.receive();
        assertEquals(2, got.size());
        assertEquals("na", got.get(0).getString("e"));
        assertEquals(me, got.get(1).getString("f"));
        assertEquals("W://STAMP_Bob_hello", got.get(1).getString("d"));

        // the chat menu's "Block and exit": asked first, then the user is blocked and the chat closes
        shadowOf(chat).clickMenuItem(R.id.menu_chat_block);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        Screens.tap(ask.findViewById(R.id.bt_action));
        assertTrue(SignIn.waitFor(chat::isFinishing));
        assertTrue(BuddyListManager.isFriend(chat, other.id));
    }
}
