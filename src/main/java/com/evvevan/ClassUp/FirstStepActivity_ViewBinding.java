/*
 * Fills FirstStepActivity's five view fields from the root view by id when ButterKnife.bind runs.
 * Each lookup throws if its id is absent, and typed lookups also throw on a class mismatch.
 * backView is bound as a plain View, and unbind clears nothing.
 */
package com.evvevan.ClassUp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FirstStepActivity_ViewBinding implements Unbinder {
  public FirstStepActivity_ViewBinding(FirstStepActivity target, View source) {
    target.agreeText = Utils.findRequiredViewAsType(source, R.id.agreeText, "field 'agreeText'", TextView.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.nextBtn, "field 'nextBtn'", Button.class);
    target.backView = Utils.findRequiredView(source, R.id.backView, "field 'backView'");
  }

  @Override
  public void unbind() {
  }
}
