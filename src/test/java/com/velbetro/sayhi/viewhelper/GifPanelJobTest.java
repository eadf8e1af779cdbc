package com.velbetro.sayhi.viewhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.OtherAccount;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatActivity;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.Screens;
import app.voice.chatroom.SignIn;

import com.velbetro.sayhi.ChatSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The chat's GIF panel: trending, searches of one and two words and one without results, a GIF sent and viewed. */
@RunWith(RobolectricTestRunner.class)
public class GifPanelJobTest {

    @Test
    public void trendingSearchAndAGifViewed() throws Exception {
        RmChatRoomListActivity main = SignIn.asNewUser();
        OtherAccount.signIn().sendSticker(ChatSession.host, "duck_wave");
        RmChatActivity chat = Screens.openRecentChat(main);
        SignIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();

        Screens.tap(chat.findViewById(android.R.id.custom));
        RecyclerView tabs = chat.findViewById(R.id.smiley_list);
        Screens.layout(chat);
        Screens.tap(tabs.getChildAt(1));
        Screens.layout(chat);
        RecyclerView gifs = (RecyclerView) Screens.find(chat.getWindow().getDecorView(), v -> v.getId() == R.id.gif_list);
        assertTrue("trending", SignIn.waitFor(() -> gifs.getAdapter().getItemCount() == 3));
        EditText search = chat.findViewById(R.id.et_gif_search);
        search.setText("unicorn");
        assertTrue("no result", SignIn.waitFor(() -> gifs.getAdapter().getItemCount() == 0));
        search.setText("happy party");
        assertTrue("two words", SignIn.waitFor(() -> gifs.getAdapter().getItemCount() == 1));
        search.setText("dance");
        assertTrue(SignIn.waitFor(() -> gifs.getAdapter().getItemCount() == 2));
        // a long press sends the GIF: "s" carries it only inside the session-keyed "ed", so it
        // shows in the chat as not delivered
        Screens.layout(chat);
        RecyclerView messages = chat.findViewById(android.R.id.list);
        int before = messages.getAdapter().getItemCount();
        gifs.getChildAt(0).performLongClick();
        assertTrue(SignIn.waitFor(() -> messages.getAdapter().getItemCount() == before + 1));

        // tapping it in the chat opens the GIF viewer on it
        Screens.layout(chat);
        // the newest message, the GIF, is the list's last row
        Screens.tap(messages.getChildAt(messages.getChildCount() - 1));
        Intent view = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("https://cdn.example/gif/cat-dance_s", view.getStringExtra("chrl.dt"));
        TenorGifViewActivity viewer = Robolectric.buildActivity(TenorGifViewActivity.class, view).setup().get();
        android.widget.ImageView shown = viewer.findViewById(android.R.id.icon);
        assertTrue("the GIF is loaded from the CDN", SignIn.waitFor(() -> shown.getDrawable() != null));
    }
}
