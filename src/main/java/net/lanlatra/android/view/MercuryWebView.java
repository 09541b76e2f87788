package net.lanlatra.android.view;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

/**
 * In-app browser for the privacy, terms and support pages: shows the "title" extra and loads the
 * "url" extra; every link stays in this WebView (MercuryWebViewClient).
 */
public class MercuryWebView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mercury_web_view);

		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		WebView webView = findViewById(R.id.web_view);
		webView.setWebViewClient(new MercuryWebViewClient(this));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
