/*
 * Shows a full-screen dialog that previews one named animation, with a 0.25 dim and closing on a
 * touch outside. onCreate sets the layout and builds an AnimationHelper. When the name holds an
 * underscore, it derives a plugin package from the text before the underscore and starts the
 * animation on a background thread, handing over the helper, the image view, this dialog and a
 * callback. That callback dismisses the dialog on any nonzero error code. A null or empty name
 * dismisses at once, and any other name gets the root touch listener whether or not an underscore
 * was found.
 */
package app.sayhi.anim;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import app.voice.chatroom.R;

import animation.AnimationHelper;
import animation.ShareUtils;

import callback.ResultCallback;

public final class AnimPreviewDialog extends Dialog {

    private final Activity activity;
    private final String animName;
    private AnimationHelper loader;

    public AnimPreviewDialog(Activity a, String animName) {
        super(a, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ShareUtils.setDialogDimAmount(this, 0.25f);
        setCanceledOnTouchOutside(true);

        this.activity = a;
        this.animName = animName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zlayout_anim_show);

        // The helper is built before the name check, so it exists even when the dialog is about to
        // be dismissed.
        loader = new AnimationHelper(activity);

        try {
            // With no name there is nothing to preview, so the dialog closes before any view work
            // and no touch listener is set.
            if (animName == null || animName.length() <= 0) {
                dismiss();
                return;
            }

            int indexOf = animName.indexOf('_');
            if (indexOf > -1) {
                //now load this animation from external plugin
                final String pluginPackage = "com.sayhi.plugin." + animName.substring(0, indexOf);
                findViewById(R.id.iv_anim_show).setVisibility(View.VISIBLE);
                // These final locals give the lambda below fixed references to capture.
                final Activity a = this.activity;
                final AnimationHelper localAnimationHelper = loader;
                final ResultCallback cb = new ResultCallback() {
                    @Override
                    public void onResult(int errorCode, Object result) {
                        if (errorCode != 0) {
                            dismiss();
                        }
                    }
                };
                final String name = animName;
                final Dialog dialog = this;
                final View v = findViewById(R.id.iv_anim_show);
                // AsyncTask.execute runs the loading on AsyncTask's shared serial executor, so
                // this call returns before the animation is ready.
                AsyncTask.execute(() -> AnimationHelper.runAnimation(localAnimationHelper, pluginPackage, name, cb, a, v, dialog));
            }
            findViewById(R.id.anim_total).setOnTouchListener(new GlobalState(this));
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
    }
}
