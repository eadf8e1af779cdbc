/*
 * Receives the answer of a permission request made for saving a GIF, and passes the fragment, the
 * detail view model, the callback and the granted flag on to TenorGifFragment.onSaveConfirmed.
 */
package app.sayhi.anim;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;
import com.velbetro.sayhi.viewhelper.TenorGifViewActivity;

import callback.ResultCallback;
import listeners.SaveCallback;

public final class TenorResultCallback implements androidx.activity.result.ActivityResultCallback<Boolean> {

    public final TenorGifViewActivity.TenorGifFragment viewActivity;
    public final TenorGifHelper.GifDetailViewModel helper;
    public final ResultCallback callback;

    /**
     * The callback arrives as a SaveCallback but is stored as a ResultCallback, which SaveCallback
     * must therefore implement.
     */
    public TenorResultCallback(TenorGifViewActivity.TenorGifFragment vm, TenorGifHelper.GifDetailViewModel saveHelper, SaveCallback callback) {
        this.viewActivity = vm;
        this.helper = saveHelper;
        this.callback = callback;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        TenorGifViewActivity.TenorGifFragment.onSaveConfirmed(viewActivity, helper, callback, granted);
    }
}
