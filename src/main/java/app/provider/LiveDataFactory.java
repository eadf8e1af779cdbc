/*
 * Kotlin Function1 that maps a source value to a result by kind. Kind 1 filters the sticker list
 * on the calling thread. Kind 2 and the default return a new MutableLiveData at once and fill it
 * from a background executor, so observers first see no value.
 */
package app.provider;

import app.voice.chatroom.RmChatRoomListActivity;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.viewhelper.ExploreAnimListActivity;
import com.velbetro.sayhi.viewhelper.SmileyPanel;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class LiveDataFactory implements Function1 {

    /**
     * Its type must match kind: ExploreAnimFragment for 1, StampViewModel for 2,
     * RmChatRoomListActivity otherwise; a mismatch throws ClassCastException.
     */
    public final Object target;
    public final int kind;

    @Override
    public Object invoke(Object source) {
        switch (kind) {
            case 1: {
                // Returns filterAvailable's result directly, computed on the calling thread.
                return ExploreAnimListActivity.ExploreAnimFragment.filterAvailable(
                        (ExploreAnimListActivity.ExploreAnimFragment) target, (ArrayList) source);

            }
            case 2: {
                final SmileyPanel.StampViewModel viewModel = (SmileyPanel.StampViewModel) target;
                final ArrayList list = (ArrayList) source;
                // Kind 2 returns an empty LiveData at once. resolveStamps fills it on ChatSession's
                // executor.
                final androidx.lifecycle.MutableLiveData stampsLiveData = new androidx.lifecycle.MutableLiveData<>();
                ChatSession.executor.execute(() -> SmileyPanel.StampViewModel.resolveStamps(viewModel, list, stampsLiveData));
                return stampsLiveData;
            }
            default: {
                // Kind 0 and any unknown kind land here; MultiTaskRunnable kind 3 gets the
                // activity and the LiveData to fill on Config's executor.
                RmChatRoomListActivity activity = (RmChatRoomListActivity) target;
                androidx.lifecycle.MutableLiveData badgeLiveData = new androidx.lifecycle.MutableLiveData<>();
                Config.executor.execute(new MultiTaskRunnable(3, activity, badgeLiveData));
                return badgeLiveData;
            }
        }
    }

    /**
     * Constructor
     */
    public LiveDataFactory(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }


}
