package com.evvevan.ClassUp;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.binding.ViewBinder;

/**
 * Binds the event list screen's header, toolbar and tab bar views into eventListActivity fields by
 * layout ID.
 */
public class eventListActivity_ViewBinding implements Unbinder {
  public eventListActivity_ViewBinding(eventListActivity target, View source) {
    target.eventTitle = ViewBinder.findViewAsType(source, R.id.eventTitle, "field 'eventTitle'", TextView.class);
    target.profTitle = ViewBinder.findViewAsType(source, R.id.profTitle, "field 'profTitle'", TextView.class);
    target.timeText = ViewBinder.findViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);
    target.appbar = ViewBinder.findViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    View toolbar;
    toolbar = ViewBinder.findViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The layout ID is collapsing_toolbar while the field is collapsingToolbar. The description
    // string uses the field name.
    target.collapsingToolbar = ViewBinder.findViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.tabbar = ViewBinder.findViewAsType(source, R.id.tabbar, "field 'tabbar'", RelativeLayout.class);
    // These three must stay ImageButtons in the layout to match the class passed here.
    target.todayBtn = ViewBinder.findViewAsType(source, R.id.todayBtn, "field 'todayBtn'", ImageButton.class);
    target.myNoteTypeBtn = ViewBinder.findViewAsType(source, R.id.myNoteTypeBtn, "field 'myNoteTypeBtn'", ImageButton.class);
    target.noticeTypeBtn = ViewBinder.findViewAsType(source, R.id.noticeTypeBtn, "field 'noticeTypeBtn'", ImageButton.class);
    target.newImage = ViewBinder.findViewAsType(source, R.id.newImage, "field 'newImage'", ImageView.class);
    target.backBtn = ViewBinder.findViewAsType(source, R.id.backBtn, "field 'backBtn'", ImageButton.class);
    target.linkCopyBtn = ViewBinder.findViewAsType(source, R.id.linkCopyBtn, "field 'linkCopyBtn'", ImageButton.class);
    // linkCopyTextBtn is a text Button, separate from the linkCopyBtn image button.
    target.linkCopyTextBtn = ViewBinder.findViewAsType(source, R.id.linkCopyTextBtn, "field 'linkCopyTextBtn'", Button.class);
    target.startEndText = ViewBinder.findViewAsType(source, R.id.startEndText, "field 'startEndText'", TextView.class);
  }
}
