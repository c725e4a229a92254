/*
 * Wires four views of the comments screen into the activity's fields and later clears them. The
 * constructor looks each view up by id in source and stores it on target. Unbind sets the same
 * fields and the stored target to null.
 */
package com.evvevan.ClassUp;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NoticeCommentsActivity_ViewBinding<T extends NoticeCommentsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NoticeCommentsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type fails at once with an
    // exception naming the field.
    target.inputText = Utils.findRequiredViewAsType(source, R.id.inputEditText, "field 'inputText'", AutoCompleteEditText.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.addBtn, "field 'addBtn'", ImageButton.class);
    target.autoCompleteLayout = Utils.findRequiredViewAsType(source, R.id.autoCompleteLayout, "field 'autoCompleteLayout'", RelativeLayout.class);
    target.autoCompleteView = Utils.findRequiredViewAsType(source, R.id.autoCompleteView, "field 'autoCompleteView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.inputText = null;
    target.addBtn = null;
    target.autoCompleteLayout = null;
    target.autoCompleteView = null;

    this.target = null;
  }
}
