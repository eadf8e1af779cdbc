/*
 * Shared helpers for the chat room's dialogs and popups. A single static PopupWindow tracks the
 * user-entry card on screen: showUserCard replaces it, and dismissPopup, dismissIfCurrent and the
 * card's own dismiss listener clear it, with identity checks so a newer card is not dropped by
 * mistake. Every AlertDialog helper builds the dialog, swaps the window background after create()
 * and then shows it. Ban handling runs through finishIfBanned and a tagged DialogFragment, so a
 * second notice is skipped while one with that tag is found.
 */
package app.chatroom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.PopupWindowCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import animation.AppUtils;

import app.chatroom.BuddyEntry;
import app.chatroom.callback.ChatRoomDialogClickListener;
import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.callback.OptionMenuCallback;

import app.voice.chatroom.R;

import callback.ResultCallback;

import com.bumptech.glide.Glide;
import com.dorraro.voice.ChatRoomManager;

import menu.MenuOption;

import java.util.ArrayList;

public final class DialogUtils {

    /**
     * The card most recently shown by showUserCard and not yet dismissed, or null.
     */
    private static PopupWindow popupWindow;

    // 仅当是当前弹窗时才关闭
    public static void dismissIfCurrent(PopupWindow pw) {
        // Identity check: a stale reference to an older card leaves the current one alone. The
        // field is cleared before dismiss, so the card's dismiss listener then finds no match and
        // changes nothing more.
        if (popupWindow == pw) {
            popupWindow = null;
            try {
                pw.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * banUntil is a one-slot flag shared with the caller: null or empty does nothing, 0 finishes
     * the host at once, and any other value clears the room state, shows the ban notice and resets
     * the slot. Example: with {5} the first call shows the notice and leaves {0}; a second call
     * then finishes the activity.
     */
    public static void finishIfBanned(AppCompatActivity host, long[] banUntil) {
        if (banUntil == null || banUntil.length < 1) {
            return;
        }
        if (banUntil[0] == 0) {
            host.finish();
            return;
        }

        ChatRoomManager.getInstance(host, false).clearRoomState();

        showBanDialog(host);

        banUntil[0] = 0;
    }

    /**
     * Exceptions from dismiss are printed and swallowed, and the field is cleared either way.
     */
    public static void dismissPopup() {
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            popupWindow = null;
        }
    }

    /**
     * Shows a short-lived card below anchor announcing that user entered the room; a null user
     * shows nothing.
     */
    public static void showUserCard(Activity host, View anchor, BuddyEntry user) {
        if (user == null) {
            return;
        }

        // Only one card at a time: the old one is dismissed first, and its own dismiss listener
        // also clears the field.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        final PopupWindow pw = new PopupWindow(host);
        final boolean isRtl = AppUtils.isRtlLayout(host);
        // 动画
        if (!isRtl) {
            pw.setAnimationStyle(R.style.PopupWindowUserEnterAnimation);
        }

        pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background means only the inflated layout's own drawing is visible.
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        try {
            // 从XML资源创建ContentView
            View contentView = LayoutInflater
                    .from(host)
                    .inflate(R.layout.layout_item_message_notif, null, false);
            pw.setContentView(contentView);

            // 内容
            ImageView ivAvatar = contentView.findViewById(R.id.iv_avatar);
            Glide.with(host)
                    .load(ChatRoomUtils.getBuddyAvatarUrl(user))
                    .circleCrop()
                    .into(ivAvatar);

            final TextView textView = contentView.findViewById(R.id.tv_message);
            textView.setText(host.getString(R.string.ch_new_user_enter_room, user.getName()));
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
            return;// 出错
        }

        // Dropped below anchor, aligned to its start edge, with no offset.
        PopupWindowCompat.showAsDropDown(pw, anchor,
                0,
                0,
                Gravity.START);

        final Handler handler = new Handler(Looper.getMainLooper());

        // ActionRunnable is posted with this card and code 1 to run after 3000 ms on the main
        // thread.
        handler.postDelayed(new ActionRunnable(
                pw,
                1), 3000L);

        // On any dismissal, pending posts on this handler are removed so the delayed runnable
        // cannot fire afterwards, and the field is cleared only if it still points at this card.
        pw.setOnDismissListener(() -> {
            handler.removeCallbacksAndMessages(null);
            if (pw == popupWindow) {
                popupWindow = null;
            }
        });
        // Assigned only once setup has succeeded, so dismissPopup and dismissIfCurrent can reach
        // this card.
        popupWindow = pw;
    }

    /**
     * A title with one positive button; clicking it runs ok and the dialog closes.
     */
    public static void showSimpleDialog(@NonNull Context ctx, String title, String positiveClick, DialogInterface.OnClickListener ok) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setPositiveButton(positiveClick, ok);
        Dialog dialog = builder.create();
        // getWindow() is non-null once create() has run; setting the background before show()
        // replaces the theme's window background with the member-dialog drawable.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_member_dialog);
        dialog.show();
    }

    /**
     * A titled list with one action; tapping it runs listener with index 0, and the dialog closes.
     */
    public static void showActionDialog(@NonNull Context ctx, String title, String action, DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setItems(new CharSequence[]{action}, listener);
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_member_dialog);
        dialog.show();
    }

