/*
 * Fills the view fields of a SpaceListsActivity.ViewHolder from one inflated row and clears them
 * again. The constructor looks up each id under the source view and assigns it to the holder.
 * unbind nulls the same seven fields and then drops the target, so a second unbind call fails
 * rather than passing silently.
 */
package com.evvevan.ClassUp;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class SpaceListsActivity$ViewHolder_ViewBinding<T extends SpaceListsActivity.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required: a missing id, or a view of another class, makes ButterKnife throw
   * with the field named in the message.
   */
  @UiThread
  public SpaceListsActivity$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.createSpaceLayout = Utils.findRequiredViewAsType(source, R.id.createSpaceLayout, "field 'createSpaceLayout'", RelativeLayout.class);
    target.spaceLayout = Utils.findRequiredViewAsType(source, R.id.spaceLayout, "field 'spaceLayout'", RelativeLayout.class);
    target.colorLayout = Utils.findRequiredViewAsType(source, R.id.colorLayout, "field 'colorLayout'", RelativeLayout.class);
    target.spaceImage = Utils.findRequiredViewAsType(source, R.id.spaceImage, "field 'spaceImage'", SimpleDraweeView.class);
    target.spaceColor = Utils.findRequiredView(source, R.id.spaceColor, "field 'spaceColor'");
    target.iconImage = Utils.findRequiredViewAsType(source, R.id.iconImage, "field 'iconImage'", ImageView.class);
    target.spaceName = Utils.findRequiredViewAsType(source, R.id.spaceName, "field 'spaceName'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so calling it twice is reported as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.createSpaceLayout = null;
    target.spaceLayout = null;
    target.colorLayout = null;
    target.spaceImage = null;
    target.spaceColor = null;
    target.iconImage = null;
    target.spaceName = null;

    this.target = null;
  }
}
