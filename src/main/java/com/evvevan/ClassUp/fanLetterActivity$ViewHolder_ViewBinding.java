/*
 * Fills each view field of a fanLetterActivity.ViewHolder with the child view that has the
 * matching id inside one inflated row. ButterKnife.bind, called from the ViewHolder constructor,
 * finds this class by its name and runs the constructor. The holder's gravity and text calls need
 * the fields to be set by then.
 */
package com.evvevan.ClassUp;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.Utils;

public class fanLetterActivity$ViewHolder_ViewBinding
    implements Unbinder
{

    /**
     * Each lookup goes through Utils.findRequiredViewAsType, which fails with an exception if the
     * row has no view with that id or the view is not of the given class. The quoted field name is
     * used in that failure message. So every id listed here must exist in the row layout the
     * adapter inflates.
     */
    public fanLetterActivity$ViewHolder_ViewBinding(fanLetterActivity.ViewHolder viewholder, View view)
    {
        viewholder.sectionLayout = Utils.findRequiredViewAsType(view, R.id.sectionLayout, "field 'sectionLayout'", RelativeLayout.class);
        viewholder.moreView = Utils.findRequiredViewAsType(view, R.id.moreView, "field 'moreView'", RelativeLayout.class);
        viewholder.typeView = Utils.findRequiredViewAsType(view, R.id.typeView, "field 'typeView'", RelativeLayout.class);
        viewholder.profileView = Utils.findRequiredViewAsType(view, R.id.profileView, "field 'profileView'", SimpleDraweeView.class);
        viewholder.nameText = Utils.findRequiredViewAsType(view, R.id.nameText, "field 'nameText'", TextView.class);
        viewholder.dateText = Utils.findRequiredViewAsType(view, R.id.dateText, "field 'dateText'", TextView.class);
        viewholder.scheduleText = Utils.findRequiredViewAsType(view, R.id.scheduleText, "field 'scheduleText'", TextView.class);
        // The content field is bound as LinkEllipseTextView, so the layout's content view must be
        // of that class, not a plain TextView.
        viewholder.content = Utils.findRequiredViewAsType(view, R.id.content, "field 'content'", LinkEllipseTextView.class);
        viewholder.imageRootContainer = Utils.findRequiredViewAsType(view, R.id.imageRootContainer, "field 'imageRootContainer'", LinearLayout.class);
        viewholder.moreImage = Utils.findRequiredViewAsType(view, R.id.moreImage, "field 'moreImage'", ImageView.class);
        viewholder.typeImage = Utils.findRequiredViewAsType(view, R.id.typeImage, "field 'typeImage'", ImageView.class);
        viewholder.profileLayout = Utils.findRequiredViewAsType(view, R.id.profileLayout, "field 'profileLayout'", RelativeLayout.class);
        viewholder.emoticonBtn = Utils.findRequiredViewAsType(view, R.id.emoticonBtn, "field 'emoticonBtn'", ImageButton.class);
        viewholder.contentWrapper = Utils.findRequiredViewAsType(view, R.id.contentWrapper, "field 'contentWrapper'", LinearLayout.class);
    }

    public void unbind()
    {
    }
}
