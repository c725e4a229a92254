/*
 * Binds the views of one notice row in the event list to the fields of
 * eventListActivity.NoticeViewHolder, using ButterKnife's internal Utils helpers. Each lookup
 * searches the given source view by resource id and casts the result to the requested class. The
 * string argument describes the field in any error message. Only bottomLine is required; every
 * other view may be absent from the layout.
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

public class eventListActivity$NoticeViewHolder_ViewBinding implements Unbinder {
  /**
   * All binding happens here in one pass, so the holder's fields are ready as soon as the
   * constructor returns.
   */
  public eventListActivity$NoticeViewHolder_ViewBinding(eventListActivity.NoticeViewHolder target,
      View source) {
    // Optional lookups leave the field null when the inflated row has no view with that id, so
    // holder code must check for null before using such fields.
    target.sectionLayout = Utils.findOptionalViewAsType(source, R.id.sectionLayout, "field 'sectionLayout'", RelativeLayout.class);
    TextView sectionTitle = Utils.findOptionalViewAsType(source, R.id.sectionTitle, "field 'sectionTitle'", TextView.class);
    target.profileLayout = Utils.findOptionalViewAsType(source, R.id.profileLayout, "field 'profileLayout'", RelativeLayout.class);
    target.moreView = Utils.findOptionalViewAsType(source, R.id.moreView, "field 'moreView'", RelativeLayout.class);
    target.typeView = Utils.findOptionalViewAsType(source, R.id.typeView, "field 'typeView'", RelativeLayout.class);
    ImageView moreImage = Utils.findOptionalViewAsType(source, R.id.moreImage, "field 'moreImage'", ImageView.class);
    target.typeImage = Utils.findOptionalViewAsType(source, R.id.typeImage, "field 'typeImage'", ImageView.class);
    // The profile picture is a Fresco SimpleDraweeView; a view with this id but of another type
    // makes the cast fail with an IllegalStateException.
    target.profileView = Utils.findOptionalViewAsType(source, R.id.profileView, "field 'profileView'", SimpleDraweeView.class);
    target.nameText = Utils.findOptionalViewAsType(source, R.id.nameText, "field 'nameText'", TextView.class);
    target.dateText = Utils.findOptionalViewAsType(source, R.id.dateText, "field 'dateText'", TextView.class);
    RelativeLayout noteLayout = Utils.findOptionalViewAsType(source, R.id.noteLayout, "field 'noteLayout'", RelativeLayout.class);
    target.emoticonBtn = Utils.findOptionalViewAsType(source, R.id.emoticonBtn, "field 'emoticonBtn'", ImageButton.class);
    target.scheduleText = Utils.findOptionalViewAsType(source, R.id.scheduleText, "field 'scheduleText'", TextView.class);
    // The content view must be the app's LinkEllipseTextView, not a plain TextView.
    target.content = Utils.findOptionalViewAsType(source, R.id.content, "field 'content'", LinkEllipseTextView.class);
    // The five note image slots are bound one by one and may each be null on their own.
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
    // The root container and its top and bottom sub-containers hold the image slots above.
    target.imageRootContainer = Utils.findOptionalViewAsType(source, R.id.imageRootContainer, "field 'imageRootContainer'", LinearLayout.class);
    target.imageSubTopContainer = Utils.findOptionalViewAsType(source, R.id.imageSubTopContainer, "field 'imageSubTopContainer'", LinearLayout.class);
    target.imageSubBottomContainer = Utils.findOptionalViewAsType(source, R.id.imageSubBottomContainer, "field 'imageSubBottomContainer'", LinearLayout.class);
    target.bottomWrapper = Utils.findOptionalViewAsType(source, R.id.bottomWrapper, "field 'bottomWrapper'", RelativeLayout.class);
    target.copyLayout = Utils.findOptionalViewAsType(source, R.id.copyLayout, "field 'copyLayout'", RelativeLayout.class);
    target.commentsBtn = Utils.findOptionalViewAsType(source, R.id.commentsBtn, "field 'commentsBtn'", Button.class);
    // The only required lookup: if the row lacks bottomLine, ButterKnife throws an
    // IllegalStateException naming field 'bottomLine'. It is kept as a plain View, with no cast.
    target.bottomLine = Utils.findRequiredView(source, R.id.bottomLine,"field 'bottomLine'");
    target.contentWrapper = Utils.findOptionalViewAsType(source, R.id.contentWrapper,"field 'contentWrapper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
  }
}
