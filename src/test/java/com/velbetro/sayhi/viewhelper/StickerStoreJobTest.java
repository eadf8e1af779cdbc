package com.velbetro.sayhi.viewhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.OtherAccount;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatActivity;
import app.voice.chatroom.Screens;
import app.voice.chatroom.SignIn;

import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.viewhelper.SmileyPanel.StampViewModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The sticker store from the chat's panel: packs listed, two taken from the CDN, the list changed in the smiley settings. */
@RunWith(RobolectricTestRunner.class)
public class StickerStoreJobTest {

    @Test
    public void twoPacksAreTakenAndTheSmileySettingsChangeTheList() throws Exception {
        app.voice.chatroom.RmChatRoomListActivity main = SignIn.asNewUser();
        OtherAccount.signIn().sendSticker(ChatSession.host, "duck_wave");
        RmChatActivity chat = Screens.openRecentChat(main);
        SignIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();
        Screens.tap(chat.findViewById(android.R.id.custom));
        RecyclerView tabs = chat.findViewById(R.id.smiley_list);
        Screens.layout(chat);
        Screens.tap(tabs.getChildAt(tabs.getChildCount() - 1));
        ExploreAnimListActivity store = Robolectric.buildActivity(ExploreAnimListActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView packs = store.findViewById(android.R.id.list);
        assertTrue("the catalog's packs", SignIn.waitFor(() -> packs.getAdapter().getItemCount() == ExploreAnimListActivity.AnimCatalog.pluginKeys.length));

        Screens.tap(Screens.text(store, "Bob"));
        assertTrue(SignIn.waitFor(() -> List.of("Bob").equals(StampViewModel.getStampList().getValue())));
        Screens.tap(Screens.text(store, "Duck"));
        assertTrue(SignIn.waitFor(() -> List.of("duck", "Bob").equals(StampViewModel.getStampList().getValue())));
        assertTrue(SignIn.waitFor(() -> packs.getAdapter().getItemCount() == ExploreAnimListActivity.AnimCatalog.pluginKeys.length - 2));

        // with two packs the store offers "Sort": the smiley settings list them in the panel's
        // order; "Bob" is taken off there, and the store keeps what the settings hand back
        shadowOf(store).clickMenuItem(1);
        Intent sort = shadowOf(store).getNextStartedActivityForResult().intent;
        assertEquals(List.of("duck", "Bob"), sort.getStringArrayListExtra("chrl.dt"));
        SmileySettingsActivity settings = Robolectric.buildActivity(SmileySettingsActivity.class, sort).setup().get();
        Screens.layout(settings);
        RecyclerView rows = settings.findViewById(R.id.smiley_list);
        Screens.tap(rows.getChildAt(1).findViewById(R.id.smiley_item_btn));
        settings.onBackPressed();
        shadowOf(store).receiveResult(sort, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertTrue(SignIn.waitFor(() -> List.of("duck").equals(StampViewModel.getStampList().getValue())));
    }
}
