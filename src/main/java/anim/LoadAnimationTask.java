package anim;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import animation.AnimationLoader;

import com.velbetro.sayhi.viewhelper.AnimListActivity;

/**
 * Loads one sticker pack off the main thread for AnimViewModel.getAnimation: the pack's loader
 * goes to result and the download progress to prog.
 */
public final class LoadAnimationTask implements Runnable {
    public final AnimListActivity.AnimViewModel viewModel;
    public final Application context;
    public final String pkg;
    public final MutableLiveData<AnimationLoader> result;
    public final MutableLiveData<int[]> prog;
    public final int kind;

    public LoadAnimationTask(AnimListActivity.AnimViewModel viewModel, Application context, String pkg,
                             MutableLiveData<AnimationLoader> result, MutableLiveData<int[]> prog, int kind) {
        this.viewModel = viewModel;
        this.context = context;
        this.pkg = pkg;
        this.result = result;
        this.prog = prog;
        this.kind = kind;
    }

    @Override
    public void run() {
        AnimListActivity.AnimViewModel.loadAnimation(viewModel, context, pkg, result, prog);
    }
}
