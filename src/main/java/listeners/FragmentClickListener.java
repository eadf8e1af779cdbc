package listeners;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velbetro.sayhi.viewhelper.TenorGifViewActivity;

/**
 * A tap on the dimmed area around the GIF viewer closes the viewer.
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final TenorGifViewActivity.TenorGifFragment fragment;
    public final int kind;

    public FragmentClickListener(TenorGifViewActivity.TenorGifFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        final FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
