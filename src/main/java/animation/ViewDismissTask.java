/*
 * Runnable that dispatches on action. 0 hides a View and dismisses a Dialog, 1 calls
 * BillingManager.dismissDialogSilently, 2 passes extra to RateListActivity.onDataLoaded, and any
 * other value shows extra as a short toast on an Activity.
 */
package animation;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import common.utils.RateListActivity;

public final class ViewDismissTask implements Runnable {
    public final int action;
    public final Object target;
    public final Object extra;

    @Override
    public final void run() {
        switch (action) {
            case 0:{
            	     final View v = (View) target;
				final Dialog d=(Dialog)extra;
				// Hiding and dismissing have separate try blocks, so a failure in one still lets
				// the other run; the casts above sit outside them.
				try {
                    v.setVisibility(View.INVISIBLE);
                } catch (final Exception x) {
					x.printStackTrace();
                }
                try {
                    d.dismiss();
                } catch (final Exception x) {
					x.printStackTrace();
                }
            }
				break;
			case 1:
				BillingManager.dismissDialogSilently((BillingManager) target, (Dialog) extra);
				break;
			case 2:
				RateListActivity.onDataLoaded((RateListActivity) target, extra);
				break;
			default:
				NetUtils.showShortToast(((Activity) target), ((String) extra));
				break;
		}

    }

    public ViewDismissTask(int action, Object target, Object extra) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

}
