package app.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.voice.chatroom.InRoom;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.SignIn;

import com.dorraro.voice.BaseChatRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The floating room window: shown over other screens while the user keeps the room, back on a tap; sharing. */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowControllerTest {

    @Test
    public void aKeptRoomFloatsOverTheMainScreenAndATapReturnsToIt() throws Exception {
        RmChatRoomListActivity screen = SignIn.asNewUser();
        BaseChatRoomActivity room = InRoom.open(screen, "h_1001", "Late night talk", false);

        // sharing the room: the share intent carries the room's link
        room.findViewById(R.id.bt_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick();
        Intent share = shadowOf(room).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://share.voiceroom.example/c/"));

        // keep the room and leave its screen: the main screen shows the floating window with the room's name
        room.findViewById(R.id.btn_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        assertTrue(room.isFinishing());
        RmChatRoomListActivity main = Robolectric.buildActivity(RmChatRoomListActivity.class).setup().get();
        View floating = FloatingWindowManager.getInstance(main).getFloatingView();
        assertEquals(main.findViewById(android.R.id.content), floating.getParent());
        assertTrue(SignIn.waitFor(() -> "Late night talk".equals(((TextView) floating.findViewById(R.id.floating_title)).getText().toString())));

        // a tap opens the room again
        floating.performClick();
        Intent back = shadowOf(main).getNextStartedActivity();
        assertTrue(BaseChatRoomActivity.class.isAssignableFrom(Class.forName(back.getComponent().getClassName())));
    }
}
