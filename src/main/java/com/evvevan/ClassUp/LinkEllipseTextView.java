/*
 * Turns a note's text into clickable parts at the moment setSpannableText runs, so the flags and
 * listeners must be set before that call. It copies the text, scans the plain string three times
 * (web addresses, "#" tags, a leading "@" word) and puts a click span on each match, then may
 * append the "more" link. Each kind of part has two listener fields, filled by overloaded setters.
 * Every span tries the app.listeners callback first and falls back to the Text…ClickListener, so a
 * tap does nothing when both are null.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.listeners.ItemActionListener;
import app.listeners.Note;
import app.listeners.OnTagSelectedListener;
import app.listeners.OnValueSelectedListener;
import app.listeners.SearchSuggestionCallback;

/**
 * The text view of a note or notice row. setSpannableText makes the web links, the "#tag" words and
 * the leading "@subject" of the text clickable and hands each tap to the listener set for it; with
 * isMore on, a trailing "more" link reports the whole text to the more listener.
 */
public class LinkEllipseTextView extends AppCompatTextView {

    /**
     * A "#" followed by one or more characters that are neither whitespace nor "#": "#exam#math"
     * gives two tags, "#exam" and "#math", and a lone "#" gives none.
     */
    public static final Pattern TAG_PATTERN = Pattern.compile("#[^\\s#]+");
    public static final Pattern USER_TAG_PATTERN = Pattern.compile("^@\\S+");

    /**
     * The "more" link needs both this flag and mIsMore; because this one defaults to true, calling
     * setIsMore(true) alone is enough to get it.
     */
    public boolean mIsEndEllipsable = true;
    /**
     * Gates all three scans (addresses, tags, subject); with it false only the "more" link can
     * become clickable.
     */
    public boolean mIsLinkable = true;
    public boolean mIsMore = false;
    public boolean mIsSubject = false;
    public Note noteData;
    public String localId;
    public String name;

    /**
     * Listener pairs: for each kind, the callback-interface field (linkCallback, moreCallback,
     * tagCallback, userTagCallback) wins over the matching Text…ClickListener field when both are
     * set.
     */
    public TextLinkClickListener textLinkClickListener;
    public TextMoreClickListener textMoreClickListener;
    public TextTagClickListener textTagClickListener;
    public TextUserTagClickListener textUserTagClickListener;
    public SearchSuggestionCallback linkCallback;
    public ItemActionListener moreCallback;
    public OnValueSelectedListener tagCallback;
    public OnTagSelectedListener userTagCallback;

    public LinkEllipseTextView(Context context) {
        super(context);
    }

    public LinkEllipseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkEllipseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTextLinkClickListener(TextLinkClickListener listener) {
        this.textLinkClickListener = listener;
    }

    /**
     * Same name as the method above with another parameter type, so Java picks the field by the
     * argument's static type; a bare null argument needs a cast to compile.
     */
    public void setOnTextLinkClickListener(SearchSuggestionCallback listener) {
        this.linkCallback = listener;
    }

    public void setOnTextMoreClickListener(TextMoreClickListener listener) {
        this.textMoreClickListener = listener;
    }

    public void setOnTextMoreClickListener(ItemActionListener listener) {
        this.moreCallback = listener;
    }

    public void setOnTextTagClickListener(TextTagClickListener listener) {
        this.textTagClickListener = listener;
    }

    public void setOnTextTagClickListener(OnValueSelectedListener listener) {
        this.tagCallback = listener;
    }

    public void setOnTextUserTagClickListener(TextUserTagClickListener listener) {
        this.textUserTagClickListener = listener;
    }

    public void setOnTextUserTagClickListener(OnTagSelectedListener listener) {
        this.userTagCallback = listener;
    }

    public void setIsEndEllipsable(boolean isEndEllipsable) {
        this.mIsEndEllipsable = isEndEllipsable;
    }

    public void setIsLinkable(boolean isLinkable) {
        this.mIsLinkable = isLinkable;
    }

    public void setIsMore(boolean isMore) {
        this.mIsMore = isMore;
    }

