/*
 * Cancel listener that does nothing when a dialog is cancelled.
 */
package app.provider;

import android.content.DialogInterface;

public final class EmptyCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
