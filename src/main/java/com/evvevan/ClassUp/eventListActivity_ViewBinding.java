/*
 * Binds the event list screen's own views to fields of eventListActivity in one constructor pass:
 * the header titles, the collapsing app bar, the tab buttons, the link copy controls and the
 * auto-complete input with its suggestion list. Each lookup is optional, so a view missing from
 * the inflated layout leaves its field null. A view found with the wrong type still fails the cast
 * and throws.
 */
package com.evvevan.ClassUp;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import butterknife.internal.Utils;

public class eventListActivity_ViewBinding implements Unbinder {
  /**
   * The source view is searched by resource id for every field, so it must be the activity's
   * inflated content.
   */
  public eventListActivity_ViewBinding(eventListActivity target, View source) {
    target.eventTitle = Utils.findOptionalViewAsType(source, R.id.eventTitle, "field 'eventTitle'", TextView.class);
    target.profTitle = Utils.findOptionalViewAsType(source, R.id.profTitle, "field 'profTitle'", TextView.class);
    target.timeText = Utils.findOptionalViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);
    target.appbar = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    View toolbar;
    toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The resource id is collapsing_toolbar while the field is collapsingToolbar; the id is what
    // the layout must define.
    target.collapsingToolbar = Utils.findOptionalViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.tabbar = Utils.findOptionalViewAsType(source, R.id.tabbar, "field 'tabbar'", RelativeLayout.class);
    // The today, my-note and notice buttons are all ImageButtons; a layout that uses another view
    // type for them fails at the cast.
    target.todayBtn = Utils.findOptionalViewAsType(source, R.id.todayBtn, "field 'todayBtn'", ImageButton.class);
    target.myNoteTypeBtn = Utils.findOptionalViewAsType(source, R.id.myNoteTypeBtn, "field 'myNoteTypeBtn'", ImageButton.class);
    target.noticeTypeBtn = Utils.findOptionalViewAsType(source, R.id.noticeTypeBtn, "field 'noticeTypeBtn'", ImageButton.class);
    target.newImage = Utils.findOptionalViewAsType(source, R.id.newImage, "field 'newImage'", ImageView.class);
    target.backBtn = Utils.findOptionalViewAsType(source, R.id.backBtn, "field 'backBtn'", ImageButton.class);
    target.linkCopyBtn = Utils.findOptionalViewAsType(source, R.id.linkCopyBtn, "field 'linkCopyBtn'", ImageButton.class);
    target.linkCopyTextBtn = Utils.findOptionalViewAsType(source, R.id.linkCopyTextBtn, "field 'linkCopyTextBtn'", Button.class);
    target.startEndText = Utils.findOptionalViewAsType(source, R.id.startEndText, "field 'startEndText'", TextView.class);
    target.alwaysTodayBtn = Utils.findOptionalViewAsType(source, R.id.alwaysTodayBtn, "field 'alwaysTodayBtn'", ImageButton.class);
    // Bound from id inputEditText to field inputText, and it must be the app's
    // AutoCompleteEditText for the cast to succeed.
    target.inputText = Utils.findOptionalViewAsType(source, R.id.inputEditText, "field 'inputText'", AutoCompleteEditText.class);
    target.autoCompleteLayout = Utils.findOptionalViewAsType(source, R.id.autoCompleteLayout, "field 'autoCompleteLayout'", RelativeLayout.class);
    // The suggestion ListView and the layout that wraps it are bound separately, so either one may
    // be null independently of the other.
    target.autoCompleteView = Utils.findOptionalViewAsType(source, R.id.autoCompleteView, "field 'autoCompleteView'", ListView.class);
    target.addBtn = Utils.findOptionalViewAsType(source, R.id.addBtn, "field 'addBtn'", ImageButton.class);
  }

  @Override
  public void unbind() {
  }
}
