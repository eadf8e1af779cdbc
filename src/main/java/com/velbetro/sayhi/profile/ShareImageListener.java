/*
 * Click handler that passes the viewed image file to ShareUtils.viewImage. When the callback
 * returns, it treats the result as a content Uri and opens the system share chooser for it as a
 * JPEG, with a fixed subject and text. The outer call and the share step each catch and print
 * exceptions, so a failure leaves the screen as it was.
 */
package com.velbetro.sayhi.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import animation.PermissionRequester;
import animation.ShareUtils;

import callback.ResultCallback;

import java.io.File;

final class ShareImageListener implements View.OnClickListener {
    final Activity activity;
    final PermissionRequester target;

    @Override
    public void onClick(View view) {
        try {
            String str = this.activity.getIntent().getData().toString();
            ShareUtils.viewImage(this.activity, this.target, new File(str),
                    new ResultCallback() {
                        @Override
                        public final void onResult(final int i, final Object result) {
                        // The callback's thread is not fixed by this code, so building the Intent
                        // and calling startActivity go through runOnUiThread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                            try {
                                Intent intent = new Intent("android.intent.action.SEND");
                                // result is cast to Uri. A callback result of any other type
                                // throws ClassCastException inside the try and is only logged.
                                intent.setDataAndType((Uri) result, "image/jpeg");
                                intent.putExtra("android.intent.extra.SUBJECT", "Check out SayHi!");
                                intent.putExtra("android.intent.extra.TEXT", "Taken with SayHi! for Android");
                                intent.putExtra("android.intent.extra.STREAM", (Uri) result);
                                // createChooser shows the app picker even if the user has set a
                                // default handler for ACTION_SEND.
                                activity.startActivity(Intent.createChooser(intent, "Share Image"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            }
                        });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ShareImageListener(Activity activity, PermissionRequester permissionRequester) {
        this.activity = activity;
        this.target = permissionRequester;
    }
}
