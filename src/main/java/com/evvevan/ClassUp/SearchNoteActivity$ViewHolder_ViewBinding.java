/*
 * Wires a SearchNoteActivity.ViewHolder, the holder MyNoteAdapter uses, to the views of its
 * inflated row. ButterKnife.bind in the holder's constructor reaches this constructor. It fills
 * the holder's section, note, schedule, content and image fields from source before any bind
 * method reads them. Unlike the notice binding, it does not look up the profile picture, name,
 * date, options or comments views.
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

public class SearchNoteActivity$ViewHolder_ViewBinding implements Unbinder {
  /**
   * A missing id, or a view of the wrong class, makes the lookup throw an IllegalStateException
   * naming the quoted field. The note_data_row layout that MyNoteAdapter inflates must therefore
   * contain all of these ids.
   */
  public SearchNoteActivity$ViewHolder_ViewBinding(final SearchNoteActivity.ViewHolder target, View source) {
    target.sectionLayout = Utils.findRequiredViewAsType(source, R.id.sectionLayout, "field 'sectionLayout'", RelativeLayout.class);
    target.sectionTitle = Utils.findRequiredViewAsType(source, R.id.sectionTitle, "field 'sectionTitle'", TextView.class);
    target.profileLayout = Utils.findRequiredViewAsType(source, R.id.profileLayout, "field 'profileLayout'", RelativeLayout.class);
    target.noteLayout = Utils.findRequiredViewAsType(source, R.id.noteLayout, "field 'noteLayout'", RelativeLayout.class);
    target.emoticonBtn = Utils.findRequiredViewAsType(source, R.id.emoticonBtn, "field 'emoticonBtn'", ImageButton.class);
    target.scheduleText = Utils.findRequiredViewAsType(source, R.id.scheduleText, "field 'scheduleText'", TextView.class);
    // content has to be a LinkEllipseTextView because MyNoteAdapter sets its spannable text and
    // its more, link, user-tag and tag click listeners.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinkEllipseTextView.class);
    target.noteImage1 = Utils.findRequiredViewAsType(source, R.id.noteImage1, "field 'noteImage1'", SimpleDraweeView.class);
    target.noteImage2 = Utils.findRequiredViewAsType(source, R.id.noteImage2, "field 'noteImage2'", SimpleDraweeView.class);
    target.noteImage3 = Utils.findRequiredViewAsType(source, R.id.noteImage3, "field 'noteImage3'", SimpleDraweeView.class);
    target.noteImage4 = Utils.findRequiredViewAsType(source, R.id.noteImage4, "field 'noteImage4'", SimpleDraweeView.class);
    target.noteImage5 = Utils.findRequiredViewAsType(source, R.id.noteImage5, "field 'noteImage5'", SimpleDraweeView.class);
    // mainView and noteCell are looked up only to require their presence and type; ViewHolder has
    // no fields for them.
    LinearLayout mainView = Utils.findRequiredViewAsType(source, R.id.mainView, "field 'mainView'", LinearLayout.class);
    LinearLayout noteCell = Utils.findRequiredViewAsType(source, R.id.noteCell, "field 'noteCell'", LinearLayout.class);
    target.imageRootContainer = Utils.findRequiredViewAsType(source, R.id.imageRootContainer, "field 'imageRootContainer'", LinearLayout.class);
    target.imageSubTopContainer = Utils.findRequiredViewAsType(source, R.id.imageSubTopContainer, "field 'imageSubTopContainer'", LinearLayout.class);
    target.imageSubBottomContainer = Utils.findRequiredViewAsType(source, R.id.imageSubBottomContainer, "field 'imageSubBottomContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
  }
}
