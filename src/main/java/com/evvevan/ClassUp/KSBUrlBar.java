package com.evvevan.ClassUp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The in-app browser's address bar: the page address, editable, with a thin load progress
 * under it. state(1) is loading (progress shown), state(2) is loaded (progress hidden). An
 * address typed and sent (the keyboard's Go) is opened in the browser's WebView, with "http://"
 * added when it has no scheme, as the browser does with the address it is started with.
 */
public class KSBUrlBar extends LinearLayout {
    private EditText urlText;
    private ProgressBar progress;

    public KSBUrlBar(Context context) {
        this(context, null);
    }

    public KSBUrlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        urlText = new EditText(context);
        urlText.setSingleLine(true);
        urlText.setImeOptions(EditorInfo.IME_ACTION_GO);
        urlText.setInputType(EditorInfo.TYPE_TEXT_VARIATION_URI | EditorInfo.TYPE_CLASS_TEXT);
        addView(urlText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        progress.setVisibility(View.GONE);
        addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        urlText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_GO && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER))
                    return false;
                String address = urlText.getText().toString().trim();
                if (address.length() == 0 || !(getContext() instanceof KSBWebBrowserActivity))
                    return false;
                if (!address.startsWith("http://") && !address.startsWith("https://"))
                    address = "http://" + address;
                KSBWebBrowserActivity browser = (KSBWebBrowserActivity) getContext();
                browser.getWebView().loadUrl(address);
                browser.getBookList().setVisibility(View.GONE);
                browser.getWebView().setVisibility(View.VISIBLE);
                removeFocus();
                return true;
            }
        });
    }

    /** The keyboard is up: the address is being edited, shown whole and selected. */
    public void setFocus() {
        if (!urlText.hasFocus()) {
            urlText.requestFocus();
            urlText.selectAll();
        }
    }

    /** The keyboard went down: the address is no longer edited. */
    public void removeFocus() {
        urlText.clearFocus();
    }

    public void setProgress(int p) {
        progress.setProgress(p);
    }

    /** Shows the page's address, unless the user is typing another one. */
    public void setUrl(String url) {
        if (!urlText.hasFocus())
            urlText.setText(url);
    }

    public void state(int s) {
        progress.setVisibility(s == 1 ? View.VISIBLE : View.GONE);
    }
}
