/*
 * Runs as a started Android service that holds data for a widget. On start it records itself as
 * the shared instance, makes sure the app's files directory exists, reads display metrics and a
 * stored country code, and resets the subject list. readSubjectFromDatabase then refills that list
 * from a database cursor, turning each row into up to five Subject entries, one per meeting slot.
 * initializeInstance must run before readSubjectFromDatabase, since the read clears mySubjects but
 * never creates it.
 */
package com.evvevan.ClassUp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class WidgetDataService extends Service {

    protected String directory = null;
    protected TimeTable mainTable = null;
    /**
     * Null until initializeInstance creates it empty; readSubjectFromDatabase refills it on each
     * call.
     */
    protected ArrayList<Subject> mySubjects = null;
    protected DisplayMetrics metrics = null;
	protected int startHour, endHour;
    protected app.listeners.MainTableConfig mainWidget = null;
    protected String countryCode;
    /**
     * Shared instance returned by getInstance; onStartCommand replaces it whenever the system
     * starts the service.
     */
    private static WidgetDataService service = null;
 
    /**
     * Creates and initializes a plain instance from the given context only when no instance exists
     * yet.
     */
    public static WidgetDataService getInstance( Context context ) {
      if( service == null ) {
        synchronized( WidgetDataService.class ) {
          service = new WidgetDataService();
          service.initializeInstance( context );
        }
      }
      return service;
    }

    @Override 
    public void  onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId ) {
        // Storing the system-managed service here makes getInstance return it instead of building
        // another one.
        service = this;
        service.initializeInstance( this );

        Log.d("WidgetDataSErvice", "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again and re-initializes the state.
        return START_STICKY;
    }
 
    public void initializeInstance( Context context ) {
     if( this != null )
       Log.d("WIdgetDataService", "dbInit!");

     // create the files directory if it does not exist
     directory = context.getFilesDir().getAbsolutePath();
     File file = new File( directory );
     if( !file.exists() ) 
       file.mkdir();

     // read parameters
     metrics = context.getResources().getDisplayMetrics(); // read device display metrics
     // Preferences come from the private "UserPref" file, and a missing countryCode gives an empty
     // string.
     SharedPreferences pref = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
     
	     Log.d("WIdgetDataService", "initializeInstance!");
     countryCode = pref.getString("countryCode", ""); // read device country code
     
     // display user subjects
     mySubjects = new ArrayList<Subject>();
    }

     @Override
     public IBinder onBind( Intent intent ) {
        // Returning null means no client can bind, so the service is reached only through start
        // requests and getInstance.
        return null;
     }

     /**
      * Read subject information from DB based on a table(hash) and update on mySubject ArrayList.
      *
      * @param table_id a string associated with a class table
      */ 
     public void readSubjectFromDatabase( String table_id ) {
       mySubjects.clear(); // remove previous subject data
        
       // read from existing database
       classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(this);
       // If fetchData returns null, no rows are read and the list stays empty.
       Cursor mClassUpCursor = dbAdapter.fetchData( table_id, 0 );

       // read all table's data
       if( mClassUpCursor != null ) {
         try {
           while( mClassUpCursor.moveToNext() ) {
             // Columns are read by fixed position: 4 is the name and 5 to 24 hold five groups of
             // day, start time, end time and room. The professor is at 25, numbers are at 26 to 29
             // and 31, and column 30 is skipped, so a change to the table layout means changing
             // these indexes.
             String sName = mClassUpCursor.getString( 4 );
             // first day
             String fDay = mClassUpCursor.getString( 5 );
             String fsTime = mClassUpCursor.getString( 6 );
             String feTime = mClassUpCursor.getString( 7 );
             String fcRoom = mClassUpCursor.getString( 8 );
             // second day
             String sDay = mClassUpCursor.getString( 9 );
             String ssTime = mClassUpCursor.getString( 10 );
             String seTime = mClassUpCursor.getString( 11 );
             String scRoom = mClassUpCursor.getString( 12 );
             // third day
             String tDay = mClassUpCursor.getString( 13 );
             String tsTime = mClassUpCursor.getString( 14 );
             String teTime = mClassUpCursor.getString( 15 );
             String tcRoom = mClassUpCursor.getString( 16 );
             // fourth day
             String fourDay = mClassUpCursor.getString( 17 );
             String foursTime = mClassUpCursor.getString( 18 );
             String foureTime = mClassUpCursor.getString( 19 );
             String fourcRoom = mClassUpCursor.getString( 20 );
             // fifth day
             String fiveDay = mClassUpCursor.getString( 21 );
             String fivesTime = mClassUpCursor.getString( 22 );
             String fiveeTime = mClassUpCursor.getString( 23 );
             String fivecRoom = mClassUpCursor.getString( 24 );
             // professor
             String cProf = mClassUpCursor.getString( 25 );
             // Integer.parseInt throws on a null or non-numeric value, which ends the loop early.
             int year = Integer.parseInt( mClassUpCursor.getString( 26 ) );
             int semester = Integer.parseInt( mClassUpCursor.getString( 27 ) );
             int color = Integer.parseInt( mClassUpCursor.getString( 28 ) );
             String uId = mClassUpCursor.getString( 29 );
             int emoticon_id = Integer.parseInt( mClassUpCursor.getString( 31 ) );

             Subject subjectData1 = new Subject( uId, year, semester, sName, fDay, fsTime, feTime, fcRoom, cProf, color, 0, emoticon_id); 
             Subject subjectData2 = new Subject( uId, year, semester, sName, sDay, ssTime, seTime, scRoom, cProf, color, 0, emoticon_id); // optional default set
             Subject subjectData3 = new Subject( uId, year, semester, sName, tDay, tsTime, teTime, tcRoom, cProf, color, 0, emoticon_id); // optional default set
             Subject subjectData4 = new Subject( uId, year, semester, sName, fourDay, foursTime, foureTime, fourcRoom, cProf, color, 0, emoticon_id); // optional default set
             Subject subjectData5 = new Subject( uId, year, semester, sName, fiveDay, fivesTime, fiveeTime, fivecRoom, cProf, color, 0, emoticon_id); // optional default set

             // The first slot is always added, and slots two to five only when their subjectDay is
             // not null. For example, rows with 2, 1 and 5 days give 8 entries.
             mySubjects.add( subjectData1 );
             if (subjectData2.subjectDay != null)
               mySubjects.add( subjectData2 );
             if (subjectData3.subjectDay != null)
               mySubjects.add( subjectData3 );
             if (subjectData4.subjectDay != null)
               mySubjects.add( subjectData4 );
             if (subjectData5.subjectDay != null)
               mySubjects.add( subjectData5 );
           }
         } finally {
           // The finally block closes the cursor even when parsing throws.
           mClassUpCursor.close();
         }
       }
       // The logged count is the number of slots, not the number of database rows.
       Log.d( "ClassUpActivity", " count : " + mySubjects.size() );
     }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("WidgetDataSErvice", "onDestroy");
    }
}
