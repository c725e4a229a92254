/*
 * Binds a comment row's view holder fields to the row's child views by resource id, and clears
 * them again on unbind. The constructor fills each field with Butter Knife's optional lookup,
 * which returns null when the row has no view with that id. The bottom line is looked up as
 * required and must exist. unbind nulls the same fields and refuses to run a second time.
 * ButterKnife.bind in the holder's constructor finds this class by its generated name, so the
 * lookups run once for each inflated row.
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

public class NoticeCommentsActivity$NoticeCommentsViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being filled. unbind sets this to null, which is how a second unbind call is
     * detected.
     */
    private NoticeCommentsActivity.NoticeCommentsViewHolder target;

    public NoticeCommentsActivity$NoticeCommentsViewHolder_ViewBinding(NoticeCommentsActivity.NoticeCommentsViewHolder target,
                                                           View source) {
        this.target = target;

        // An optional lookup yields null, rather than throwing, when the id is absent, so code
        // using these fields must cope with null. The quoted label only appears in the exception
        // thrown when a found view has the wrong type.
        target.sectionLayout = Utils.findOptionalViewAsType(source, R.id.sectionLayout, "field 'sectionLayout'", RelativeLayout.class);
        target.profileLayout = Utils.findOptionalViewAsType(source, R.id.profileLayout, "field 'profileLayout'", RelativeLayout.class);
        target.moreView = Utils.findOptionalViewAsType(source, R.id.moreView, "field 'moreView'", RelativeLayout.class);
        target.typeView = Utils.findOptionalViewAsType(source, R.id.typeView, "field 'typeView'", RelativeLayout.class);
        ImageView moreImage = Utils.findOptionalViewAsType(source, R.id.moreImage, "field 'moreImage'", ImageView.class);
        target.typeImage = Utils.findOptionalViewAsType(source, R.id.typeImage, "field 'typeImage'", ImageView.class);
        target.profileView = Utils.findOptionalViewAsType(source, R.id.profileView, "field 'profileView'", SimpleDraweeView.class);
        target.nameText = Utils.findOptionalViewAsType(source, R.id.nameText, "field 'nameText'", TextView.class);
        target.dateText = Utils.findOptionalViewAsType(source, R.id.dateText, "field 'dateText'", TextView.class);
        RelativeLayout noteLayout = Utils.findOptionalViewAsType(source, R.id.noteLayout, "field 'noteLayout'", RelativeLayout.class);
        target.emoticonBtn = Utils.findOptionalViewAsType(source, R.id.emoticonBtn, "field 'emoticonBtn'", ImageButton.class);
        target.scheduleText = Utils.findOptionalViewAsType(source, R.id.scheduleText, "field 'scheduleText'", TextView.class);
        target.content = Utils.findOptionalViewAsType(source, R.id.content, "field 'content'", LinkEllipseTextView.class);
        LinearLayout mainView = Utils.findOptionalViewAsType(source, R.id.mainView, "field 'mainView'", LinearLayout.class);
        LinearLayout noteCell = Utils.findOptionalViewAsType(source, R.id.noteCell, "field 'noteCell'", LinearLayout.class);
        LinearLayout imageLayout = Utils.findOptionalViewAsType(source, R.id.imageRootContainer, "field 'imageRootContainer'", LinearLayout.class);
        target.contentWrapper = Utils.findOptionalViewAsType(source, R.id.contentWrapper, "field 'contentWrapper'", LinearLayout.class);
        // A required lookup throws IllegalStateException when the id is missing, so every row
        // layout bound here must contain bottomLine; onBindViewHolder reads its layout params
        // without a null check.
        target.bottomLine = Utils.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is cleared, so a repeated call finds
        // null and throws instead of silently doing nothing.
        NoticeCommentsActivity.NoticeCommentsViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields assigned in the constructor are released here, so the holder keeps no view
        // references after unbinding.
        target.sectionLayout = null;
        target.profileLayout = null;
        target.moreView = null;
        target.typeView = null;
        target.typeImage = null;
        target.profileView = null;
        target.nameText = null;
        target.dateText = null;
        target.emoticonBtn = null;
        target.scheduleText = null;
        target.content = null;
        target.contentWrapper = null;
        target.bottomLine = null;
    }
}
