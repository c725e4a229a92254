/*
 * Binds the widgets of one request row to a RequestsActivity.ViewHolder by looking up each id in
 * the inflated row and casting it to that field's widget type. Every lookup is required, so a row
 * layout missing any of these ids makes construction fail, and the message names the field.
 * Nothing is kept after binding, which is why unbind has no work.
 */
package com.evvevan.ClassUp;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class RequestsActivity$ViewHolder_ViewBinding implements Unbinder {
  public RequestsActivity$ViewHolder_ViewBinding(RequestsActivity.ViewHolder target, View source) {
    target.sectionView = Utils.findRequiredViewAsType(source, R.id.sectionView, "field 'sectionView'", RelativeLayout.class);
    target.sectionTitle = Utils.findRequiredViewAsType(source, R.id.sectionTitle, "field 'sectionTitle'", TextView.class);
    target.requestImage = Utils.findRequiredViewAsType(source, R.id.requestImage, "field 'requestImage'", SimpleDraweeView.class);
    target.colorLayout = Utils.findRequiredViewAsType(source, R.id.colorLayout, "field 'colorLayout'", RelativeLayout.class);
    // The spaceColor view must exist in the row, but the holder does not store it.
    Utils.findRequiredView(source, R.id.spaceColor, "field 'spaceColor'");
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancelBtn, "field 'cancelBtn'", ImageButton.class);
    target.acceptBtn = Utils.findRequiredViewAsType(source, R.id.acceptBtn, "field 'acceptBtn'", ImageButton.class);
    target.ignoreBtn = Utils.findRequiredViewAsType(source, R.id.ignoreBtn, "field 'ignoreBtn'", ImageButton.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.nameText, "field 'nameText'", TextView.class);
  }

  @Override
  public void unbind() {
    // nothing is held by this binding
  }
}
