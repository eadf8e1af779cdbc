/*
 * Turns content change notifications into LiveData pings: each onChange posts a new Object via
 * postValue, which works off the main thread and merges a burst of changes into one delivery.
 */
package app.voice.chatroom;

import android.database.ContentObserver;
import android.os.Handler;

import androidx.lifecycle.MutableLiveData;

final class ChatObserver extends ContentObserver {

    @Override
    public final void onChange(boolean flag) {
        liveData.postValue(new Object());
    }

    final MutableLiveData liveData;

    ChatObserver(Handler handler, MutableLiveData liveData) {
        super(handler);
        this.liveData = liveData;
    }
}
