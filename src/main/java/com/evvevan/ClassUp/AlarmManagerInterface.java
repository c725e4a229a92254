/*
 * Abstracts scheduling a PendingIntent to fire at a given trigger time.
 */
package com.evvevan.ClassUp;

import android.app.PendingIntent;

public interface AlarmManagerInterface {

	public void set(int type, long triggerAtTime, PendingIntent operation);

}
