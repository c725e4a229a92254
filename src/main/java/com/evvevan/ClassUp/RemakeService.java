/*
 * Keeps the app's home-screen widgets in step with the locally stored timetable. A start command
 * only rebroadcasts the widget-update action to each widget provider that has placed instances.
 * remakeSubjectData reads the main timetable and its subjects from the database, groups the
 * meetings by weekday and marks each meeting whose time overlaps the next one listed that day. The
 * marked ids go to the server in a DELETE request on loadingThread, and InnerHandler receives the
 * result on the main thread, deletes the same ids locally and then refreshes the widgets.
 * mainTable and mySubjects are shared by these steps, so the timetable must be read before the
 * subjects.
 */
package com.evvevan.ClassUp;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class RemakeService extends Service{
	/**
	 * The standard widget-update action, sent in updateWidgetWithType together with the ids of one
	 * provider's placed instances.
	 */
	private static String ACTION = "android.appwidget.action.APPWIDGET_UPDATE";
	/**
	 * Holds one entry per meeting, not per subject: a subject with three weekly meetings appears
	 * three times with the same unique_id. readSubjectFromDatabase clears it before refilling, so
	 * it must exist before that call.
	 */
	private ArrayList<Subject> mySubjects;
	/**
	 * Holds the most recently started delete request; a new call replaces the reference without
	 * waiting for the previous thread.
	 */
	private loadingThread mThread;
	/**
	 * Created on the thread that constructs the service, normally the main thread, so
	 * loadingThread's results are handled there.
	 */
	InnerHandler mAfterLoading = new InnerHandler(this);
	/**
	 * Holds the timetable flagged as main (isM == 1), set by readTimeTableFromDatabase; its
	 * unique_id is used by the subject query, the server request and the local deletes.
	 */
	private TimeTable mainTable;
	
	/**
	 * Receives loadingThread's result. When arg1 is 1 (any failure) nothing is deleted and the
	 * widgets are not refreshed; otherwise obj is the response body, read as JSON with a
	 * subject_list field of ids joined by '-'.
	 */
	static class InnerHandler extends Handler {
		/**
		 * Holds the service weakly, so a message waiting in the queue does not keep the service
		 * object reachable.
		 */
		private final WeakReference<RemakeService> mService; 
		private String receiveString;
		private int server_id;
		InnerHandler (RemakeService service) {
			mService = new WeakReference<RemakeService>(service);
		}
		
		public void handleMessage(Message msg) {
			RemakeService rService = mService.get(); 
			receiveString = (String)msg.obj;
			this.server_id = msg.arg2;
			
			if( msg.arg1 != 1 ) {
				classUpDbAdapter mDbHelper = null;
				try {
					mDbHelper = new classUpDbAdapter( rService );
					mDbHelper.open();	
					
					JSONObject json = new JSONObject( receiveString );
					// Example: a subject_list of 12-15 yields ids 12 and 15, and each is deleted
					// for the main table. A missing subject_list key throws JSONException, which
					// is handled below.
					String[] arr = json.get("subject_list").toString().split( "-" );
				
					for( int i = 0 ; i < arr.length ; i++ ) {
						String server_id = arr[i];
						mDbHelper.deleteDataWithSubjectAndTable(server_id, rService.mainTable.unique_id);
					}
					
					mDbHelper.close();  
					// Runs after the local deletes and the database close, so the widgets read the
					// reduced data.
					rService.updateWidget();
					
				} catch (JSONException e) {
					e.printStackTrace();
					if( mDbHelper != null ) {
						mDbHelper.close();
					}
				}
			}	 
		}
	}
	
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Refreshes widgets from what is already stored and does not run remakeSubjectData.
	 * START_NOT_STICKY means the system does not restart the service by itself after killing it.
	 */
	public int onStartCommand(Intent i, int flags, int startId) {
		updateWidget();
		return Service.START_NOT_STICKY;
	}

	/**
	 * Drops meetings that clash with another one. It needs the login flag "YES" in UserPref;
	 * otherwise, or when nothing clashes, it only refreshes the widgets. When clashes exist, the
	 * refresh happens later, in InnerHandler, and only if the server request succeeds.
	 */
	public void remakeSubjectData() {
		SharedPreferences pref = getSharedPreferences("UserPref", MODE_PRIVATE);
		String login = pref.getString( "login", "NO" );
		if( "YES".equals(login) ) {
			String countryCode = pref.getString("countryCode", "");
		    int user_id = pref.getInt( "user_id", 0 );
			if( mySubjects == null ) {
				mySubjects = new ArrayList<Subject>();
			}
			
			// Order matters: the subject query needs mainTable.unique_id, so the timetable is read
			// first. A main-flagged timetable row is required; without one, mainTable stays null
			// or keeps an earlier value.
			readTimeTableFromDatabase();
			readSubjectFromDatabase(mainTable.unique_id);
			
			// Index 0 is Monday through 6 Sunday, matching startDay and endDay. The key language
			// follows countryCode and must match how subjectDay is stored, or a meeting finds no
			// day list.
			String[] kDays= new String[]{"월", "화", "수", "목", "금", "토", "일"};
			String[] eDays= new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
			
			HashMap<String, LinkedList<Subject> > subjectDict = new HashMap<String, LinkedList<Subject>>(); 
			// Only days in startDay..endDay get a list. Example: startDay 0 and endDay 4 give
			// lists for Mon to Fri, so a Sat meeting finds no list below and is skipped.
			for( int i = 0 ; i < 7 ; i++ ) {
				if( i >= mainTable.startDay && i <= mainTable.endDay ) {
					LinkedList<Subject> sDatas = new LinkedList<Subject>();
					
					String key;
					if( "KR".equals(countryCode) ) {
						key = kDays[i];
					}
					else {
						key = eDays[i];
					}
					subjectDict.put(key, sDatas);
				}
			}
			
			// Meetings keep their database order within each day; the overlap check below does not
			// sort them.
			for( int i = 0 ; i < mySubjects.size() ; i++ ) {
				Subject sd =  mySubjects.get(i);
				LinkedList<Subject> sDatas = subjectDict.get(sd.subjectDay);
				
				if( sDatas != null ) {
					sDatas.add(sd);
				}
			}
			
			LinkedList<Subject> removed = new LinkedList<Subject>();
			
			for( int i = 0 ; i < 7 ; i++ ){
				if( i >= mainTable.startDay && i <= mainTable.endDay ) {
					LinkedList<Subject> sDatas;
					if( "KR".equals(countryCode) ) {
						sDatas = subjectDict.get(kDays[i]);
					}
					else {
						sDatas = subjectDict.get(eDays[i]);
					}
					  
					// a subject is dropped when its time overlaps the next one on the same day
					for( int j = 0 ; j < sDatas.size() ; j++ ) {
						Subject sd, sd2;
						
						sd = sDatas.get(j);
						
						if( (j+1) == sDatas.size() ) {
							break;
						}
						sd2 = sDatas.get(j+1);
						// Each time must split on ':' into hour and minute; a missing colon or a
						// non-number throws here. Both parts are turned into minutes since
						// midnight below.
						String[] startList = sd.subStartTime.split(":");
						String startHour = startList[0];
						String startMinute = startList[1];
						
						String[] endList = sd.subEndTime.split(":");
						String endHour = endList[0];
						String endMinute = endList[1];
						
						int startHourToInt = Integer.parseInt(startHour);
						int endHourToInt = Integer.parseInt(endHour);
						int startMinuteToInt = Integer.parseInt(startMinute);
						int endMinuteToInt = Integer.parseInt(endMinute);
						
						String[] startList2 = sd2.subStartTime.split(":");
						String startHour2 = startList2[0];
						String startMinute2 = startList2[1];
						
						String[] endList2 = sd2.subEndTime.split(":");
						String endHour2 = endList2[0];
						String endMinute2 = endList2[1];
						
						int startHourToInt2 = Integer.parseInt(startHour2);
						int endHourToInt2 = Integer.parseInt(endHour2);
						int startMinuteToInt2 = Integer.parseInt(startMinute2);
						int endMinuteToInt2 = Integer.parseInt(endMinute2);
						
						// Example: 09:00 becomes 9*60+0 = 540, and 10:30 becomes 630.
						int start = startHourToInt*60 + startMinuteToInt;
						int end = endHourToInt*60 + endMinuteToInt;
						int start2 = startHourToInt2*60 + startMinuteToInt2;
						int end2 = endHourToInt2*60 + endMinuteToInt2;
						
						// Interval overlap test on neighbouring meetings only. Example:
						// 09:00-10:30 (540-630) against 10:00-11:00 (600-660): 600 < 630 and 660 >
						// 540, so the earlier one is marked. Back-to-back 10:30-11:30 gives 630 <
						// 630, false, so both stay. Only the earlier meeting of a pair is marked,
						// and a meeting two places later is never compared.
						if( (start2 < end) && (end2 > start) ){
							removed.add(sd);
						}
					}
				}
			}

			// Ids are joined with '-', the separator InnerHandler splits on: ids 12 and 15 give
			// "12-15". A subject with several clashing meetings contributes its id once per
			// meeting.
			if( removed.size() != 0 ) {
				String list = removed.get(0).unique_id;
				for( int i = 1 ; i < removed.size() ; i++ ){
					Subject sd = removed.get(i);
					list = list + "-" + sd.unique_id;
				}
				
				// The ids and the main table's id travel as query parameters; user_id comes from
				// UserPref and is 0 when missing.
				String addr = "http://www.server.example/enrollments/"+user_id+"/destroy_list?enrollment"
						+"[subject_list]="+list+"&enrollment[table_id]="+mainTable.unique_id+"&isMobile=1";
				
				// The network call runs off the main thread; the widget refresh for this branch
				// happens only in InnerHandler once the reply arrives.
				mThread = new loadingThread( addr );
				mThread.start();
			}
			else {
				updateWidget();
			}
		}
		else {
			updateWidget();
		}

	}
	
	public void onDestroy() {
		super.onDestroy();
		Log.d("TAG", "STOP Service");
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * Checks each widget provider class for placed instances and sends an update only to those
	 * that have some. The type codes passed here are the ones updateWidgetWithType maps back to
	 * the same classes.
	 */
	public void updateWidget() {
		int []allWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppTextSmallWidgetProvider.class));
		if( allWidgetIds.length != 0 ) {
			updateWidgetWithType(0);
		}
		
		allWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppTextLargeWidgetProvider.class));
		if( allWidgetIds.length != 0 ) {
			updateWidgetWithType(1);
		}
		
		allWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppCubeWidgetProvider.class));
		if( allWidgetIds.length != 0 ) {
			updateWidgetWithType(2);
		}
		
		allWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppTableWidgetProvider.class));
		if( allWidgetIds.length != 0 ) {
			updateWidgetWithType(3);
		}

		allWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppWidthTableWidgetProvider.class));
		if( allWidgetIds.length != 0 ) {
			updateWidgetWithType(4);
		}
		
		allWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppSmallCubeWidgetProvider.class));
		if( allWidgetIds.length != 0 ) {
			updateWidgetWithType(6);
		}
		
		allWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppTextLargestWidgetProvider.class));
		if( allWidgetIds.length != 0 ) {
			updateWidgetWithType(7);
		}
		
		allWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppTextMediumWidgetProvider.class));
		if( allWidgetIds.length != 0 ) {
			updateWidgetWithType(8);
		}
		
		allWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppListWidgetProvider.class));
		if( allWidgetIds.length != 0 ) {
			updateWidgetWithType(10);
		}
		
		allWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppFullListWidgetProvider.class));
		if( allWidgetIds.length != 0 ) {
			updateWidgetWithType(11);
		}
	}
	
	/**
	 * Maps a type code back to its provider class. Any code not matched above, 11 included, lands
	 * on the full-list provider. The ids are fetched again so the broadcast carries the current
	 * instances.
	 */
	public void updateWidgetWithType( int type ) {
		Intent intentToSend;  
		int[] allWidgetIds;
		
		if( type == 0 ) {
			intentToSend = new Intent( RemakeService.this, ClassUpAppTextSmallWidgetProvider.class );
			allWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppTextSmallWidgetProvider.class));
		}
		else if( type == 1 ) {
			intentToSend = new Intent( RemakeService.this, ClassUpAppTextLargeWidgetProvider.class );
			allWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppTextLargeWidgetProvider.class));
		}
		else if( type == 2 ) {
			intentToSend = new Intent( RemakeService.this, ClassUpAppCubeWidgetProvider.class );
			allWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppCubeWidgetProvider.class));
		}
		else if( type == 3 ) {
			intentToSend = new Intent( RemakeService.this, ClassUpAppTableWidgetProvider.class );
			allWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppTableWidgetProvider.class));
		}
		else if( type == 4 ) {
			intentToSend = new Intent( RemakeService.this, ClassUpAppWidthTableWidgetProvider.class );
			allWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppWidthTableWidgetProvider.class));
		}
		else if( type == 6 ) {
			intentToSend = new Intent( RemakeService.this, ClassUpAppSmallCubeWidgetProvider.class );
			allWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppSmallCubeWidgetProvider.class));
		}
		else if( type == 7 ) {
			intentToSend = new Intent( RemakeService.this, ClassUpAppTextLargestWidgetProvider.class );
			allWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppTextLargestWidgetProvider.class));
		}
		else if( type == 8 ) {
			intentToSend = new Intent( RemakeService.this, ClassUpAppTextMediumWidgetProvider.class );
			allWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppTextMediumWidgetProvider.class));
		}
		else if( type == 10 ) {
			intentToSend = new Intent( RemakeService.this, ClassUpAppListWidgetProvider.class );
			allWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppListWidgetProvider.class));
		}
		else {
			intentToSend = new Intent( RemakeService.this, ClassUpAppFullListWidgetProvider.class );
			allWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppFullListWidgetProvider.class));
		}
		
		// The intent names the provider class, so only that provider receives the update action,
		// along with the ids it should redraw.
		intentToSend.setAction(ACTION);
		intentToSend.putExtra( AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds );

		sendBroadcast( intentToSend );
	}

	/**
	 * Reads every timetable row from fetchAllDatas(1) but keeps only the row with isM == 1 as
	 * mainTable; if several rows are flagged, the last one read wins. Column 0 is the id, and
	 * columns 4 to 31 hold the settings.
	 */
	public void readTimeTableFromDatabase() {
		 classUpDbAdapter mDbHelper = new classUpDbAdapter(this);
		 mDbHelper.open();
		 Cursor mClassUpCursor;
		 mClassUpCursor = mDbHelper.fetchAllDatas(1);
		 
		 while (mClassUpCursor.moveToNext()) {
			String tName = mClassUpCursor.getString(4);
			int sDay = Integer.parseInt(mClassUpCursor.getString(5));
			int eDay = Integer.parseInt(mClassUpCursor.getString(6));
			int sHour = Integer.parseInt(mClassUpCursor.getString(7));
			int eHour = Integer.parseInt(mClassUpCursor.getString(8));
			int sMinute = Integer.parseInt(mClassUpCursor.getString(9));
			int eMinute = Integer.parseInt(mClassUpCursor.getString(10));
			int tType = Integer.parseInt(mClassUpCursor.getString(11));
			int isL = Integer.parseInt(mClassUpCursor.getString(12));
			int c = Integer.parseInt(mClassUpCursor.getString(13));
			String sId = mClassUpCursor.getString(0);
			int isS = Integer.parseInt(mClassUpCursor.getString(14));
			int lp = Integer.parseInt(mClassUpCursor.getString(15));
			int pp = Integer.parseInt(mClassUpCursor.getString(16));
			int isZ = Integer.parseInt(mClassUpCursor.getString(17));
			int lAlpha = Integer.parseInt(mClassUpCursor.getString(18));
			int vT = Integer.parseInt(mClassUpCursor.getString(19));
			int isB = Integer.parseInt(mClassUpCursor.getString(20));
			int isM = Integer.parseInt(mClassUpCursor.getString(21));
			int stColor = Integer.parseInt(mClassUpCursor.getString(22));
			// These nullable columns fall back to defaults (text size 10, lunch and dinner 4 and
			// 60, the last two flags 1). The other columns are parsed directly, so a null there
			// throws NumberFormatException.
			int tSize = 10;
			if( mClassUpCursor.getString(23) != null ) {
				tSize = Integer.parseInt(mClassUpCursor.getString(23));	
			}
			int isLun = Integer.parseInt(mClassUpCursor.getString(24));
			int lunchA = 4;
			if( mClassUpCursor.getString(25) != null ) {
				lunchA = Integer.parseInt(mClassUpCursor.getString(25));
			}
			int lunchP = 60;
			if( mClassUpCursor.getString(26) != null ) {
				lunchP = Integer.parseInt(mClassUpCursor.getString(26));
			}
			int isD = Integer.parseInt(mClassUpCursor.getString(27));
			int dinnerA = 4;
			if( mClassUpCursor.getString(28) != null ) {
				dinnerA = Integer.parseInt(mClassUpCursor.getString(28));
			}
			int dinnerP = 60;
			if( mClassUpCursor.getString(29) != null ) {
				dinnerP = Integer.parseInt(mClassUpCursor.getString(29));
			}
			int isSST = 1;
			if( mClassUpCursor.getString(30) != null ) {
				isSST = Integer.parseInt(mClassUpCursor.getString(30));
			}
			int isSET = 1;
			if( mClassUpCursor.getString(31) != null ) {
				isSET = Integer.parseInt(mClassUpCursor.getString(31));
			}
		 	
			TimeTable tt = new TimeTable(tName, sDay, eDay, sHour, eHour, sMinute, eMinute,
					tType, isL, c, sId, isS, lp, pp, isZ, lAlpha, vT, isB, isM, stColor, tSize, isLun, lunchA, lunchP, isD, dinnerA,
					dinnerP, isSST, isSET);
			
			if( isM == 1 ) {
				mainTable = tt;
			}
		 }
		 
		 mClassUpCursor.close();
		 mDbHelper.close();		
	}

	/**
	 * Rebuilds mySubjects from the rows for table_id. Each row carries up to five meeting slots of
	 * day, start, end and room in columns 5-8, 9-12, 13-16, 17-20 and 21-24. Each slot becomes its
	 * own Subject that shares the row's id (column 29), name, professor, year, semester, color and
	 * emoticon.
	 */
	public void readSubjectFromDatabase(String table_id){
		mySubjects.clear();
		classUpDbAdapter mDbHelper = new classUpDbAdapter(this);
		mDbHelper.open();
		Cursor mClassUpCursor;
		mClassUpCursor = mDbHelper.fetchData(table_id,0);
		
		 while (mClassUpCursor.moveToNext()) {  
			String sName = mClassUpCursor.getString(4);  
			String fDay = mClassUpCursor.getString(5);
			String fsTime = mClassUpCursor.getString(6);
			String feTime = mClassUpCursor.getString(7);
			String fcRoom = mClassUpCursor.getString(8);

			String sDay = mClassUpCursor.getString(9);
			String ssTime = mClassUpCursor.getString(10);
			String seTime = mClassUpCursor.getString(11);
			String scRoom = mClassUpCursor.getString(12);

			String tDay = mClassUpCursor.getString(13);
			String tsTime = mClassUpCursor.getString(14);
			String teTime = mClassUpCursor.getString(15);
			String tcRoom = mClassUpCursor.getString(16);

			String fourDay = mClassUpCursor.getString(17);
			String foursTime = mClassUpCursor.getString(18);
			String foureTime = mClassUpCursor.getString(19);
			String fourcRoom = mClassUpCursor.getString(20);

			String fiveDay = mClassUpCursor.getString(21);
			String fivesTime = mClassUpCursor.getString(22);
			String fiveeTime = mClassUpCursor.getString(23);
			String fivecRoom = mClassUpCursor.getString(24);

			String cProf = mClassUpCursor.getString(25);
			int year = Integer.parseInt(mClassUpCursor.getString(26));
			int semester = Integer.parseInt(mClassUpCursor.getString(27));
			String sId = mClassUpCursor.getString(29);
			int color = Integer.parseInt(mClassUpCursor.getString(28));
			int emoticon_id = Integer.parseInt(mClassUpCursor.getString(31));

			Subject subjectData1 = new Subject( sId, year, semester, sName, fDay, fsTime, feTime, fcRoom, cProf, color, 0,emoticon_id );		
			Subject subjectData2 = new Subject( sId, year, semester, sName, sDay, ssTime, seTime, scRoom, cProf, color, 0,emoticon_id );
			Subject subjectData3 = new Subject( sId, year, semester, sName, tDay, tsTime, teTime, tcRoom, cProf, color, 0,emoticon_id );
			Subject subjectData4 = new Subject( sId, year, semester, sName, fourDay, foursTime, foureTime, fourcRoom, cProf, color, 0,emoticon_id );
			Subject subjectData5 = new Subject( sId, year, semester, sName, fiveDay, fivesTime, fiveeTime, fivecRoom, cProf, color, 0,emoticon_id );

			 // The first slot is always added, even with a null day; it then matches no day list
			 // in remakeSubjectData and is ignored there. Later slots are added only when their
			 // day is set.
			 mySubjects.add(subjectData1);
			 
			 if( subjectData2.subjectDay != null ) {
				 mySubjects.add(subjectData2);
			 }
			 if( subjectData3.subjectDay != null ) {
				 mySubjects.add(subjectData3);
			 }
			 if( subjectData4.subjectDay != null ) {
				 mySubjects.add(subjectData4);
			 }
			 if( subjectData5.subjectDay != null ) {
				 mySubjects.add(subjectData5);
			 }
		 }
		 
		 mClassUpCursor.close();
		 mDbHelper.close();		
	 }
	
	/**
	 * Sends a DELETE request to mAddr and reports to mAfterLoading: arg1 0 with the body in obj on
	 * HTTP 200, and arg1 1 with a null obj after an exception, another status code, or when no
	 * body was read.
	 */
	class loadingThread extends Thread {
		String mAddr;
		String receiveString;
		String[] receiveData;
		int failConnection;
		public loadingThread( String addr ) {
			mAddr = addr;
			receiveString = null;
			receiveData = null;
			failConnection = 0;
		}
		
		public void run(){
		    StringBuilder html = new StringBuilder();
			try {
				// Turns off connection reuse for the whole process, because this is a system
				// property and not a per-connection setting.
				System.setProperty("http.keepAlive", "false");
			    URL url = new URL( mAddr );
			    HttpURLConnection con = (HttpURLConnection)url.openConnection();

			    if(con != null) {
			      try {
			    	con.setRequestMethod("DELETE");
			    	// Limits the connect phase to one second.
			    	con.setConnectTimeout(1000); 
			    	con.setUseCaches(false);

			       if(con.getResponseCode() == HttpURLConnection.HTTP_OK) {
			          BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
				           try {
				           // Reads the body line by line, putting back the newline that readLine
				           // strips.
				           for(;;) {
				        	  String line = br.readLine();
					          if(line == null) {
						         break;
					          }
							  html.append(line + '\n');
			       	       }
				           
				           } finally {
				           // Closing in finally releases the stream even if a read fails; the
				           // exception then reaches the outer catch.
				           br.close();
				           }
				           receiveString = html.toString();
			        }
			      } finally {
			        con.disconnect();
			      }
			    }
			} catch(Exception ex) {
				failConnection = 1;
			}
			
			// A non-200 status never sets receiveString, so it counts as a failure too.
			if(receiveString == null ) {
				failConnection = 1;
			}

        	Message msg = new Message();
        	msg.arg1 = failConnection;
        	msg.obj = receiveString;

    		// The message is handled on the handler's thread, so the database work in
    		// handleMessage does not run on this worker thread.
    		mAfterLoading.sendMessage(msg);
		}
	}

}
