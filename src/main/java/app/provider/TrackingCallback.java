/*
 * A ResultCallback that stores a mode chosen at construction; as noted on onResult, no result
 * triggers any action in either mode.
 */
package app.provider;



import callback.ResultCallback;

public final class TrackingCallback implements ResultCallback {

    public final int mode;

    public TrackingCallback(int mode) {
        this.mode = mode;
    }

    /**
     * Neither branch uses status or information; each does nothing.
     */
    @Override
    public final void onResult(int status, Object information) {
        switch (mode) {
            case 0:
                break;
            default://1
                break;
        }
    }
}
