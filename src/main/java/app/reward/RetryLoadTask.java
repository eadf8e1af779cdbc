/*
 * Repeats a failed Pangle load with the same request id, placement and ad unit, through the
 * manager reached via the load listener. promptProgress is false, so no second progress dialog
 * opens, and because the listener has already cleared usePangle the repeat takes the loader path.
 */
package app.reward;

public final class RetryLoadTask implements Runnable {
    public final RewardedAdLoadListener owner;
    public final int requestId;
    public final String placementId;
    public final String adUnitId;

    /**
     * Construct a new RetryLoadTask.
     */
    public RetryLoadTask(RewardedAdLoadListener owner, int requestId, String placementId, String adUnitId) {
        this.owner = owner;
        this.requestId = requestId;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void run() {
	      try {
	            this.owner.owner.loadReward(placementId, adUnitId, false, requestId);
	       } catch (Exception e) {
	            e.printStackTrace();
	       }
    }
}
