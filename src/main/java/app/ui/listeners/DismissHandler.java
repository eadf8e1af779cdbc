package app.ui.listeners;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

/// <summary>
/// 弹窗关闭监听器
/// </summary>
public final class DismissHandler implements PopupWindow.OnDismissListener {
  public final int type;
  public final Object target;

  public DismissHandler(Object obj, int t) {
    this.type = t;
    this.target = obj;
  }

  /**
   * Type 0 posts a fragment task 50 ms after dismissal on the main thread. Any other type calls
   * G0(null) on the RecyclerView target.
   */
  @Override
  public void onDismiss() {
    switch (type) {
      default -> ((RecyclerView) target).setAdapter(null);
      case 0 -> {
        var f = (GiftDialogFragment) target;
        // The flag is cleared a moment later, so the tap that closed the popup cannot open it again.
        new Handler(Looper.getMainLooper()).postDelayed(() -> GiftDialogFragment.resetNumPopup(f), 50);
      }
    }
  }
}
