/*
 * Assigns each view field of EventInputActivity from the given root view by resource id;
 * ButterKnife.bind calls this constructor from onCreate. Each lookup throws if its id is absent,
 * typed lookups also throw when the view has another class, and the quoted field name appears in
 * that error. The six separator lines are bound as plain Views with no type check. unbind does
 * nothing, so the fields keep their views.
 */
package com.evvevan.ClassUp;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EventInputActivity_ViewBinding implements Unbinder {
  public EventInputActivity_ViewBinding(EventInputActivity target, View source) {
    target.startDateText = Utils.findRequiredViewAsType(source, R.id.startDateText, "field 'startDateText'", TextView.class);
    target.startTimeText = Utils.findRequiredViewAsType(source, R.id.startTimeText, "field 'startTimeText'", TextView.class);
    target.endDateText = Utils.findRequiredViewAsType(source, R.id.endDateText, "field 'endDateText'", TextView.class);
    target.endTimeText = Utils.findRequiredViewAsType(source, R.id.endTimeText, "field 'endTimeText'", TextView.class);
    target.alarmInfo = Utils.findRequiredViewAsType(source, R.id.alarmInfo, "field 'alarmInfo'", TextView.class);
    // The switches are bound as SwitchCompat, so the layout must declare that class or a subclass
    // for these ids.
    target.allDaySwitch = Utils.findRequiredViewAsType(source, R.id.allDaySwitch, "field 'allDaySwitch'", SwitchCompat.class);
    target.alwaysTodaySwitch = Utils.findRequiredViewAsType(source, R.id.alwaysTodaySwitch, "field 'alwaysTodaySwitch'", SwitchCompat.class);
    target.alwaysTodayLayout = Utils.findRequiredViewAsType(source, R.id.alwaysTodayLayout, "field 'alwaysTodayLayout'", RelativeLayout.class);
    target.allDayLayout = Utils.findRequiredViewAsType(source, R.id.allDayLayout, "field 'allDayLayout'", RelativeLayout.class);
    target.startLayout = Utils.findRequiredViewAsType(source, R.id.startLayout, "field 'startLayout'", RelativeLayout.class);
    target.endLayout = Utils.findRequiredViewAsType(source, R.id.endLayout, "field 'endLayout'", RelativeLayout.class);
    target.alarmLayout = Utils.findRequiredViewAsType(source, R.id.alarmLayout, "field 'alarmLayout'", RelativeLayout.class);
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line3 = Utils.findRequiredView(source, R.id.line3, "field 'line3'");
    target.line4 = Utils.findRequiredView(source, R.id.line4, "field 'line4'");
    target.line5 = Utils.findRequiredView(source, R.id.line5, "field 'line5'");
    target.line6 = Utils.findRequiredView(source, R.id.line6, "field 'line6'");
  }

  @Override
  public void unbind() {
  }
}
