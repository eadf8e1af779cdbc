/*
 * Click listener for the reason options of ReportAbuseDialog: a position fixed at construction
 * chooses which reason a click selects, and all six reason views are passed along, so the select
 * method gets every option's view, not only the clicked one. MemberTabClickListener covers the
 * remaining three reasons in the same way.
 */
package app.chatroom.dialog;

import android.view.View;
import android.widget.TextView;

public final class MemberListClickListener implements View.OnClickListener {
    public final ReportAbuseDialog target;
    public final TextView porn;
    public final TextView spam;
    public final TextView violence;
    public final TextView fraud;
    public final TextView illegal;
    public final TextView other;
    public final int position;

    public MemberListClickListener(ReportAbuseDialog target, TextView porn, TextView spam, TextView violence, TextView fraud, TextView illegal, TextView other, int position) {
        this.position = position;
        this.target = target;
        this.porn = porn;
        this.spam = spam;
        this.violence = violence;
        this.fraud = fraud;
        this.illegal = illegal;
        this.other = other;
    }

    @Override
    public final void onClick(View v) {
        // Position 0 selects spam and 1 selects fraud; any other value, negatives included,
        // selects other.
        switch (position) {
            case 0:
                ReportAbuseDialog.selectSpam(this.target, this.porn, this.spam, this.violence, this.fraud, this.illegal, this.other);
                break;
            case 1:
                ReportAbuseDialog.selectFraud(this.target, this.porn, this.spam, this.violence, this.fraud, this.illegal, this.other);
                break;
            default:
                ReportAbuseDialog.selectOther(this.target, this.porn, this.spam, this.violence, this.fraud, this.illegal, this.other);
                break;
        }
    }
}
