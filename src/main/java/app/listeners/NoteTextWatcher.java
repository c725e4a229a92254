/*
 * Reacts to each edit in a TextInputBar, keeping the send button, layout and autocomplete state
 * consistent with the text and with the EventDraft of the bar's source screen. An empty field
 * disables sending and resets autocomplete, the draft's links and its event type. On the notice
 * comments screen an empty field changes only the button. A non-empty field enables sending unless
 * the text is no longer than the active draft link's start plus end plus one.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.evvevan.ClassUp.TextInputBar;

public class NoteTextWatcher implements TextWatcher {

    public final TextInputBar bar;

    @Override
    public void afterTextChanged(Editable editable) {
        // The bar's source object must be a NoteBaseModel, or this cast throws; its EventDraft is
        // the state that is checked and reset below.
        NoteBaseModel activity = (NoteBaseModel) TextInputBar.getSourceRef(bar).get();
        final EventDraft helper = activity.getHelper();

        // A pending selection request moves the cursor to index 1 once, and the flag is cleared
        // first so it is not applied again.
        if (TextInputBar.isPendingSelection(bar)) {
            TextInputBar.setPendingSelection(bar, false);
            TextInputBar.getEditText(bar).setSelection(1);
        }

        TextInputBar.getEditText(bar).getWordAt(TextInputBar.getSelection(bar));
        // The layout refresh runs on every edit except on the notice comments screen, and the
        // new-note state update runs only on the new-note screen.
        if (TextInputBar.getActivityType(bar) != TextInputBar.ActivityType.NoticeCommentsActivityType) {
            bar.refreshLayout();
            if (TextInputBar.getActivityType(bar) == TextInputBar.ActivityType.NewNoteActivityType)
                bar.updateNewNoteState();
        }

        if (editable.toString().length() == 0) {
            // On the notice comments screen an empty field only disables sending, and autocomplete
            // and the draft stay as they are.
            if (TextInputBar.getActivityType(bar) == TextInputBar.ActivityType.NoticeCommentsActivityType) {
                TextInputBar.getSendButton(bar).setEnabled(false);
                return;
            }

            TextInputBar.getSendButton(bar).setEnabled(false);
            /* Reset Auto Complete State */
            ScheduleMode.reset();
            // The adapter and the completion helper return to the all-types mode, and the
            // suggestion list is hidden.
            TextInputBar.getAutoCompleteAdapter(bar).type = ScheduleMode.AutoCompleteType.AutoCompleteAllType;
            TextInputBar.getCompletionHelper(bar).reset();
            bar.showAutoComplete(false, ScheduleMode.AutoCompleteType.AutoCompleteAllType);

            // Link ranges are set to zero rather than dropped, so later length checks see start 0
            // and end 0.
            if (helper.firstLink != null) {
                helper.firstLink.start = 0;
                helper.firstLink.end = 0;
            }

            // With no text the draft falls back to a memo event.
            helper.eventType = EventType.MemoEventType;

            // subjectId and subjectTitle are cleared only when secondLink exists.
            if (helper.secondLink != null) {
                helper.subjectId = null;
                helper.secondLink.start = 0;
                helper.secondLink.end = 0;
                helper.subjectTitle = null;
            }

            return;
        } else {
            if (TextInputBar.getActivityType(bar) != TextInputBar.ActivityType.NoticeCommentsActivityType) {

                if (helper.eventType == EventType.ScheduleEventType) {
                    // Example: with firstLink start 0 and end 5, a text of 6 or fewer characters
                    // keeps sending disabled, and 7 characters enable it.
                    if (editable.toString().length() <= helper.firstLink.start + helper.firstLink.end + 1)
                        TextInputBar.getSendButton(bar).setEnabled(false);
                    else
                        TextInputBar.getSendButton(bar).setEnabled(true);
                } else if (TextInputBar.getActivityType(bar) == TextInputBar.ActivityType.NewNoteActivityType) {
                    if (helper.subjectId != null) {
                        // With a subject id set, the same length rule applies using secondLink.
                        if (editable.toString().length() <= helper.secondLink.start + helper.secondLink.end + 1)
                            TextInputBar.getSendButton(bar).setEnabled(false);
                        else
                            TextInputBar.getSendButton(bar).setEnabled(true);
                    } else
                        TextInputBar.getSendButton(bar).setEnabled(true);
                } else
                    TextInputBar.getSendButton(bar).setEnabled(true);
            } else {
                // The comments screen accepts any non-empty text.
                TextInputBar.getSendButton(bar).setEnabled(true);
                return;
            }

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public NoteTextWatcher(TextInputBar owner) {
        bar = owner;
    }

}
