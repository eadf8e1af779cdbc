/*
 * Routes a View click to one of seven handlers chosen by the int kind fixed at construction. Each
 * kind casts three untyped slots (target, dialog, extra) to its own types. Kinds 1, 4, 5 and 6 and
 * the default branch pass the cast values to static methods elsewhere. Kinds 0, 2 and 3 do their
 * work inline: they upload a new name, queue a profile task or open the store, and each closes a
 * dialog. A slot holding the wrong type for its kind fails with ClassCastException at click time,
 * not when the dispatcher is built.
 */
package app.provider;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import app.voice.chatroom.R;
import app.voice.chatroom.RmUserProfileActivity;
import app.net.TaskRunnable;
import app.net.UploadRequest;
import app.chatroom.dialog.RoomEditDialog;
import chat.messages.ChatMessageAdapter;

import com.melrabex.chatroulette.structs.Buddy;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ui.idp.AuthMethodPickerActivity;
import com.firebase.ui.auth.viewmodel.ProviderSignInBase;
import com.velbetro.sayhi.BuddyListManager;
import com.velbetro.sayhi.ChatSession;

import game.webgame.MiniGameActivity;

import java.util.ArrayList;

/**
 * A general use click-listener dispatcher class.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 6 have their own cases, and any other value
     * reaches the MiniGameActivity branch.
     */
    public final int kind;
    /**
     * The slot names do not describe every kind's content: in kind 3, target is a package name
     * String and extra is the Activity.
     */
    public final Object target;
    public final Object extra;
    public final Object dialog;


    /**
     * This constructor fills the slots in a different order from the other one: the second
     * argument goes to extra and the AlertDialog goes to dialog. Java picks this overload whenever
     * the third argument is statically an AlertDialog, so the same argument order can fill
     * different slots depending on that static type.
     */
    public ClickDispatcher(Object virtual, Object what, AlertDialog dialog, int breed) {
        kind = breed;
        target = virtual;
        extra = what;
        this.dialog = dialog;
    }

    /**
     * Here the second argument fills dialog and the third fills extra.
     */
    public ClickDispatcher(Object o1, Object o2, Object o3, int breed) {
        kind = breed;
        target = o1;
        dialog = o2;
        extra = o3;
    }


    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 6: { //---------------------RoomEditDialog
                RoomEditDialog target2 = (RoomEditDialog) target;
                EditText etName = (EditText) dialog;
                EditText etSummary = (EditText) extra;
                RoomEditDialog.submit(target2, etName, etSummary);
            }
            break;
            case 5: {//----------------------- call the method in ChatMessageAdapter
                ChatMessageAdapter chatMessageAdapter = (ChatMessageAdapter) target;
                final AlertDialog dialog2 = (AlertDialog) dialog;
                final String friendId = (String) extra;
                ChatMessageAdapter.dismissAndSendFriendRequest(chatMessageAdapter, dialog2, friendId);
            }
            break;
            case 4: {//---------------------AuthMethodPickerActivity
                AuthMethodPickerActivity activity = (AuthMethodPickerActivity) target;
                ProviderSignInBase<?> handler = (ProviderSignInBase<?>) dialog;
                AuthUI.IdpConfig idpConfig = (AuthUI.IdpConfig) extra;
                AuthMethodPickerActivity.e(activity, handler, idpConfig, v);
            }
            break;
            case 3: {//---------------------open the store page of a package
                final String packageName = (String) target;
                final AppCompatDialog d = (AlertDialog) dialog;
                final Activity ac = (Activity) extra;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The package name is appended as is after id=, and fixed referrer parameters
                // follow it. The store activity is started before the dialog is dismissed.
                intent.setData(Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3Dvoiceroom%26utm_campaign%3Dcrosslaunch"));
                ac.startActivity(intent);
                d.dismiss();
            }
            break;
            case 2: {//---------------------RmUserProfileActivity
                final RmUserProfileActivity activity = (RmUserProfileActivity) target;
                final AppCompatDialog d = (AlertDialog) dialog;
                final Buddy b = (Buddy) extra;
                activity.getClass();
                // The dialog is dismissed before the task is queued, so closing it does not wait
                // on the background work.
                d.dismiss();
                BuddyListManager manager = BuddyListManager.getInstance();
                String buddyId = b.getId();
                // The callback is bound to the activity with kind 1. It is handed, with the
                // manager and buddy id, to a TaskRunnable that runs on ChatSession.executor rather
                // than on the click thread.
                ProfileResultCallback callback = new ProfileResultCallback(activity, 1);
                manager.getClass();
                ChatSession.executor.execute(new TaskRunnable(manager, activity, callback, buddyId));
            }
            break;
            case 1: //-------------------------RmUserProfileActivity
                RmUserProfileActivity.animateMessageStatus((RmUserProfileActivity) target, (Button) dialog, (int[]) extra);
                break;
            case 0: { //-----------------------MyProfileFragment
                MyProfileFragment target2 = (MyProfileFragment) target;
                AppCompatDialog d = (AlertDialog) dialog;
                View value = (View) extra;

                target2.getClass();
                // Reads the dialog's R.id.et field and trims it, so a name made only of spaces
                // counts as empty and just closes the dialog.
                String newName = ((EditText) d.findViewById(R.id.et)).getText().toString().trim();
                if ((newName).length() > 0) {

                    ArrayList<String> queries = new ArrayList<>();
                    ArrayList<String> values = new ArrayList<>();

                    // The upload sends one parameter pair, key "n" with the new name. The queries
                    // and values lists are matched by index.
                    queries.add("n");
                    values.add(newName);

                    // The ResultCallback keeps the fragment, the clicked view and the name so the
                    // reply can be applied to them. The dialog is closed right after queuing,
                    // without waiting for that reply, and any exception from dismiss is ignored.
                    UploadRequest.sendAsync(target2.getActivity(), queries, values, new ResultCallback(target2, value, newName));
                    try {
                        d.dismiss();
                    } catch (Exception e) {
                    }
                }
                else {
                    d.dismiss();
                }

            }
            break;

            default: {
                // Every kind outside 0 to 6 lands here, so target must then be a MiniGameActivity,
                // extra a JsResult and dialog an AlertDialog.
                MiniGameActivity target2 = (MiniGameActivity) target;
                JsResult result = (JsResult) extra;
                AlertDialog dialog2 = (AlertDialog) dialog;
                MiniGameActivity.checkVipOrAd(target2, result, dialog2);
            }
        }
    }

}
