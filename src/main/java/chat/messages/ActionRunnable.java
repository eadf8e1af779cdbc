/*
 * Runnable that calls notifyDataSetChanged on a stored adapter, meant to be posted with
 * runOnUiThread. BuddyListAdapter's resultCallback posts it with kind 0 when it gets result 0. A
 * target whose type does not match the kind throws ClassCastException.
 */
package chat.messages;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0 expects a BuddyListAdapter target; any other kind a ResultDispatcher (the recent chats list).
                BuddyListAdapter buddyAdapter = (BuddyListAdapter) this.target;
                // getClass() throws NullPointerException for a null target before the try, so that
                // case is not caught here.
                buddyAdapter.getClass();
                try {
                    buddyAdapter.notifyDataSetChanged();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                ResultDispatcher contactAdapter = (ResultDispatcher) this.target;
                contactAdapter.getClass();
                try {
                    contactAdapter.notifyDataSetChanged();
                    return;
                } catch (Exception unused) {
                    return;
                }
        }
    }

    public ActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
