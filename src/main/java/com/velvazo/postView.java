package com.velvazo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URL;

public class postView extends Activity {
	private WebView WView;
	private String strUrl;
	private static long back_pressed;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_view);
		WView = (WebView) findViewById(R.id.WView);
		WView.setWebViewClient(new WebPostClient());
		WView.getSettings().setJavaScriptEnabled(true); // enable javascript
		
		Bundle b = getIntent().getExtras();
		String strTmp = b.getString("mail");
		String strUrlTemp = "";
		// When the "dontAdd" extra is absent the value is normalised.
		Boolean bDontAdd = false;
		if(b.containsKey("dontAdd")){
			bDontAdd = b.getBoolean("dontAdd");
		}
		if(bDontAdd)
			strUrlTemp = strTmp;
		else if (!strTmp.endsWith(".com") && !strTmp.contains(".com/"))
			if (!strTmp.endsWith(".ru") && !strTmp.contains(".ru/"))
				strUrlTemp = strTmp + ".com";
			else
				strUrlTemp = strTmp;
		else
			strUrlTemp = strTmp;
		if(!bDontAdd && !strUrlTemp.startsWith("https://www."))
			strUrl = "https://www." +  strUrlTemp;
		else
			strUrl = strUrlTemp;
		
		try {
			// A malformed address throws, and both the exception and a null connection lead to the
			// same network error message and close the activity.
			URL url = new URL(strUrl);
			if (url.openConnection() != null) {
				new WebPostClient().shouldOverrideUrlLoading(WView, strUrl);
			} else {
				statData.messageAbout(this, null, new SpannableString(getString(R.string.networkError)), null);
				
				this.finish();
			}
		} catch (Exception e1) {
			statData.messageAbout(this, null, new SpannableString(getString(R.string.networkError)), null);
			
			this.finish();
		}
	}

	/**
	 * Keeps every navigation inside the WebView by loading it there and returning true.
	 */
	private class WebPostClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String Url) {
			view.loadUrl(Url);
			return true;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (WView.canGoBack()) {
				// History is used only when the last back press was at least 2000 ms ago; a quick
				// second press goes to onBackPressed, which exits.
				if (back_pressed + 2000 <= System.currentTimeMillis())
					WView.goBack();
				else
					onBackPressed();
			} else
				onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// back_pressed is static, so the 2000 ms window is shared across instances; the first
		// press shows a toast and every press restarts the window.
		if (back_pressed + 2000 > System.currentTimeMillis())
			super.onBackPressed();
		else
			new MyToast(this.getApplicationContext(), getString(R.string.twoClicks)).MakeToast(WView);
		back_pressed = System.currentTimeMillis();
	}
}
