/*
 * WebViewClient for the terms page that shows the activity's progress indicator when a page starts
 * loading and hides it when the page finishes. The other overrides call the superclass.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvevan.ClassUp.TermsPrivacyActivity;

/**
 * Terms Client
 */
public class TermsWebViewClient extends WebViewClient {

    public final TermsPrivacyActivity activity;
    
    public TermsWebViewClient(TermsPrivacyActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The superclass returns null, so the WebView loads every resource itself.
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Hiding comes after the superclass call, once the page load has finished.
        activity.indicator.setVisibility(View.GONE);

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.indicator.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The superclass returns false, so links load inside this same WebView.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    
}
