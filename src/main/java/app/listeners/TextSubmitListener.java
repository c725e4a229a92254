package app.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

import com.evvevan.ClassUp.SecondStepActivity;

public class TextSubmitListener implements TextView.OnEditorActionListener {
    public final SecondStepActivity activity;

    public TextSubmitListener(SecondStepActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Action id 6 is EditorInfo.IME_ACTION_DONE. Other actions return false so the default
        // handling still runs.
        if (actionId != 6) {
            return false;
        }
        this.activity.nextBtnPressed(null);
        return true;
    }
}
