/*
 * Shows a licence page in a WebView: the "flag" extra sends 0 to the MIT licence site and any
 * other value to the CC0 legal code. Links tapped inside the page keep loading in the same view.
 */
package com.evvevan.ClassUp;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.listeners.BaseActivity;

public class licenceDetailActivity extends BaseActivity{
	
	public void backBtnPressed(View v) {
		finish();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.licence_detail);
		
    	// getExtras() returns null when the starting intent has no extras, so the next line needs
    	// a "flag" extra to be present.
    	final Bundle extras = getIntent().getExtras();
    	int licenceFlag = extras.getInt("flag");
    	
    	WebView webView = (WebView) this.findViewById(R.id.detail);
        webView.getSettings().setJavaScriptEnabled(true);
        if (licenceFlag == 0) webView.loadUrl("http://mit-license.org/");
        else webView.loadUrl("http://creativecommons.org/publicdomain/zero/1.0/legalcode");

        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new LicenceWebViewClient());        
    }
    
    private class LicenceWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
    }
    
}
