/*
 * Shows the server's rice-donation page in an embedded WebView under a fixed title, with a back
 * button that closes the screen.
 */
package com.torrelia.foodguard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torrelia.foodguard.cons.Constants;
import com.torrelia.foodguard.main.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 十粒米：服务器上的捐米页面
 */
public class WebViewActivity extends Activity {
	public static final String URL_TENRICE_PAGE = Constants.BASE_URL + "/tenrice.do";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewshow);
		((TextView) findViewById(R.id.webview_showname)).setText("十粒米");
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		WebView web = (WebView) findViewById(R.id.webview_show_wb);
		// Setting a plain WebViewClient keeps clicked links inside this WebView instead of handing
		// them to an external browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(URL_TENRICE_PAGE);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
