package app.chatroom.dialog;

import androidx.lifecycle.MutableLiveData;

import chatroom.BonusRequest;

/**
 * Hands a request result on to a dialog, chosen by kind: 4 claims the video reward for a
 * DailyBonusDialog (run it on the executor; arg is the LiveData the reward values go to), any
 * other kind reports a room name change to a RoomEditDialog (post it to the UI thread; arg is the
 * name).
 */
public final class ResultTask implements Runnable {
    public final Object target;
    public final int code;
    public final int kind;
    public final Object arg;

    public ResultTask(Object target, int code, int kind, Object arg) {
        this.target = target;
        this.code = code;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4: {
                // Only a watched video (code 0) earns the reward; ApiCallback kind 0 posts
                // {exp, ae, ts} to the LiveData that the dialog observes.
                if (code == 0) {
                    BonusRequest.request(2, new ApiCallback((MutableLiveData<long[]>) arg, 0));
                }
                break;
            }
            default:
                RoomEditDialog.onRoomNameResult((RoomEditDialog) target, code, (String) arg);
                break;
        }
    }
}