    /**
     * A message with two buttons: cancelText dismisses through onCancel, confirmText acts through
     * onConfirm.
     */
    public static void showConfirm(@NonNull Context ctx, String message, String cancelText, String confirmText,
                                   DialogInterface.OnClickListener onCancel, DialogInterface.OnClickListener onConfirm) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(message);
        builder.setNegativeButton(cancelText, onCancel);
        builder.setPositiveButton(confirmText, onConfirm);
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_member_dialog);
        dialog.show();
    }

    /**
     * Like showConfirm, but with a title instead of a message and the positive handler typed as
     * ChatRoomDialogClickListener.
     */
    public static void showCallbackDialog(@NonNull Context ctx, String title, String positiveTitle, String negative, ChatRoomDialogClickListener positive, DialogInterface.OnClickListener negtiveEvent) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setPositiveButton(positiveTitle, positive);
        builder.setNegativeButton(negative, negtiveEvent);

        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_member_dialog);
        dialog.show();
    }

    public static void showBanDialog(final FragmentActivity host) {
        final FragmentManager fm = host.getSupportFragmentManager();
        // The tag is the guard: if a fragment tagged banDialog is already in fm, no second one is
        // added.
        if (fm.findFragmentByTag("banDialog") != null) {
            return;// 已显示
        }

        new BanDialogFragment().show(fm, "banDialog");
    }

    /**
     * Account-banned notice whose OK button gets FinishOnClickListener and whose cancel path
     * finishes the host activity.
     */
    public static class BanDialogFragment extends DialogFragment {
        public static final int DEFAULT_CODE = 0;

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // getActivity() is non-null here because onCreateDialog runs while the fragment is
            // attached; the same activity is handed to both listeners.
            final FragmentActivity host = getActivity();
            final AlertDialog.Builder builder = new AlertDialog.Builder(host);
            builder.setTitle(R.string.notice);
            builder.setMessage(R.string.account_banned);
            builder.setPositiveButton(R.string.ok, new FinishOnClickListener(host));
            builder.setOnCancelListener(new FinishOnCancelListener(host));
            return builder.create();
        }

        @Override
        public final void onCancel(@NonNull DialogInterface dialog) {
            // When the notice is cancelled, for instance by back press, the host activity
            // finishes, so the user still leaves the screen.
            getActivity().finish();
        }

    }

    /**
     * Asks for a password in one masked text field. OK, Cancel and cancelling the dialog each get
     * the host, the field and resultCallback; the optional neutral button gets only the callback.
     */
    public static void showPasswordInput(final Activity host, String title, String cancel, ResultCallback resultCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        final EditText editText = new EditText(host);
        // CLASS_TEXT combined with VARIATION_PASSWORD masks the typed characters.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setHint(R.string.ch_input_password);
        // The field's background may be null; when present it is tinted white with SRC_ATOP, which
        // keeps its shape and replaces its colour.
        if (editText.getBackground() != null) {
            editText.getBackground().setColorFilter(host.getResources().getColor(R.color.chatroom_white), PorterDuff.Mode.SRC_ATOP);
        }
        builder.setTitle(title);
        builder.setPositiveButton(R.string.ok, new InputConfirmListener(host, editText, resultCallback));
        builder.setNegativeButton(R.string.cancel, new InputCancelListener(host, editText, resultCallback));
        builder.setOnCancelListener(new HideKeyboardOnCancel(host, editText, resultCallback));
        String message = "";
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage("");
        }
        builder.setView(editText);
        // The neutral button is added only when cancel is non-empty; a null or empty label adds
        // nothing.
        if (!TextUtils.isEmpty(cancel)) {
            builder.setNeutralButton(cancel, new NegativeClickListener(resultCallback));
        }
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_member_dialog);
        dialog.show();
    }

    /**
     * Builds a drop-down of seat and mic actions anchored on v. Each id in menuIds becomes one
     * entry in the same order; ids other than the seven matched below are still added, with title
     * id 0.
     */
    public static void showPopupMenu(@NonNull Context ctx, View v, int[] menuIds, OptionMenuCallback listener) {
        DropDownPopup popup = new DropDownPopup(ctx);
        ArrayList<MenuOption> items = new ArrayList<>();
        for (int id : menuIds) {
            int titleId = 0;
            if (id == R.id.to_audience) {
                titleId = R.string.to_audience;
            } else if (id == R.id.to_broadcast) {
                titleId = R.string.to_broadcast;
            } else if (id == R.id.turn_off_mic) {
                titleId = R.string.turn_off_mic;
            } else if (id == R.id.turn_on_mic) {
                titleId = R.string.turn_on_mic;
            } else if (id == R.id.close_seat) {
                titleId = R.string.close_seat;
            } else if (id == R.id.open_seat) {
                titleId = R.string.open_seat;
            } else if (id == R.id.show_profile) {
                titleId = R.string.show_profile;
            }
            items.add(new MenuOption(id, titleId));
        }

        popup.setMenuItems(items);
        popup.setSites(3, 1, 0, 2);
        // Item clicks go to listener; no dismiss listener is set.
        popup.setOnMenuClickListener(listener);
        popup.setOnDismissListener(null);
        popup.show(v);
    }
}
