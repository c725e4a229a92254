package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.colorEditActivity;

public class ColorPickClickListener implements View.OnClickListener {
    public final colorEditActivity activity;
    public ColorPickClickListener(colorEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Indices above 110 are custom colors; 0 to 110 index gradientStartColors and must be
        // within that array.
        int initialColor = colorEditActivity.getColor(activity) > 110?AppUtils.getCustomColor(colorEditActivity.getColor(activity)):
                ClassUpApplication.gradientStartColors[colorEditActivity.getColor(activity)];
        e.i.a.a.n.a_2 dialogHandler = e.i.a.a.n.c();
        dialogHandler.e_4 = 0;
        dialogHandler.j = false;
        dialogHandler.h = 0;
        dialogHandler.g = initialColor;
        dialogHandler.i = false;
        dialogHandler.a(activity);
    }
}
