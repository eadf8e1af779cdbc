/*
 * Handles the two buttons of the effect preview screen, chosen by kind. Kind 0 closes the screen
 * without confirming. Any other kind passes the activity to confirmEffect.
 */
package app.chatroom.callback;

import android.app.Activity;
import android.view.View;

import com.dorraro.voice.RoomEffectPreviewActivity;

public final class RoomEffectPreviewClickListener implements View.OnClickListener {
    public final int kind;
    public final RoomEffectPreviewActivity activity;

    public RoomEffectPreviewClickListener(RoomEffectPreviewActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            default: {
                RoomEffectPreviewActivity.confirmEffect(this.activity);
                break;
            }
            case 0:
                // Kind 0 finishes the activity directly and never reaches confirmEffect.
                Activity activity = this.activity;
                activity.finish();
                break;
        }
    }
}
