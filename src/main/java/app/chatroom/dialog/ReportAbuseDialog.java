/*
 * Abuse-report dialog for one reported user. The user picks one of six categories, which the
 * select methods store in category while highlighting the chosen view, and writes a reason of up
 * to 200 characters with a live counter. submitReport checks both, then runs sendReport on
 * Config.executor and closes the dialog. sendReport gathers matching pending chat requests from
 * ChatRoomManager into a text list and calls ReportRequest.report. postReportResult moves a result
 * code back to the UI thread.
 */
package app.chatroom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.voice.chatroom.R;

import animation.AppUtils;
import app.chatroom.ChatRequest;
import app.chatroom.callback.ChatRoomUtils;
import app.provider.RunnableDispatcher;
import chatroom.ReportRequest;
import com.dorraro.voice.ChatRoomManager;
import com.velbetro.sayhi.Config;

import java.util.ArrayList;

public final class ReportAbuseDialog extends Dialog {

    private Activity activity;
    /**
     * Stays -1 until a select method sets it to a value from 1 to 6; submitReport refuses any
     * value of 0 or less.
     */
    private int category = -1;
    private final String reportedId;

    public ReportAbuseDialog(FragmentActivity activity, String id) {
        super(activity, R.style.MusicDialogStyle);
        this.activity = activity;
        this.reportedId = id;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ch_dialog_report_abuse);
        // Tapping outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
        findViewById(R.id.btn_close).setOnClickListener(new SwitchClickListener2(this, 4));
        final EditText input = findViewById(R.id.edit_input);
        // This length filter caps the input at 200 characters, matching the "/200" that
        // InputCounterWatcher shows.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        final TextView maxC = findViewById(R.id.tv_input_limit);
        // The counter shows a plain "200" until the first edit, when the watcher switches it to
        // the "n/200" form.
        maxC.setText(String.valueOf(200));
        input.addTextChangedListener(new InputCounterWatcher(input, maxC));
        final TextView p = findViewById(R.id.tv_porn);
        final TextView spam = findViewById(R.id.tv_spam);
        final TextView vil = findViewById(R.id.tv_violence);
        final TextView fraud = findViewById(R.id.tv_fraud);
        final TextView ile = findViewById(R.id.tv_illegal);
        final TextView other = findViewById(R.id.tv_other);
        p.setOnClickListener(new MemberTabClickListener(this, p, spam, vil, fraud, ile, other, 0));
        spam.setOnClickListener(new MemberListClickListener(this, p, spam, vil, fraud, ile, other, 0));
        vil.setOnClickListener(new MemberTabClickListener(this, p, spam, vil, fraud, ile, other, 1));
        fraud.setOnClickListener(new MemberListClickListener(this, p, spam, vil, fraud, ile, other, 1));
        ile.setOnClickListener(new MemberTabClickListener(this, p, spam, vil, fraud, ile, other, 2));
        other.setOnClickListener(new MemberListClickListener(this, p, spam, vil, fraud, ile, other, 2));
        findViewById(R.id.bt_action).setOnClickListener(new ViewClickListener(7, this, input));
    }

    /**
     * Runs on the UI thread: it rejects a missing category first, then a reason that is empty
     * after trimming, each with its own toast. The report is queued on the executor before
     * dismissal; the background task keeps the dialog reference for its activity, reported id and
     * category.
     */
    public static void submitReport(ReportAbuseDialog dialog, EditText editText) {
        if (dialog.category <= 0) {
            AppUtils.showShortToastResOnUiThread(R.string.error_need_category, dialog.activity);
            return;
        }

        final String reason = editText.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            AppUtils.showShortToastResOnUiThread(R.string.error_empty_reason, dialog.activity);
            return;
        }
        final ChatRoomManager crm = ChatRoomManager.getInstance(dialog.activity, false);

        Config.executor.execute(() -> sendReport(dialog, crm, reason));
        dialog.dismiss();
    }

    /**
     * Runs on the executor thread. Type-0 requests whose payload matches either id become lines of
     * "payload:key" joined by newlines; for example, two matches give "u1:k1\nu1:k2". No matches
     * send an empty string.
     */
    public static void sendReport(ReportAbuseDialog dialog, ChatRoomManager crm, String reason) {
        String roomId = crm.getCurrentRoomId();
        ArrayList<ChatRequest> crList = crm.getMessages().getPending();
        StringBuilder chatIds = new StringBuilder();
        // collect the messages of the reported user and of the current user
        for (ChatRequest cr : crList) {
            if (cr.getType() == 0
                    && (TextUtils.equals(cr.getPayload(), dialog.reportedId)
                    || TextUtils.equals(cr.getPayload(), ChatRoomUtils.currentUser))) {
                if (chatIds.length() != 0) {
                    chatIds.append("\n");
                }
                chatIds.append(cr.getPayload());
                chatIds.append(":");
                chatIds.append(cr.getKey());
            }
        }
        ReportRequest.report(dialog.activity, roomId, dialog.reportedId, dialog.category, reason,
                chatIds.toString(), new ResultDispatcher(dialog, 3));
    }

    /**
     * Code 0 shows a success toast; any other code shows the send-failed toast.
     */
    public static void showReportResult(ReportAbuseDialog dialog, int result) {
        if (result == 0) {
            AppUtils.showShortToastResOnUiThread(R.string.action_succeed, dialog.activity);
        } else {
            AppUtils.showShortToastResOnUiThread(R.string.send_failed, dialog.activity);
        }
    }

    /**
     * Every select method follows the same pattern: the chosen view gets the pressed drawable, the
     * other five get the normal one, and a fixed category is stored, here 1.
     */
    public static void selectPorn(ReportAbuseDialog dialog, TextView porn, TextView spam, TextView violence, TextView fraud, TextView illegal, TextView other) {
        porn.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok_press));
        spam.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        violence.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        fraud.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        illegal.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        other.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        dialog.category = 1;
    }

    /**
     * Same pattern; violence stores category 2.
     */
    public static void selectViolence(ReportAbuseDialog dialog, TextView porn, TextView spam, TextView violence, TextView fraud, TextView illegal, TextView other) {
        porn.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        spam.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        violence.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok_press));
        fraud.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        illegal.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        other.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        dialog.category = 2;
    }

    /**
     * Same pattern; fraud stores category 3.
     */
    public static void selectFraud(ReportAbuseDialog dialog, TextView porn, TextView spam, TextView violence, TextView fraud, TextView illegal, TextView other) {
        porn.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        spam.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        violence.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        fraud.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok_press));
        illegal.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        other.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        dialog.category = 3;
    }

    /**
     * Same pattern; spam stores category 4, so the stored numbers do not follow the order of the
     * views on screen.
     */
    public static void selectSpam(ReportAbuseDialog dialog, TextView porn, TextView spam, TextView violence, TextView fraud, TextView illegal, TextView other) {
        porn.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        spam.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok_press));
        violence.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        fraud.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        illegal.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        other.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        dialog.category = 4;
    }

    /**
     * Same pattern; illegal stores category 5.
     */
    public static void selectIllegal(ReportAbuseDialog dialog, TextView porn, TextView spam, TextView violence, TextView fraud, TextView illegal, TextView other) {
        porn.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        spam.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        violence.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        fraud.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        illegal.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok_press));
        other.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        dialog.category = 5;
    }

    /**
     * Same pattern; other stores category 6, the highest value.
     */
    public static void selectOther(ReportAbuseDialog dialog, TextView porn, TextView spam, TextView violence, TextView fraud, TextView illegal, TextView other) {
        porn.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        spam.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        violence.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        fraud.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        illegal.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok));
        other.setBackground(ContextCompat.getDrawable(dialog.activity, R.drawable.ch_bt_ok_press));
        dialog.category = 6;
    }

    /**
     * Can be called from any thread; the result and dispatch code 8 are posted to the activity's
     * UI thread.
     */
    public static void postReportResult(ReportAbuseDialog dialog, int result) {
        dialog.activity.runOnUiThread(new RunnableDispatcher(dialog, result, 8));
    }
}
