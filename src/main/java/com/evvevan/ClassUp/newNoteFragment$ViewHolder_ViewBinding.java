/*
 * Fills the view fields of newNoteFragment.ViewHolder from one inflated note row, using
 * ButterKnife's Utils.findRequiredViewAsType for each id. The constructor does all the work, there
 * is no state of its own, and unbind has nothing to release.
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

public class newNoteFragment$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Each lookup throws if the id is absent from source or the view is not of the given class. The
   * quoted field name goes into that error message, so a layout change fails at bind time rather
   * than as a later null.
   */
  public newNoteFragment$ViewHolder_ViewBinding(newNoteFragment.ViewHolder target, View source) {
    target.sectionLayout = Utils.findRequiredViewAsType(source, R.id.sectionLayout, "field 'sectionLayout'", RelativeLayout.class);
    target.sectionTitle = Utils.findRequiredViewAsType(source, R.id.sectionTitle, "field 'sectionTitle'", TextView.class);
    target.profileLayout = Utils.findRequiredViewAsType(source, R.id.profileLayout, "field 'profileLayout'", RelativeLayout.class);
    target.noteLayout = Utils.findRequiredViewAsType(source, R.id.noteLayout, "field 'noteLayout'", RelativeLayout.class);
    target.emoticonBtn = Utils.findRequiredViewAsType(source, R.id.emoticonBtn, "field 'emoticonBtn'", ImageButton.class);
    target.scheduleText = Utils.findRequiredViewAsType(source, R.id.scheduleText, "field 'scheduleText'", TextView.class);
    // content must be a LinkEllipseTextView in the layout, not a plain TextView, or the type check
    // fails.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinkEllipseTextView.class);
    target.noteImage1 = Utils.findRequiredViewAsType(source, R.id.noteImage1, "field 'noteImage1'", SimpleDraweeView.class);
    target.noteImage2 = Utils.findRequiredViewAsType(source, R.id.noteImage2, "field 'noteImage2'", SimpleDraweeView.class);
    target.noteImage3 = Utils.findRequiredViewAsType(source, R.id.noteImage3, "field 'noteImage3'", SimpleDraweeView.class);
    target.noteImage4 = Utils.findRequiredViewAsType(source, R.id.noteImage4, "field 'noteImage4'", SimpleDraweeView.class);
    target.noteImage5 = Utils.findRequiredViewAsType(source, R.id.noteImage5, "field 'noteImage5'", SimpleDraweeView.class);
    // mainView and noteCell are only looked up into locals: the layout must still contain them,
    // but the holder never receives them.
    LinearLayout mainView = Utils.findRequiredViewAsType(source, R.id.mainView, "field 'mainView'", LinearLayout.class);
    LinearLayout noteCell = Utils.findRequiredViewAsType(source, R.id.noteCell, "field 'noteCell'", LinearLayout.class);
    target.imageRootContainer = Utils.findRequiredViewAsType(source, R.id.imageRootContainer, "field 'imageRootContainer'", LinearLayout.class);
    target.imageSubTopContainer = Utils.findRequiredViewAsType(source, R.id.imageSubTopContainer, "field 'imageSubTopContainer'", LinearLayout.class);
    target.imageSubBottomContainer = Utils.findRequiredViewAsType(source, R.id.imageSubBottomContainer, "field 'imageSubBottomContainer'", LinearLayout.class);
    target.contentWrapper = Utils.findRequiredViewAsType(source, R.id.contentWrapper, "field 'contentWrapper'", LinearLayout.class);
  }

  /**
   * Empty, so the bound fields keep their view references after unbind is called.
   */
  @Override
  public void unbind() {
  }
}
