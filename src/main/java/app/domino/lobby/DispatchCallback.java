package app.domino.lobby;

import callback.ResultCallback;

public final class DispatchCallback implements ResultCallback {

    public final int mode;
    public final RankAdapter owner;

    public DispatchCallback(RankAdapter rankAdapter, int mode) {
        this.mode = mode;
        this.owner = rankAdapter;
    }

    @Override
    public final void onResult(int code, Object result) {
        // Mode 0 calls onPageLoaded with the result code, and any other mode calls
        // onPlayersLoaded. The result object is ignored.
        switch (this.mode) {
            case 0:
                RankAdapter.onPageLoaded(this.owner, code);
               break;
            default:
                RankAdapter.onPlayersLoaded(this.owner, code);

        }
    }

}
