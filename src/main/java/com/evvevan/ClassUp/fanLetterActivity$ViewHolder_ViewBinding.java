package com.evvevan.ClassUp;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;

import d.a.a_2;

/**
 * ButterKnife.bind in the ViewHolder constructor runs this constructor. Every field must be
 * assigned here before that constructor calls setGravity on nameText, scheduleText and content.
 * Each call passes the view id and the name of the field it fills.
 */
public class fanLetterActivity$ViewHolder_ViewBinding
    implements Unbinder
{

    public fanLetterActivity$ViewHolder_ViewBinding(fanLetterActivity.ViewHolder viewholder, View view)
    {
        viewholder.sectionLayout = (RelativeLayout)a_2.a(view, R.id.sectionLayout, "field 'sectionLayout'", RelativeLayout.class);
        viewholder.moreView = (RelativeLayout)a_2.a(view, R.id.moreView, "field 'moreView'", RelativeLayout.class);
        viewholder.typeView = (RelativeLayout)a_2.a(view, R.id.typeView, "field 'typeView'", RelativeLayout.class);
        viewholder.profileView = (SimpleDraweeView)a_2.a(view, R.id.profileView, "field 'profileView'", SimpleDraweeView.class);
        viewholder.nameText = (TextView)a_2.a(view, R.id.nameText, "field 'nameText'", TextView.class);
        viewholder.dateText = (TextView)a_2.a(view, R.id.dateText, "field 'dateText'", TextView.class);
        viewholder.scheduleText = (TextView)a_2.a(view, R.id.scheduleText, "field 'scheduleText'", TextView.class);
        viewholder.content = (LinkEllipseTextView)a_2.a(view, R.id.content, "field 'content'", LinkEllipseTextView.class);
        viewholder.imageRootContainer = (LinearLayout)a_2.a(view, R.id.imageRootContainer, "field 'imageRootContainer'", LinearLayout.class);
        viewholder.moreImage = (ImageView)a_2.a(view, R.id.moreImage, "field 'moreImage'", ImageView.class);
        viewholder.typeImage = (ImageView)a_2.a(view, R.id.typeImage, "field 'typeImage'", ImageView.class);
        viewholder.profileLayout = (RelativeLayout)a_2.a(view, R.id.profileLayout, "field 'profileLayout'", RelativeLayout.class);
        viewholder.emoticonBtn = (ImageButton)a_2.a(view, R.id.emoticonBtn, "field 'emoticonBtn'", ImageButton.class);
        viewholder.contentWrapper = (LinearLayout)a_2.a(view, R.id.contentWrapper, "field 'contentWrapper'", LinearLayout.class);
    }

    /**
     * Nothing is cleared, so the holder keeps its view references after unbind.
     */
    public void unbind()
    {
    }
}
