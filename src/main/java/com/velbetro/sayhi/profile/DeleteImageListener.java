/*
 * Deletes the image file named by the launching intent's data, and its thumbnail at
 * IconUtils.getThumbPath, then finishes with RESULT_OK. The result echoes back the "chrl.dt" and
 * "chrl.dt2" extras the activity was started with.
 */
package com.velbetro.sayhi.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velbetro.sayhi.IconUtils;

import java.io.File;

final class DeleteImageListener implements View.OnClickListener {
    final Activity activity;

    @Override
    public void onClick(View view) {
        String strV = this.activity.getIntent().getData().toString();
        new File(strV).delete();
        String strC = IconUtils.getThumbPath(strV);
        new File(strC).delete();

        Intent intent = new Intent();
        intent.putExtra("chrl.dt", this.activity.getIntent().getLongExtra("chrl.dt", -1L));
        intent.putExtra("chrl.dt2", this.activity.getIntent().getStringExtra("chrl.dt2"));
        // -1 is Activity.RESULT_OK; if the "chrl.dt" extra was missing, -1 is echoed in its place.
        this.activity.setResult(-1, intent);
        this.activity.finish();
    }

    DeleteImageListener(Activity activity) {
        this.activity = activity;
    }
}
