package com.evvevan.ClassUp;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A TextView that cuts its text with "…" at the end when it does not fit its lines (the bookmark
 * titles in the browser's and the bookmark screen's lists).
 */
public class EllipsizingTextView extends androidx.appcompat.widget.AppCompatTextView {

    public EllipsizingTextView(Context context) {
        this(context, null);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
