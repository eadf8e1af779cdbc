/*
 * Updates a dialog's views from a new observed value, with kind choosing the dialog. Kind 0 fills
 * a BlockListFragment from a status/list Pair, and any other kind reveals a DailyBonusFragment's
 * result panel from a long[] status array. The untyped data argument is read per kind: as the
 * block list adapter for 0 and as the view to animate otherwise. The textView is the empty-state
 * label in the first case and the result text in the second.
 */
package dialog;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import app.voice.chatroom.R;

import animation.AppUtils;

import java.util.ArrayList;

public final class ChangeObserver implements Observer {
    public final int kind;
    public final DialogFragment fragment;
    public final TextView textView;
    public final Object data;

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                ChatDialogs.BlockListFragment fragment = (ChatDialogs.BlockListFragment) this.fragment;
                TextView textView = this.textView;
                ChatDialogs.BlockListFragment.BlockListAdapter adapter = (ChatDialogs.BlockListFragment.BlockListAdapter) this.data;
                Pair pair = (Pair) value;
                // pair.first is the status, and only status 0 leads to reading pair.second as the
                // item list.
                int status = ((Integer) pair.first).intValue();
                if (status == 0) {
                    ArrayList items = (ArrayList) pair.second;
                    // An empty list keeps the adapter's current items and shows the no-data label
                    // instead; visibility 0 is View.VISIBLE and 8 is View.GONE.
                    if (items.size() == 0) {
                        textView.setVisibility(0);
                        textView.setText(R.string.error_no_data_cry);
                        return;
                    }
                    textView.setVisibility(8);
                    adapter.setItems(items);
                    return;
                } else {
                    textView.setVisibility(0);
                    textView.setText(R.string.error_no_data_cry);
                    AppUtils.showShortToastResOnUiThread(R.string.error_try_later, fragment.getActivity());
                    return;
                }
            default:
                ChatDialogs.DailyBonusFragment fragment2 = (ChatDialogs.DailyBonusFragment) this.fragment;
                TextView textView2 = this.textView;
                View view = (View) this.data;
                // result[0] is the status, and on 0 the third slot is shown with a P suffix, so
                // {0, 10, 30} displays "30P".
                long[] result = (long[]) value;
                long code = result[0];
                if (code == 0) {
                    textView2.setText(String.valueOf(result[2]) + "P");
                    view.startAnimation(AnimationUtils.loadAnimation(fragment2.getActivity(), R.anim.push_up_in));
                    view.setVisibility(0);
                    return;
                } else if (code == 192) {
                    textView2.setText(R.string.ch_error_already_signed);
                    view.startAnimation(AnimationUtils.loadAnimation(fragment2.getActivity(), R.anim.push_up_in));
                    view.setVisibility(0);
                    return;
                } else if (code == 111) {
                    textView2.setText(R.string.vip_function_only);
                    view.startAnimation(AnimationUtils.loadAnimation(fragment2.getActivity(), R.anim.push_up_in));
                    view.setVisibility(0);
                    return;
                } else {
                    // Any code other than 0, 192 or 111 skips the panel, toasts a retry message
                    // and closes the dialog.
                    AppUtils.showShortToastResOnUiThread(R.string.error_try_later, fragment2.getActivity());
                    fragment2.dismiss();
                    return;
                }
        }
    }

    public ChangeObserver(DialogFragment fragment, TextView textView, Object data, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.textView = textView;
        this.data = data;
    }
}
