/*
 * Finds the word around the cursor and reports which listed tag it contains to a
 * CompletionListener. getWordAt joins the last whitespace-separated word before the cursor with
 * the first one after it and stores where it lies in range; showSuggestions reads that range, and
 * replaceRange writes new text over such a range. In every TextSelection here, end is a length,
 * not an end index.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.listeners.TextSelection;

public class AutoCompleteEditText extends AppCompatEditText {
    /**
     * Set by getWordAt to the found word's start and length.
     */
    public TextSelection range;

    public AutoCompleteEditText(Context context) {
        super(context);
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    public CompletionListener listener;

    public interface CompletionListener {
        void onCompletionSet(String prefix, String suffix, TextSelection range);

        void cancelation();
    }

    public void setCompletionListener(CompletionListener listener) {
        this.listener = listener;
    }

    public void showSuggestions(String[] hashtagList) {
        if (hashtagList.length == 0) {
            return;
        }
        String currentWord = getCurrentWord();
        if (currentWord.length() > 0) {
            // range was just set by getCurrentWord; a word that starts with @ anywhere but the
            // text's start cancels completion.
            if (currentWord.substring(0, 1).equals("@") && range.start != 0) {
                if (listener != null) {
                    listener.cancelation();
                }
                return;
            }

            // The first listed tag found in the word wins, e.g. tags {"#", "@"} and word "@bob"
            // report "@" and "@bob".
            for (int i = 0; i < hashtagList.length; i++) {
                if (currentWord.contains(hashtagList[i])) {
                    if (listener != null) {
                        listener.onCompletionSet(hashtagList[i], currentWord, range);
                    }
                    return;
                }
            }
        }
        // An empty word or no match reports empty strings and an empty range.
        if (listener != null) {
            listener.onCompletionSet("", "", new TextSelection(0, 0));
        }
    }

    /**
     * Puts the style span over the character before the cursor, the token just inserted.
     */
    public void applyStyle(Object span) {
        int end = getSelectionEnd();
        if (end > 0) {
            getText().setSpan(span, end - 1, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public String getCurrentWord() {
        return getWordAt(getCursorRange());
    }

    public TextSelection getCursorRange() {
        return new TextSelection(getSelectionEnd(), 0);
    }

    /** Returns the word around the given position and stores its span in {@link #range}. */
    public String getWordAt(TextSelection range) {
        int end = range.start;
        String text = this.getText().toString();

        if (text.length() == 0) {
            return "";
        }

        // check negative range
        if (end < 0 || end + range.end > text.length()) {
            return "";
        }

        // get previous word
        String currentWord, tmpCurrentWord;
        String previousWord = text.substring(0, end);
        String[] words = previousWord.split("\\s+");
        if (words.length != 0) {
            currentWord = words[words.length - 1];
            // One piece shorter than the text means that text ended in whitespace, e.g. "ab "
            // splits to just "ab", so there is no current word.
            if (words.length == 1 && currentWord.length() != previousWord.length()) {
                currentWord = "";
            }
        } else {
            currentWord = "";
        }

        // a mention at the start of the text takes the whole text before the cursor
        tmpCurrentWord = currentWord;
        // For example, "@ann lee" before the cursor becomes the current word whole.
        if (!currentWord.contains("#") && !currentWord.contains("/")
                && previousWord.length() >= 1 && "@".equals(previousWord.substring(0, 1))) {
            tmpCurrentWord = previousWord;
        }

        // get next word
        String nextWord = text.substring(end, text.length());
        String nextWords[] = nextWord.split("\\s+");
        if (nextWords.length != 0) {
            nextWord = nextWords[0];
        } else {
            nextWord = "";
        }

        boolean check = false;
        // If the word has no # or @ but the first piece has an @, that piece is the word from
        // index 0, e.g. "x@y foo" gives "x@y".
        if (!tmpCurrentWord.contains("#") &&
                !tmpCurrentWord.contains("@") &&
                words.length != 0 &&
                words[0].contains("@") &&
                !nextWord.contains("#") &&
                !nextWord.contains("/")) {
            tmpCurrentWord = words[0].split("\\s+")[0];
            check = true;
        }

        // Right after whitespace only the word after the cursor counts, starting at the cursor,
        // e.g. "ab |cd" gives "cd".
        if (end > 0 &&
                !tmpCurrentWord.contains("@") &&
                text.substring(end - 1, end).matches("\\s")) {
            this.range = new TextSelection(end, nextWord.length());
            return nextWord;
        }

        if (check) {
            this.range = new TextSelection(0, tmpCurrentWord.length());
        } else {
            // For example, "foo bar" with the cursor after "ba" gives start 4 and length 3 for
            // "bar".
            this.range = new TextSelection(end - tmpCurrentWord.length(), tmpCurrentWord.length() + nextWord.length());
        }
        String ret = tmpCurrentWord + nextWord;
        if (ret.contains("\n")) {
            // Only the last line is returned, while range still spans the whole joined text.
            String retWords[] = ret.split("\\n");
            ret = retWords[retWords.length - 1];
        }

        return ret;
    }

    public TextSelection replaceRange(String replacement, TextSelection range) {
        if (replacement.length() == 0)
            return new TextSelection(0, 0);

        // A zero length inserts at start; the given range is changed in place and returned, its
        // start moved past the new text.
        if (range.end == 0) {
            String text = this.getText().toString();
            String previousText = text.substring(0, range.start);
            String nextText = "";

            try {
                nextText = text.substring(range.start, text.length());
            } catch (java.lang.StringIndexOutOfBoundsException e) {
            }
            this.setText(previousText + replacement + nextText);

            range.start = range.start + replacement.length();
            return range;
        } else {
            // A negative start or non-positive length edits nothing and returns an empty range at
            // the cursor.
            if (!(range.start >= 0) || !(range.end > 0)) {
                return new TextSelection(this.getSelectionEnd(), 0);
            }

            String text = this.getText().toString();
            StringBuilder newText = new StringBuilder(text);
            // For example, "hi #fo x" with range (3, 3) and "#food" gives "hi #food x", and start
            // becomes 8.
            newText.replace(range.start, range.start + range.end, replacement);

            this.setText(newText.toString());
            range.start = range.start + replacement.length();

            return range;
        }
    }
}
