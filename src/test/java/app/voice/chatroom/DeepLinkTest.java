/*
 * Each link goes through `follow`, which builds a browsable VIEW intent and resolves it as the
 * system would. It asserts that the launcher list activity takes the intent, starts that activity
 * with it, idles the main looper and returns whatever screen it started, or null. The first test
 * checks which class each link opens and the extra it carries. The second checks that a link
 * either matches no activity at all or is taken by the launcher yet starts nothing.
 */
package app.voice.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import app.chatroom.callback.RoomCodeUtils;

import game.webgame.MiniGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Links into the launcher: a room link opens the room, a game link the game, a profile link the profile. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void roomGameAndProfileLinksOpenWhatTheyName() throws Exception {
        SignIn.asNewUser();
        // The link carries the display form of the room key, so the launcher must turn it back
        // into "h_1001" for the `rid` extra.
        Intent room = follow("https://share.chatapp.example/c/" + RoomCodeUtils.formatDisplayName("h_1001"));
        assertEquals(RmChatRoomAppActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("h_1001", room.getStringExtra("rid"));
        Intent game = follow("https://app.chatapp.example/play?gt=jump");
        assertEquals(MiniGameActivity.class.getName(), game.getComponent().getClassName());
        // The query value "jump" reaches the game as "jumph".
        assertEquals("jumph", game.getStringExtra("chrl.dt"));
        // Both the custom-scheme and the web form must open the same profile, 1002.
        for (String link : new String[]{"chatapp://starapp/p/1002", "https://www.chatapp.example/i/1002/"}) {
            Intent profile = follow(link);
            assertEquals(RmUserProfileActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals("1002", profile.getStringExtra("chrl.dt"));
        }
    }

    @Test
    public void linksTheCodeDoesNotHandleOpenNothing() throws Exception {
        SignIn.asNewUser();
        Intent help = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.chatapp.example/help.html")).addCategory(Intent.CATEGORY_BROWSABLE);
        // No intent filter matches this page, so resolution gives null and the launcher is never
        // involved.
        assertNull(resolve(help));
        assertNull(follow("chatapp://starapp/p/someone"));
        assertNull(follow("https://app.chatapp.example/play?gt=chess"));
    }

    private static ResolveInfo resolve(Intent view) {
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
    }

    /** Resolves the link as the system does and opens the launcher with it; the screen that it starts. */
    private static Intent follow(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = resolve(view);
        // Every followed link must resolve to the launcher; a link no filter matches fails here
        // instead of returning null.
        assertEquals(RmChatRoomListActivity.class.getName(), target.activityInfo.name);
        view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        RmChatRoomListActivity screen = Robolectric.buildActivity(RmChatRoomListActivity.class, view).setup().get();
        // Runs any work the launcher queued on the main looper before asking which activity it
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }
}