    public void setmIsSubject(boolean isSubject) {
        this.mIsSubject = isSubject;
    }

    public void setNoteData(Note note) {
        this.noteData = note;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Shows the text with its clickable parts. Without links the text is shown as it is.
     */
    public void setSpannableText(SpannableString text) {
        // A null text clears the view and returns before any span or movement method is set.
        if (text == null) {
            setText("");
            return;
        }
        // Spans are added to this builder, a new object built from the text and its spans, so the
        // caller's SpannableString itself gets no new spans.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Matching runs on this plain string; its offsets equal the builder's because nothing is
        // appended until all three scans are done.
        String plain = text.toString();

        if (mIsLinkable) {
            // Patterns.WEB_URL also matches addresses without a scheme, such as "example.com/a";
            // the listener gets the matched text exactly as written.
            Matcher urlMatcher = Patterns.WEB_URL.matcher(plain);
            while (urlMatcher.find()) {
                final String url = urlMatcher.group();
                builder.setSpan(new TextSpan(url) {
                    @Override
                    public void onClick(View widget) {
                        // The callback is tried first; the other listener is used only when
                        // linkCallback is null.
                        if (linkCallback != null) {
                            linkCallback.onSuggestionSelected(widget, url);
                        } else if (textLinkClickListener != null) {
                            textLinkClickListener.onTextLinkClick(widget, url);
                        }
                    }
                }, urlMatcher.start(), urlMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            Matcher tagMatcher = TAG_PATTERN.matcher(plain);
            while (tagMatcher.find()) {
                // The group includes the "#", so tapping "#exam" hands "#exam", not "exam", to the
                // listener.
                final String tag = tagMatcher.group();
                builder.setSpan(new TextSpan(tag) {
                    @Override
                    public void onClick(View widget) {
                        if (tagCallback != null) {
                            tagCallback.onValueSelected(widget, tag);
                        } else if (textTagClickListener != null) {
                            textTagClickListener.onTextTagClick(widget, tag);
                        }
                    }
                }, tagMatcher.start(), tagMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            Matcher userTagMatcher = USER_TAG_PATTERN.matcher(plain);
            // An if rather than a loop: the anchored pattern can match at most once, so the text
            // gets at most one subject span.
            if (userTagMatcher.find()) {
                // The value passed to the listener keeps the leading "@".
                final String userTag = userTagMatcher.group();
                builder.setSpan(new TextSpan(userTag) {
                    @Override
                    public void onClick(View widget) {
                        if (userTagCallback != null) {
                            userTagCallback.onTagSelected(widget, userTag);
                        } else if (textUserTagClickListener != null) {
                            textUserTagClickListener.onTextUserTagClick(widget, userTag);
                        }
                    }
                }, userTagMatcher.start(), userTagMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (mIsEndEllipsable && mIsMore) {
            // Captured before " more" is appended, so the listener receives the note text without
            // the link word.
            final String whole = plain;
            // For "abc" start is 3; after the append the builder is "abc more" (length 8), and the
            // span from start + 1 = 4 to 8 covers "more" but not the space.
            int start = builder.length();
            builder.append(" more");
            builder.setSpan(new TextSpan(whole) {
                @Override
                public void onClick(View widget) {
                    if (moreCallback != null) {
                        // The two int arguments are always 0 from here.
                        moreCallback.onItemAction(widget, whole, 0, 0);
                    } else if (textMoreClickListener != null) {
                        textMoreClickListener.onTextMoreClick(widget, whole);
                    }
                }
            }, start + 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        setText(builder);
        // LinkMovementMethod is what lets a ClickableSpan receive taps; it is set only when a span
        // may have been added, and nothing here clears it again.
        if (mIsLinkable || mIsMore) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * A clickable part drawn in the link color without an underline.
     */
    public abstract static class TextSpan extends ClickableSpan {
        /**
         * The matched string kept on the span; the anonymous subclasses above also capture their
         * own final copies for their onClick.
         */
        public final String text;

        public TextSpan(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // ClickableSpan's own updateDrawState applies the link colour and an underline, so the
            // underline is turned off only after that call.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
