/*
 * Clickable text span that, on click, passes its text and stored range to an item-action listener;
 * it draws without underline, in a fixed colour, at the note font size.
 */
package app.listeners;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evvevan.ClassUp.R;

public class NoteLinkSpan extends ClickableSpan {
    public String text;
    public Context context;
    public ItemActionListener listener;
    /**
     * Neither constructor nor methods set these fields, so they stay 0 unless the creator assigns
     * them.
     */
    public int rangeStart, rangeEnd;

    public NoteLinkSpan(String text, Context context, ItemActionListener listener) {
        this.text = text;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With a null listener a click does nothing.
        if (listener != null) {
            listener.onItemAction(widget, text, rangeStart, rangeEnd);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(0xfff2b9b6);
        // The size comes from a dimension resource in pixels, so it follows the device density.
        ds.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.noteFont));
    }
}
