package com.evvevan.ClassUp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import d.a.a_2;

public class SecondStepActivity_ViewBinding implements Unbinder {
  /**
   * Assigns views found in source to the target's public fields. progress and nextBtn are looked
   * up but kept only as locals.
   */
  public SecondStepActivity_ViewBinding(SecondStepActivity target, View source) {
    target.agreeText = a_2.a(source, R.id.agreeText, "field 'agreeText'", TextView.class);
    target.etPassword = a_2.a(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.etUsername = a_2.a(source, R.id.etUsername, "field 'etUsername'", EditText.class);
    ProgressBar progress = a_2.a(source, R.id.progress, "field 'progress'", ProgressBar.class);
    Button nextBtn = a_2.a(source, R.id.nextBtn, "field 'nextBtn'", Button.class);
    // No class argument is passed, so backView stays a plain View.
    target.backView = a_2.a(source, R.id.backView, "field 'backView'");
  }
}
