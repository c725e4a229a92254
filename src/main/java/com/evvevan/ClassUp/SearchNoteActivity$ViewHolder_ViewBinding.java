package com.evvevan.ClassUp;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;

import d.a.a_2;

/**
 * Binding for the holder used by MyNoteAdapter, found by the same name rule. It fills fewer fields
 * than the notice binding: no profile image, name, date, options, comments or copy views.
 */
public class SearchNoteActivity$ViewHolder_ViewBinding implements Unbinder {
  public SearchNoteActivity$ViewHolder_ViewBinding(final SearchNoteActivity.ViewHolder target, View source) {
    target.sectionLayout = a_2.a(source, R.id.sectionLayout, "field 'sectionLayout'", RelativeLayout.class);
    // Unlike the notice binding, sectionTitle and noteLayout are kept here, because MyNoteAdapter
    // sets them for headers and rows.
    target.sectionTitle = a_2.a(source, R.id.sectionTitle, "field 'sectionTitle'", TextView.class);
    target.profileLayout = a_2.a(source, R.id.profileLayout, "field 'profileLayout'", RelativeLayout.class);
    target.noteLayout = a_2.a(source, R.id.noteLayout, "field 'noteLayout'", RelativeLayout.class);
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
  }
}
