package com.evvevan.ClassUp;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import d.a.a_2;

public class TermsPrivacyActivity_ViewBinding implements Unbinder {
  public TermsPrivacyActivity_ViewBinding(TermsPrivacyActivity activity, View view) {
    activity.titleText = a_2.a(view, R.id.titleText, "field 'titleText'", TextView.class);
    activity.webView = a_2.a(view, R.id.webView, "field 'webView'", WebView.class);
    activity.indicator = a_2.a(view, R.id.indicator, "field 'indicator'", ProgressBar.class);
  }
}
