/*
 * Result callback whose reaction is picked by a mode index: mode 0 and every other index besides 1
 * post a ListHelper update to the UI thread on success, while mode 1 forwards the result object to
 * a user-time request.
 */
package app.domino.lobby;

import callback.ResultCallback;
import game.domino.DelayedAction;

public final class ModeResultCallback implements ResultCallback {
    public final int i;
    public final ListHelper lm;

    public ModeResultCallback(ListHelper listManager, int i) {
        this.i = i;
        this.lm = listManager;
    }

    @Override
    public final void onResult(int i1, Object obj) {
        int i2 = this.i;
        ListHelper listManager = this.lm;
        switch (i2) {
            case 0:
                if (i1 == 0) {
                    // Nothing is posted when the code is non-zero or getActivity() returns null.
                    if (listManager.getActivity() != null) {
                        listManager.getActivity().runOnUiThread(new DelayedAction(listManager, 2));
                        return;
                    }
                    return;
                }
                listManager.getClass();
                return;
            case 1:
                // Runs for any code; obj must be a Boolean or null, or the cast throws
                // ClassCastException.
                UserTimeRequest.requestUserTime(listManager.getContext(), (Boolean) obj, new TaggedCallback(2));
                return;
            default:
                if (i1 == 0) {
                    if (listManager.getActivity() != null) {
                        listManager.getActivity().runOnUiThread(() -> ListHelper.onTotalsLoaded(listManager));
                        return;
                    }
                    return;
                }
                listManager.getClass();
                return;
        }
    }
}
