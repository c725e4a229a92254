/*
 * Looks up four views by id under source and casts them into ShowAllEventsActivity's fields.
 * Unlike SelectTermPrivacyActivity_ViewBinding it keeps no reference to the target, so unbind has
 * nothing to clear and the fields stay set after it.
 */
package com.evvevan.ClassUp;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ShowAllEventsActivity_ViewBinding implements Unbinder {
    /** Fills the activity's four @BindView fields; ButterKnife.bind in onCreate runs this. */
    public ShowAllEventsActivity_ViewBinding(ShowAllEventsActivity target, View source) {
        // The list's field is filled from the view with id pull_refresh_list, cast to
        // RecyclerView.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'mListView'", RecyclerView.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
        target.blackView = Utils.findRequiredViewAsType(source, R.id.blackView, "field 'blackView'", RelativeLayout.class);
        target.blackPager = Utils.findRequiredViewAsType(source, R.id.blackPager, "field 'blackPager'", ViewPager.class);
    }

    /**
     * Empty: the four fields keep their views after unbind, and repeated calls do not throw.
     */
    @Override
    public void unbind() {
    }
}
