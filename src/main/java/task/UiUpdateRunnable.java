package task;

import java.util.List;

import com.ui.RankTotalDialog;

/**
 * Hands the resolved names and icon URLs of both rank lists to the totals dialog; posted to the
 * UI thread, because the dialog rebinds its views. kind 2 is the earnings-and-charge update.
 */
public final class UiUpdateRunnable implements Runnable {
    public final RankTotalDialog dialog;
    public final List<String> firstNames;
    public final List<String> secondNames;
    public final List<String> firstIcons;
    public final List<String> secondIcons;
    public final int kind;

    public UiUpdateRunnable(RankTotalDialog dialog, List<String> firstNames, List<String> secondNames,
                            List<String> firstIcons, List<String> secondIcons, int kind) {
        this.dialog = dialog;
        this.firstNames = firstNames;
        this.secondNames = secondNames;
        this.firstIcons = firstIcons;
        this.secondIcons = secondIcons;
        this.kind = kind;
    }

    @Override
    public final void run() {
        dialog.setRankData(firstNames, secondNames, firstIcons, secondIcons);
    }
}
