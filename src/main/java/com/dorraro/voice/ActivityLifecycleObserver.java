/*
 * Forwards every lifecycle event to RoomBackground.onLifecycleEvent, together with the stored
 * background, image name and activity. The source argument is ignored, so the stored activity
 * stands in for the owner.
 */
package com.dorraro.voice;

import androidx.appcompat.app.AppCompatActivity;

public final class ActivityLifecycleObserver implements androidx.lifecycle.LifecycleEventObserver {

    final public AppCompatActivity activity;
    final public BaseChatRoomActivity.RoomBackground background;
    final public String imageName;

    public ActivityLifecycleObserver(AppCompatActivity p1, BaseChatRoomActivity.RoomBackground p2, String imgName) {
        activity = p1;
        background = p2;
        imageName = imgName;
    }

    @Override
    public final void onStateChanged(androidx.lifecycle.LifecycleOwner source, androidx.lifecycle.Lifecycle.Event event) {
        BaseChatRoomActivity.RoomBackground.onLifecycleEvent(background, imageName, activity, event);
    }
}
