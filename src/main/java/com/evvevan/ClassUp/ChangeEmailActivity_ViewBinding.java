package com.evvevan.ClassUp;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import binding.util.ViewBinder;

public class ChangeEmailActivity_ViewBinding implements Unbinder {
    /**
     * Fills the four view fields the activity reads. ButterKnife.bind in onCreate runs this, so it
     * happens before any of them are used.
     */
    public ChangeEmailActivity_ViewBinding(ChangeEmailActivity target, View source) {
        target.etEmail = ViewBinder.findViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
        target.progress = ViewBinder.findViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.bottomLayout = ViewBinder.findViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
        target.subLayout = ViewBinder.findViewAsType(source, R.id.subLayout, "field 'subLayout'", RelativeLayout.class);
    }
}
