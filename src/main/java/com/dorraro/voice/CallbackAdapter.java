package com.dorraro.voice;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;

import androidx.arch.core.util.Function;

/**
 * One class serves as both a mapping Function and an activity result callback. apply() ignores type. In
 * onActivityResult, type 0 handles the room result and any other type handles the record
 * permission result with a Boolean.
 */
public final class CallbackAdapter implements ActivityResultCallback, Function {

    public final int type;
    public final AppCompatActivity activity;
    public final Object target;

    public CallbackAdapter(int type, BaseChatRoomActivity a, Object obj) {
        this.type = type;
        activity = a;
        target = obj;
    }

    /**
     * apply() always casts target to RoomBackground and its input to String.
     */
    public CallbackAdapter(BaseChatRoomActivity.RoomBackground rb, AppCompatActivity a) {
        type = 1;
        target = rb;
        activity = a;
    }

    @Override
    public final Object apply(Object a) {
        return BaseChatRoomActivity.RoomBackground.loadBackground(
                activity, (BaseChatRoomActivity.RoomBackground) target, (String) a);
    }

    @Override
    public final void onActivityResult(Object r) {
        switch (type) {
            case 0:
                BaseChatRoomActivity.onPreviewResult(
                        (BaseChatRoomActivity) activity, (BaseChatRoomActivity.RoomBackground) target, (ActivityResult) r);
                break;
            default:
                BaseChatRoomActivity.onRecordPermissionResult(
                        (BaseChatRoomActivity) activity,
                        (androidx.activity.result.ActivityResultLauncher<android.content.Intent>) target, (Boolean) r);
                break;
        }
    }
}
