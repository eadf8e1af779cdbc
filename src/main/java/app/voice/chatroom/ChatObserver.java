package app.voice.chatroom;

import android.database.ContentObserver;
import android.os.Handler;

import androidx.lifecycle.r_2;

final class ChatObserver extends ContentObserver {

    @Override
    public final void onChange(boolean flag) {
        liveData.l(new Object());
    }

    final r_2 liveData;

    ChatObserver(Handler handler, r_2 liveData) {
        super(handler);
        this.liveData = liveData;
    }
}
