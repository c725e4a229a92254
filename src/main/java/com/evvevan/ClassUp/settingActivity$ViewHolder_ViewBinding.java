package com.evvevan.ClassUp;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import d.a.a_2;

/**
 * Fills the ViewHolder fields by view id from the row layout. sectionTitle is looked up too but
 * only kept in a local, so the layout must still contain that id.
 */
public class settingActivity$ViewHolder_ViewBinding implements Unbinder {
    public settingActivity$ViewHolder_ViewBinding(settingActivity.ViewHolder target, View source) {
        target.sectionView = a_2.a(source, R.id.sectionView, "field 'sectionView'", RelativeLayout.class);
        TextView sectionTitle = a_2.a(source, R.id.sectionTitle, "field 'sectionTitle'", TextView.class);
        target.imageView = a_2.a(source, R.id.imageView, "field 'imageView'", ImageView.class);
        target.titleLbl = a_2.a(source, R.id.titleLbl, "field 'titleLbl'", TextView.class);
        target.prevVersion = a_2.a(source, R.id.prevVersion, "field 'prevVersion'", TextView.class);
        target.slash = a_2.a(source, R.id.slash, "field 'slash'", TextView.class);
        target.version = a_2.a(source, R.id.version, "field 'version'", TextView.class);
        target.effectSwitch = a_2.a(source, R.id.effectSwitch, "field 'effectSwitch'", SwitchCompat.class);
    }
}
