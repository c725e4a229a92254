/*
 * Connects the row views of ShowAllEventsActivity.ViewHolder to a row's layout and later releases
 * them. The constructor looks up each view by id inside the row view and assigns it to the
 * matching holder field. unbind later sets those same fields to null and drops the holder. It must
 * run after construction and only once, because a second call finds the holder already gone and
 * throws.
 */
package com.evvevan.ClassUp;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class ShowAllEventsActivity$ViewHolder_ViewBinding<T extends ShowAllEventsActivity.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each findRequiredViewAsType call fails with an exception naming the field when the id is
   * missing from source or the view has a different type, so the layout must contain all 24 ids.
   */
  @UiThread
  public ShowAllEventsActivity$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.sectionView = Utils.findRequiredViewAsType(source, R.id.sectionView, "field 'sectionView'", LinearLayout.class);
    target.mateView = Utils.findRequiredViewAsType(source, R.id.mateView, "field 'mateView'", RelativeLayout.class);
    target.mainView = Utils.findRequiredViewAsType(source, R.id.mainView, "field 'mainView'", LinearLayout.class);
    target.noteCell = Utils.findRequiredViewAsType(source, R.id.noteCell, "field 'noteCell'", LinearLayout.class);
    target.moreView = Utils.findRequiredViewAsType(source, R.id.moreView, "field 'moreView'", RelativeLayout.class);
    target.sectionTitle = Utils.findRequiredViewAsType(source, R.id.sectionTitle, "field 'sectionTitle'", TextView.class);
    target.dayOrSetting = Utils.findRequiredViewAsType(source, R.id.dayOrSetting, "field 'dayOrSetting'", Button.class);
    target.profileView = Utils.findRequiredViewAsType(source, R.id.profileView, "field 'profileView'", SimpleDraweeView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.nameText, "field 'nameText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.dateText, "field 'dateText'", TextView.class);
    target.typeView = Utils.findRequiredViewAsType(source, R.id.typeView, "field 'typeView'", RelativeLayout.class);
    target.scheduleText = Utils.findRequiredViewAsType(source, R.id.scheduleText, "field 'scheduleText'", TextView.class);
    // The content field expects the app's own LinkEllipseTextView, so the layout must declare that
    // class for this id.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinkEllipseTextView.class);
    target.noteImage = Utils.findRequiredViewAsType(source, R.id.noteImage, "field 'noteImage'", SimpleDraweeView.class);
    target.typeImage = Utils.findRequiredViewAsType(source, R.id.typeImage, "field 'typeImage'", ImageView.class);
    target.noteImage1 = Utils.findRequiredViewAsType(source, R.id.noteImage1, "field 'noteImage1'", SimpleDraweeView.class);
    target.noteImage2 = Utils.findRequiredViewAsType(source, R.id.noteImage2, "field 'noteImage2'", SimpleDraweeView.class);
    target.noteImage3 = Utils.findRequiredViewAsType(source, R.id.noteImage3, "field 'noteImage3'", SimpleDraweeView.class);
    target.noteImage4 = Utils.findRequiredViewAsType(source, R.id.noteImage4, "field 'noteImage4'", SimpleDraweeView.class);
    target.noteImage5 = Utils.findRequiredViewAsType(source, R.id.noteImage5, "field 'noteImage5'", SimpleDraweeView.class);
    target.imageRootContainer = Utils.findRequiredViewAsType(source, R.id.imageRootContainer, "field 'imageRootContainer'", LinearLayout.class);
    target.imageSubTopContainer = Utils.findRequiredViewAsType(source, R.id.imageSubTopContainer, "field 'imageSubTopContainer'", LinearLayout.class);
    target.imageSubBottomContainer = Utils.findRequiredViewAsType(source, R.id.imageSubBottomContainer, "field 'imageSubBottomContainer'", LinearLayout.class);
    target.profileLayout = Utils.findRequiredViewAsType(source, R.id.profileLayout, "field 'profileLayout'", RelativeLayout.class);
  }

  /**
   * Clearing every field stops the holder from keeping the row's views alive once it is no longer
   * used.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the last step of the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sectionView = null;
    target.mateView = null;
    target.mainView = null;
    target.noteCell = null;
    target.moreView = null;
    target.sectionTitle = null;
    target.dayOrSetting = null;
    target.profileView = null;
    target.nameText = null;
    target.dateText = null;
    target.typeView = null;
    target.scheduleText = null;
    target.content = null;
    target.noteImage = null;
    target.typeImage = null;
    target.noteImage1 = null;
    target.noteImage2 = null;
    target.noteImage3 = null;
    target.noteImage4 = null;
    target.noteImage5 = null;
    target.imageRootContainer = null;
    target.imageSubTopContainer = null;
    target.imageSubBottomContainer = null;
    target.profileLayout = null;

    // Dropping the holder reference is what makes the null check above detect repeated calls.
    this.target = null;
  }
}
