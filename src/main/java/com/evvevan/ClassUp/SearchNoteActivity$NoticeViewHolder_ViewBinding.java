/*
 * Wires a SearchNoteActivity.NoticeViewHolder to the views of its inflated row. ButterKnife.bind
 * in the holder's constructor finds this class by the holder's name and calls this constructor
 * with the holder and its row view. The constructor looks up each id under source and writes the
 * typed view into the matching public field. All lookups finish before
 * NoticeAdapter.onBindViewHolder first reads a field, so the adapter uses every field without null
 * checks.
 */
package com.evvevan.ClassUp;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.Utils;

public class SearchNoteActivity$NoticeViewHolder_ViewBinding implements Unbinder {
  /**
   * Each Utils lookup throws an IllegalStateException naming the quoted field when the id is
   * absent under source or the view is not of the requested class. The row layout must therefore
   * carry every id listed here, including those kept only in locals.
   */
  public SearchNoteActivity$NoticeViewHolder_ViewBinding(final SearchNoteActivity.NoticeViewHolder target,
      View source) {
    target.sectionLayout = Utils.findRequiredViewAsType(source, R.id.sectionLayout, "field 'sectionLayout'", RelativeLayout.class);
    // NoticeViewHolder has no field that receives this view; the lookup only requires that a
    // TextView with this id exists. The same holds for moreImage, noteLayout, mainView and
    // noteCell below.
    TextView sectionTitle = Utils.findRequiredViewAsType(source, R.id.sectionTitle, "field 'sectionTitle'", TextView.class);
    target.profileLayout = Utils.findRequiredViewAsType(source, R.id.profileLayout, "field 'profileLayout'", RelativeLayout.class);
    target.moreView = Utils.findRequiredViewAsType(source, R.id.moreView, "field 'moreView'", RelativeLayout.class);
    target.typeView = Utils.findRequiredViewAsType(source, R.id.typeView, "field 'typeView'", RelativeLayout.class);
    ImageView moreImage = Utils.findRequiredViewAsType(source, R.id.moreImage, "field 'moreImage'", ImageView.class);
    target.typeImage = Utils.findRequiredViewAsType(source, R.id.typeImage, "field 'typeImage'", ImageView.class);
    target.profileView = Utils.findRequiredViewAsType(source, R.id.profileView, "field 'profileView'", SimpleDraweeView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.nameText, "field 'nameText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.dateText, "field 'dateText'", TextView.class);
    RelativeLayout noteLayout = Utils.findRequiredViewAsType(source, R.id.noteLayout, "field 'noteLayout'", RelativeLayout.class);
    target.emoticonBtn = Utils.findRequiredViewAsType(source, R.id.emoticonBtn, "field 'emoticonBtn'", ImageButton.class);
    target.scheduleText = Utils.findRequiredViewAsType(source, R.id.scheduleText, "field 'scheduleText'", TextView.class);
    // The holder field is a LinkEllipseTextView, so the view with id content must be that class;
    // the adapter calls its span and tag-click setters.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinkEllipseTextView.class);
    target.noteImage1 = Utils.findRequiredViewAsType(source, R.id.noteImage1, "field 'noteImage1'", SimpleDraweeView.class);
    target.noteImage2 = Utils.findRequiredViewAsType(source, R.id.noteImage2, "field 'noteImage2'", SimpleDraweeView.class);
    target.noteImage3 = Utils.findRequiredViewAsType(source, R.id.noteImage3, "field 'noteImage3'", SimpleDraweeView.class);
    target.noteImage4 = Utils.findRequiredViewAsType(source, R.id.noteImage4, "field 'noteImage4'", SimpleDraweeView.class);
    target.noteImage5 = Utils.findRequiredViewAsType(source, R.id.noteImage5, "field 'noteImage5'", SimpleDraweeView.class);
    LinearLayout mainView = Utils.findRequiredViewAsType(source, R.id.mainView, "field 'mainView'", LinearLayout.class);
    LinearLayout noteCell = Utils.findRequiredViewAsType(source, R.id.noteCell, "field 'noteCell'", LinearLayout.class);
    target.imageRootContainer = Utils.findRequiredViewAsType(source, R.id.imageRootContainer, "field 'imageRootContainer'", LinearLayout.class);
    target.imageSubTopContainer = Utils.findRequiredViewAsType(source, R.id.imageSubTopContainer, "field 'imageSubTopContainer'", LinearLayout.class);
    target.imageSubBottomContainer = Utils.findRequiredViewAsType(source, R.id.imageSubBottomContainer, "field 'imageSubBottomContainer'", LinearLayout.class);
    target.bottomWrapper = Utils.findRequiredViewAsType(source, R.id.bottomWrapper, "field 'bottomWrapper'", RelativeLayout.class);
    target.copyLayout = Utils.findRequiredViewAsType(source, R.id.copyLayout, "field 'copyLayout'", RelativeLayout.class);
    target.commentsBtn = Utils.findRequiredViewAsType(source, R.id.commentsBtn, "field 'commentsBtn'", Button.class);
    // findRequiredView checks presence only and returns a plain View, which matches the View type
    // of the bottomLine field.
    target.bottomLine = Utils.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
    target.contentWrapper = Utils.findRequiredViewAsType(source, R.id.contentWrapper, "field 'contentWrapper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
  }
}
