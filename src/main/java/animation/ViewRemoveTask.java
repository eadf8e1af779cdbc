/*
 * Runnable that dispatches on action. 0 removes an ImageView from its ViewGroup, 1 calls
 * BillingManager.dismissDialog, and any other value shows extra as a long toast on an Activity.
 * target and extra must have the types the chosen action casts them to.
 */
package animation;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class ViewRemoveTask implements Runnable {

   	public final Object target;
    public final Object extra;
    public final int action;

    @Override
    public final void run() {
        switch (action) {
            case 0: {
               final ViewGroup p = (ViewGroup) this.target;
                final ImageView v = (ImageView) this.extra;
                try {
                    // A failed removal is printed rather than thrown out of run.
                    p.removeView(v);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 1:
                BillingManager.dismissDialog((BillingManager) this.target, (Dialog) this.extra);
 			break;
            default: {
                NetUtils.showLongToast(((Activity) this.target), (String) this.extra);
            }
                break;
        }
    }

    public ViewRemoveTask(int action, Object target, Object extra) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }
}
