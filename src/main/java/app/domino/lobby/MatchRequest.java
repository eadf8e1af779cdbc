/*
 * Builds and sends the match-making request. requestMatch checks network and login on the calling
 * thread, then queues a MatchTask on Config.executor, which calls sendMatchRequest to build a
 * MatchRequest and send it. The parameters depend on sendMessage: either a target id, or the
 * avatar image, bet, group, encoded nickname, account id and a type entry derived from gameType.
 * The result code and response reach the callback on the executor thread.
 */
package app.domino.lobby;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.net.URLEncoder;

import animation.AppUtils;
import callback.ResultCallback;
import app.chatroom.callback.ChatRoomUtils;
import app.net.ApiRequest;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;

public final class MatchRequest extends ApiRequest {

    /**
     * With sendMessage set, only the session key, a non-empty myId as d and, for game types 2, 3
     * and 5, the num entry are added.
     */
    private MatchRequest(int gameType, int bet, String myId, boolean sendMessage) throws Exception {
        super(false, true);
        params.put("s", ProfileRequest.sessionKey);
        if (sendMessage) {
            if (!TextUtils.isEmpty(myId)) {
                params.put("d", myId);
            }
            if (gameType == 3 || gameType == 2 || gameType == 5) {
                params.put(4, "num");
            }
        } else {

            // The avatar name is sent only when it ends in an underscore and a timestamp more than
            // 7200000 ms before ChatHelper.now(); for example t=1000 with now=7201001 gives a gap
            // of 7200001, so h_ plus the name is sent, while a gap of 7200000, no underscore or an
            // unparsable suffix all send an empty img.
            String imgName = ChatSession.imageUrl;
            try{
                if(imgName!=null&&imgName.length()>0){

                    int x = imgName.lastIndexOf("_");
                    if(x>-1){
                        long t = Long.valueOf(imgName.substring(x+1));
                        if(ChatHelper.now()-t<=7200000L){ //2hours
                            imgName = null;
                        }
                    }else{
                        imgName = null;
                    }
                }else{
                    imgName = null;
                }
            }catch (Exception ex){
                ex.printStackTrace();
                imgName = null;
            }

            if (TextUtils.isEmpty(imgName))
                params.put("img", "");
            else
                params.put("img", "h_"+imgName);

            params.put(bet, "bet");
            params.put(ChatSession.groupId, "g");
            // A null nickname makes encode throw. sendMatchRequest catches the exception and reports
            // it through the callback.
            params.put("n", URLEncoder.encode(ChatSession.nickname, "UTF-8"));

            if (!TextUtils.isEmpty(ChatRoomUtils.getAccountId())) {
                params.put("c", ChatRoomUtils.getAccountId());
            }

            // Types 0 and 2 pair t with 0, types 1 and 3 with 1, types 4 and 5 with 2; any other
            // type adds no t entry.
            switch (gameType) {
                case 0:
                    params.put(0, "t");
                    break;
                case 1:
                    params.put(1, "t");
                    break;
                case 2:
                    params.put(0, "t");
                    params.put(4, "num");
                    break;
                case 3:
                    params.put(1, "t");
                    params.put(4, "num");
                    break;
                case 4:
                    params.put(2, "t");
                    break;
                case 5:
                    params.put(2, "t");
                    params.put(4, "num");
                    break;

            }
        }
    }


    public static void sendMatchRequest(int gameType, int bet, String myId, boolean sendMessage, boolean isforced, ResultCallback ac) {
        final MatchRequest matchRequest;
        final int rc;
        // Construction and send share one catch, so a failure in either reports -1 with a null
        // response, and the response is read only after send returns.
        try {
            matchRequest = new MatchRequest(gameType, bet, myId, sendMessage);
            rc = matchRequest.send();
        } catch (Exception ex) {
            ex.printStackTrace();
            ac.onResult(-1, null);
            return;
        }
        ac.onResult(rc, matchRequest.response);

    }

    @Override
    protected final String getUrl() {
        return "https://server.example/game/match";
    }


    public static void requestMatch(FragmentActivity context, final int gameType, int betAmount, String chatTargetVid, boolean isChatTarget, ResultCallback callback) {

        // Network is checked before login, so with both missing the callback gets 19235; both
        // early exits call back on the caller's thread.
        if (!AppUtils.isNetworkConnected(context)) {
            callback.onResult(19235, null);
            return;
        }

        if (!ChatSession.isLoggedIn()) {
            callback.onResult(103, null);
            return;
        }

        Config.executor.execute(new MatchTask(context, gameType, betAmount, chatTargetVid, isChatTarget, callback));
    }
}
