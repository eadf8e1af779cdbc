package app.chatroom.dialog;

import android.view.View;
import android.widget.TextView;

public final class MemberListClickListener implements View.OnClickListener {
    public final ReportAbuseDialog target;
    public final TextView label1;
    public final TextView label2;
    public final TextView label3;
    public final TextView label4;
    public final TextView label5;
    public final TextView label6;
    public final int position;

    public MemberListClickListener(ReportAbuseDialog target, TextView label1, TextView label2, TextView label3, TextView label4, TextView label5, TextView label6, int position) {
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
        // Position 0 selects category 4 and position 1 selects category 3. Any other position
        // selects category 6, so categories 1, 2 and 5 are never reached from here.
        switch (position) {
            case 0:
                ReportAbuseDialog.selectCategory4(this.target, this.label1, this.label2, this.label3, this.label4, this.label5, this.label6);
                break;
            case 1:
                ReportAbuseDialog.selectCategory3(this.target, this.label1, this.label2, this.label3, this.label4, this.label5, this.label6);
                break;
            default:
                ReportAbuseDialog.selectCategory6(this.target, this.label1, this.label2, this.label3, this.label4, this.label5, this.label6);
                break;
        }
    }
}
