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

import d.a.a_2;

/**
 * ButterKnife locates this class by the holder's class name plus _ViewBinding, so renaming or
 * moving NoticeViewHolder stops its fields being set. Each target field is paired with the R.id of
 * the same name, and note_data_row must provide every id used.
 */
public class SearchNoteActivity$NoticeViewHolder_ViewBinding implements Unbinder {
  /**
   * Runs once per holder, from ButterKnife.bind in the NoticeViewHolder constructor, so every
   * target field is assigned before onBindViewHolder.
   */
  public SearchNoteActivity$NoticeViewHolder_ViewBinding(final SearchNoteActivity.NoticeViewHolder target,
      View source) {
    target.sectionLayout = a_2.a(source, R.id.sectionLayout, "field 'sectionLayout'", RelativeLayout.class);
    TextView sectionTitle = a_2.a(source, R.id.sectionTitle, "field 'sectionTitle'", TextView.class);
    target.profileLayout = a_2.a(source, R.id.profileLayout, "field 'profileLayout'", RelativeLayout.class);
    target.moreView = a_2.a(source, R.id.moreView, "field 'moreView'", RelativeLayout.class);
    target.typeView = a_2.a(source, R.id.typeView, "field 'typeView'", RelativeLayout.class);
    ImageView moreImage = a_2.a(source, R.id.moreImage, "field 'moreImage'", ImageView.class);
    target.typeImage = a_2.a(source, R.id.typeImage, "field 'typeImage'", ImageView.class);
    target.profileView = a_2.a(source, R.id.profileView, "field 'profileView'", SimpleDraweeView.class);
    target.nameText = a_2.a(source, R.id.nameText, "field 'nameText'", TextView.class);
    target.dateText = a_2.a(source, R.id.dateText, "field 'dateText'", TextView.class);
    RelativeLayout noteLayout = a_2.a(source, R.id.noteLayout, "field 'noteLayout'", RelativeLayout.class);
    target.emoticonBtn = a_2.a(source, R.id.emoticonBtn, "field 'emoticonBtn'", ImageButton.class);
    target.scheduleText = a_2.a(source, R.id.scheduleText, "field 'scheduleText'", TextView.class);
    target.content = a_2.a(source, R.id.content, "field 'content'", LinkEllipseTextView.class);
    target.noteImage1 = a_2.a(source, R.id.noteImage1, "field 'noteImage1'", SimpleDraweeView.class);
    target.noteImage2 = a_2.a(source, R.id.noteImage2, "field 'noteImage2'", SimpleDraweeView.class);
    target.noteImage3 = a_2.a(source, R.id.noteImage3, "field 'noteImage3'", SimpleDraweeView.class);
    target.noteImage4 = a_2.a(source, R.id.noteImage4, "field 'noteImage4'", SimpleDraweeView.class);
    target.noteImage5 = a_2.a(source, R.id.noteImage5, "field 'noteImage5'", SimpleDraweeView.class);
    LinearLayout mainView = a_2.a(source, R.id.mainView, "field 'mainView'", LinearLayout.class);
    LinearLayout noteCell = a_2.a(source, R.id.noteCell, "field 'noteCell'", LinearLayout.class);
    target.imageRootContainer = a_2.a(source, R.id.imageRootContainer, "field 'imageRootContainer'", LinearLayout.class);
    target.imageSubTopContainer = a_2.a(source, R.id.imageSubTopContainer, "field 'imageSubTopContainer'", LinearLayout.class);
    target.imageSubBottomContainer = a_2.a(source, R.id.imageSubBottomContainer, "field 'imageSubBottomContainer'", LinearLayout.class);
    target.bottomWrapper = a_2.a(source, R.id.bottomWrapper, "field 'bottomWrapper'", RelativeLayout.class);
    target.copyLayout = a_2.a(source, R.id.copyLayout, "field 'copyLayout'", RelativeLayout.class);
    target.commentsBtn = a_2.a(source, R.id.commentsBtn, "field 'commentsBtn'", Button.class);
    // bottomLine is declared as a plain View, so no class argument is given.
    target.bottomLine = a_2.a(source, R.id.bottomLine, "field 'bottomLine'");
    target.contentWrapper = a_2.a(source, R.id.contentWrapper, "field 'contentWrapper'", LinearLayout.class);
  }
}
