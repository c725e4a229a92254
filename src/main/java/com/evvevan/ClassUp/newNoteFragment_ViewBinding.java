/*
 * Binds newNoteFragment's mListView to the RecyclerView with id pull_refresh_list and todayBtn to
 * its ImageButton. Each lookup fails if its view is missing, and unbind leaves both fields set.
 */
package com.evvevan.ClassUp;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class newNoteFragment_ViewBinding implements Unbinder {
  public newNoteFragment_ViewBinding(newNoteFragment target, View source) {
    target.mListView = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'mListView'", RecyclerView.class);
    target.todayBtn = Utils.findRequiredViewAsType(source, R.id.todayBtn, "field 'todayBtn'", ImageButton.class);
  }

  @Override
  public void unbind() {
  }
}
