package settings.listeners;

import android.content.DialogInterface;


/**
 * Negative button of the clear-history prompt. It does nothing, and the dialog closes on its own.
 */
public final class NoOpDialogListener implements DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
  }
}
