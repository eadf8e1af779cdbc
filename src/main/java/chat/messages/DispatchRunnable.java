/*
 * Posted by BuddyListAdapter's buddyCallback through runOnUiThread when a subscribed buddy returns
 * result 0. It matches ActionRunnable except that here kind 0 drops a failed refresh silently,
 * while other kinds print it.
 */
package chat.messages;

/**
 * Refreshes an adapter; kind 0 expects a BuddyListAdapter target, any other kind a
 * ResultDispatcher (the recent chats list).
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BuddyListAdapter buddyAdapter = (BuddyListAdapter) this.target;
                // getClass() throws NullPointerException for a null target before the try, so that
                // case escapes run.
                buddyAdapter.getClass();
                try {
                    buddyAdapter.notifyDataSetChanged();
                    return;
                } catch (Exception unused) {
                    return;
                }
            default:
                ResultDispatcher contactAdapter = (ResultDispatcher) this.target;
                contactAdapter.getClass();
                try {
                    contactAdapter.notifyDataSetChanged();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
