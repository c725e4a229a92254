/*
 * Reads a WebNote from the intent, shows its title and loads its address inside the screen's own
 * WebView. backBtnPressed closes the screen.
 */
package com.evvevan.ClassUp;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** Opens the page of a web note (the "note" extra, a WebNote: its web_title and web_url). */
public class SubWebBrowserActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_web_browser);
        // Null when the extra is missing, and then the next line throws on note.web_title.
        WebNote note = getIntent().getParcelableExtra("note");
        ((TextView) findViewById(R.id.titleText)).setText(note.web_title);
        WebView webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps links that are followed inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(note.web_url);
    }

    public void backBtnPressed(View v) {
        finish();
    }
}
