/*
 * Clickable text span on the first-step screen that opens the terms and privacy viewer on the
 * terms page. The page is picked from the app language, which is loaded first if unset. The title
 * comes from a string resource, and both values go in a bundle. Its draw state turns the link into
 * bold white text with no underline.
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

public class TermsLinkSpan extends ClickableSpan {
    public final FirstStepActivity activity;

    public TermsLinkSpan(FirstStepActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // language is set up on demand; only "ko" picks the Korean page, any other value,
        // null included, picks the default one.
        if (application.language == null)
            AppUtils.loadLanguage(this.activity);
        String path = "ko".equals(application.language) ? "https://vendor.example/ko/terms" : "https://vendor.example/terms";
        Bundle bundle = new Bundle();
        bundle.putString("title", this.activity.getString(R.string.Attributed_Terms));
        // The viewer reads its page title and address from the bundle keys "title" and "url".
        bundle.putString("url", path);

        Intent intent = new Intent(this.activity, TermsPrivacyActivity.class);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Base link styling is applied before the underline, color and typeface are replaced.
        super.updateDrawState(paint);
        paint.setUnderlineText(false);
        paint.setColor(Color.WHITE);
        // Passing a null family name selects the default font family, drawn bold.
        paint.setTypeface(Typeface.create((String) null, Typeface.BOLD));
    }
}
