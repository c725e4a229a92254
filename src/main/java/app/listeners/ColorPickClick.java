package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.timeTableColorEditActivity;

public class ColorPickClick implements View.OnClickListener {

    public final timeTableColorEditActivity activity;

    public ColorPickClick(timeTableColorEditActivity tablecoloreditactivity) {
        this.activity = tablecoloreditactivity;
    }

    @Override
    public void onClick(View v) {
        int paletteColor;
        // Indices above 35 go through colorForIndex. Indices 0 to 35 read colorPalette directly,
        // so it needs at least 36 entries, and a negative index would throw.
        if(timeTableColorEditActivity.getColor(this.activity)>35) {
            paletteColor = FileUtils.colorForIndex(timeTableColorEditActivity.getColor(this.activity));
        }
        else
            paletteColor = ClassUpApplication.colorPalette[timeTableColorEditActivity.getColor(this.activity)];
        e.i.a.a.n.a_2 dialog = e.i.a.a.n.c();
        dialog.e_4 = 0;
        dialog.j =false;
        dialog.h = 0;
        dialog.g =paletteColor;
        dialog.i=false;
        dialog.a(this.activity);
    }
}
