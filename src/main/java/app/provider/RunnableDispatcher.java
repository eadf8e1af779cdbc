/*
 * Runs one of ten actions chosen by kind, handing a single int to the target. Most kinds forward
 * that int to a static method of the target's class. Kinds 1 and 4 treat it as a result code and
 * show toasts or finish the activity themselves. The default branch treats it as a string resource
 * id for a toast. A target of the wrong type fails with ClassCastException when run executes.
 */
package app.provider;

import android.app.Activity;
import android.content.Intent;

import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.RmUserProfileActivity;
import app.voice.chatroom.RoomTabHelper;
import app.chatroom.dialog.ReportAbuseDialog;
import audio.VoiceRecorder;

import animation.AppUtils;

import com.dorraro.voice.BaseChatRoomListActivity;
import com.dorraro.voice.BkgTemplateActivity;
import com.dorraro.voice.RoomEffectPreviewActivity;
import com.dorraro.voice.RoomRtcManager;

/**
 * A general use Runnable dispatcher class.
 */
public final class RunnableDispatcher implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg;

    /**
     * @param what -- value handed to the target when run
     */
    public RunnableDispatcher(Object instance, int what, int i) {
        // The argument order is target, value, kind: the second parameter becomes arg and the
        // third selects the branch.
        kind = i;
        target = instance;
        arg = what;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {//------------ RmChatRoomListActivity
                final RmChatRoomListActivity activity = (RmChatRoomListActivity) target;
                int code = arg;
                RmChatRoomListActivity.openChatRoom(activity, code);
            }
            break;
            case 1: {//------------ RmUserProfileActivity
                final RmUserProfileActivity activity = (RmUserProfileActivity) target;
                final int code = arg;
                // 0 means success: invalidateOptionsMenu makes the options menu be recreated, and
                // then a success toast is shown.
                if (code == 0) {
                    activity.invalidateOptionsMenu();

                    AppUtils.showLongToastResOnUiThread(R.string.action_succeed, activity);
                } else {
                    activity.getClass();
                    // Codes 19235 and 103 have their own messages. Any other failure shows the raw
                    // code, so 500 gives "ERROR:500".
                    if (code == 19235) {
                        AppUtils.showLongToastResOnUiThread(R.string.error_network_not_available, activity);
                    } else if (code == 103) {
                        AppUtils.showLongToastResOnUiThread(R.string.error_not_connected, activity);
                    } else {
                        AppUtils.showShortToastOnUiThread(activity, "ERROR:" + code);
                    }
                }
            }
            break;
            case 2: {//-------------------- RoomTabHelper
                final RoomTabHelper activity = (RoomTabHelper) target;
                final int what = arg;
                RoomTabHelper.applyTabIcon(activity, what);
            }
            break;
            case 3: {//-------------------- BaseChatRoomListActivity
                final BaseChatRoomListActivity activity = (BaseChatRoomListActivity) target;
                final int code = arg;
                BaseChatRoomListActivity.enterRoom(activity, code);
            }
            break;
            case 4: {//-------------------- BkgTemplateActivity.java
                final int code = arg;
                BkgTemplateActivity activity2 = (BkgTemplateActivity) target;
                String[] ids = BkgTemplateActivity.backgroundIds;
                activity2.getClass();
                // On 0 the activity returns RESULT_OK with an empty "chrl.dt" extra and finishes.
                // Any other code shows a retry toast and leaves the activity open.
                if (code == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("chrl.dt", "");
                    activity2.setResult(Activity.RESULT_OK, intent);
                    activity2.finish();
                } else {
                    AppUtils.showShortToastResOnUiThread(R.string.error_try_later, activity2);
                }
            }
            break;
            case 5: {
                // RoomEffectPreviewActivity.java
                RoomEffectPreviewActivity activity = (RoomEffectPreviewActivity) target;
                RoomEffectPreviewActivity.handleResult(activity, arg);
            }
            break;
            case 6: {
                // RoomRtcManager AudioMixer
                RoomRtcManager.AudioMixer mixer = (RoomRtcManager.AudioMixer) target;
                // arg is passed to AudioMixer.seekTo as is.
                RoomRtcManager.AudioMixer.seekTo(mixer, arg);
                break;
            }
            case 7: {//---------------voice recorder
                VoiceRecorder activity = (VoiceRecorder) target;
                int status = arg;
                VoiceRecorder.createRecord(activity, status);
            }
            break;
            case 8: {//---------------ReportAbuseDialog result
                ReportAbuseDialog activity = (ReportAbuseDialog) target;
                int status = arg;
                ReportAbuseDialog.showReportResult(activity, status);
            }
            break;
            default: {//-----------------fallback showing toast
                final Activity activity = (Activity) target;
                // arg must be a string resource id here. Any kind not listed above lands in this
                // branch, so target must then be an Activity.
                AppUtils.showShortToastRes(arg, activity);
                break;
            }
        }
    }


}
