package animation;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velbetro.sayhi.ChatHelper;

final class MarketOnClickListener implements View.OnClickListener {
	final AppRater owner;
	final Dialog dialog;
        MarketOnClickListener(AppRater owner,Dialog dialog){
                this.owner=owner;this.dialog=dialog;
        }
        @Override
        public void onClick(View v) {
                try {
                        Uri marketUriRaw = Uri.parse(String.format("market://details?id=%s", AppRater.getActivity(owner).getPackageName()));
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUriRaw);
                        // When ChatHelper reports com.android.vending installed, the intent is
                        // pinned to that package; otherwise any handler of the link may open it.
                        if(ChatHelper.isPackageInstalled(AppRater.getActivity(owner), "com.android.vending")){
                                marketIntent.setPackage("com.android.vending");
                        }
                        AppRater.getActivity(owner).startActivity(marketIntent);
                        AppRater.markRated(owner);
                        AppRater.persistState(owner);
                        dialog.dismiss();
                } catch (final Exception e) {
                        AppRater.markRated(owner);
                        AppRater.persistState(owner);
                        try {
                                dialog.dismiss();
                        } catch (final Exception x) {}
                }
        }
}
