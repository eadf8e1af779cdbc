/*
 * Loads one gift's details by id from the "gp" endpoint on the calling thread and reports the
 * outcome through a ResultCallback. The request body "d=<giftId>&" plus stat parameters is
 * encrypted with the session key and sent as "ed". On success the first element of "d" is parsed
 * into a GiftDetail, and its buddy is stored in ChatSession.buddyCache and through
 * ChatHelper.saveBuddy before the callback runs.
 */
package app.net;

import android.content.Context;

import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;
import callback.ResultCallback;
import animation.ShareUtils;
import app.domino.lobby.HelperUtils;
import prompt.GiftDetail;

import org.json.JSONObject;

public final class GiftItemLoader extends ApiRequest {


    private GiftItemLoader(Context context, String giftId) {
        super(true, true);
        final var sb = new StringBuilder("d");
        sb.append("=");
        sb.append(giftId);
        sb.append("&");
        ShareUtils.appendStatParams(context, sb);
        params.put("ed", SecureRequest.encryptWithSessionKey(sb.toString()));
    }

    public static void loadItem(Context context, ResultCallback callback, String giftId) {
        try {
            var t = new GiftItemLoader(context, giftId);
            final var resultCode =  t.execute();

            // Code 0 can still arrive with a null detail when parsing threw, so callers must check
            // the detail for null even on success.
            if (resultCode == 0) {
                GiftDetail giftDetail = null;
                try {
                    final JSONObject jo = t.response.getJSONArray("d").getJSONObject(0);
                    giftDetail = GiftDetail.parse(jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (giftDetail != null) {
                    ChatSession.buddyCache.put(giftDetail.getBuddy().getId(), giftDetail.getBuddy());
                    ChatHelper.saveBuddy(context.getContentResolver(), giftDetail.getBuddy());
                }
                callback.onResult(resultCode, giftDetail);
            } else {
                callback.onResult(resultCode, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final String getUrl() {
        return HelperUtils.appendAndBuild(new StringBuilder(), Config.apiBaseAlt, "gp");
    }

}
