/*
 * Returns the tapped region to the calling activity. The entry at the clicked position is split on
 * the "-regionsep-" marker, and the two parts go back with RESULT_OK as the "value" and "key"
 * extras.
 */
package app.listeners;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.evvevan.ClassUp.selectRegionActivity;

public class RegionSelectItemListener implements AdapterView.OnItemClickListener {

    public final selectRegionActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        String temp = selectRegionActivity.getRegions(activity).get(position);
        Log.d("TAG", "Str: " + selectRegionActivity.getRegions(activity).get(position));

        // Example: "Seoul-regionsep-11" gives value "Seoul" and key "11"; every entry must contain
        // the marker so that strs[1] exists.
        String strs[] = temp.split("-regionsep-");
        Intent i = new Intent();
        i.putExtra("value", strs[0]);
        i.putExtra("key", strs[1]);
        activity.setResult(selectRegionActivity.RESULT_OK, i);
        activity.finish();
    }

    public RegionSelectItemListener(selectRegionActivity owner) {
        activity = owner;
    }

}
