/*
 * Sets the collapsing toolbar's content scrim each time the app bar offset changes. The scrim is a
 * bottom-to-top gradient built from two application color tables, or solid black when the
 * black-theme preference is on. The first callback also records the app bar's total scroll range.
 */
package app.listeners;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.settingActivity;

public class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public int scrollRange;
    public final CollapsingToolbarLayout layout;

    public AppBarOffsetListener(settingActivity activity, CollapsingToolbarLayout layout) {
        this.layout = layout;
        scrollRange = -1;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // -1 marks the range as not yet read, so the total scroll range is taken only once, on the
        // first offset callback.
        if (scrollRange == -1) {
            scrollRange = appBarLayout.getTotalScrollRange();
        }

        ClassUpApplication classUpApplication = ClassUpApplication.getInstance();
        int[] colorsFirst1 = { ClassUpApplication.fallbackColors[65], ClassUpApplication.highlightColors[65] };
        GradientDrawable background1 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorsFirst1);
        // With the black theme, both gradient ends become black and a new drawable is built from
        // the edited array, so the scrim is one solid color.
        if(classUpApplication.prefs.getBoolean("isBlackTheme", false)){
            colorsFirst1[0] = Color.BLACK;
            colorsFirst1[1] = Color.BLACK;
            background1 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorsFirst1);
        }
        // A corner radius of 0 keeps the scrim square.
        background1.setCornerRadius(0);
        layout.setContentScrim(background1);
    }
}
