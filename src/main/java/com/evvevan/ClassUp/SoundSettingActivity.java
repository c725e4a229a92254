/*
 * Shows a two-row list of alarm switches whose checked state comes from flags on
 * ClassUpApplication, and saves a change only after a server confirms it. A POST runs on
 * HttpPostThread, which hands a status code and the reply text to ResponseHandler through a
 * Message. The handler reads the activity's selectedIndex and alarmOn, so these must already hold
 * the row and the wanted state when the reply arrives. It then updates the application flag and
 * its preferences and redraws the list. On any failure the list is only redrawn, so each checkbox
 * goes back to the stored flag, and an error toast is shown.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.BaseActivity;
import app.listeners.FileUtils;
import app.listeners.SoundToggleListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundSettingActivity extends BaseActivity {
	/**
	 * Row whose switch is being changed, -1 until set. ResponseHandler uses it as an index into
	 * its array of preference keys, so on success it must lie between 0 and 4.
	 */
	public int selectedIndex;
	/**
	 * Value requested for that row; it reaches the application and the preferences only once the
	 * server reports success.
	 */
	public boolean alarmOn;
	public ListView alarmListView;

	public HttpPostThread requestThread;
	/**
	 * Built with the activity, so the no-argument Handler is bound to the looper of the thread
	 * constructing the activity. Holding the activity weakly lets a reply that arrives after the
	 * activity is gone be dropped.
	 */
	public ResponseHandler handler = new ResponseHandler(this);
	public AlarmAdapter adapter;

	public void backBtnPressed(View view) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sound_setting);

		// No row is chosen and the alarm is off until a toggle sets them.
		selectedIndex = -1;
		alarmOn = false;

		LinkedList<CharSequence> items = new LinkedList<CharSequence>();
		
		items.add(getString(R.string.SoundSetting_FanletterMe));
		items.add(getString(R.string.SoundSetting_RequestMe));

		adapter = new AlarmAdapter(this, items);
		alarmListView = (ListView) findViewById(R.id.alarmList);
		alarmListView.setAdapter(adapter);
	}

	/**
	 * Sends one POST request on its own thread and reports the outcome to the activity's handler.
	 * Status stays 0 on success and becomes 1 on an exception or when no body was read.
	 */
	public class HttpPostThread extends Thread {
		public String url, body, response;
		public int status;

		public HttpPostThread(String urlString, String bodyString) {
			url = urlString;
			response = null;
			status = 0;
			body = bodyString;
		}

		@Override
		public void run() {
			HttpURLConnection connection = null;
			OutputStream outStream;

			StringBuilder tempResponse = new StringBuilder();
			try {
				// Sets a process-wide property, which turns off connection reuse for every later
				// HttpURLConnection in the app, not just this one.
				System.setProperty("http.keepAlive", "false");
				connection = (HttpURLConnection) new URL(url).openConnection();
				if (connection != null) {
					connection.setRequestMethod("POST");
					connection.setDoInput(true);
					connection.setDoOutput(true);
					// The connection must open within 1000 ms, or the thrown exception sets status
					// 1.
					connection.setConnectTimeout(1000);
					connection.setUseCaches(false);

					outStream = connection.getOutputStream();
					// getBytes encodes the body with the platform default charset.
					outStream.write(body.getBytes());
					outStream.flush();
					outStream.close();
					// Only a 200 reply is read; any other code leaves response null, which becomes
					// status 1 below.
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(connection
										.getInputStream()));
						String line = "";
						while ((line = reader.readLine()) != null) {
							// readLine strips line endings, so a newline is added back after each
							// line and the text always ends with one.
							tempResponse.append(line + "\n");
						}
						reader.close();
						response = tempResponse.toString();
					}
					connection.disconnect();
				}
			} catch (Exception e) {
				status = 1;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}

			// Covers non-200 replies, which throw nothing but leave no body.
			if (response == null) {
				status = 1;
			}

			// The message carries the status in arg1 and the reply text, or null, in obj.
			Message msg = new Message();
			msg.arg1 = status;
			msg.obj = response;
			// handler is the enclosing activity's field, so handleMessage runs on that handler's
			// thread, not on this one.
			handler.sendMessage(msg);
		}

	}

	static class ResponseHandler extends Handler {
		public final WeakReference<SoundSettingActivity> activityRef;

		public String responseBody;

		public ResponseHandler(SoundSettingActivity pActivity) {
			activityRef = new WeakReference<SoundSettingActivity>(pActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			ClassUpApplication app = ClassUpApplication.getInstance();
			SoundSettingActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			responseBody = (String) msg.obj;
			int status = msg.arg1;

			// Redrawing makes getView set each checkbox from the unchanged application flags,
			// which undoes the toggle shown on screen.
			if (status == 1) {
				activity.adapter.notifyDataSetChanged();
				FileUtils.showMessage(activity, activity.getString(R.string.serviceerr), Toast.LENGTH_SHORT);
				return;
			}
			try {
				JSONObject result = new JSONObject(responseBody);
				// The server answers "success" as 1 or 0. JSONObject.getInt throws when the key is
				// absent, so a missing "success" ends in the catch, which redraws and reports the error.
				if (result.getInt("success") == 1) {
					// Keys are indexed by selectedIndex. Only indices 0 and 1 also update an
					// in-memory flag on the application, matching the two rows the adapter shows.
					String[] names = {"isFanAlarmOn","isFriendAlarmOn","isConnectAlarmOn","isTagAlarmOn","isSpaceAlarmOn"};
					if (activity.selectedIndex == 0)
						app.isFanAlarmOn = activity.alarmOn;
					else if (activity.selectedIndex == 1) {
						app.isFriendAlarmOn = activity.alarmOn;
					}
					// Example: selectedIndex 1 with alarmOn true sets app.isFriendAlarmOn and
					// stores true under "isFriendAlarmOn".
					app.prefsEditor.putBoolean(names[activity.selectedIndex], activity.alarmOn);
					app.prefsEditor.commit();

					activity.adapter.notifyDataSetChanged();
				} else {
					activity.adapter.notifyDataSetChanged();
					FileUtils.showMessage(activity, activity.getString(R.string.serviceerr), Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.adapter.notifyDataSetChanged();
				FileUtils.showMessage(activity, activity.getString(R.string.serviceerr), Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * Keeps a row's views in the row's tag, so recycled rows skip findViewById.
	 */
	static class AlarmRowHolder {
		public TextView titleText;
		public CheckBox checkBox;
	}

	public class AlarmAdapter extends BaseAdapter {
		public LayoutInflater inflater;
		public LinkedList<CharSequence> items;
		public SoundSettingActivity activity = SoundSettingActivity.this;

		public AlarmAdapter(Context context, LinkedList<CharSequence> items) {
			inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View cachedView, ViewGroup parent) {
			ClassUpApplication app = ClassUpApplication.getInstance();
			
			AlarmRowHolder holder;

			CharSequence text = items.get(position);

			// With no recycled row, one is inflated and its holder stored as the tag; otherwise
			// the stored holder is reused.
			if (cachedView == null) {
				holder = new AlarmRowHolder();

				cachedView = inflater.inflate(R.layout.alarm_data_row, parent,
						false);
				holder.titleText = (TextView) cachedView
						.findViewById(R.id.mainText);
				holder.checkBox = (CheckBox) cachedView
						.findViewById(R.id.checkBox);

				cachedView.setTag(holder);

			} else {
				holder = (AlarmRowHolder) cachedView.getTag();
			}

			// Cleared first because a recycled view keeps its last state; rows past index 1 stay
			// unchecked.
			holder.checkBox.setChecked(false);
			holder.titleText.setText(text);

			// 여기서 값 읽어오기
			if (position == 0) {
				holder.checkBox.setChecked(app.isFanAlarmOn);
			} else if (position == 1) {
				holder.checkBox.setChecked(app.isFriendAlarmOn);
			}
			// A new listener on each call, so a recycled checkbox reports its current position and
			// not the one it was built for.
			holder.checkBox.setOnClickListener(new SoundToggleListener(this, position));

			return cachedView;
		}
	}

	/**
	 * Static accessors for the activity's fields; each setter returns the value it stored.
	 */
	public static int setSelectedIndex(SoundSettingActivity activity, int selectedIndex)
	{
		activity.selectedIndex = selectedIndex;
		return selectedIndex;
	}

	public static int getSelectedIndex(SoundSettingActivity activity)
	{
		return activity.selectedIndex;
	}

	public static boolean setAlarmOn(SoundSettingActivity activity, boolean alarmOn)
	{
		activity.alarmOn = alarmOn;
		return alarmOn;
	}

	public static HttpPostThread setRequestThread(SoundSettingActivity activity, HttpPostThread requestThread)
	{
		activity.requestThread = requestThread;
		return requestThread;
	}

	public static HttpPostThread getRequestThread(SoundSettingActivity activity)
	{
		return activity.requestThread;
	}
}
