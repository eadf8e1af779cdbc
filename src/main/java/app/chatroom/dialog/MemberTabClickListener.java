package app.chatroom.dialog;

import android.view.View;
import android.widget.TextView;

/**
 * Paired with MemberListClickListener, which handles categories 4, 3 and 6. Between them, six
 * positions map to six categories.
 */
public final class MemberTabClickListener implements View.OnClickListener {
    public final ReportAbuseDialog target;
    public final TextView label1;
    public final TextView label2;
    public final TextView label3;
    public final TextView label4;
    public final TextView label5;
    public final TextView label6;
    public final int position;

    public MemberTabClickListener(ReportAbuseDialog target, TextView label1, TextView label2, TextView label3, TextView label4, TextView label5, TextView label6, int position) {
        this.position = position;
        this.target = target;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.label6 = label6;
    }

    @Override
    public final void onClick(View v) {
        // Position 0 selects category 1 and position 1 selects category 2. Any other position
        // selects category 5. All six labels are passed on every click so the dialog can update
        // them together.
        switch (position) {
            case 0:
                ReportAbuseDialog.selectCategory1(this.target, this.label1, this.label2, this.label3, this.label4, this.label5, this.label6);
                break;
            case 1:
                ReportAbuseDialog.selectCategory2(this.target, this.label1, this.label2, this.label3, this.label4, this.label5, this.label6);
                break;
            default:
                ReportAbuseDialog.selectCategory5(this.target, this.label1, this.label2, this.label3, this.label4, this.label5, this.label6);
                break;
        }
    }
}
