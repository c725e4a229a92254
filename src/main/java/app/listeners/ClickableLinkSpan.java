/*
 * Text span that passes clicks, along with its stored string, to an OnTagSelectedListener, and
 * draws its text in a fixed opaque color with no underline.
 */
package app.listeners;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableLinkSpan extends ClickableSpan {
    public String text;
    public OnTagSelectedListener listener;

    public ClickableLinkSpan(String string, OnTagSelectedListener l) {
        text = string;
        listener = l;
    }

    @Override
    public void onClick(View widget) {
        // With a null listener a click does nothing.
        if (listener != null)
            listener.onTagSelected(widget, text);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(0xFFFCB126);
    }
}
