package dialog;

import app.voice.chatroom.R;

import animation.AppUtils;

/**
 * Posted to the UI thread by SaveResultCallback. Shows the saved toast, then calls the fragment's
 * dismiss().
 */
public final class SaveCompleteRunnable implements Runnable {
    public final ChatDialogs.MessageMenuFragment owner;

    @Override
    public final void run() {
        ChatDialogs.MessageMenuFragment fragment = this.owner;
        AppUtils.showLongToastResOnUiThread(R.string.pic_saved, fragment.getActivity());
        fragment.dismiss();
    }

    public SaveCompleteRunnable(ChatDialogs.MessageMenuFragment owner) {
        this.owner = owner;
    }
}
