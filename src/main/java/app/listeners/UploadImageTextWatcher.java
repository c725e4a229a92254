/*
 * Keeps the upload screen's save button enabled while there is text or at least one image. It is
 * disabled and dimmed only when the text field is empty and the image count is 0.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.evvevan.ClassUp.UploadImageActivity;

public class UploadImageTextWatcher implements TextWatcher {
    public final UploadImageActivity activity;

    public UploadImageTextWatcher(UploadImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The image count is read only here, so adding or removing images does not refresh the
        // button until the text changes again.
        if (s.toString().length() == 0 && UploadImageActivity.getImageCount(activity) == 0) {
            UploadImageActivity.getSaveButton(activity).setEnabled(false);
            UploadImageActivity.getSaveButton(activity).setTextColor(0xAAFFFFFF);
        } else {
            UploadImageActivity.getSaveButton(activity).setEnabled(true);
            UploadImageActivity.getSaveButton(activity).setTextColor(0xFFFFFFFF);
        }
    }
}
