package app.ui.listeners;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final GiftDialogFragment fragment;

    public PopupDismissListener(GiftDialogFragment f) {
        this.fragment = f;
    }

    @Override
    public void onDismiss() {
        var ui = fragment;
        // The follow-up runs 50 ms later on the main thread, not inside the dismiss callback: the
        // people popup may open again once the tap that closed it is over.
        new Handler(Looper.getMainLooper()).postDelayed(() -> GiftDialogFragment.resetPeopleFlag(ui), 50);
    }
}
