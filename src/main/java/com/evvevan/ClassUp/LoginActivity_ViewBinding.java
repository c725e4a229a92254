/*
 * Binds LoginActivity's view fields to views found in the given root and wires five click targets
 * to the activity's handler methods. The constructor must run after the layout holding every
 * referenced id exists, because each lookup is required. Clicks go through
 * DebouncingOnClickListener, which drops a click that follows another too quickly.
 */
package com.evvevan.ClassUp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * target is final so that the anonymous listeners below can call its methods.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    // findRequiredView throws IllegalStateException naming the quoted field when the id is not
    // under source.
    target.backView = Utils.findRequiredView(source, R.id.backView, "field 'backView'");
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.loginBtn, "field 'loginBtn'", Button.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // The @OnClick methods of LoginActivity, joined as Butter Knife's generated code joins them.
    target.loginBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginBtnPressed(p0);
      }
    });
    // This button is looked up only to attach its listener; no field of target keeps it.
    Utils.findRequiredView(source, R.id.backBtn, "method 'backBtnPressed'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backBtnPressed(p0);
      }
    });
    Utils.findRequiredView(source, R.id.googleLoginBtn, "method 'googleLoginBtnPressed'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.googleLoginBtnPressed(p0);
      }
    });
    Utils.findRequiredView(source, R.id.facebookLoginBtn, "method 'facebookLoginBtnPressed'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.facebookLoginBtnPressed(p0);
      }
    });
    Utils.findRequiredView(source, R.id.forgotBtn, "method 'forgotBtnPressed'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotBtnPressed(p0);
      }
    });
  }

  /**
   * The bound fields and the attached click listeners stay on target after unbind returns.
   */
  @Override
  public void unbind() {
  }
}
