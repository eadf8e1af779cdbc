/*
 * Runnable that toggles a CrossFadeDrawable's fade direction for action 0, or refreshes a
 * RateListActivity for any other action.
 */
package animation;

import common.utils.RateListActivity;

public final class DrawableFadeTask implements Runnable {
    public final int action;
    public final Object target;
    /**
     * target must match action, a CrossFadeDrawable for 0 and a RateListActivity otherwise, or run
     * throws ClassCastException.
     */
    public DrawableFadeTask(Object target, int a) {
        action = a;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(action) {
            case 0:
                CrossFadeDrawable.toggle((CrossFadeDrawable)target);
                break;
            default:
                RateListActivity.refresh((RateListActivity) target);
                break;
        }
    }

}
