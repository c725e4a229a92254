/*
 * Assigns SecondStepActivity's view fields by id from the given root view. Each ButterKnife lookup
 * throws when its id is missing or holds a view of another type, so every id listed must exist in
 * the layout. unbind does nothing.
 */
package com.evvevan.ClassUp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SecondStepActivity_ViewBinding implements Unbinder {
  public SecondStepActivity_ViewBinding(SecondStepActivity target, View source) {
    target.agreeText = Utils.findRequiredViewAsType(source, R.id.agreeText, "field 'agreeText'", TextView.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.etUsername, "field 'etUsername'", EditText.class);
    // The progress bar and next button are looked up, so both ids must still exist, but they are
    // kept only in locals and not assigned to the activity.
    ProgressBar progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    Button nextBtn = Utils.findRequiredViewAsType(source, R.id.nextBtn, "field 'nextBtn'", Button.class);
    target.backView = Utils.findRequiredView(source, R.id.backView, "field 'backView'");
  }

  @Override
  public void unbind() {
  }
}
