/*
 * Binding for SelectTermPrivacyActivity. The one-argument constructor searches the activity's
 * whole window, so it works only after setContentView. unbind drops the target reference, which
 * makes a second call throw.
 */
package com.evvevan.ClassUp;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Fills SelectTermPrivacyActivity's @BindView field from its content view, and unbind clears it.
 */
public class SelectTermPrivacyActivity_ViewBinding implements Unbinder {
  private SelectTermPrivacyActivity target;

  @UiThread
  public SelectTermPrivacyActivity_ViewBinding(SelectTermPrivacyActivity target) {
    // The decor view is the root of the window, so a lookup from it reaches every view of the
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectTermPrivacyActivity_ViewBinding(SelectTermPrivacyActivity target, View source) {
    this.target = target;

    // Throws when the id is not found under source or the view is not a ListView; the quoted field
    // name goes into that exception's message.
    target.termprivacyList = Utils.findRequiredViewAsType(source, R.id.termprivacyList, "field 'termprivacyList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectTermPrivacyActivity target = this.target;
    // The target is nulled on the first call, so a second call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.termprivacyList = null;
  }
}
