package com.evvevan.ClassUp;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import app.listeners.BaseActivity;
import app.listeners.TermsWebChromeClient;
import app.listeners.TermsWebViewClient;

/**
 * Shows the terms of use or the privacy policy in a WebView. The callers (the sign-up links, the
 * settings rows and SelectTermPrivacyActivity) pass the page heading as "title" and the address as
 * "url".
 */
public class TermsPrivacyActivity extends BaseActivity {
    public TextView titleText;
    public WebView webView;
    /**
     * Shown while a page loads (TermsWebViewClient) and fed the load progress
     * (TermsWebChromeClient).
     */
    public ProgressBar indicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_privacy);
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        String title = extras != null ? extras.getString("title") : null;
        String url = extras != null ? extras.getString("url") : null;

        titleText.setText(title);
        indicator.setMax(100);
        webView.setWebViewClient(new TermsWebViewClient(this));
        webView.setWebChromeClient(new TermsWebChromeClient(this));
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
