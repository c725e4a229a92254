/*
 * Fills the 24 view fields of a SpaceNoteActivity.ViewHolder from one inflated note row and clears
 * them on unbind. The constructor keeps the holder as target and assigns each field from the
 * matching id under source. unbind nulls those same fields and then target. The calls must come in
 * that order, and unbind may run only once.
 */
package com.evvevan.ClassUp;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class SpaceNoteActivity$ViewHolder_ViewBinding<T extends SpaceNoteActivity.ViewHolder> implements Unbinder {
  /**
   * Held until unbind; a null value afterwards marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public SpaceNoteActivity$ViewHolder_ViewBinding(T target, View source) {
    // Every lookup is required. If the row layout lacks an id, or holds a view of another class,
    // ButterKnife throws and the message names the field, so the layout and the holder must change
    // together.
    this.target = target;

    target.sectionView = Utils.findRequiredViewAsType(source, R.id.sectionView, "field 'sectionView'", LinearLayout.class);
    target.mateText = Utils.findRequiredViewAsType(source, R.id.mateText, "field 'mateText'", TextView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.nameText, "field 'nameText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.dateText, "field 'dateText'", TextView.class);
    target.scheduleText = Utils.findRequiredViewAsType(source, R.id.scheduleText, "field 'scheduleText'", TextView.class);
    target.mateView = Utils.findRequiredViewAsType(source, R.id.mateView, "field 'mateView'", RelativeLayout.class);
    target.moreView = Utils.findRequiredViewAsType(source, R.id.moreView, "field 'moreView'", RelativeLayout.class);
    target.typeView = Utils.findRequiredViewAsType(source, R.id.typeView, "field 'typeView'", RelativeLayout.class);
    target.profileView = Utils.findRequiredViewAsType(source, R.id.profileView, "field 'profileView'", SimpleDraweeView.class);
    target.noteImage = Utils.findRequiredViewAsType(source, R.id.noteImage, "field 'noteImage'", SimpleDraweeView.class);
    target.typeImage = Utils.findRequiredViewAsType(source, R.id.typeImage, "field 'typeImage'", ImageView.class);
    // content must be a LinkEllipseTextView in the layout, not a plain TextView, or the type check
    // fails.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinkEllipseTextView.class);
    // The five numbered image views are bound apart from noteImage and the three image containers.
    // Adding a sixth needs a field, a lookup here and a matching null in unbind.
    target.noteImage1 = Utils.findRequiredViewAsType(source, R.id.noteImage1, "field 'noteImage1'", SimpleDraweeView.class);
    target.noteImage2 = Utils.findRequiredViewAsType(source, R.id.noteImage2, "field 'noteImage2'", SimpleDraweeView.class);
    target.noteImage3 = Utils.findRequiredViewAsType(source, R.id.noteImage3, "field 'noteImage3'", SimpleDraweeView.class);
    target.noteImage4 = Utils.findRequiredViewAsType(source, R.id.noteImage4, "field 'noteImage4'", SimpleDraweeView.class);
    target.noteImage5 = Utils.findRequiredViewAsType(source, R.id.noteImage5, "field 'noteImage5'", SimpleDraweeView.class);
    target.mainView = Utils.findRequiredViewAsType(source, R.id.mainView, "field 'mainView'", LinearLayout.class);
    target.noteCell = Utils.findRequiredViewAsType(source, R.id.noteCell, "field 'noteCell'", LinearLayout.class);
    target.mateImageWrapper = Utils.findRequiredViewAsType(source, R.id.mateImageWrapper, "field 'mateImageWrapper'", LinearLayout.class);
    target.imageRootContainer = Utils.findRequiredViewAsType(source, R.id.imageRootContainer, "field 'imageRootContainer'", LinearLayout.class);
    target.imageSubTopContainer = Utils.findRequiredViewAsType(source, R.id.imageSubTopContainer, "field 'imageSubTopContainer'", LinearLayout.class);
    target.imageSubBottomContainer = Utils.findRequiredViewAsType(source, R.id.imageSubBottomContainer, "field 'imageSubBottomContainer'", LinearLayout.class);
    target.profileLayout = Utils.findRequiredViewAsType(source, R.id.profileLayout, "field 'profileLayout'", RelativeLayout.class);
  }

  /**
   * Nulls each bound field so the holder no longer references the row's views after unbinding.
   */
  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sectionView = null;
    target.mateText = null;
    target.nameText = null;
    target.dateText = null;
    target.scheduleText = null;
    target.mateView = null;
    target.moreView = null;
    target.typeView = null;
    target.profileView = null;
    target.noteImage = null;
    target.typeImage = null;
    target.content = null;
    target.noteImage1 = null;
    target.noteImage2 = null;
    target.noteImage3 = null;
    target.noteImage4 = null;
    target.noteImage5 = null;
    target.mainView = null;
    target.noteCell = null;
    target.mateImageWrapper = null;
    target.imageRootContainer = null;
    target.imageSubTopContainer = null;
    target.imageSubBottomContainer = null;
    target.profileLayout = null;

    // Dropping the target last lets the null check above catch repeated calls.
    this.target = null;
  }
}
