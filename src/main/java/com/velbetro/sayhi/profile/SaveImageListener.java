/*
 * Click handler that passes the image file named by the launching intent's data, together with the
 * permission requester, to ShareUtils.viewImage. It shows the R.string.pic_saved toast when the
 * callback fires.
 */
package com.velbetro.sayhi.profile;

import android.app.Activity;
import android.view.View;

import app.voice.chatroom.R;

import animation.AppUtils;
import animation.PermissionRequester;
import animation.ShareUtils;

import callback.ResultCallback;

import java.io.File;

final class SaveImageListener implements View.OnClickListener {
    final Activity activity;
    final PermissionRequester target;

    @Override
    public void onClick(View view) {
        String obj = this.activity.getIntent().getData().toString();
        ShareUtils.viewImage(this.activity, this.target, new File(obj), new ResultCallback() {
            @Override
            public final void onResult(int code, Object result) {
                // The toast appears on every callback, whatever code or result it carries.
                AppUtils.showToast(R.string.pic_saved, SaveImageListener.this.activity);
            }
        });
    }

    SaveImageListener(Activity activity, PermissionRequester permissionRequester) {
        this.activity = activity;
        this.target = permissionRequester;
    }
}
