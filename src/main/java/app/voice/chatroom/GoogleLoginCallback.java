/*
 * Receives the backend login result that follows Google sign-in. It holds the Google subject, a
 * hash of the ID token, the raw token, the email and the Firebase user. onResult always dismisses
 * the progress dialog first. Code 0 saves the login into the "rxs" preferences and posts a
 * ResultRunnable with an intent flagged "chrl.dt". Code 160 starts a second login with profile
 * details and passes this same callback, so that result returns here. Any other code shows a
 * toast.
 */
package app.voice.chatroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.auth.FirebaseUser;
import com.velbetro.sayhi.BuddyListManager;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.ResultCallback;

import animation.ShareUtils;
import animation.NetUtils;
import animation.RegistrationStore;

final class GoogleLoginCallback implements ResultCallback {
     final RmFirstTimeLoginActivity loginActivity;
     final Activity activity;
     final String subject;
     final String hash;
     final String idpToken;
     final String email;
     final FirebaseUser user;

     @Override
     public final void onResult(int resultCode, final String message) {

         // Dismissed on the UI thread for every result code, before the code is checked.
         loginActivity.runOnUiThread(ChatHelper::dismissProgressDialog);


         if (resultCode == 0) {

             final Context ctx = activity;

             // 保存用户登录信息
             int gid = ChatSession.groupId;
             // Stores the returned message as "hiNo", together with the token hash, the subject
             // and the current ChatSession.groupId. apply() writes asynchronously.
             ctx.getSharedPreferences("rxs", 0).edit()
                     .putString("fW", hash)
                     .putInt("gender", gid)
                     .putString("hiNo", message)
                     .putString("fU", subject)
                     .putInt("rLaN", 4).apply();

             final Intent intent = new Intent();
             intent.putExtra("chrl.dt", true);
             loginActivity.runOnUiThread(new ResultRunnable(this, activity, intent, 0));

         } else if (resultCode == 160) {
             // Keeps the raw ID token and the subject in the "tmzp" preferences, through two
             // separate edits.
             activity.getSharedPreferences("tmzp", 0).edit().putString("at", idpToken).apply();
             activity.getSharedPreferences("tmzp", 0).edit().putString("gid", subject).apply();
             String url = "";
             // A null photo URL becomes empty, and an empty URL skips the CacheFetchTask.
             if (user.getPhotoUrl() == null) {
                 url = "";
             } else {
                 url = user.getPhotoUrl().toString();
             }
             final String nii = url;
             if (nii != null && nii.length() != 0) {
                 ChatSession.executor.execute(new CacheFetchTask(7, activity, nii));
             }
             final String nickname = user.getDisplayName();
             final BuddyListManager blMgr = BuddyListManager.getInstance();

             final String token = hash;
             final String loginId = subject;
             final String r = RegistrationStore.getRegistrationId(activity);
             final String idToken = idpToken;

             final String usernameStr = subject;
             final String url_vip = ShareUtils.getClientInfo();
             // Differs from the first login in handleSignInResult: it passes the display name, 2
             // instead of 0, the subject twice, the client info and true as the last flag. Its
             // result comes back to this callback.
             blMgr.login(activity, 4, token, loginId, r, idToken,
                     this, nickname, 2, usernameStr, usernameStr, nickname, url_vip, email, true);
         } else {
             NetUtils.showLongToastIfNotEmpty(loginActivity,
                     "google login failed:" + resultCode);
         }
     }

     GoogleLoginCallback(RmFirstTimeLoginActivity rmFirstTimeLoginActivity, Activity mActivity, String mUserId, String token, String idToken, String userName, FirebaseUser user) {
         loginActivity = rmFirstTimeLoginActivity;
         activity = mActivity;
         subject = mUserId;
         hash = token;
         idpToken = idToken;
         email = userName;
         this.user = user;
     }
 }
