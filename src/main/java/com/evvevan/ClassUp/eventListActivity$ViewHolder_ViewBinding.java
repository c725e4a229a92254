/*
 * Binds the views of a regular note row in the event list to the fields of
 * eventListActivity.ViewHolder, in the same way as the notice-row binding but with fewer fields.
 * Every lookup is optional, so a layout missing any id still binds and simply leaves that field
 * null.
 */
package com.evvevan.ClassUp;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.Utils;

public class eventListActivity$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Each lookup searches the source row by resource id and casts the result to the given class;
   * the quoted field name shows up in the error message when the cast fails.
   */
  public eventListActivity$ViewHolder_ViewBinding(eventListActivity.ViewHolder target,
      View source) {
    target.sectionLayout = Utils.findOptionalViewAsType(source, R.id.sectionLayout, "field 'sectionLayout'", RelativeLayout.class);
    target.sectionTitle = Utils.findOptionalViewAsType(source, R.id.sectionTitle, "field 'sectionTitle'", TextView.class);
    target.profileLayout = Utils.findOptionalViewAsType(source, R.id.profileLayout, "field 'profileLayout'", RelativeLayout.class);
    target.noteLayout = Utils.findOptionalViewAsType(source, R.id.noteLayout, "field 'noteLayout'", RelativeLayout.class);
    target.emoticonBtn = Utils.findOptionalViewAsType(source, R.id.emoticonBtn, "field 'emoticonBtn'", ImageButton.class);
    target.scheduleText = Utils.findOptionalViewAsType(source, R.id.scheduleText, "field 'scheduleText'", TextView.class);
    target.content = Utils.findOptionalViewAsType(source, R.id.content, "field 'content'", LinkEllipseTextView.class);
    // Each of the five note image slots is bound separately and holds a Fresco SimpleDraweeView
    // when present.
    target.noteImage1 = Utils.findOptionalViewAsType(source, R.id.noteImage1, "field 'noteImage1'",
        SimpleDraweeView.class);
    target.noteImage2 = Utils.findOptionalViewAsType(source, R.id.noteImage2, "field 'noteImage2'",
        SimpleDraweeView.class);
    target.noteImage3 = Utils.findOptionalViewAsType(source, R.id.noteImage3, "field 'noteImage3'",
        SimpleDraweeView.class);
    target.noteImage4 = Utils.findOptionalViewAsType(source, R.id.noteImage4, "field 'noteImage4'",
        SimpleDraweeView.class);
    target.noteImage5 = Utils.findOptionalViewAsType(source, R.id.noteImage5, "field 'noteImage5'",
        SimpleDraweeView.class);
    LinearLayout mainView = Utils.findOptionalViewAsType(source, R.id.mainView, "field 'mainView'", LinearLayout.class);
    LinearLayout noteCell = Utils.findOptionalViewAsType(source, R.id.noteCell, "field 'noteCell'", LinearLayout.class);
    // These containers group the image slots into a root row with top and bottom sub-rows.
    target.imageRootContainer = Utils.findOptionalViewAsType(source, R.id.imageRootContainer, "field 'imageRootContainer'", LinearLayout.class);
    target.imageSubTopContainer = Utils.findOptionalViewAsType(source, R.id.imageSubTopContainer, "field 'imageSubTopContainer'", LinearLayout.class);
    target.imageSubBottomContainer = Utils.findOptionalViewAsType(source, R.id.imageSubBottomContainer, "field 'imageSubBottomContainer'", LinearLayout.class);
    // Unlike the notice row, this holder has no required bottomLine, so binding never fails
    // because a view is missing.
    target.contentWrapper = Utils.findOptionalViewAsType(source, R.id.contentWrapper,"field 'contentWrapper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
  }
}
