/*
 * Adapts a PermissionRequester outcome to a FileSaveCallback. It supplies the storage prompt text
 * for the settings dialog and, only on status 0 (granted), calls the wrapped callback with status
 * 0 and no extra.
 */
package animation;

import android.content.Context;

import app.voice.chatroom.R;

import callback.ResultCallback;

final class PermissionPromptCallback implements PermissionRequester.PermissionCallback {

    final ResultCallback callback;
    final Context context;

    PermissionPromptCallback(Context context, FileSaveCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public String getMessage() {
        return context.getString(R.string.permission_prompt_save);
    }

    @Override
    public void onResult(int status) {
        if (status == 0) {
            ResultCallback callback = this.callback;
            if (callback != null) {
                callback.onResult(0, null);
            }
        }
    }
}
