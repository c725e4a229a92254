/*
 * Searches a subject list by name over HTTP and lets the user add one hit to the local
 * NoteDatabase. startSearch empties the results and timeSummaries lists and calls fetchSubjects,
 * which starts a SubjectFetchThread. Its run retries the request, then posts a Message to the
 * SearchResponseHandler. On the main thread, the handler parses the JSON array into 53-value rows,
 * plus a one-line schedule summary for each, and notifies the list adapter. fetchMoreSubjects asks
 * for the next page from an offset equal to the current row count. plusBtnPressed flattens the
 * tapped row into a positional list for insertSubject and returns to ClassUpActivity.
 */
package com.evvevan.ClassUp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.LoadingDialog;
import app.listeners.SearchClassScrollListener;
import app.listeners.SearchClassSelectRunnable;
import app.listeners.SubjectSearchAdapter;
import app.listeners.BaseActivity;
import app.listeners.ClassUpController;
import app.listeners.FileUtils;
import app.listeners.NoteDatabase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class searchClassActivity extends BaseActivity implements
		TextView.OnEditorActionListener {

	/**
	 * Built as a field initializer of the activity, so the no-argument Handler constructor binds
	 * it to the thread that creates the activity, the main thread, and handleMessage may touch
	 * views.
	 */
	public static class SearchResponseHandler extends Handler {

		public final searchClassActivity activity;
		public String responseBody;

		public SearchResponseHandler(searchClassActivity activity) {
			this.activity = activity;
		}

		public static searchClassActivity getActivity(SearchResponseHandler handler) {
			return handler.activity;
		}

		@Override
		public void handleMessage(Message msg) {
			NoteDatabase database = NoteDatabase.getInstance(activity);

			responseBody = (String) msg.obj;
			// The loading flag is cleared first, whether or not the request failed.
			setIsLoading(activity, false);

			// arg1 is SubjectFetchThread.failed; 1 means every attempt threw or came back empty,
			// so the spinner and list are both hidden and only a toast is shown.
			if (msg.arg1 == 1) {
				getProgressBar(activity).setVisibility(View.GONE);
				getResultList(activity).setVisibility(View.GONE);

				if (getLoadingDialog(activity) != null) {
					if (getLoadingDialog(activity).isShowing()) {
						getLoadingDialog(activity).dismiss();
					}
				}

				FileUtils.showToast(activity, new StringBuilder().append(activity.getString(R.string.serviceerr)), Toast.LENGTH_SHORT);
				return;
			}

			// 53 keys: four header fields at 0-3, ten schedule slots of day, start, end and room
			// at 4-43, then the trailing fields at 44-52. Result rows keep this order, and
			// plusBtnPressed and buildScheduleSummary address them by index.
			CharSequence[] subject_key = new CharSequence[] { "subjectName",
					"id", "subjectYear", "semester", "firstDay",
					"firstStartTime", "firstEndTime", "firstClassRoom",
					"secondDay", "secondStartTime", "secondEndTime",
					"secondClassRoom", "thirdDay", "thirdStartTime",
					"thirdEndTime", "thirdClassRoom", "fourthDay",
					"fourthStartTime", "fourthEndTime", "fourthClassRoom",
					"fifthDay", "fifthStartTime", "fifthEndTime",
					"fifthClassRoom", "sixthDay", "sixthStartTime",
					"sixthEndTime", "sixthClassRoom", "seventhDay",
					"seventhStartTime", "seventhEndTime", "seventhClassRoom",
					"eighthDay", "eighthStartTime", "eighthEndTime",
					"eighthClassRoom", "ninthDay", "ninthStartTime",
					"ninthEndTime", "ninthClassRoom", "tenthDay",
					"tenthStartTime", "tenthEndTime", "tenthClassRoom",
					"classProf", "enrollCnt", "created_at", "updated_at",
					"isOnline", "start_timestamp", "end_timestamp",
					"repeat_type", "notice_subject_id" };

			// Type 4 is the POST request type of SubjectFetchThread; both fetch methods send type
			// 0, so their responses are parsed here.
			if (msg.what != 4) {
				try {
					// A body that is not a JSON array throws into the catch below, leaving the
					// spinner visible and the list hidden.
					JSONArray jsonarray = new JSONArray(responseBody);

					getProgressBar(activity).setVisibility(View.GONE);
					getResultList(activity).setVisibility(View.VISIBLE);

					// An empty page sets hasReachedEnd, and the adapter is not notified in this
					// case.
					if (jsonarray.length() == 0) {
						setHasReachedEnd(activity, true);
						if(activity.isFinishing() == false) {
						}

					} else {
						if (isLoading(activity) && jsonarray.length() < 30) {
							setHasReachedEnd(activity, true);
						}
						for (int i = 0; i < jsonarray.length(); i++) {

							// Each element wraps its fields in a nested "subject" object; an
							// element without one throws JSONException, which drops the rest of
							// the page.
							JSONObject subObject = (JSONObject) jsonarray.get(i);

							JSONObject subject = (JSONObject) subObject
									.get("subject");

							Log.d("searchClassActivity", "subject : " + subject);

							// row keeps the raw values of the result, and timeSummaryBuilder
							// gets localized days for the summary. A missing or JSON null key
							// leaves both null at that index.
							CharSequence[] row = new CharSequence[subject_key.length];
							CharSequence[] timeSummaryBuilder = new CharSequence[subject_key.length];
							for (int j = 0; j < subject_key.length; j++) {
								if (subject.has(subject_key[j].toString()) == true
										&& subject.get(subject_key[j]
												.toString()) != null
										&& subject.get(subject_key[j]
												.toString()) != JSONObject.NULL) {

									// j % 4 == 0 picks each slot's day (4, 8, ... 40) but also
									// indexes 0, 44, 48 and 52; localizeDay returns those
									// unchanged unless they equal a day name. Because the row
									// keeps the unlocalized day, plusBtnPressed later works with
									// the server's spelling.
									if (j % 4 == 0) {
										// set day
										timeSummaryBuilder[j] = localizeDay(subject
												.get(subject_key[j].toString())
												.toString());
										row[j] = subject.get(
												subject_key[j].toString())
												.toString();

									} else {
										// set start, end, class room
										row[j] = subject.get(
												subject_key[j].toString())
												.toString();
										timeSummaryBuilder[j] = subject.get(
												subject_key[j].toString())
												.toString();
									}
								} else {
									timeSummaryBuilder[j] = null;
								}
							}
							// The summary is appended just before its row, so entry i of
							// timeSummaries describes entry i of results.
							getTimeSummaries(activity).add(buildScheduleSummary(timeSummaryBuilder));

							if (getTimeSummaries(activity) == null
									|| getTimeSummaries(activity).size() == 0) {
								continue;
							}

							getResults(activity).add(row);

						}
						((BaseAdapter) getResultList(activity).getAdapter())
								.notifyDataSetChanged();

						// isLastVisible is cleared by startSearch and changed elsewhere through
						// setIsLastVisible. While it is false, a non-empty result sets
						// isSearchActive and posts SearchClassSelectRunnable to run on the main
						// queue after the pending list update.
						if (!isLastVisible(activity)) {
							Log.d("TAG", "finish connect isLastvisible false");
							if (getResults(activity).size() != 0) {
								setSearchActive(activity, true);

								getResultList(activity).post(new SearchClassSelectRunnable(this));
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Maps a day name spelled as in either candidates or defaultDays to the localized string
		 * at the same index, e.g. "Wed" becomes the R.string.Wed text. Any other value comes back
		 * unchanged; raw must not be null.
		 */
		public String localizeDay(String raw){
		    String[] candidates = {
		        "월", "화", "수", "목", "금", "토", "일"
		    };
		    
		    String[] defaultDays = {
		    	"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"
		    };
		    
		    String[] locals = {
		        activity.getString(R.string.Mon), activity.getString(R.string.Tue), activity.getString(R.string.Wed), activity.getString(R.string.Thu),
		        activity.getString(R.string.Fri), activity.getString(R.string.Sat), activity.getString(R.string.Sun)
		    };
		    
		    for(int index = 0; index < candidates.length; index++){
		        if(raw.equals(candidates[index]) == true || raw.equals(defaultDays[index]) == true){
		            return locals[index];
		        }
		    }
		    return raw;
		}
		
		/**
		 * Merges slots that share start, end and room into one entry, giving e.g. "Mon, Wed 09:00
		 * ~ 10:15 A101 / Fri 13:00 ~ 14:00 B2". Input uses the subject_key layout, where slot k
		 * holds day, start, end and room at (k+1)*4 to (k+1)*4+3. With no filled day the result is
		 * "".
		 */
		public CharSequence buildScheduleSummary(CharSequence[] timeSummaryData){
		    
		    int size = 0;
		    // count the leading filled day slots (every slot is 4 entries wide, starting at index 4)
		    for(int index = 0; index < 10; index++){
		        // Only the leading run of filled days counts: days in slots 0, 1 and 3 give size
		        // 2, and slot 3 is never summarized.
		        if(timeSummaryData[(index + 1) * 4] != null && (!"".equalsIgnoreCase((String) timeSummaryData[(index + 1) * 4])) ){
		            size++;
		        } else {
		            break;    
		        }
		    }
		    
		    Log.d("searchClassActivity", "size : " + size);
		    
		    // Keyed by slot index as a string. Each value lists, also as strings, the slots from
		    // that index on that match it and that no earlier slot's group has claimed. A slot
		    // already claimed gets an empty list, which is still stored.
		    HashMap<String, ArrayList<String>> firstStageGroup = new HashMap<String, ArrayList<String>>();
		    
		    for(int index = 0; index < size; index++){
		        
		        ArrayList<String> group = new ArrayList<String>();
		        
		        if(timeSummaryData[(index + 1) * 4] == null || "".equalsIgnoreCase((String) timeSummaryData[(index + 1) * 4]) ){
		            continue;
		        }
		        
		        //Collect Group
		        String start = (String)timeSummaryData[((index + 1) * 4)+ 1];
		        String end = (String)timeSummaryData[((index + 1) * 4)+ 2];
		        String room = (String)timeSummaryData[((index + 1) * 4)+ 3];
		        Log.d("searchClassActivity", "start : " + start + ", end : " + end);
		        for(int targetIndex = index; targetIndex < size; targetIndex++){
		            
		            boolean isAlreadyGroup = false;
		            // Reads the group of every lower index, all of which were stored in earlier
		            // passes of the outer loop.
		            for(int visitIndex = 0; visitIndex < index; visitIndex++){
		                
		                ArrayList<String> targetGroup = firstStageGroup.get(Integer.toString(visitIndex));
		                for(String map : targetGroup){
		                    if(Integer.parseInt(map) == targetIndex){
		                        isAlreadyGroup = true;
		                        break;
		                    }
		                }
		            }
		            if(isAlreadyGroup == true){
		                continue;
		            }
		            
		            if(timeSummaryData[((targetIndex + 1) * 4)] == null
		            		|| "".equalsIgnoreCase((String) timeSummaryData[((targetIndex + 1) * 4)])) {
		            	continue;
		            }
		            String vStart = (String)timeSummaryData[((targetIndex + 1) * 4)+ 1];
		            String vEnd = (String)timeSummaryData[((targetIndex + 1) * 4)+ 2];
		            String vRoom = (String)timeSummaryData[((targetIndex + 1) * 4)+ 3];
		            
		            // A null start, end or room in the current slot makes equalsIgnoreCase throw;
		            // the catch swallows this and the target, even the slot itself, is left out. A
		            // null in the target slot only fails the comparison.
		            try{
			            // Compares offsets 1, 2 and 3 (start, end, room) of both slots pairwise.
			            if(start.equalsIgnoreCase(vStart) == true &&
			               end.equalsIgnoreCase(vEnd) == true &&
			               room.equalsIgnoreCase(vRoom) == true){
			                
			                group.add(Integer.toString(targetIndex));
			            }
		            } catch(NullPointerException e) {
		            }
		        }
		        firstStageGroup.put(Integer.toString(index), group);
		    }
		    
		    // Walks all ten indexes, but only indexes below size have groups. Each non-empty group
		    // writes its days joined by ", ", followed by the time and room of the group's head
		    // slot.
		    String dailyResult = "";
		    
		    for(int index = 0; index < 10; index++){
		        
		    	// 기준을 가진다 (시간과 강의실)
		        ArrayList<String> group = firstStageGroup.get(Integer.toString(index));
		        
		        if(group == null || group.size() == 0){
		            
		        } else {
		            
		            // Day summary
		            String daygroupResule = "";
		            
		            for(int daygroupIndex = 0; daygroupIndex < group.size(); daygroupIndex++){
		                
		                String dayIndex = group.get(daygroupIndex);
		                
		                // Days come from every slot in the group, while time and room below come
		                // from the head slot; these are equal by construction.
		                daygroupResule = daygroupResule + timeSummaryData[((Integer.parseInt(dayIndex) + 1) * 4)];
		                
		                // Add divider
		                if(daygroupIndex + 1 < group.size()){
		                    daygroupResule = daygroupResule + ", ";
		                }
		                
		            }
		            
		            // Append time summary
		            daygroupResule = new StringBuilder(daygroupResule).append(" ")
		                    .append(timeSummaryData[((index + 1) * 4) + 1]).append(" ~ ")
		                    .append(timeSummaryData[((index + 1) * 4) + 2]).append(" ")
		                    .append(timeSummaryData[((index + 1) * 4) + 3]).toString();
		            
		            dailyResult = dailyResult + daygroupResule;
		        }
		        
		        // find next group and divider (/)
		        int nextIndex = index;
		        // A " / " is written whenever the next slot's group is non-empty; an empty next
		        // group stops the scan, and that empty slot's own pass writes the divider. In the
		        // example above, slot 1's group is empty because slot 0 claimed it, so slot 1
		        // emits the divider before Fri.
		        nextIndex++;
		        while(nextIndex < size){
		            group = firstStageGroup.get(Integer.toString(nextIndex));
		            if(group == null){
		                nextIndex++;
		                continue;
		            } else if(group.size() != 0){
		                dailyResult = dailyResult + " / ";
		                break;
		            } else if(group.size() == 0){
		                break;
		            }
		        }
		        
		    }
		    
		    return dailyResult;
		}
	}

	public ProgressBar progressBar;
	public ListView resultList;

	public String searchName;
	public EditText searchText;
	public LoadingDialog loadingDialog;
	public SubjectFetchThread fetchThread;

	/**
	 * Filled by plusBtnPressed with the chosen row flattened: the name, the ten slots' 40 values
	 * and classProf, then year, semester, id, isOnline, both timestamps, repeat_type and notice
	 * id, 50 entries in all.
	 */
	public ArrayList<CharSequence> selectedData;

	/**
	 * One 53-value array per search hit in subject_key order; a missing or JSON-null key is null.
	 */
	public ArrayList<CharSequence[]> results;

	public boolean isSearchActive;
	public ArrayList<CharSequence> timeSummaries;

	/**
	 * Set by the handler when a page comes back empty, cleared by startSearch.
	 */
	public boolean hasReachedEnd;
	/**
	 * True from the start of a fetch until its response message is handled, whether it failed or
	 * not.
	 */
	public boolean isLoading;
	public boolean isLastVisible;

	public SearchResponseHandler handler = new SearchResponseHandler(this);

	/** Life Cycle */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_class);
		ClassUpController.getInstance(this, 3);

		Intent searchIntent = getIntent();
		searchName = searchIntent.getStringExtra("searchName");

		searchText = (EditText) findViewById(R.id.searchText);
		searchText.setOnEditorActionListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progcircle);
		progressBar.setVisibility(View.GONE);

		this.selectedData = new ArrayList<CharSequence>();

		this.results = new ArrayList<CharSequence[]>();
		this.timeSummaries = new ArrayList<CharSequence>();
		resultList = (ListView) this.findViewById(R.id.searchedList);
		// results and timeSummaries are handed to the adapter and refilled in place by the
		// handler, which then calls notifyDataSetChanged.
		resultList.setAdapter(new SubjectSearchAdapter(this, results, timeSummaries));
		resultList.setOnScrollListener(new SearchClassScrollListener(this));
		if (searchName != null)
			searchText.append(searchName);

		// A name passed in the intent is shown in the box and searched at once. It is URL-encoded
		// here because fetchSubjects puts the filter into the query string as is.
		if (searchName != null) {
			try {
				startSearch(URLEncoder.encode(searchName, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		// Pairs with the ClassUpController.getInstance call in onCreate.
		ClassUpController.instances.remove(this);
		super.onDestroy();
	}

	/** System Callbacks */

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

		// The keyboard is hidden for any editor action; an empty box does nothing, and only
		// IME_ACTION_SEARCH starts a search.
		if (view.getId() == R.id.searchText) {
			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
			EditText searchText = (EditText) findViewById(R.id.searchText);
			if (searchText.getText().toString().length() == 0) {
				return true;
			} else {
				try {
					String searchName = URLEncoder.encode(searchText.getText()
							.toString(), "UTF-8");
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						startSearch(searchName);
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		}
		// Every editor action is reported as handled.
		return true;
	}

	/** User Interactions */
	public void backBtnPressed(View view) {
		this.finish();
	}

	public void manualBtnPressed(View view) {
		Intent intent = new Intent(this, subjectInputActivity.class);
		startActivity(intent);
	}

	public void plusBtnPressed(View view) {
		// The tapped button's tag holds a result id, and the first row with that id is flattened
		// into selectedData. That data is turned into a 61-value positional list and stored with
		// insertSubject, the day-alert preferences are updated, and ClassUpActivity is brought
		// back. If no row has the id, nothing happens.
		ClassUpApplication app = ClassUpApplication.getInstance();
		this.selectedData.clear();
		String sourceId = (String) ((Button) view).getTag();

		for (int i = 0; i < results.size(); i++) {
			CharSequence[] data = results.get(i);

			// Compares the id column, index 1, as a string.
			if (!data[1].toString().equals(sourceId))
				continue;

			this.selectedData.add(data[0]);

			// Copies data[4] through data[44], the 40 slot values plus classProf, so
			// selectedData[1 + 4k] is the day of slot k.
			for (int j = 4; j < data.length - 8; j++) {

				selectedData.add(data[j]);
			}

			String p_id = data[1].toString();
			String p_subjectYear = data[2].toString();
			String p_semester = data[3].toString();
			String p_isOnline = "0";
			// The trailing columns fall back when missing: isOnline and repeat_type to "0", and
			// the two timestamps and notice id to null.
			if (data[data.length - 5] != null) {
				p_isOnline = data[data.length - 5].toString();
			}
			String p_start_timestamp = null;
			if (data[data.length - 4] != null) {
				p_start_timestamp = data[data.length - 4].toString();
			}
			String p_end_timestamp = null;
			if (data[data.length - 3] != null) {
				p_end_timestamp = data[data.length - 3].toString();
			}
			String p_repeat_type = "0";
			if (data[data.length - 2] != null) {
				p_repeat_type = data[data.length - 2].toString();
			}

			String p_notice_subject_id = null;
			if (data[data.length - 1] != null) {
				p_notice_subject_id = data[data.length - 1].toString();
			}

			selectedData.add(p_subjectYear);
			selectedData.add(p_semester);
			selectedData.add(p_id);
			selectedData.add(p_isOnline);
			selectedData.add(p_start_timestamp);
			selectedData.add(p_end_timestamp);
			selectedData.add(p_repeat_type);
			selectedData.add(p_notice_subject_id);

			break;
		}

		// Only an unmatched id leaves selectedData empty; a match always yields 50 entries, so the
		// fixed index reads below stay in range.
		if (selectedData.size() < 2)
			return;

		NoteDatabase database = NoteDatabase.getInstance(this);
		String uid = app.prefs.getString("main_server_id", "0");

		String curDate = FileUtils.getCurrentDate();
		// insertSubject gets this list by position: 4 header values, then the name and slots 0-4
		// (21 values), then classProf, year and semester. Next come a random number from 0 to 109,
		// the source id, uid, four flag strings, a null and isOnline. Slots 5-9 (20 values)
		// follow, then both timestamps, repeat_type and notice id, 61 in all. Adding or moving one
		// entry shifts every later one.
		ArrayList defaults = new ArrayList<>();

		// Joins the stored user id and the result id, e.g. "12_345"; uid is "0" when none is
		// stored.
		defaults.add(uid + "_" + sourceId);
		defaults.add(null);
		defaults.add(curDate);
		defaults.add(curDate);

		String firstDay = null;
		String secondDay = null;
		String thirdDay = null;
		String fourthDay = null;
		String fifthDay = null;

		boolean check = false;
		// i covers the name and slots 0-4. The days at indexes 1, 5, 9, 13 and 17 go to firstDay,
		// fifthDay, fourthDay, secondDay and thirdDay, in that order.
		for (int i = 0; i < 21; i++) {
			if (selectedData.get(i) == null) {
				defaults.add(null);
			} else {
				String value = selectedData.get(i).toString();
				if (i == 1)
				{
					firstDay = value;
				}
				else if (i == 5)
				{
					fifthDay = value;
				}
				else if (i == 9)
				{
					fourthDay = value;
				}
				else if (i == 13)
				{
					secondDay = value;
				}
				else if (i == 17)
				{
					thirdDay = value;
				}
				
				defaults.add(value);
			}
			// If any of the first five slots has no day, check is set and slots 5-9 are all
			// written as null below.
			if (i % 4 == 1 && selectedData.get(i) == null) {
				check = true;
			}
		}
		// size - 9, - 8 and - 7 are indexes 41, 42 and 43: classProf, subjectYear and semester.
		defaults.add(selectedData.get(selectedData.size() - 9)); // prof
		defaults.add(selectedData.get(selectedData.size() - 8));
		defaults.add(selectedData.get(selectedData.size() - 7));
		defaults.add("" + (int) (Math.random() * 110));
		defaults.add(sourceId);
		defaults.add(uid);

		defaults.add("0");
		defaults.add("0");
		defaults.add("1");
		defaults.add("0");

		defaults.add(null);
		// Index 45, isOnline.
		defaults.add(selectedData.get(selectedData.size() - 5));

		// Indexes 21 to 40 are slots 5-9. A non-null day here replaces the day variable set from
		// the slot at the same position in the first five.
		for (int i = 21; i < selectedData.size() - 9; i++) {
			if (check) {
				defaults.add(null);
			} else {
				if (selectedData.get(i) == null) {
					defaults.add(null);
				} else {
					String value = selectedData.get(i).toString();
					if (i == 21)
					{
						firstDay = value;
					}
					else if (i == 25)
					{
						fifthDay = value;
					}
					else if (i == 29)
					{
						fourthDay = value;
					}
					else if (i == 33)
					{
						secondDay = value;
					}
					else if (i == 37)
					{
						thirdDay = value;
					}
					
					defaults.add(value);
				}
			}
		}

		// Indexes 46 to 49: start timestamp, end timestamp, repeat_type and notice id.
		defaults.add(selectedData.get(selectedData.size() - 4));
		defaults.add(selectedData.get(selectedData.size() - 3));
		defaults.add(selectedData.get(selectedData.size() - 2)); // repeat_type
		defaults.add(selectedData.get(selectedData.size() - 1)); // notice-id

		database.insertSubject(defaults, 0);

		// Checks the collected days one after another and stops at the first for which
		// FileUtils.isDayAlertSet is true; the values are the unlocalized day strings from the
		// row.
		boolean isTableDayAlert = FileUtils.isDayAlertSet(this, firstDay);

		if (fifthDay != null && !isTableDayAlert) {
			isTableDayAlert = FileUtils.isDayAlertSet(this, fifthDay);
		}
		if (fourthDay != null && !isTableDayAlert) {
			isTableDayAlert = FileUtils.isDayAlertSet(this, fourthDay);
		}
		if (secondDay != null && !isTableDayAlert) {
			isTableDayAlert = FileUtils.isDayAlertSet(this, secondDay);
		}
		if (thirdDay != null && !isTableDayAlert) {
			isTableDayAlert = FileUtils.isDayAlertSet(this, thirdDay);
		}
		// commit writes the preferences synchronously, before the next activity starts.
		app.prefsEditor.putBoolean("isTableDayAlert", isTableDayAlert);
		app.prefsEditor.putBoolean("isJustLoginLogout", true);
		app.prefsEditor.commit();

		Intent returnIntent = new Intent(this, ClassUpActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, a ClassUpActivity already in the task is brought forward
		// and the activities above it, this one included, are finished.
		returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(returnIntent);
	}

	public void searchBtnPressed(View view) {
		// Same as the editor action, except that any tap with a non-empty box starts a search.
		if (view.getId() == R.id.searchBtn) {
			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
			EditText searchText = (EditText) findViewById(R.id.searchText);
			if (searchText.getText().toString().length() == 0) {
			} else {
				try {
					String searchName = URLEncoder.encode(searchText.getText()
							.toString(), "UTF-8");
					startSearch(searchName);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * These static accessors let the handler and other holders of the activity reach its fields,
	 * and each setter returns the value it stored. getResults and getTimeSummaries return the
	 * lists themselves, so callers change the adapter's data.
	 */
	public static ProgressBar getProgressBar(searchClassActivity searchActivity) {
		return searchActivity.progressBar;
	}

	public static ListView getResultList(searchClassActivity searchActivity) {
		return searchActivity.resultList;
	}

	public static LoadingDialog getLoadingDialog(
			searchClassActivity searchActivity) {
		return searchActivity.loadingDialog;
	}

	public static ArrayList getResults(searchClassActivity instance) {
		return instance.results;
	}

	public static boolean isSearchActive(searchClassActivity instance) {
		return instance.isSearchActive;
	}

	public static boolean setSearchActive(searchClassActivity instance,
			boolean isSearchActive) {
		instance.isSearchActive = isSearchActive;
		return instance.isSearchActive;
	}

	public static ArrayList getTimeSummaries(searchClassActivity instance) {
		return instance.timeSummaries;
	}

	public static boolean hasReachedEnd(searchClassActivity instance) {
		return instance.hasReachedEnd;
	}

	public static boolean setHasReachedEnd(searchClassActivity instance,
			boolean hasReachedEnd) {
		instance.hasReachedEnd = hasReachedEnd;
		return instance.hasReachedEnd;
	}

	public static boolean isLoading(searchClassActivity instance) {
		return instance.isLoading;
	}

	public static boolean setIsLoading(searchClassActivity instance,
			boolean isLoading) {
		instance.isLoading = isLoading;
		return instance.isLoading;
	}

	public static boolean isLastVisible(searchClassActivity instance) {
		return instance.isLastVisible;
	}

	public static boolean setIsLastVisible(searchClassActivity instance,
			boolean isLastVisible) {
		instance.isLastVisible = isLastVisible;
		return instance.isLastVisible;
	}

	public static EditText getSearchText(searchClassActivity searchActivity) {
		return searchActivity.searchText;
	}

	/** Helpers */

	class SubjectFetchThread extends Thread {

		public String url;
		public String postBody;
		public String response;
		/**
		 * requestType comes back as Message.what; failed becomes 1 once every attempt has failed
		 * and is sent as arg1.
		 */
		public int requestType, failed;

		public SubjectFetchThread(String url, String postBody, int requestType) {
			super();
			this.url = url;
			this.response = null;
			this.requestType = requestType;
			this.postBody = postBody;
			this.failed = 0;
		}

		/**
		 * Retries recursively: trialCount starts at 0 and another attempt follows while it is at
		 * most 5, so up to seven requests in all. An exception, a non-200 status and an empty body
		 * all count as failures; after the last one, failed is set and "" is returned.
		 */
		public String requestWithRetry(int trialCount) {

			String res = "";

			try {
				// This system property applies to the whole process, turning off connection reuse
				// for every later HttpURLConnection.
				System.setProperty("http.keepAlive", "false");
				URL reqURL = new URL(url);
				HttpURLConnection request = (HttpURLConnection) reqURL
						.openConnection();

				if (request != null) {
					// Any type but 4 is a GET. Type 4 sends postBody, encoded in the platform
					// default charset, as a POST body, so it needs a non-null postBody.
					if (requestType != 4) { // GET METHOD

						request.setRequestMethod("GET");

						// The 1000 ms limit covers connecting only.
						request.setConnectTimeout(1000);
						request.setUseCaches(false);
					} else {
						request.setRequestMethod("POST");
						request.setDoInput(true);
						request.setDoOutput(true);

						request.setConnectTimeout(1000);
						request.setUseCaches(false);
						OutputStream out = request.getOutputStream();
						out.write(postBody.getBytes());
						out.flush();
						out.close();
					}

					if (request.getResponseCode() == HttpURLConnection.HTTP_OK) {

						BufferedReader rd = new BufferedReader(
								new InputStreamReader(request.getInputStream()));
						String line;
						StringBuilder builder = new StringBuilder();

						// readLine strips line endings and each line is re-joined with "\n", so a
						// non-empty response always ends in a newline.
						while ((line = rd.readLine()) != null) {
							builder.append(line + "\n");
						}

						rd.close();
						res = builder.toString();
					}
					request.disconnect();
				}

			} catch (Exception e) {
				if (trialCount <= 5) {
					return requestWithRetry(trialCount + 1);
				} else {
					failed = 1;
				}
			}

			if (res == null || res.length() == 0) {
				if (trialCount <= 5) {
					return requestWithRetry(trialCount + 1);
				} else {
					failed = 1;
				}
			}
			return res;
		}

		// Called after thread started
		@Override
		public void run() {
			// Runs on the worker thread; the result reaches the UI only through the message sent
			// below.
			response = requestWithRetry(0);

			if (response == null || response.length() == 0) {
				failed = 1;
			}

			Message responseMsg = new Message();
			responseMsg.what = requestType;
			responseMsg.arg1 = failed;
			responseMsg.obj = response;
			handler.sendMessage(responseMsg);
		}
	}

	/**
	 * filter must already be URL-encoded, while universityId is inserted as stored.
	 */
	public void fetchSubjects(String filter) {
		ClassUpApplication app = ClassUpApplication.getInstance();

		String url = new StringBuilder("https://api.school-schedule.example/subjects?subject[university_id]=")
				.append(app.universityId).append("&subject[subjectName]=")
				.append(filter).append("&isMobile=1&search_version=2")
				.toString();

		// Set before the thread starts, so the flag is already true when the response arrives;
		// each call replaces fetchThread with a new thread.
		this.isLoading = true;
		this.fetchThread = new SubjectFetchThread(url, null, 0);
		this.fetchThread.start();
	}

	public void fetchMoreSubjects(String filter) {
		ClassUpApplication app = ClassUpApplication.getInstance();

		// from carries the number of rows already held, e.g. 30 after one page of 30 rows.
		String url = new StringBuilder("https://api.school-schedule.example/subjects/more_subjects?subject[university_id]=")
				.append(app.universityId).append("&subject[subjectName]=")
				.append(filter).append("&isMobile=1&search_version=2&from=")
				.append(results.size()).toString();

		this.isLoading = true;
		this.fetchThread = new SubjectFetchThread(url, null, 0);
		this.fetchThread.start();
	}

	/**
	 * Resets the paging flags and empties both lists, then hides the list behind the spinner until
	 * the handler answers.
	 */
	public void startSearch(String searchText) {
		hasReachedEnd = false;
		isLastVisible = false;

		resultList.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		this.results.clear();
		this.timeSummaries.clear();
		this.fetchSubjects(searchText);
	}
}
