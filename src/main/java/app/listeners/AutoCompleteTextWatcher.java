/*
 * Re-parses the auto-complete input after each edit and hands the parsed draft back to the view as
 * its start and end text. Only afterTextChanged does work. The other two callbacks are empty.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.evvevan.ClassUp.AutoCompleteInputView;

public class AutoCompleteTextWatcher implements TextWatcher {
    public final AutoCompleteInputView view;

    public AutoCompleteTextWatcher(AutoCompleteInputView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        final String inputInfo = s.toString();
        // An empty-string parse is the fallback draft. The view's text replaces it only when the
        // view accepts it as valid, so setStartEndText is called after every edit.
        EventDraft resultEvent = ((QuickInputParser)AutoCompleteInputView.getMatchPatternListener(view)).parseInput("");

        if(AutoCompleteInputView.isValidInput(view, inputInfo))
            resultEvent = ((QuickInputParser)AutoCompleteInputView.getMatchPatternListener(view)).parseInput(inputInfo);

        AutoCompleteInputView.setStartEndText(view, resultEvent);
    }
}
