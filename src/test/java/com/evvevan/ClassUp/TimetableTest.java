/*
 * Drives the built-in wallpaper picker under Robolectric: it builds the activity, taps one grid
 * cell and checks that the tapped position comes back as the result code and that the screen
 * closes.
 */
package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

    /** The built-in wallpaper grid shows the 11 backgrounds and returns the tapped one's index. */
    @Test
    public void wallpaperGridReturnsThePickedIndex() {
        ActivityController<DefaultWallpaperActivity> controller =
                Robolectric.buildActivity(DefaultWallpaperActivity.class).setup();
        DefaultWallpaperActivity activity = controller.get();
        GridView grid = (GridView) activity.findViewById(R.id.defaultGridView);
        assertEquals(11, grid.getAdapter().getCount());

        // The view argument can be null here because the position is what the test checks.
        grid.performItemClick(null, 4, 4);

        // The index comes back as the result code, not as an extra.
        assertEquals(4, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
