/*
 * Passes an activity result to BkgTemplateActivity.onPreviewResult. The stored activity must be a
 * BkgTemplateActivity and the result an ActivityResult, or the casts throw ClassCastException.
 */
package com.dorraro.voice;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.velbetro.sayhi.SwipeActionBarActivity;

public final class ActivityResultForwarder implements RoomEffectPreviewActivity.EffectSelectListener, ActivityResultCallback {

    final public SwipeActionBarActivity activity;

    public ActivityResultForwarder(SwipeActionBarActivity act) {
        activity = act;
    }

    @Override
    public final void onActivityResult(Object obj) {
        BkgTemplateActivity.onPreviewResult((BkgTemplateActivity) activity, (ActivityResult) obj);
    }
}
