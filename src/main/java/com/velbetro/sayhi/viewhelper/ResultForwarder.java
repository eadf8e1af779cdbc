/*
 * Serves two callback interfaces with one object; each entry point casts the shared target to the
 * type it expects and hands the result on.
 */
package com.velbetro.sayhi.viewhelper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ResultForwarder implements WordHintPopup.ResultCallback, ActivityResultCallback {
    public ResultForwarder(Object target) {
        this.target = target;
    }
    public final Object target;
    /**
     * Used when target is a WordIndexLiveData: the extra, the loaded word map, becomes its index,
     * and the result code is ignored.
     */
    @Override
    public void onResult(int resultCode, Object extra) {
        WordHintPopup.WordIndexLiveData.onIndexLoaded((WordHintPopup.WordIndexLiveData) target, extra);
    }

    /**
     * Used when target is an ExploreAnimFragment; a target of the other type makes this cast throw
     * ClassCastException.
     */
    @Override
    public void onActivityResult(Object result) {
        ExploreAnimListActivity.ExploreAnimFragment.onSortResult((ExploreAnimListActivity.ExploreAnimFragment) target, (ActivityResult) result);
    }
}
