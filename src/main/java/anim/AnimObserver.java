package anim;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import animation.AnimationLoader;

import app.sayhi.anim.ExploreRunTask;

import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.viewhelper.AnimListActivity;
import com.velbetro.sayhi.viewhelper.SmileyPanel;

/**
 * Ends the load dialog once its pack is ready. Over the pack's own grid the dialog just closes;
 * with showListAct the grid of the pack is opened; otherwise the pack is added to the chat's
 * sticker tabs.
 */
public final class AnimObserver implements Observer<AnimationLoader> {
    public final AnimListActivity.LoadAnimDialog dialog;
    public final boolean showListAct;
    public final String pkg;
    public final String name;

    public AnimObserver(AnimListActivity.LoadAnimDialog dialog, boolean showListAct, String pkg, String name) {
        this.dialog = dialog;
        this.showListAct = showListAct;
        this.pkg = pkg;
        this.name = name;
    }

    @Override
    public void onChanged(AnimationLoader loader) {
        if (loader == null) {
            return;
        }
        final FragmentActivity activity = dialog.getActivity();
        if (activity != null && !(activity instanceof AnimListActivity)) {
            if (showListAct) {
                // The grid screen reads the package under "chrl.dt" and its title under "chrl.dt2".
                final Intent intent = new Intent(activity, AnimListActivity.class);
                intent.putExtra("chrl.dt", pkg);
                intent.putExtra("chrl.dt2", name);
                activity.startActivity(intent);
            } else if (pkg.startsWith("com.sayhi.plugin.")) {
                // The tab list keeps pack names without the 17-character plugin prefix.
                final SmileyPanel.StampViewModel vm = SmileyPanel.StampViewModel.getInstance(activity);
                ChatSession.executor.execute(new ExploreRunTask(vm, pkg.substring(17), 1));
            }
        }
        dialog.dismissAllowingStateLoss();
    }
}
