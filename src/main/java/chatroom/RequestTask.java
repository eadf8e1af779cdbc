/*
 * Executor job whose fields mean different things depending on kind. Kind 0, queued by
 * FollowRequest.follow, reads target as a room key and callback as a ResultCallback, then executes
 * a FollowRequest with flag and reports its code. Any other kind passes target, flag and callback
 * to GifDetailViewModel.applySaved as a GifDetailViewModel and a GifItem.
 */
package chatroom;

import app.chatroom.callback.ChatRoomUtils;

import com.velbetro.sayhi.viewhelper.TenorGifHelper.GifDetailViewModel;
import com.velbetro.sayhi.viewhelper.TenorGifHelper.GifItem;

import callback.ResultCallback;

public final class RequestTask implements Runnable {

    public final int kind;
    public final boolean flag;
    /**
     * Typed Object because the real types depend on kind. A mismatch fails with ClassCastException
     * when run casts them.
     */
    public final Object target;
    public final Object callback;

    public RequestTask(final int kind, final Object target,final Object callback, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                final String token = (String)target;
                final boolean following = this.flag;
                final ResultCallback callback = (ResultCallback)this.callback;
                try {
                    ChatRoomUtils.checkService();
                    FollowRequest req = new FollowRequest(token, following);
                    callback.onResult(req.execute(), null);
                }catch(Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                GifDetailViewModel.applySaved((GifDetailViewModel)target, flag, (GifItem)this.callback);
                break;
        }
    }
}
