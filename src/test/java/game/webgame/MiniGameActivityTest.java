/*
 * Starts MiniGameActivity directly with the extra "chrl.dt" set to "jumph". It checks the last URL
 * its WebView was asked to load, that JavaScript is on, and that the screen is held in portrait.
 */
package game.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.voice.chatroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A web mini game opens its own page in the game screen's web view. */
@RunWith(RobolectricTestRunner.class)
public class MiniGameActivityTest {

    @Test
    public void theChosenGameLoadsItsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiniGameActivity.class).putExtra("chrl.dt", "jumph");
        MiniGameActivity activity = Robolectric.buildActivity(MiniGameActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL is also the failure message, so a failing run shows what was loaded; endsWith
        // accepts any host in front of the game's path.
        assertTrue(url, url.endsWith("/game_sine_platform/HTML5/index.html"));
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
