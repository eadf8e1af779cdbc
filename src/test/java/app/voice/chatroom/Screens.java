package app.voice.chatroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.Predicate;

/** For the job tests: lays a screen out as the device would and finds the views a user taps. */
public final class Screens {

    /** Measures and lays the activity's window out at a phone's size, after idling the main looper. */
    public static void layout(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view under root that the test accepts, depth first, or null. */
    public static View find(View root, Predicate<View> test) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (test.test(root)) return root;
        if (root instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown view whose text is the given one, or null. */
    public static View text(Activity activity, String text) {
        layout(activity);
        return find(activity.getWindow().getDecorView(), v -> v instanceof TextView t && text.contentEquals(t.getText()));
    }

    /** Taps the view, or the nearest one around it that takes taps, as a finger on it would. */
    public static void tap(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View parent) view = parent;
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen's recent chats page: taps its one chat and opens the chat screen it starts. */
    public static RmChatActivity openRecentChat(RmChatRoomListActivity main) throws Exception {
        androidx.viewpager2.widget.ViewPager2 pages = main.findViewById(R.id.viewpager);
        pages.setCurrentItem(3, false);
        layout(main);
        androidx.recyclerview.widget.RecyclerView recent = main.findViewById(R.id.list_recent);
        org.junit.Assert.assertTrue("the chat shows in recent chats", SignIn.waitFor(() -> recent.getAdapter().getItemCount() == 1));
        layout(main);
        tap(recent.getChildAt(0));
        RmChatActivity chat = org.robolectric.Robolectric.buildActivity(RmChatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        layout(chat);
        return chat;
    }

    private Screens() {
    }
}
