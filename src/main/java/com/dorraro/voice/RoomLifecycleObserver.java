/*
 * Forwards each lifecycle event of the observed owner to GiftAnimator.onLifecycleEvent, so gift
 * animation can follow the lifecycle of the screen.
 */
package com.dorraro.voice;

public final class RoomLifecycleObserver implements androidx.lifecycle.LifecycleEventObserver {
    public final BaseChatRoomActivity.GiftAnimator controller;

    @Override
    public final void onStateChanged(androidx.lifecycle.LifecycleOwner owner, androidx.lifecycle.Lifecycle.Event event) {
        com.dorraro.voice.BaseChatRoomActivity.GiftAnimator.onLifecycleEvent(controller, event);
    }
    public RoomLifecycleObserver(com.dorraro.voice.BaseChatRoomActivity.GiftAnimator animator) {
        this.controller = animator;
    }
}
