/*
 * Clickable text span on the first-step screen that opens the terms and privacy viewer on the
 * privacy page. On click it loads the app language if none is set yet and picks the Korean or
 * default page from it. It passes a string-resource title and the page URL in a bundle. When
 * drawn, the link shows as bold white text without an underline.
 */
package app.listeners;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.FirstStepActivity;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.TermsPrivacyActivity;

public class PrivacyLinkSpan extends ClickableSpan {
    public final FirstStepActivity activity;

    public PrivacyLinkSpan(FirstStepActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        // language is set up on demand; only "ko" picks the Korean page, any other value,
        // null included, picks the default one.
        if (app.language == null)
            AppUtils.loadLanguage(this.activity);
        String url = "ko".equals(app.language) ? "https://vendor.example/ko/privacy" : "https://vendor.example/privacy";

        Bundle bundle = new Bundle();
        bundle.putString("title", this.activity.getString(R.string.Attributed_Policy));
        // The viewer screen receives its two values under the bundle keys "title" and "url".
        bundle.putString("url", url);

        Intent intent = new Intent(this.activity, TermsPrivacyActivity.class);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The default link styling is applied first, and then the underline, color and typeface
        // are overridden on top of it.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(Color.WHITE);
        // A null family name gives the default font family in its bold style.
        ds.setTypeface(Typeface.create((String) null, Typeface.BOLD));
    }
}
