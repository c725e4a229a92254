/*
 * Clickable text span that reports its text to a value-selected listener on click and draws
 * without underline in a fixed colour.
 */
package app.listeners;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TagClickableSpan extends ClickableSpan {
    public String text;
    public OnValueSelectedListener listener;

    public TagClickableSpan(String text, OnValueSelectedListener listener) {
        this.text = text;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With a null listener a click does nothing.
        if (listener != null) {
            listener.onValueSelected(widget, text);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base call applies the default link styling, which the next two lines override.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(0xff8c7d73);
    }
}
