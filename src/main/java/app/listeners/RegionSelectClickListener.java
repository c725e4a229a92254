/*
 * Handles a tap on a region row. It finds the tapped entry's position among all regions, marks it
 * as selected and refreshes the list. It then returns the entry's value and key to the calling
 * activity as RESULT_OK and finishes.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.selectRegionActivity;

import java.util.LinkedList;

/**
 * Marks the clicked region as selected and returns its value and key to the caller.
 */
public class RegionSelectClickListener implements View.OnClickListener {

    public final selectRegionActivity.RegionAdapter owner;
    public final String item;

    public RegionSelectClickListener(selectRegionActivity.RegionAdapter owner, String item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        LinkedList<String> regionNames = selectRegionActivity.getAllRegions(owner.activity);
        int i = 0;
        String title = "";
        // The loop looks for the first exact string match. i counts the entries passed, so it
        // equals the match's position in the list.
        for (String region : regionNames) {
            if (region.equals(item)) {
                owner.activity.selectedIndex = i;
                title = region;
                break;
            }
            i++;
        }
        selectRegionActivity.getRegionAdapter(owner.activity).notifyDataSetChanged();
        // entries are stored as "value<separator>key"
        String[] names = title.split("-regionsep-");
        Intent intent = new Intent();
        intent.putExtra("value", names[0]);
        intent.putExtra("key", names[1]);
        owner.activity.setResult(Activity.RESULT_OK, intent);
        owner.activity.finish();
    }
}
