/*
 * Clickable text span on SecondStepActivity that opens TermsPrivacyActivity on the terms page,
 * Korean when the app language is "ko", and draws as bold white text without an underline.
 */
package app.listeners;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.SecondStepActivity;
import com.evvevan.ClassUp.TermsPrivacyActivity;

public class TermsSpan extends ClickableSpan {

    public final SecondStepActivity activity;

    public TermsSpan(SecondStepActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        ClassUpApplication app = ClassUpApplication.getInstance();

        Bundle args = new Bundle();
        // Title and page address go to TermsPrivacyActivity under the "title" and "url" extras.
        args.putString("title", activity.getString(R.string.
            Attributed_Terms));


        // language is loaded on first use. If it is still null afterwards, "ko".equals gives
        // false and the default URL is used.
        if (app.language == null) {
            FileUtils.loadLanguage(activity);
        }
        String url ="ko".equals(app.language) ?
             "https://vendor.example/ko/terms" :
             "https://vendor.example/terms";

        args.putString("url", url);
        Intent intent = new Intent(activity, TermsPrivacyActivity.class);
        intent.putExtras(args);
        activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super sets the default link colour and underline; these calls then replace them with no
        // underline, opaque white (ARGB 0xFFFFFFFF) and the bold default typeface.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(0xFFFFFFFF);
        ds.setTypeface(Typeface.create((String)null, Typeface.BOLD));
    }
}
