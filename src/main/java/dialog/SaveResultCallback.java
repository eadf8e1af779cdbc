package dialog;

import callback.ResultCallback;

public final class SaveResultCallback implements ResultCallback {
    public final ChatDialogs.MessageMenuFragment owner;

    @Override
    public final void onResult(int i, Object obj) {
        ChatDialogs.MessageMenuFragment fragment = this.owner;
        // Skips the UI update when the fragment is detached, because getActivity() then returns
        // null and the toast and dismiss() need the UI thread.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new SaveCompleteRunnable(fragment));
        }
    }

    public SaveResultCallback(ChatDialogs.MessageMenuFragment owner) {
        this.owner = owner;
    }
}
