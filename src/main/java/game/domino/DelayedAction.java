/*
 * Runnable that performs one of several deferred UI actions on a target object, chosen by an
 * integer kind. This lets one class be posted to a Handler for each case; MessageAdapter posts
 * kind 0 after 100 ms.
 */
package game.domino;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.domino.lobby.ListHelper;

public final class DelayedAction implements Runnable {

    public final int kind;

    public final Object target;

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                MessageAdapter ma = (MessageAdapter) target;
                // The adapter clears its RecyclerView reference on detach, so it can be null by
                // the time this delayed run happens.
                if (MessageAdapter.getRecyclerView(ma) != null)
                    MessageAdapter.getRecyclerView(ma).smoothScrollToPosition(ma.getItemCount() - 1);
            }
            case 1 -> {
                MutableLiveData<Boolean> shouldEnableListener_ = (MutableLiveData<Boolean>) target;
                shouldEnableListener_.postValue(Boolean.TRUE);
            }
            case 2 -> {
                ListHelper.runDelayed((ListHelper) target);
            }
            // Any kind other than 0 to 2 treats the target as a View and re-enables it.
            default -> {
                View v = (View) target;
                v.setEnabled(true);
            }
        }
    }

    public DelayedAction(Object t, int k) {
        kind = k;
        target = t;
    }
}
