package com.dorraro.voice;

/**
 * Forwards every lifecycle event to the gift animator; the owner argument is never read.
 */
public final class RoomLifecycleObserver implements androidx.lifecycle.k_2 {
    public final BaseChatRoomActivity.GiftAnimator controller;

    @Override
    public final void b(androidx.lifecycle.m_2 owner, androidx.lifecycle.h_2.a_2 event) {
        com.dorraro.voice.BaseChatRoomActivity.GiftAnimator.onGiftLifecycle(controller, event);
    }
    public RoomLifecycleObserver(com.dorraro.voice.BaseChatRoomActivity.GiftAnimator animator) {
        this.controller = animator;
    }
}
