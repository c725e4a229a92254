/*
 * Fills the view fields of a settingActivity.ViewHolder from a row's inflated view;
 * ButterKnife.bind in the holder's constructor finds this class by its naming pattern. Each lookup
 * goes through Utils.findRequiredViewAsType, which throws an exception naming the field when the
 * id is missing or the view has another type.
 */
package com.evvevan.ClassUp;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class settingActivity$ViewHolder_ViewBinding implements Unbinder {
    public settingActivity$ViewHolder_ViewBinding(settingActivity.ViewHolder target, View source) {
        target.sectionView = Utils.findRequiredViewAsType(source, R.id.sectionView, "field 'sectionView'", RelativeLayout.class);
        // sectionTitle is looked up and type-checked like the others but kept only in a local, so
        // the row layout must still contain it while the holder gets no field for it.
        TextView sectionTitle = Utils.findRequiredViewAsType(source, R.id.sectionTitle, "field 'sectionTitle'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        target.titleLbl = Utils.findRequiredViewAsType(source, R.id.titleLbl, "field 'titleLbl'", TextView.class);
        target.prevVersion = Utils.findRequiredViewAsType(source, R.id.prevVersion, "field 'prevVersion'", TextView.class);
        target.slash = Utils.findRequiredViewAsType(source, R.id.slash, "field 'slash'", TextView.class);
        target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
        target.effectSwitch = Utils.findRequiredViewAsType(source, R.id.effectSwitch, "field 'effectSwitch'", SwitchCompat.class);
    }

    /**
     * Leaves the holder's fields as they are.
     */
    @Override
    public void unbind() {
    }
}
