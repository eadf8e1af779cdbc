/*
 * Routes a result to one of four handlers by kind: reloading the block list, handling a daily
 * bonus result, launching an activity result launcher, or, for any other kind, posting a report
 * result. The target is cast to the type its kind expects.
 */
package app.chatroom.dialog;

import callback.ResultCallback;

public final class ResultDispatcher implements ResultCallback {
    public final int kind;
    public final Object target;

    public ResultDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(int code, Object data) {
        switch (kind) {
            case 0 -> {
                BlockListDialog d = (BlockListDialog) target;
                BlockListDialog.reloadList(d, code);
            }
            case 1 -> {
                DailyBonusDialog d = (DailyBonusDialog) target;
                DailyBonusDialog.onBonusResult(d, code, data);
            }
            case 2 -> {
                androidx.activity.result.ActivityResultLauncher l = (androidx.activity.result.ActivityResultLauncher) target;
                // Only code -2 launches, passing the data as the launcher's string input. Any
                // other code does nothing.
                if (code == -2) {
                    l.launch((String) data);
                }
            }
            default -> {
                ReportAbuseDialog d = (ReportAbuseDialog) target;
                ReportAbuseDialog.postReportResult(d, code);
            }
        }
    }
}
