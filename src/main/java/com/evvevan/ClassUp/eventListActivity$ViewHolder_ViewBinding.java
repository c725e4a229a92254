package com.evvevan.ClassUp;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;

import app.binding.ViewBinder;

/**
 * Binds the note row's views into ViewHolder fields by layout ID. It shares IDs such as
 * sectionLayout, content and noteImage1 to noteImage5 with the notice row binding. Renaming one of
 * these resource IDs means updating both bindings.
 */
public class eventListActivity$ViewHolder_ViewBinding implements Unbinder {
  public eventListActivity$ViewHolder_ViewBinding(eventListActivity.ViewHolder target,
      View source) {
    target.sectionLayout = ViewBinder.findViewAsType(source, R.id.sectionLayout, "field 'sectionLayout'", RelativeLayout.class);
    target.sectionTitle = ViewBinder.findViewAsType(source, R.id.sectionTitle, "field 'sectionTitle'", TextView.class);
    target.profileLayout = ViewBinder.findViewAsType(source, R.id.profileLayout, "field 'profileLayout'", RelativeLayout.class);
    target.noteLayout = ViewBinder.findViewAsType(source, R.id.noteLayout, "field 'noteLayout'", RelativeLayout.class);
    target.emoticonBtn = ViewBinder.findViewAsType(source, R.id.emoticonBtn, "field 'emoticonBtn'", ImageButton.class);
    target.scheduleText = ViewBinder.findViewAsType(source, R.id.scheduleText, "field 'scheduleText'", TextView.class);
    // content must be a LinkEllipseTextView in the layout for this lookup to match.
    target.content = ViewBinder.findViewAsType(source, R.id.content, "field 'content'", LinkEllipseTextView.class);
    target.noteImage1 = ViewBinder.findViewAsType(source, R.id.noteImage1, "field 'noteImage1'",
        SimpleDraweeView.class);
    target.noteImage2 = ViewBinder.findViewAsType(source, R.id.noteImage2, "field 'noteImage2'",
        SimpleDraweeView.class);
    target.noteImage3 = ViewBinder.findViewAsType(source, R.id.noteImage3, "field 'noteImage3'",
        SimpleDraweeView.class);
    target.noteImage4 = ViewBinder.findViewAsType(source, R.id.noteImage4, "field 'noteImage4'",
        SimpleDraweeView.class);
    target.noteImage5 = ViewBinder.findViewAsType(source, R.id.noteImage5, "field 'noteImage5'",
        SimpleDraweeView.class);
    LinearLayout mainView = ViewBinder.findViewAsType(source, R.id.mainView, "field 'mainView'", LinearLayout.class);
    LinearLayout noteCell = ViewBinder.findViewAsType(source, R.id.noteCell, "field 'noteCell'", LinearLayout.class);
    target.imageRootContainer = ViewBinder.findViewAsType(source, R.id.imageRootContainer, "field 'imageRootContainer'", LinearLayout.class);
    target.imageSubTopContainer = ViewBinder.findViewAsType(source, R.id.imageSubTopContainer, "field 'imageSubTopContainer'", LinearLayout.class);
    target.imageSubBottomContainer = ViewBinder.findViewAsType(source, R.id.imageSubBottomContainer, "field 'imageSubBottomContainer'", LinearLayout.class);
    target.contentWrapper = ViewBinder.findViewAsType(source, R.id.contentWrapper,"field 'contentWrapper'", LinearLayout.class);
  }
}
