/*
 * Edits a chat room's name and announcement in a dialog whose fields depend on the type argument,
 * then sends the changes. onViewCreated reads the arguments, fills and hides fields and wires the
 * buttons. submit either posts one announcement update for type 4 or calls RoomApi.updateRoomInfo
 * when the name or announcement changed. The static handlers apply a successful result locally,
 * and postFailure and postOutcome move results onto the activity's UI thread. chatActivity,
 * values, roomId and type are set only in onViewCreated, so every static method needs it to have
 * run.
 */
package app.chatroom.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.voice.chatroom.R;

import com.dorraro.voice.BaseChatRoomActivity;
import com.dorraro.voice.ChatRoomManager;
import com.velbetro.sayhi.Config;

import animation.AppUtils;
import app.game.state.GenericTask;
import app.chatroom.callback.ChatRoomUtils;
import chatroom.RoomApi;
import app.chatroom.ChatRoomDetail;
import app.provider.ClickDispatcher;
import app.transport.DispatchRunnable;

public class RoomEditDialog extends DialogFragment {

    private BaseChatRoomActivity chatActivity;
    /**
     * Result code both result handlers treat as success.
     */
    public static final int DEFAULT_CODE = 0;
    private String[] values;
    private String roomId;
    private int type;

    /**
     * On success, sets ChatRoomUtils.sessionKey only when roomId is the current user's id; any
     * other code shows a short error toast on the UI thread.
     */
    public static void onRoomNameResult(RoomEditDialog self, int code, String name) {
        if (code == DEFAULT_CODE) {
            if (ChatRoomUtils.isCurrentUserId(self.roomId)) {
                ChatRoomUtils.sessionKey = name;
            }
        } else {
            AppUtils.showShortToastResOnUiThread(R.string.error_try_later, self.chatActivity);
        }
    }

    /**
     * On success, patches the announcement of the room detail held by ChatRoomManager, but only
     * when that detail belongs to this roomId; failures change nothing.
     */
    public static void onStatusResult(RoomEditDialog self, int code, String status) {
        if (code == DEFAULT_CODE) {
            ChatRoomDetail detail = (ChatRoomDetail) ChatRoomManager.getInstance(self.chatActivity, false).getRoomInfo().getValue();
            if (detail != null) {
                if (TextUtils.equals(self.roomId, detail.key)) {
                    detail.announcement = status;
                }
            }
        }
    }

    public static void postFailure(RoomEditDialog self, String name, int code) {
        self.chatActivity.runOnUiThread(
                new ResultTask(self, code, 5, name));
    }

    public static void postOutcome(RoomEditDialog self, String status, int code) {
        self.chatActivity.runOnUiThread(
                new GenericTask(self, code, 5, status));
    }

    public static void submit(RoomEditDialog self, EditText tvTitle, EditText annEt) {
        final String name = tvTitle.getText().toString();
        // Type 4 reuses the title field for the announcement, so name holds the announcement text
        // here.
        if (self.type == 4) {
            final BaseChatRoomActivity activity = self.chatActivity;
            String roomId = self.roomId;
            CallbackDispatcher callback = new CallbackDispatcher(self, name, 2);
            // When offline, the callback gets code 19235 at once and no request runs.
            if (!AppUtils.isNetworkConnected(activity)) {
                callback.onResult(19235, null);
            } else {
                Config.executor.execute(new DispatchRunnable(roomId, "announce", name, callback, 1));
            }
            // The dialog closes in both branches before any result comes back.
            self.dismiss();
            return;
        }

        String annouc = annEt.getText().toString();
        // For type 1, the welcome placeholder counts as unchanged when the stored announcement is
        // empty: annouc takes the stored value, so the comparison below sees the two as equal.
        if (self.type == 1 && annouc.equals(self.getString(R.string.welcome_everyone))) {
            if (TextUtils.isEmpty(self.values[1])) {
                annouc = self.values[1];
            }
        }
        // A request goes out only when the name or announcement differs from the values passed in.
        if (!TextUtils.equals(self.values[0], name)
                || !TextUtils.equals(self.values[1], annouc)) {
            final BaseChatRoomActivity activity = self.chatActivity;
            String roomId = self.roomId;
            RoomApi.updateRoomInfo(
                    activity,
                    roomId,
                    name,
                    null,
                    annouc,
                    new DispatchCallback(2, self, name));
        }

        self.dismiss();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_chatroom_edit, container, false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.Theme_AppCompat_DayNight_Dialog);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window w =  getDialog().getWindow();
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        requireDialog();
        Bundle args = getArguments();
        // The d array holds the current name at index 0 and the announcement at index 1, plus the
        // type 4 text at index 2. It needs at least three entries for type 4 and two otherwise.
        values = args.getStringArray("d");
        type = args.getInt("type");
        roomId = args.getString("room");

        chatActivity = (BaseChatRoomActivity) getActivity();

        view.findViewById(R.id.btn_close).setOnClickListener(
                new SwitchClickListener2(this, 1));

        EditText tvTitle = view.findViewById(R.id.et_title);

        if (type == 3) {
            view.findViewById(R.id.tv_name).setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(values[0])) {
            tvTitle.setText(values[0]);
        } else {
            // An empty name falls back to the default room name, formatted with
            // ChatRoomUtils.currentToken.
            tvTitle.setText(chatActivity.getString(R.string.ch_room_name_default, ChatRoomUtils.currentToken));
        }

        EditText annEt = view.findViewById(R.id.et_status);
        if (type == 2 || type == 4) {
            view.findViewById(R.id.tv_status).setVisibility(View.GONE);
            annEt.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(values[1])) {
            annEt.setText(values[1]);
        }
        // Type 4 turns the title field into a six-line announcement editor capped at 100
        // characters, with a live counter.
        if (type == 4) {
            tvTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            TextView tv = view.findViewById(R.id.tv_name);
            tv.setText(R.string.ch_room_announcement);

            tvTitle.setText(TextUtils.isEmpty(values[2]) ? "" : values[2]);
            tvTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

            tvTitle.setMaxLines(6);

            final TextView annCountTv = view.findViewById(R.id.tv_count);

            annCountTv.setVisibility(View.VISIBLE);
            // Example: a stored text of 42 characters starts the counter at 42/100.
            annCountTv.setText(TextUtils.isEmpty(values[2]) ? "0/100" : values[2].length() + "/100");

            tvTitle.addTextChangedListener(new CountWatcher(annCountTv));
        }

        view.findViewById(R.id.bt_action).setOnClickListener(
                new ClickDispatcher(this, tvTitle, annEt, 6));
    }
}
