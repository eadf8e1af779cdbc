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

        // the sticker's menu keeps it among the favourites
        Screens.layout(chat);
        messages.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        Screens.layout(chat);
        View menu = ((androidx.fragment.app.DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("itemDlg")).requireDialog().getWindow().getDecorView();
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 1080, menu.getMeasuredHeight());
        Screens.tap(Screens.find(menu, v -> v instanceof android.widget.TextView t && chat.getString(R.string.favourite).contentEquals(t.getText())));

        // the sticker panel, its "+" tab: the sticker store, where the user takes the pack "Bob"
        Screens.layout(chat);
        Screens.tap(chat.findViewById(android.R.id.custom));
        // it opens on its emoticons; one replaces the selected text, whichever way it was selected
        android.widget.EditText input = chat.findViewById(R.id.et);
        input.setText("abcd");
        android.text.Selection.setSelection(input.getText(), 3, 1);
        Screens.layout(chat);
        Screens.tap(Screens.find(chat.findViewById(R.id.pager), v -> v instanceof android.widget.ImageView && v.hasOnClickListeners()));
        assertEquals("a[kiss]d", input.getText().toString());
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

    @Test
    public void aTextAndAPictureEndAtTheSessionKeyAndAreMarkedNotDelivered() throws Exception {
        RmChatRoomListActivity main = SignIn.asNewUser();
        OtherAccount other = OtherAccount.signIn();
        other.sendSticker(ChatSession.host, "duck_wave");
        RmChatActivity chat = Screens.openRecentChat(main);
        ShadowDialog.getLatestDialog().dismiss();
        ((android.widget.EditText) chat.findViewById(R.id.et)).setText("  ");
        Screens.tap(chat.findViewById(R.id.bt_video_or_send));
        ((android.widget.EditText) chat.findViewById(R.id.et)).setText("Hello Chen");
        Screens.tap(chat.findViewById(R.id.bt_video_or_send));
        // "s" carries the text only inside the session-keyed "ed": the replacement cannot read it
        // (400), and the app marks the message as not delivered (4); the blank one was never sent
        assertTrue(SignIn.waitFor(() -> state(chat, other.id, "Hello Chen") == 4));
        assertEquals(-1, state(chat, other.id, "  "));

        // a picture from the gallery is made smaller and stored as "p://<file>"; "sp" carries it
        // with the session-keyed "ed" too (400): not delivered
        java.io.File picture = new java.io.File(chat.getCacheDir(), "picked.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        Screens.tap(chat.findViewById(R.id.bt_image));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Screens.layout(chat);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        assertTrue(SignIn.waitFor(() -> state(chat, other.id, "p://%") == 4));
    }

    @Test
    public void aTypedWordShowsItsStickerHintWhichSendsTheSticker() throws Exception {
        RmChatRoomListActivity main = SignIn.asNewUser();
        OtherAccount other = OtherAccount.signIn();
        other.sendSticker(ChatSession.host, "duck_wave");
        RmChatActivity chat = Screens.openRecentChat(main);
        ShadowDialog.getLatestDialog().dismiss();
        android.widget.EditText input = chat.findViewById(R.id.et);
        // "haha" is a word of the word file: its sticker shows above the input
        input.setText("haha");
        assertTrue(SignIn.waitFor(() -> hints(chat) != null && hints(chat).isShowing()
                && ((RecyclerView) hints(chat).getContentView()).getAdapter().getItemCount() == 1));
        android.widget.PopupWindow shown = hints(chat);
        // a word with no hint takes the hints away
        input.setText("unicorn");
        assertTrue(SignIn.waitFor(() -> !shown.isShowing()));
        input.setText("haha");
        assertTrue(SignIn.waitFor(shown::isShowing));
        RecyclerView hint = (RecyclerView) shown.getContentView();
        hint.measure(0, 0);
        hint.layout(0, 0, 1080, 300);
        Screens.tap(hint.getChildAt(0));
        // sent as the sticker panel sends it, and the input is cleared
        assertEquals("", input.getText().toString());
        List<JSONObject> got = other.receive();
        assertEquals("W://STAMP_Bob_laugh", got.get(got.size() - 1).getString("d"));
    }

    private static android.widget.PopupWindow hints(RmChatActivity chat) {
        return shadowOf(chat.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aNewChatAsksForItsPointsFirst() throws Exception {
        RmChatRoomListActivity main = SignIn.asNewUser();
        // a chat with someone the user never wrote to, as the app opens one for a buddy
        animation.ChatNavigation.openChatFromBuddy(main, new com.melrabex.chatroulette.structs.Buddy("1003", "Chen", 0));
        RmChatActivity chat = Robolectric.buildActivity(RmChatActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // 200 points of a new account are fewer than the 300 a new chat takes: it offers to buy
        assertEquals(chat.getString(R.string.buy_points),
                ((android.widget.TextView) ask.findViewById(R.id.bt_action)).getText().toString());
    }

    private static int state(android.content.Context context, String buddyId, String note) {
        try (android.database.Cursor c = context.getContentResolver().query(app.voice.store.AimPadContract.contentUri,
                new String[]{"myself"}, "title=" + buddyId.hashCode() + " AND note LIKE ?", new String[]{note}, null)) {
            return c != null && c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
