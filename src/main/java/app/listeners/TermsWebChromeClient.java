package app.listeners;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evvevan.ClassUp.TermsPrivacyActivity;

/**
 * Terms WebView Chrome Client
 */
public class TermsWebChromeClient extends WebChromeClient {

    public final TermsPrivacyActivity activity;

    /**
     * Webview Chrome Client Construct
     * @param activity Terms Activity (including UI)
     */
    public TermsWebChromeClient(TermsPrivacyActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * 로딩 진행바 값을 조절한다
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // WebView reports progress from 0 to 100. It is passed through unscaled, so the
        // indicator's maximum must be 100.
        activity.indicator.setProgress(newProgress);
    }

}
