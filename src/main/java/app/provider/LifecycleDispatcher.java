/*
 * Forwards lifecycle events to one of two handlers chosen by kind. Kind 0 ties a ContentObserver
 * on AimPadContract.contentUri to the started state of an RmChatRoomListActivity and pushes a
 * value into a MutableLiveData on each start. Every other kind passes a Handler, a Runnable and
 * the event to GameLauncher.RankDialogFragment.
 */
package app.provider;

import android.database.ContentObserver;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import game.webgame.handlers.GameLauncher;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.store.AimPadContract;

/**
 * A general use lifecycle dispatch class.
 */
public final class LifecycleDispatcher implements LifecycleEventObserver {
    public final int kind;
    public final Object target;
    /**
     * For kinds other than 0, the observer and liveData slots hold a Handler and a Runnable
     * instead.
     */
    public final Object observer;
    public final Object liveData;

    public LifecycleDispatcher(Object t, Object obj, Object t2, int k) {
        kind = k;
        target = t;
        observer = obj;
        liveData = t2;
    }

    @Override
    public final void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (kind) {
            case 0: {
                RmChatRoomListActivity activity = (RmChatRoomListActivity) target;
                ContentObserver observer = (ContentObserver) this.observer;
                androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) this.liveData;
                activity.getClass();
                // watch the content only while the activity is started
                if (event.equals(Lifecycle.Event.ON_START)) {
                    // Passing true also reports changes to URIs below contentUri. Each ON_START
                    // registration is paired with the ON_STOP removal below, so repeated start and
                    // stop cycles do not stack observers.
                    activity.getContentResolver().registerContentObserver(AimPadContract.contentUri, true, observer);
                    // Posting a new Object each time means every start delivers a value to
                    // liveData's observers, and postValue hands it to the main thread.
                    liveData.postValue(new Object());
                } else if (event.equals(Lifecycle.Event.ON_STOP)) {
                    activity.getContentResolver().unregisterContentObserver(observer);
                }
                break;
            }
            default: {
                GameLauncher.RankDialogFragment target2 = (GameLauncher.RankDialogFragment) target;
                Handler handler = (Handler) this.observer;
                Runnable runnable = (Runnable) this.liveData;
                GameLauncher.RankDialogFragment.onLifecycleEvent(target2, handler, runnable, event);
            }
        }
    }
}
