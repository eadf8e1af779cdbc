/*
 * Reacts to LiveData changes for two screens. With kind 0 it fills the block-list adapter and
 * toggles a status text; with any other kind it updates the daily bonus list and plays its reward
 * animation. Target and adapter are cast per branch, so they must match the kind.
 */
package app.chatroom.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;

import java.util.ArrayList;

/**
 * Observes LiveData updates and keeps an adapter and its views in sync; {@code kind} selects the
 * screen being updated.
 */
public final class LiveDataObserver implements Observer {
    public final int kind;
    public final Object target;
    public final RecyclerView.Adapter adapter;

    public LiveDataObserver(Object target, RecyclerView.Adapter adapter, int kind) {
        this.kind = kind;
        this.target = target;
        this.adapter = adapter;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0 -> {
                TextView view = (TextView) target;
                BlockListDialog.BlockAdapter adapter = (BlockListDialog.BlockAdapter) this.adapter;
                Pair pair = (Pair) obj;
                int code = BlockListDialog.SUCCESS_CODE;
                // pair.first is a status where 0 means success; e.g. (0, list of 3 users) hides
                // the text and shows 3 rows, while (0, null) shows the no-data text over an
                // emptied list.
                if (((Integer) pair.first) == 0) {
                    if (pair.second == null || ((ArrayList) pair.second).size() == 0) {
                        view.setVisibility(View.VISIBLE);
                        view.setText(R.string.error_no_data_cry);
                        adapter.setItems(new ArrayList<>());
                    } else {
                        view.setVisibility(View.GONE);
                        adapter.setItems((ArrayList) pair.second);
                    }
                } else {
                    // On a non-zero status the adapter keeps the rows it already showed; only the
                    // error text appears.
                    view.setVisibility(View.VISIBLE);
                    view.setText(R.string.error_try_later);
                }
            }
            default -> {
                DailyBonusDialog dialog = (DailyBonusDialog) target;
                DailyBonusDialog.BonusAdapter adapter = (DailyBonusDialog.BonusAdapter) this.adapter;
                // Needs at least two entries: index 1 goes to setClaimState and index 0 to the
                // reward animation, drawn into the dialog's root view cast to RelativeLayout.
                int[] bonusData = (int[]) obj;
                adapter.setClaimState(bonusData[1], false);
                DailyBonusDialog.showRewardAnimation(dialog.getContext(), bonusData[0],
                        (RelativeLayout) dialog.getView());
            }
        }
    }
}
