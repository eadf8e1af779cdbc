package chatroom;

import callback.ResultCallback;

/**
 * kind 0 runs this package's BonusRequest and any other kind runs app.domino.lobby.BonusRequest. arg is
 * passed through unchanged, and nothing here catches exceptions.
 */
public final class BonusTask implements Runnable {

    public final int kind;
    public final int arg;
    public final ResultCallback callback;

    public BonusTask(final int arg, final int kind, final ResultCallback callback) {
        this.kind = kind;
        this.arg = arg;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                BonusRequest.request(this.arg, this.callback);
                break;

            default:
                app.domino.lobby.BonusRequest.send(this.arg, this.callback);
                break;
        }
    }
}
