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
      default -> ((RecyclerView) target).G0(null);
      case 0 -> {
        var f = (GiftDialogFragment) target;
        new Handler(Looper.getMainLooper()).postDelayed(new androidx.activity.b_2(f, 10), 50);
      }
    }
  }
}
