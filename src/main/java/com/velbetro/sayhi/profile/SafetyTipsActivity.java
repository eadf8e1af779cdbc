/*
 * Shows a help page in a WebView, taking its address and title from the launching intent's extras
 * when present and otherwise using a fixed help address; either way the device language is
 * appended as the lan query parameter. The up button finishes through ChatNavigation.
 */
package com.velbetro.sayhi.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import app.voice.chatroom.R;

import com.velbetro.sayhi.SwipeActionBarActivity;

import animation.AppUtils;
import animation.ChatNavigation;
import util.ImageLoadOptions;

import java.util.Locale;

public class SafetyTipsActivity extends SwipeActionBarActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppUtils.setTransparentStatusBar(this, true);

        setContentView(R.layout.safety_tips);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is used without a null check, so the layout must provide the toolbar
        // set just above.
        actionBar.setDisplayHomeAsUpEnabled(true);

        WebView vv = (WebView) findViewById(R.id.webview);
        // Mixed content is refused, so http resources inside an https page are not loaded.
        vv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        CookieManager.getInstance().setAcceptThirdPartyCookies(vv, true);
        vv.getSettings().setJavaScriptEnabled(true);


        String languageCode = Locale.getDefault().getLanguage();
        int index = languageCode.indexOf("_");
        // Keeps only the part before an underscore, e.g. a value of zh_TW becomes zh; values
        // without one pass unchanged.
        if (index != -1) languageCode = languageCode.substring(0, index);

        String url = "";
        Intent intent = getIntent();
        if (intent.hasExtra("chrl.dt")) {

        	// ?lan= is appended directly, so an extra address that already has a query string
        	// would end up with a second question mark.
        	url = new StringBuilder().append(intent.getStringExtra("chrl.dt"))
                    .append("?lan=")
        			.append(languageCode)
        			.toString();
        	String title = intent.getStringExtra("chrl.dt2");
        	actionBar.setTitle(title);
        } else {
            url = ImageLoadOptions.concat("https://www.chatapp.example/help.html?lan=", languageCode);
        }
        vv.loadUrl(url);
      
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		switch (item.getItemId()) {
        // The home id is the up arrow enabled in onCreate.
        case android.R.id.home:
        	ChatNavigation.finishWithTransition(this, false);
			return true;
        }

		return super.onOptionsItemSelected(item);
	}
}
