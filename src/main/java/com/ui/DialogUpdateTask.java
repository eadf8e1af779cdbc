/*
 * Runnable that FlagCallback posts to the UI thread to refresh the country and gender label of an
 * OthersProfileDialog.
 */
package com.ui;

public final class DialogUpdateTask implements Runnable {

    public final OthersProfileDialog.FlagCallback task;
    public final String flagCode;

    @Override
    public final void run() {
        final OthersProfileDialog.FlagCallback callbackTask = this.task;
        final String flagCode = this.flagCode;
        try {
            OthersProfileDialog dialog = callbackTask.outer;
            // The profile's gems value is passed as the gender argument, and updateGender shows
            // the female icon only when it equals 1. Any exception is printed instead of thrown.
            OthersProfileDialog.applyGender(dialog, flagCode, dialog.profile.gems);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public DialogUpdateTask(OthersProfileDialog.FlagCallback task, String flagCode) {
        this.task = task;
        this.flagCode = flagCode;
    }
}
