/*
 * Builds the page address once in onCreate and loads it into the WebView; the back button only
 * finishes the activity.
 */
package com.obbero.cloudsparetirebusiness.view.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.obbero.bean.LoginInformationDetailBean;
import com.obbero.cloudsparetirebusiness.R;
import com.obbero.cloudsparetirebusiness.application.MyApplication;
import com.obbero.config.UrlConfig;

/**
 * Shows the page of one message, identified by the "id" extra.
 */
public class AdvertisementActivity extends Activity implements View.OnClickListener {

	private Button back_btn;
	private WebView webView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.advertisement);
		// initView must come before the loadUrl below, because it looks up the WebView that
		// loadUrl uses.
		initView();
		setLinstener();
		String id = getIntent().getStringExtra("id");
		// The id is appended as "&key=value" without URL encoding, so any reserved character in it
		// passes through unescaped. If the extra is absent, string concatenation inserts the text
		// null.
		webView1.loadUrl(UrlConfig.CS_LOGIN_INFORMATIONDETAIL_URL + "&"
				+ LoginInformationDetailBean.KEY_ID + "=" + id);
	}

	private void initView() {
		back_btn = (Button) findViewById(R.id.back_btn);
		webView1 = (WebView) findViewById(R.id.webView1);
	}

	private void setLinstener() {
		back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}
}
