/*
 * Finds the four views the activity uses by ID under the source view and assigns them to its
 * fields; each lookup throws if the view is missing or of the wrong type, and unbind does nothing.
 */
package com.evvevan.ClassUp;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ChangeEmailActivity_ViewBinding implements Unbinder {
    public ChangeEmailActivity_ViewBinding(ChangeEmailActivity target, View source) {
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
        target.subLayout = Utils.findRequiredViewAsType(source, R.id.subLayout, "field 'subLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
    }
}
