package chatroom;

import callback.ResultCallback;

/**
 * Ends an avatar upload once the uploaded image key is registered on the room. On success next
 * gets the image key, so the caller can show the new avatar; otherwise it gets the code and the
 * request's data.
 */
public final class AvatarUploadCallback implements ResultCallback {

    public final int kind;
    public final ResultCallback next;
    public final String imageKey;

    /**
     * kind 0 is the room avatar, the only kind ImageUploader registers.
     */
    public AvatarUploadCallback(int kind, ResultCallback next, String imageKey) {
        this.kind = kind;
        this.next = next;
        this.imageKey = imageKey;
    }

    @Override
    public final void onResult(int code, Object data) {
        next.onResult(code, code == 0 ? imageKey : data);
    }
}
