/*
 * Records a cancelled rating dialog as a decline on the owning AppRater, setting the flag in
 * memory only.
 */
package animation;

import android.content.DialogInterface;

final class AppRaterCancelListener implements DialogInterface.OnCancelListener {

    final AppRater appRater;

    AppRaterCancelListener(AppRater appRater) {
        this.appRater = appRater;
    }

    @Override
    public final void onCancel(DialogInterface dif) {
        AppRater.markDeclined(appRater);
    }

}
