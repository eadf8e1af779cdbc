/*
 * Builds a request to one of four endpoints under Config.apiBaseAlt. Each constructor fixes type,
 * and getUrl maps type to the path "ab", "block", "del_account" or "bonus". The AB_REQUEST and
 * BLOCK constructors build a plain query of session token, target id, a "gt" flag and the stat
 * params, then send it encrypted with the session key as the single "ed" param. The BONUS and
 * DELETE constructors put readable params directly.
 */
package app.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import animation.ShareUtils;

import app.domino.lobby.HelperUtils;

import chatroom.BonusRequest;

import com.velbetro.sayhi.Config;

import util.ImageLoadOptions;

import java.net.URLEncoder;

public final class ActionRequest
extends ApiRequest {

   /**
    * getUrl matches only AB_REQUEST, BLOCK and DELETE, so BONUS and any other value fall to the
    * "bonus" path.
    */
   public final static int BONUS = 3, BLOCK = 1, DELETE = 2, AB_REQUEST = 0;
   public final int type;

   @Override
   protected final String getUrl() {
       return switch (type) {
           case AB_REQUEST -> HelperUtils.appendAndBuild(new StringBuilder(), Config.apiBaseAlt, "ab");
           case BLOCK -> HelperUtils.appendAndBuild(new StringBuilder(), Config.apiBaseAlt, "block");
           case DELETE -> HelperUtils.appendAndBuild(new StringBuilder(), Config.apiBaseAlt, "del_account");
           default -> HelperUtils.appendAndBuild(new StringBuilder(), Config.apiBaseAlt, "bonus");
       };
   }

   /**
    * Asks for the bonus of the day that BonusRequest.currentDay returns. An argument of 2 also
    * sends gt=1, and any other value sends no gt.
    */
   public ActionRequest(int i) {
       super(true, true);
       type = BONUS;
       final long cd = BonusRequest.currentDay();
       params.putValue(cd, "day");
       if (i == 2) {
           params.putInt(1, "gt");
       }
   }
   public ActionRequest(Context context, String i, String cmsg, boolean isMod, boolean hideNoti) {
       super(false, true);
       type = AB_REQUEST;
       // The query is built as plain text, then encrypted and sent as the single "ed" param, e.g.
       // "s=<session>&d=<i>&na=0&gt=2&" followed by the stat params.
       final StringBuilder sb = ImageLoadOptions.builderOf("s", "=");
       HelperUtils.appendAll(sb, AppConfig.sessionToken, "&", "d", "=");
       sb.append(i);
       sb.append('&');
       if (hideNoti) {
           sb.append("na=0&");
       }
       // gt is checked in this order: a non-empty cmsg gives 3 even when isMod is true, then isMod
       // gives 1, and otherwise 2.
       if (!TextUtils.isEmpty(cmsg)) {
           sb.append("gt=3&");
       } else if (isMod) {
           sb.append("gt=1&");
       } else {
           sb.append("gt=2&");
       }
       ShareUtils.appendStatParams(context, sb);
       params.put("ed", SecureRequest.encryptWithSessionKey(sb.toString()));
   }

   public ActionRequest(Activity a, boolean addBuddy, String uid) {
       super(false, true);
       type = BLOCK;
       final StringBuilder sb = ImageLoadOptions.builderOf("s", "=");
       HelperUtils.appendAll(sb, AppConfig.sessionToken, "&", "d", "=");
       HelperUtils.appendAll(sb, uid, "&", "gt", "=");
       // gt is 1 when the buddy is added and 0 otherwise, e.g. "s=<session>&d=<uid>&gt=1&" before
       // the stat params.
       sb.append(addBuddy ? 1 : 0);
       sb.append('&');

       ShareUtils.appendStatParams(a, sb);
       params.put("ed", SecureRequest.encryptWithSessionKey(sb.toString()));
   }

    public ActionRequest(String cmsg) {
        super(true, true);
        type = DELETE;
        // A null or empty message leaves the request with neither "d" nor "lan".
        if (cmsg == null || cmsg.length() <= 0) {
            return;
        }
        // If an exception is thrown after "d" is set, it is only logged and "lan" is left out.
        try {
            params.put("d", URLEncoder.encode(cmsg, "UTF-8"));
            final String lan = ShareUtils.getLanguage();
            params.put("lan", lan);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
