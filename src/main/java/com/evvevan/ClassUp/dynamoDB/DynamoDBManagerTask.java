/*
 * Runs one DynamoDB operation per execution off the main thread and turns its outcome into
 * app-wide side effects. A caller builds the task with a context, a table type and an action code,
 * then calls execute with one DynamoDBManagerType. Table type 0 selects the note paths and other
 * values select the subject-note paths. doInBackground checks the table status, makes the matching
 * DynamoDBManager call only when the table is ACTIVE, and keeps any fetched list in a field.
 * onPostExecute reads that field with actionType to update sync timestamps in shared preferences,
 * change the singleton's in-memory lists or local database, and send broadcasts. The remaining
 * helpers flatten note records into ordered CharSequence lists, and getNoteList and syncCreate
 * start new tasks of this class.
 */
package com.evvevan.ClassUp.dynamoDB;

import app.listeners.Note;
import app.listeners.LoadingDialog;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.KSBWebBrowserActivity;
import com.evvevan.ClassUp.Subject;
import com.evvevan.ClassUp.classUpDbAdapter;
import com.evvevan.ClassUp.dynamoDB.DynamoDBManager.NotePreference;
import com.evvevan.ClassUp.dynamoDB.DynamoDBManager.SubjectNotePreference;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Set;

public class DynamoDBManagerTask extends
		    AsyncTask<DynamoDBManagerType, Void, DynamoDBManagerTaskResult> {
	/**
	 * Used for the dialog, broadcasts and database access. When it is null, doInBackground cancels
	 * the task and onPostExecute returns before doing anything.
	 */
	Context mCfx;
	/**
	 * Action codes stored in actionType. onPostExecute switches on them to choose which
	 * preferences to update and which extras to broadcast. No code 7 is defined, so LIST_NOTE_MORE
	 * is 8.
	 */
	private static final int INSERT_NOTE = 0;
	private static final int DELETE_NOTE = 1;
	private static final int LIST_NOTE = 2;
	private static final int INSERT_NOTELIST = 3;
	private static final int DELETE_NOTELIST = 4;
	private static final int FIRST_LIST_NOTE = 5;
	private static final int UPDATE_NOTE = 6;
	private static final int LIST_NOTE_MORE = 8;
	
	public boolean isSync;
	/**
	 * Filled by doInBackground for LIST_NOTES when tableType is 0 and read in onPostExecute.
	 * AsyncTask runs those two in order, so the list is complete before it is read.
	 */
	LinkedList<NotePreference> resultList;
	/**
	 * The subject-note counterpart of resultList, filled when tableType is not 0.
	 */
	LinkedList<SubjectNotePreference> subjectResultList;
	String timestamp;
	Note note;
	Note newNote;
	Subject subject;
	/**
	 * Passed to the list query and appended to preference keys such as "timestamp_" + server_id,
	 * so each subject keeps its own sync marks. Only the seven-argument constructor sets it; the
	 * other constructors leave it 0.
	 */
	int server_id;
	int actionType;
	int tableType;
	public String new_timestamp;
	int operatorType;
	/**
	 * Created only when isReSync is true. It is dismissed and set back to null in onPostExecute or
	 * onCancelled.
	 */
	LoadingDialog mProgress;
	/**
	 * Public so a caller can set it between construction and execute; onPreExecute reads it to
	 * decide whether to show the dialog.
	 */
	public boolean isReSync;
	
	/**
	 * Builds a listing task without a server id, so server_id stays 0 and isReSync keeps its
	 * default of false.
	 */
	public DynamoDBManagerTask(Context activity, String timestamp, int operatorType, int actionType, int tableType) {
		this.mCfx = activity;
		this.note = null;
		this.timestamp = timestamp;
		this.isSync = false;
		this.operatorType = operatorType;
		this.actionType = actionType;
		this.tableType = tableType;
	}
	
	/**
	 * The only constructor that sets server_id; getNoteList and syncCreate both use it.
	 */
	public DynamoDBManagerTask(Context activity, String timestamp, int server_id, int actionType, int tableType, int operatorType, boolean isSync) {
		this.mCfx = activity;
		this.timestamp = timestamp;
		this.server_id = server_id;
		this.actionType = actionType;
		this.tableType = tableType;
		this.operatorType = operatorType;
		this.isSync = isSync;
		isReSync = false;
	}
	
	/**
	 * For single-note operations such as INSERT_NOTE, DELETE_NOTE or UPDATE_NOTELIST, which pass
	 * this.note to DynamoDBManager.
	 */
	public DynamoDBManagerTask(Context activity, Note note, boolean isSync, int actionType, int tableType) {
		this.mCfx = activity;
		this.note = note;
		this.isSync = isSync;
		this.actionType = actionType;
		this.tableType = tableType;
	}
	
	/**
	 * actionType stays 0, which matches no case in onPostExecute's failure switch, so a failed run
	 * sends no broadcast.
	 */
	public DynamoDBManagerTask(Context activity, Note note, int tableType) {
		this.mCfx = activity;
		this.tableType = tableType;
		this.note = note;
	}
	
	/**
	 * For UPDATE_SUBJECT, whose success path updates the local database using this subject's
	 * unique_id.
	 */
	public DynamoDBManagerTask(Context activity, int tableType, Subject subject) {
		this.mCfx = activity;
		this.tableType = tableType;
		this.subject = subject;
	}
	
	/**
	 * Runs on the main thread before doInBackground, so any dialog appears before the network call
	 * starts.
	 */
	protected void onPreExecute() {
		publishProgress();
		
	}
	
	/**
	 * A no-argument overload, separate from AsyncTask's varargs publishProgress. It shows a
	 * loading dialog only when isReSync is true.
	 */
	protected final void publishProgress() {
		if(isReSync)
			mProgress = LoadingDialog.showLoadingDialog(this.mCfx, null, true, null);
		
	}
	 
    /**
     * Only types[0] is read, so execute needs at least one type. With none, the index throws
     * inside the try and the method returns null.
     */
    protected DynamoDBManagerTaskResult doInBackground(
            DynamoDBManagerType... types) {
       
       ClassUpApplication.getInstance();
       
        try {
            
            //This is where we make the actual call to DynamoDB.
                String tableStatus = DynamoDBManager.getTestTableStatus(tableType);

                DynamoDBManagerTaskResult result = new DynamoDBManagerTaskResult();

                result.setTableStatus(tableStatus);
                // onPostExecute's success paths dispatch on this stored type, and actionType only
                // refines them.
                result.setTaskType(types[0]);
                if (types[0] == DynamoDBManagerType.INSERT_NOTE) {
                    if (tableStatus.equalsIgnoreCase("ACTIVE")) {
                    	DynamoDBManager.insertNotes(this.note, tableType);
                    }
                } else if (types[0] == DynamoDBManagerType.LIST_NOTES) {
                    if (tableStatus.equalsIgnoreCase("ACTIVE")) {
                    	// Table type 0 reads the note table into resultList; any other value reads
                    	// subject notes into subjectResultList.
                    	if(tableType == 0)
                    		resultList = DynamoDBManager.getNoteList(timestamp, operatorType, server_id, actionType);
                    	else 
                    		subjectResultList = DynamoDBManager.getSubjectNoteList(timestamp, operatorType, server_id, actionType);
                    	
                    }
                } else if (types[0] == DynamoDBManagerType.DELETE_NOTE) {
                    if (tableStatus.equalsIgnoreCase("ACTIVE")) {
                    	
                    	DynamoDBManager.deleteNote(this.note, tableType);
                    }
                } else if (types[0] == DynamoDBManagerType.DELETE_NOTELIST) {
                	
                	if (tableStatus.equalsIgnoreCase("ACTIVE")) {
                		Note temp = null;
                		
                		if(tableType == 0) {
                		}
                		DynamoDBManager.deleteNoteList(tableType, temp);
                	}
                } else if (types[0] == DynamoDBManagerType.INSERT_NOTELIST) {
                	
                	if (tableStatus.equalsIgnoreCase("ACTIVE")) {
                		Note temp = null;
                		
                		if(tableType == 0) {
                		}
                		DynamoDBManager.insertNoteList(tableType, temp);
                	}
                } else if (types[0] == DynamoDBManagerType.UPDATE_SUBJECT) {
                	if (tableStatus.equalsIgnoreCase("ACTIVE")) {
                		DynamoDBManager.updateSubjectPreference(subject);
                		
                	}
                }
                else if (types[0] == DynamoDBManagerType.UPDATE_NOTELIST) {
                	if (tableStatus.equalsIgnoreCase("ACTIVE")) {
                		DynamoDBManager.updateNotePreference(note, tableType);
                		
                	}
                }
                
                // After this cancel, AsyncTask calls onCancelled instead of onPostExecute, so no
                // broadcast is attempted without a context.
                if(mCfx == null)
                	this.cancel(true);
                return result;

        } catch (Exception e) {
            // Any failure ends here, including a null status, which makes equalsIgnoreCase throw.
            // onPostExecute treats the null return as an unsuccessful run.
            e.printStackTrace();
            return null;
        }
        
    }
    
    /**
     * Runs in place of onPostExecute after cancel. It only dismisses the dialog and sends no
     * broadcast.
     */
    @Override
    public void onCancelled() {
    	if (mProgress != null && mProgress.isShowing()) {
            // There can be cases where the activity has been destroyed and calling
            // dismiss() can produce an exception if the dialog has already been
            // dismissed by the system.
            try {
            	
                mProgress.dismiss();
            } catch (IllegalArgumentException e) {
                // We don't mind. android cleared it for us.
            } catch (Exception e) {
            	
            } finally {
                mProgress = null;
            }
        }
    }
    
    @Override
    protected void onPostExecute(DynamoDBManagerTaskResult result) {
    	if(mCfx == null)
    		return;
    	
    	ClassUpApplication singleton = ClassUpApplication.getInstance();
    	if (mProgress != null && mProgress.isShowing()) {
            // There can be cases where the activity has been destroyed and calling
            // dismiss() can produce an exception if the dialog has already been
            // dismissed by the system.
            try {
            	
                mProgress.dismiss();
            } catch (IllegalArgumentException e) {
                // We don't mind. android cleared it for us.
            } catch (Exception e) {
            	
            } finally {
                mProgress = null;
            }
        }
    	
    	// One intent is built per run, and at most one broadcast is sent with it. Its action and
    	// extras depend on tableType and actionType.
    	Intent broadIntent = new Intent();
    	// A null result means doInBackground threw. Failure is reported only for the listed action
    	// codes and only for tableType 0 or 1; any other combination sends nothing.
    	if(result == null) {
    		//성공적으로 결과를 얻지 못한 경우.
    		if(tableType == 0) {
    			switch(actionType) {
	    		case LIST_NOTE:
	    			broadIntent.setAction("com.evvevan.ClassUp.GET_DYNAMODB_DATA");
	    			mCfx.sendBroadcast(broadIntent);
	    	
	    			break;
	    			
	    		case UPDATE_NOTE:
	    			broadIntent.setAction("com.evvevan.ClassUp.CREATE_DYNAMODB_DATA");
	    			mCfx.sendBroadcast(broadIntent);
	    			break;
	    			
	    		case FIRST_LIST_NOTE:
					// Both flags are sent as false, while the FIRST_LIST_NOTE success path sends
					// isFirstSyncFinished as true.
					broadIntent.putExtra("isFinishSync", false);
					broadIntent.putExtra("isFirstSyncFinished", false);
					broadIntent.setAction("com.evvevan.ClassUp.GET_DYNAMODB_DATA");
					mCfx.sendBroadcast(broadIntent);
					break;
	    		}
    		} else if (tableType == 1) {
    			switch(actionType) {
    			case LIST_NOTE:
    				broadIntent.setAction("com.evvevan.ClassUp.GET_DYNAMODB_SN_DATA");
    				mCfx.sendBroadcast(broadIntent);
    				break;
    				
    			case FIRST_LIST_NOTE:
    				broadIntent.putExtra("isFirstSNSyncFinished", false);
	    			broadIntent.setAction("com.evvevan.ClassUp.GET_DYNAMODB_SN_DATA");
	    			mCfx.sendBroadcast(broadIntent);
	    			break;
    			}
    		}
    	} else if(result.getTaskType() == DynamoDBManagerType.LIST_NOTES 
    			&& result.getTableStatus().equalsIgnoreCase("ACTIVE")) {
    		// For listing results, table type 0 uses global preference keys and other values use
    		// keys suffixed with server_id.
    		if (tableType == 0) {
    			
	    		switch(actionType) {
	    		case LIST_NOTE:
	    			// Two high-water marks are kept: one for the user's own notes and one for
	    			// notes shared by others. A missing key defaults to a string of zeros, which
	    			// parses to 0, so any positive fetched timestamp counts as newer.
	    			String before_recentTimestamp = singleton.prefs.getString("myNoteTimestamp",
	    					"0000000000000");
	    			String tempRecentTimestamp = singleton.prefs.getString("myNoteOtherTimestamp",
	    					"0000000000000");
    				Log.d("TAG", "before : recentTimestamp : " + before_recentTimestamp + ", otherRecentTimestamp : " + tempRecentTimestamp);
	    			
	    			// Until this flag is stored as true, every entry is treated as changed.
	    			boolean isFirstSyncFinished = singleton.prefs.getBoolean("isFirstSyncFinished", false);
	    			
	    			
	    			// The loop raises each mark to the largest timestamp seen in its group.
	    			// Example: with marks 1000 and 2000, an own note at 1500 raises the first mark
	    			// to 1500, while a shared note at 1800 leaves the second at 2000. Timestamps
	    			// must be numeric strings, or Long.parseLong throws NumberFormatException.
	    			if(resultList != null)
	    			for(int i = 0; i < resultList.size(); i++) {
	    				NotePreference np = resultList.get(i);
	    				boolean isChange = false;
	    				Log.d("TAG", "recentTimestamp : " + before_recentTimestamp + ", otherRecentTimestamp : " + tempRecentTimestamp + ", np timestamp : " + np.getTimestamp());
	    				
	    				if(np.getShareUser() == null || np.getShareUser().length() == 0 || np.getIsShare() != 0) {
	    					//친구꺼 아닌 다른 계정의 내 노트
	    					if(Long.parseLong(np.getTimestamp()) > Long.parseLong(before_recentTimestamp)) {
	    						isChange = true;
	    					}
	    					if(singleton.myNotes.size() != 0) {
	    						Note n = singleton.myNotes.getFirst();
	    					}
	    						
	    				} else {
	    					//친구꺼 내 노트
	    					if(Long.parseLong(np.getTimestamp()) > Long.parseLong(tempRecentTimestamp)) {
	    						isChange = true;
	    					}
	    				}
	    				
	    				if(!isFirstSyncFinished) {
	    					isChange = true;
	    					
	    				}
	    				
	    				Log.d("TAG", "content : " + np.getContent());
	    				if(isChange) {
	    					Log.d("TAG", "cansave content : " + np.getContent());
	    					// This grouping also treats a note whose share user equals the current
	    					// userName as the user's own, so such a note raises myNoteTimestamp.
	    					if(np.getShareUser() == null || np.getShareUser().length() == 0 ||
	    							singleton.userName.equals(np.getShareUser()) || np.getIsShare() != 0) {
		    						//친구꺼 아닌 다른 계정의 내 노트
		    						if(Long.parseLong(np.getTimestamp()) > Long.parseLong(before_recentTimestamp)) 
		    							before_recentTimestamp = np.getTimestamp();
		    							
		    				} else {
			    					//친구꺼 내 노트
			    					if(Long.parseLong(np.getTimestamp()) > Long.parseLong(tempRecentTimestamp)) 
			    						tempRecentTimestamp = np.getTimestamp();
			    			}
	    				}
	    			}
	    			
	    			// The flag is written after the loop, so only this first listing treats every
	    			// entry as changed. commit writes synchronously, before the broadcast goes
	    			// out.
	    			singleton.prefsEditor.putBoolean("isFirstSyncFinished", true);
	    			singleton.prefsEditor.putString("myNoteTimestamp", before_recentTimestamp);
	    			singleton.prefsEditor.putString("myNoteOtherTimestamp", tempRecentTimestamp);
	    			singleton.prefsEditor.commit();
	    				
    				// list_size is the number of fetched entries, or 0 when the list is null.
    				if(resultList != null)
    					broadIntent.putExtra("list_size", resultList.size());
    				else
    					broadIntent.putExtra("list_size", 0);
    					
	    			broadIntent.putExtra("actionType", LIST_NOTE);
	    			broadIntent.setAction("com.evvevan.ClassUp.GET_DYNAMODB_DATA");
	    			mCfx.sendBroadcast(broadIntent);
	    	
	    			break;
	    	
	    		case FIRST_LIST_NOTE:
	    			for(int i = 0; i < resultList.size(); i++) {
	    				NotePreference np = resultList.get(i);
	    			}
	    			
	    			// Reports completion of the first listing with isFirstSyncFinished set to
	    			// true.
	    			broadIntent.putExtra("isFirstSyncFinished", true);
	    			broadIntent.setAction("com.evvevan.ClassUp.GET_DYNAMODB_DATA");
	    			mCfx.sendBroadcast(broadIntent);
	    			break;

				case LIST_NOTE_MORE:
					if(resultList != null) 
					for(int i = 0; i < resultList.size(); i++) {
						NotePreference np = resultList.get(i);
						// An entry with no device timestamp gets the server timestamp, the same
						// fallback the array-list builders use. This changes the fetched objects
						// in place.
						if(np.getDeviceTimestamp() == null || np.getDeviceTimestamp().length() == 0) {
							np.setDeviceTimestamp(np.getTimestamp());
						}
						for(int k = 0; k < singleton.myNotes.size(); k++) {
							Note n = singleton.myNotes.get(k);
						}
					}	
					
					if(resultList != null)
    					broadIntent.putExtra("list_size", resultList.size());
    				else
    					broadIntent.putExtra("list_size", 0);
	    			broadIntent.putExtra("actionType", LIST_NOTE_MORE);
	    			broadIntent.setAction("com.evvevan.ClassUp.GET_DYNAMODB_DATA");
	    			mCfx.sendBroadcast(broadIntent);
					
					break;
	    		}
    		} else {
    			switch(actionType) {
	    		case LIST_NOTE:
	    			// These are per-subject marks and a per-subject first-sync flag. For example,
	    			// server_id 12 reads timestamp_12, otherTimestamp_12 and
	    			// isFirstSyncFinished_12.
	    			String before_recentTimestamp = singleton.prefs.getString("timestamp_" + server_id,
	    					"0000000000000");
	    			String tempRecentTimestamp = singleton.prefs.getString("otherTimestamp_" + server_id,
	    					"0000000000000");
    				boolean isFirstSNSyncFinished = singleton.prefs.getBoolean("isFirstSyncFinished_" + server_id, false);
    				
    				 
    				if(subjectResultList != null)
   	    			for(int i = 0; i < subjectResultList.size(); i++) {
   	    				SubjectNotePreference np = subjectResultList.get(i);
    					// Entries that are neither shared nor owned by the current user are
    					// skipped and never move a mark, though they still count toward list_size.
    					if(np.getIsShare() != 0 || np.getUserId() == singleton.userId) {
    						
    						boolean isChange = false;
    						// Ownership is decided here by user id, not share user. Another user's
    						// entry updates the other mark, and the user's own entry updates the
    						// own mark.
    						if(np.getUserId() != singleton.userId) {
    							if(Long.parseLong(np.getTimestamp()) > Long.parseLong(tempRecentTimestamp)) {
    								isChange = true;
    							}
    							
    						} else {
    							if(Long.parseLong(np.getTimestamp()) > Long.parseLong(before_recentTimestamp)) {
    								isChange = true;
    	    					}
    	    					if(singleton.mySubjectNotes.size() != 0) {
    	    						Note n = singleton.mySubjectNotes.getFirst();
    	    					}
    						}
    						
    						if(!isFirstSNSyncFinished) {
    							isChange = true;
    						}
    						
    						if(isChange) {
    							if(np.getUserId() != singleton.userId) {
	    								if(Long.parseLong(np.getTimestamp()) > Long.parseLong(tempRecentTimestamp)) 
		    								tempRecentTimestamp = np.getTimestamp();
		    						} else {
		    							if(Long.parseLong(np.getTimestamp()) > Long.parseLong(before_recentTimestamp)) 
		    								before_recentTimestamp = np.getTimestamp();
		    						}
    						} 
    					}
    				}
	    			
    				if(subjectResultList != null)
    					broadIntent.putExtra("list_size", subjectResultList.size());
    				else
    					broadIntent.putExtra("list_size", 0);
    					
	    			// All three values are persisted before the broadcast, so a receiver reading
	    			// preferences sees the new marks.
	    			singleton.prefsEditor.putBoolean("isFirstSyncFinished_" + server_id, true);
	    			singleton.prefsEditor.putString("otherTimestamp_" + server_id, tempRecentTimestamp);
	    			singleton.prefsEditor.putString("timestamp_" + server_id, before_recentTimestamp);
	    			singleton.prefsEditor.commit();
    				
	    			broadIntent.putExtra("actionType", LIST_NOTE);
	    			broadIntent.setAction("com.evvevan.ClassUp.GET_DYNAMODB_SN_DATA");
	    			mCfx.sendBroadcast(broadIntent);
	    	
	    			break;

				case LIST_NOTE_MORE:
					
					if(subjectResultList != null) 
					for(int i = 0; i < subjectResultList.size(); i++) {
						SubjectNotePreference np = subjectResultList.get(i);
						// Applies the same device-timestamp fallback as the note table, in place
						// on the fetched entries.
						if(np.getDeviceTimestamp() == null || np.getDeviceTimestamp().length() == 0) {
							np.setDeviceTimestamp(np.getTimestamp());
						}
						for(int k = 0; k < singleton.mySubjectNotes.size(); k++) {
							Note n = singleton.mySubjectNotes.get(k);
						}
					}	
					
					if(subjectResultList != null)
    					broadIntent.putExtra("list_size", subjectResultList.size());
    				else
    					broadIntent.putExtra("list_size", 0);
	    			broadIntent.putExtra("actionType", LIST_NOTE_MORE);
	    			broadIntent.setAction("com.evvevan.ClassUp.GET_DYNAMODB_SN_DATA");
	    			mCfx.sendBroadcast(broadIntent);
					
					break;
	    		}	
    			
    		}
    	} else if(result.getTableStatus().equalsIgnoreCase("ACTIVE") 
    			&& result.getTaskType() == DynamoDBManagerType.DELETE_NOTE) {
    		// Nothing further to do once a single note is deleted.
    	} else if(result.getTableStatus().equalsIgnoreCase("ACTIVE") 
    			&& result.getTaskType() == DynamoDBManagerType.INSERT_NOTE) {
    		if(tableType == 0) {
    			
    			
    		} else {
    			
    		}
    		
    	} else if(result.getTableStatus().equalsIgnoreCase("ACTIVE")
    			&& result.getTaskType() == DynamoDBManagerType.DELETE_NOTELIST) {
    		Note nd = null;
    		
    		boolean hasObject = false;
    		// The note table is notified on GET_DYNAMODB_DATA and the subject-note table on
    		// GET_DYNAMODB_SN_DATA. Both carry actionType DELETE_NOTELIST.
    		if(tableType == 0) {
    			
    			switch(actionType) {
    			default:
    				if(hasObject == true) 
    	    			broadIntent.putExtra("unique_id", nd.unique_id);
    				broadIntent.putExtra("actionType", DELETE_NOTELIST);
	    			broadIntent.setAction("com.evvevan.ClassUp.GET_DYNAMODB_DATA");
	    			mCfx.sendBroadcast(broadIntent);
    			}
    			
    		} else {
    			if(hasObject == true)
    				broadIntent.putExtra("unique_id", nd.unique_id);
    			broadIntent.putExtra("actionType", DELETE_NOTELIST);
    			broadIntent.setAction("com.evvevan.ClassUp.GET_DYNAMODB_SN_DATA");
    			mCfx.sendBroadcast(broadIntent);
    		}

    	} else if(result.getTableStatus().equalsIgnoreCase("ACTIVE")
    			&& result.getTaskType() == DynamoDBManagerType.INSERT_NOTELIST) {
    		Note nd = null;
    		if(tableType == 0) {
    			if(nd != null) {
    				String timestamp = singleton.prefs.getString("myNoteTimestamp",
        					"0000000000000");
    			}
    			
	    		// Completion of a batch insert is reported with actionType INSERT_NOTELIST, on the
	    		// action that matches tableType.
	    		broadIntent.putExtra("actionType", INSERT_NOTELIST);
    			broadIntent.setAction("com.evvevan.ClassUp.GET_DYNAMODB_DATA");
    			mCfx.sendBroadcast(broadIntent);
    			
    		} else {
    			if(nd != null) {
    				String timestamp = singleton.prefs.getString("timestamp_" + server_id,
        					"0000000000000");
    				}
    			
    			broadIntent.putExtra("actionType", INSERT_NOTELIST);
    			broadIntent.setAction("com.evvevan.ClassUp.GET_DYNAMODB_SN_DATA");
    			mCfx.sendBroadcast(broadIntent);
    			
    		}
    		
    	} else if(result.getTableStatus().equalsIgnoreCase("ACTIVE")
    			&& result.getTaskType() == DynamoDBManagerType.UPDATE_SUBJECT) {
    		// The main subject server id comes from preferences, or "0" when unset. It is passed
    		// with the subject's unique_id to the local database update, and then the in-memory
    		// subject's created field is set to 0.
    		String main_server_id = singleton.prefs.getString("main_server_id", "0");
    		classUpDbAdapter mDbHelper = classUpDbAdapter.getInstance(mCfx);
    		mDbHelper.updateData(28, 0, this.subject.unique_id, main_server_id);
    		this.subject.created = 0;
    	} else if(result.getTableStatus().equalsIgnoreCase("ACTIVE")
    			&& result.getTaskType() == DynamoDBManagerType.UPDATE_NOTELIST) {
    		// The note's change has been uploaded, so it is no longer pending.
    		if(tableType == 0) {
    			// tableType decides which pending collection the note is taken out of.
    			singleton.emoticonNotes.remove(this.note);
    		} else {
    			singleton.emoticonSubjectNotes.remove(this.note);
    		}
    	}
    	

    }
    
    /**
     * Packs a note's sharing and upload state into six entries in a fixed order: friends list,
     * is_share, user id, a flag, a constant "0" for is_UTC, and device timestamp. The flag is "0"
     * on success and "1" on failure. Example: success for is_share 1 and user_id 42 gives
     * [friends, "1", "42", "0", "0", device_timestamp].
     */
    public ArrayList<CharSequence> makeNoteToArrayList(boolean isSuccess, Note note){
    	
    	ArrayList<CharSequence> lists = new ArrayList<CharSequence>();
    	
    	lists.add(note.friends_list);
    	lists.add(note.is_share + "");
    	lists.add(note.user_id + "");
    	
    	if(isSuccess)
    		lists.add("0");
    	else
    		lists.add("1");
    	
    	lists.add("0"); //is_UTC
    	
    	lists.add(note.device_timestamp);
    	
    	return lists;
    }
    
    /**
     * The subject-note variant puts is_share, user id and subject id first, then the same flag,
     * is_UTC and device timestamp, six entries in all.
     */
    public ArrayList<CharSequence> makeSubjectNoteToArrayList(boolean isSuccess, Note note) {
    	ArrayList<CharSequence> lists = new ArrayList<CharSequence>();
    	
    	lists.add(note.is_share + "");
    	lists.add(note.user_id + "");
    	lists.add(note.subject_id + "");
    	
    	if(isSuccess)
    		lists.add("0");
    	else 
    		lists.add("1");
    	
    	lists.add("0");	//is_UTC
    	lists.add(note.device_timestamp);
    	
    	return lists;
    }
 

    
    /**
     * Flattens a fetched note into eighteen entries. Positions follow the order of the adds, so
     * inserting an entry shifts every later index.
     */
    public ArrayList<CharSequence> makeNoteToArrayList(NotePreference note) {
    	ClassUpApplication.getInstance();
    	ArrayList<CharSequence> lists = new ArrayList<CharSequence>();
    	
    	lists.add(note.getContent());
		lists.add(note.getSchedule());
		lists.add(note.getUrl());
		lists.add(note.getImageUrl());
	
		lists.add(note.getSelectedTime());
		lists.add(note.getTimestamp());
		// Friend ids are stored as a single comma-separated string.
		lists.add(setToString(note.getSelectedFriends()));
		lists.add(note.getShareUser());
		lists.add(note.getIsShare() + "");
	
		lists.add(note.getUserId() + "");
		lists.add("0"); //ClassUpApplication.UPLOADED
		lists.add("0"); //ClassUpApplication.IS_UTC
		// Falls back to the server timestamp when the device timestamp is null or empty.
		if(note.getDeviceTimestamp() == null || note.getDeviceTimestamp().length() == 0)
			lists.add(note.getTimestamp());
		else
			lists.add(note.getDeviceTimestamp());

		lists.add(note.getPicCnt() + "");
		// A missing unique id is rebuilt from user id and timestamp, so user 42 with timestamp
		// 1500 yields "42_1500".
		if(note.getUniqueId() == null || note.getUniqueId().length() == 0) {
			lists.add(note.getUserId() + "_" + note.getTimestamp());
		} else {
			lists.add(note.getUniqueId());
		}
		
		// When the schedule is non-empty and its timestamp is null, a null is added in its place,
		// so the emoticon id and isUTC keep their positions.
		String schedule_timestamp = note.getScheduleTimestamp();
		//an outdated schedule has no timestamp and is skipped
		if(note.getSchedule() == null || note.getSchedule().length() == 0 || schedule_timestamp != null)
			lists.add(schedule_timestamp);
		else
			lists.add(null);
		
		lists.add(note.getEmoticonId() + "");
		lists.add(note.getIsUTC() + "");
    	
    	return lists;
    }
    
    /**
     * Also eighteen entries, but with the user name after selected time, and the subject id after
     * the user id instead of friends and share user.
     */
    public ArrayList<CharSequence> makeSubjectNoteToArrayList(SubjectNotePreference note) {
    	ClassUpApplication.getInstance();
    	ArrayList<CharSequence> lists = new ArrayList<CharSequence>();
    	
    	lists.add(note.getContent());
		lists.add(note.getSchedule());
		lists.add(note.getUrl());
		lists.add(note.getImageUrl());
	
		lists.add(note.getSelectedTime());
		lists.add(note.getUserName());
		lists.add(note.getTimestamp());
		
		lists.add(note.getIsShare() + "");
	
		lists.add(note.getUserId() + "");
		lists.add(note.getSubjectId() + "");
		lists.add("0");	//ClassUpApplication.UPLOADED
		lists.add("0"); //ClassUpApplication.IS_UTC
		if(note.getDeviceTimestamp() == null || note.getDeviceTimestamp().length() == 0)
			lists.add(note.getTimestamp());
		else
			lists.add(note.getDeviceTimestamp());
		
		lists.add(note.getPicCnt() + "");
		if(note.getUniqueId() == null || note.getUniqueId().length() == 0) {
			lists.add(note.getUserId() + "_" + note.getTimestamp());
		} else {
			lists.add(note.getUniqueId());
		}
		
		// As above, a non-empty schedule without a timestamp gets a null in its place, so the last
		// two fields keep their positions.
		String schedule_timestamp = note.getScheduleTimestamp();
		//an outdated schedule has no timestamp and is skipped
		if(note.getSchedule() == null || note.getSchedule().length() == 0 || schedule_timestamp != null)
			lists.add(schedule_timestamp);
		else
			lists.add(null);
		
		lists.add(note.getEmoticonId() + "");
    	lists.add(note.getIsUTC() + "");
    	
    	return lists;
    }
    
    /**
     * Joins the ids with commas and strips the trailing comma, so {3, 7} becomes "3,7" in the
     * set's iteration order. A null or empty set gives an empty string.
     */
    public String setToString(Set<Integer> selected_friends) {
    	String friends_list;
    	friends_list = "";
		if(selected_friends != null) {
			for(Integer id : selected_friends) {
				String s = id + "";
				friends_list += s + ",";
			}
			
			if(friends_list.length() > 0)
				friends_list = friends_list.substring(0, friends_list.length() - 1);
		}
		return friends_list;
    }
    
    /**
     * Chooses the timestamp to list from and starts a separate task that does the fetch; this
     * instance is not executed.
     */
    public void getNoteList() {
    	ClassUpApplication singleton = ClassUpApplication.getInstance();
    	String timestamp = ClassUpApplication.getTimestamp();
    	
    	
    	 
    	if(tableType == 0) {
    		// A null list is replaced with an empty one, and the query keeps the current
    		// timestamp.
    		if(singleton.myNotes == null) {
    			singleton.myNotes = new LinkedList<Note>();
    		} else {
    			if(singleton.myNotes.size() == 0) {
    				//로컬 디비에 리스트 자체가 없음
    				
    			} else {
    				// Only when notes are already held locally does the query resume from the
    				// stored mark. It falls back to the current timestamp when the key is missing.
    				timestamp = singleton.prefs.getString("myNoteTimestamp", 
    						ClassUpApplication.getTimestamp());
    			}
    		}
    	} else {
    		if(singleton.mySubjectNotes == null) {
    			singleton.mySubjectNotes = new LinkedList<Note>();
    		} else {
    			if(singleton.mySubjectNotes.size() == 0) {
    				//로컬 디비에 리스트 자체가 없음
    				
    			} else {
    				timestamp = singleton.prefs.getString("timestamp_" + this.server_id, 
    						ClassUpApplication.getTimestamp());
    			}
    		}
    	}
    	
    	// The new task uses the seven-argument constructor, so isReSync is false and no dialog is
    	// shown. Its onPostExecute runs the LIST_NOTE branch.
    	new DynamoDBManagerTask(mCfx, timestamp, server_id, LIST_NOTE, tableType, 0, true).execute(DynamoDBManagerType.LIST_NOTES);
		
	}
    
    public void syncCreate() {
    	// Starts a batch insert with a null timestamp. On success, its completion broadcast
    	// carries actionType INSERT_NOTELIST.
    	new DynamoDBManagerTask(mCfx, (String)null, server_id, INSERT_NOTELIST, tableType, 0, true).execute(DynamoDBManagerType.INSERT_NOTELIST);
	
    }
    
    public void afterDeleted(Note n) {
    	ClassUpApplication.getInstance();
    	if(tableType == 0) {
    	}
    }
    
    /**
     * The matching in-memory list must be non-null and mCfx must be a KSBWebBrowserActivity;
     * otherwise addFirst or the cast throws.
     */
    public void afterCreated(Note n) {
    	ClassUpApplication singleton = ClassUpApplication.getInstance();
    	if(tableType == 0) {
    		
    		singleton.myNotes.addFirst(n);
    	} else {
    		
    		singleton.mySubjectNotes.addFirst(n);
    	}
    	
    	
    	WebView web = ((KSBWebBrowserActivity)mCfx).getWebView();
		// The WebView's state is saved into a Bundle on the singleton only when a page URL is
		// present.
		if(web.getUrl() != null) {
			Bundle b = new Bundle();
			
			web.saveState(b);
			singleton.saveWebBundle = b;
			
		} 
		
		
    }

}
