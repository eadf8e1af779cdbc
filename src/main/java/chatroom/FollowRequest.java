/*
 * Follow or unfollow call for a room key. follow checks connectivity, reporting 19235 directly.
 * Otherwise it queues a RequestTask of kind 0, which builds and executes this request on
 * Config.executor.
 */
package chatroom;

import android.content.Context;

import animation.AppUtils;
import app.net.ApiRequest;
import com.velbetro.sayhi.Config;
import callback.ResultCallback;

public final class FollowRequest extends ApiRequest {

    private final boolean unfollow;

    public FollowRequest(final String token, final boolean follow) {
        super(true, true);
        // The field named unfollow holds the follow flag as given. True selects the follow
        // endpoint in getUrl, and false selects the unfollow endpoint.
        unfollow = follow;
        params.putString("k", token);
        params.putString("f", "h");
        params.putLong(System.currentTimeMillis(), "ts");
    }

    @Override
    protected final String getUrl() {
        return new StringBuilder()
                .append("https://rooms.example/chatroom/")
                .append(this.unfollow ? "follow" : "unfollow")
                .toString();
    }

    public static void follow(Context ctx, String uuid, boolean follow, ResultCallback callback) {
        if(!AppUtils.isNetworkConnected(ctx)) {
            callback.onResult(19235, null);
            return;
        }
        Config.executor.execute(new RequestTask(0, uuid, callback, follow));
    }
}
