/*
 * Runs a deferred result chosen by type: 0 applies a seat owner to a SeatUpdater, and any other
 * type returns data to a BkgTemplateActivity. In that branch, code 0 sets RESULT_OK with data
 * under the "chrl.dt" extra and finishes the activity. Any other code keeps the activity open and
 * shows a retry-later toast.
 */
package com.dorraro.voice;

import android.app.Activity;
import android.content.Intent;

import app.voice.chatroom.R;

import animation.AppUtils;

public final class ReturnResultRunnable implements Runnable {

    public final int type;
    public final Object target;
    public final int code;
    public final String data;

    /**
     * Mind the argument order: type is the last parameter, unlike the field order.
     */
    public ReturnResultRunnable(Object target, int code, String data, int type) {
        this.type = type;
        this.target = target;
        this.code = code;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ChatRoomManager.SeatUpdater.applySeatOwner((ChatRoomManager.SeatUpdater) target, code, data);
                break;
            default:
                final BkgTemplateActivity a = (BkgTemplateActivity) target;
                final int code = this.code;
                final String data = this.data;
                if (code == 0) {
                    final Intent i = new Intent();
                    i.putExtra("chrl.dt", data);
                    a.setResult(Activity.RESULT_OK, i);
                    a.finish();
                } else {
                    AppUtils.showShortToastResOnUiThread(R.string.error_try_later, a);
                }
                break;
        }
    }
}
