/*
 * Observes LiveData for two rank fragments, chosen by kind, and casts the untyped holder and view
 * to suit that kind. Any kind but 0 treats the fragment as a RankDialogFragment, the holder as a
 * Handler, the view as a Runnable and the value as a Long end time, and passes all four to
 * updateEndTime. Kind 0 treats them as a TabFragment, its RankAdapter, the footer TextView and an
 * Integer load state, and uses them to pick the footer text. A wrong kind for the objects passed
 * in fails at the first cast.
 */
package game.webgame.handlers;

import android.os.Handler;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.voice.chatroom.R;

public final class FragmentLiveDataObserver implements Observer {
    public final int kind;
    public final androidx.fragment.app.Fragment fragment;
    public final Object holder;
    public final Object view;

    public FragmentLiveDataObserver(androidx.fragment.app.Fragment fragment, Object holder, Object view, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.holder = holder;
        this.view = view;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.kind) {
            default: {
                // The Handler and Runnable go in with the new end time, so updateEndTime can
                // schedule its updates with them.
                GameLauncher.RankDialogFragment.updateEndTime((GameLauncher.RankDialogFragment) this.fragment, (Handler) this.holder, (Runnable) this.view, (Long) object);
                break;
            }
            case 0: {
                GameLauncher.TabFragment rankListFragment = (GameLauncher.TabFragment) this.fragment;
                GameLauncher.RankAdapter rankAdapter = (GameLauncher.RankAdapter) this.holder;
                TextView textView = (TextView) this.view;
                // The state is only unboxed inside the empty-list branch, so a null state throws
                // there and is harmless when the adapter has items.
                Integer state = (Integer) object;
                int initial = GameLauncher.TabFragment.initialValue;
                String text = "";
                // Footer text appears only while the list is empty. State 0 shows load_more, 1
                // send_failed and 2 error_no_data, and any other state an empty string. Otherwise
                // the footer is cleared.
                if (rankAdapter.getItemCount() == 0) {
                    int stateValue = state;
                    if (stateValue != 0) {
                        if (stateValue != 1) {
                            if (stateValue == 2) {
                                text = rankListFragment.getString(R.string.error_no_data);
                            }
                        } else {
                            text = rankListFragment.getString(R.string.send_failed);
                        }
                    } else {
                        text = rankListFragment.getString(R.string.load_more);
                    }
                    // For example, with no items and state 1 the footer reads send_failed, and
                    // with state 7 it is set to "".
                    textView.setText(text);
                } else {
                    textView.setText("");
                }
            }
        }
    }
}
