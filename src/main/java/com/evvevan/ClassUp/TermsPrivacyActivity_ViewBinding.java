/*
 * Butter Knife binder that finds the title TextView, the WebView and the ProgressBar in the given
 * root view and assigns them to the activity's fields.
 */
package com.evvevan.ClassUp;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class TermsPrivacyActivity_ViewBinding implements Unbinder {
  public TermsPrivacyActivity_ViewBinding(TermsPrivacyActivity activity, View view) {
    activity.titleText = Utils.findRequiredViewAsType(view, R.id.titleText, "field 'titleText'", TextView.class);
    activity.webView = Utils.findRequiredViewAsType(view, R.id.webView, "field 'webView'", WebView.class);
    activity.indicator = Utils.findRequiredViewAsType(view, R.id.indicator, "field 'indicator'", ProgressBar.class);
  }

  /**
   * Does nothing, so the activity's view fields stay set after unbinding.
   */
  @Override
  public void unbind() {
  }
}
