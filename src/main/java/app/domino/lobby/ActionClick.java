/*
 * Handles lobby button clicks, choosing the action by the kind fixed at construction and acting
 * through the ListHelper owner. Kind 0 refreshes the list. Kind 1 opens a SettingsDialog whose
 * result goes to a ModeResultCallback. Kind 2 builds and shows the daily sign-in dialog, and any
 * other kind shows the rules dialog.
 */
package app.domino.lobby;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;

import callback.ResultCallback;

import com.ui.GameUtils;
import com.ui.SettingsDialog;
import com.ui.SignInAdapter;

public final class ActionClick implements View.OnClickListener {

    public final int kind;
    public final ListHelper owner;

    public ActionClick(ListHelper frag, int k) {
        kind = k;
        owner = frag;
    }

    @Override
    public final void onClick(View v) {
        boolean b = false;
        switch (kind) {
            case 0:
                ListHelper.refresh(owner);
                break;
            case 1:
                ListHelper frag = owner;
                frag.getClass();
                SettingsDialog dlg = new SettingsDialog(owner.getActivity(), false, new ModeResultCallback(frag, 1));
                dlg.show();
                break;
            case 2:
                ListHelper frag1 = owner;
                FragmentActivity activity = frag1.getActivity();

                RelativeLayout parent0 = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_signin_day, null, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.game_dialog);

                builder.setView(parent0);
                // The dialog is created here because the listener below holds it. It is shown only
                // at the end, after every view is wired.
                AlertDialog jj = builder.create();


                RecyclerView rcy_task = parent0.findViewById(R.id.rcy_task);
                GridLayoutManager mc = new GridLayoutManager(activity, 3);

                // Seven reward labels fill the grid, and the last one is empty. GridSpanLookup
                // decides how many of the three columns each cell spans.
                String[] txt=new String[]{"500","800","1200","1800","2500","3200", ""};
                SignInAdapter adapter2 = new SignInAdapter(activity, txt);
                mc.setSpanSizeLookup(new GridSpanLookup());
                rcy_task.setLayoutManager(mc);
                // One DialogClickListener serves the reward button, the close icon and adapter item
                // clicks, and it holds the dialog jj.
                DialogClickListener listener=new DialogClickListener(frag1,activity,parent0, jj,adapter2);

                TextView mm = parent0.findViewById(R.id.bt_video_rewards);
                mm.setText(R.string.get_free_coins);
                mm.setOnClickListener(listener);
                adapter2.setClickListener(listener);
                rcy_task.setAdapter(adapter2);


                // BonusRequest.request has two outcomes. It may call this dispatcher at once with
                // 19235 or 103 and null data, on the calling thread. Otherwise it runs a BonusTask
                // on the shared executor with request 0 and this dispatcher, which holds the
                // adapter.
                final ResultCallback sentCallbacks = new CallbackDispatcher(1, activity, adapter2);
                BonusRequest.request(activity, 0, sentCallbacks);

                parent0.findViewById(R.id.iv_close).setOnClickListener(listener);
                jj.show();
                break;
            default:
                ListHelper frag2 = owner;
                // An unset xmo reads as 4, so b stays false and showRulesDialog gets true. Only
                // xmo 3 or 1 passes false.
                int vegas = BetPrefs.getXmo(frag2.getActivity());
                if (vegas == 3 || vegas == 1) {
                    b = true;
                }
                GameUtils.showRulesDialog(owner.getActivity(), !b);
                break;
        }
    }

}
