/*
 * Runs one HTTP request to the server on a background thread and reports its progress to a
 * callback as a number: 0 before start, 1 once executing, 2 on a non-null response, 3 on failure
 * and 4 on cancellation. For "GET", start() executes at once. For any other method, start() first
 * reads the newest unique_id and server_timestamp from a local table chosen by mode and
 * filterByUser, then builds a JSON body directly (sendRequest, buildRequestPayload) or after a
 * loader callback. fetchUrl does the network work inside doInBackground and retries on exceptions
 * and on empty or non-200 responses, and onPostExecute passes the outcome to the callback.
 */
package app.listeners;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.evvevan.ClassUp.ClassUpApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 네트워크 통신 과정을 담당하게 될 비동기화 스레드 클래스
 */
public class NetworkRequestTask extends AsyncTask<String, Void, String> {
	/**
	 * Target address, also passed as the first execute() argument and read back as urls[0] in
	 * doInBackground.
	 */
	public String url;
	/**
	 * Serialized JSON request body; start() and sendRequest() call execute() only when it is
	 * non-null.
	 */
	public String body;
	/**
	 * Only the exact string "GET" takes the plain path in start(); any other value goes through
	 * the local timestamp lookup and a POST body.
	 */
	public String httpMethod;
	public boolean done;
	/**
	 * Progress code reported to the callback: 0 new, 1 executing, 2 succeeded, 3 failed (JSON
	 * error, missing loader or null response), 4 cancelled.
	 */
	public int status;
	public ClassUpController dataManager;
	/**
	 * Matched against the table_id column when mode is neither 0 nor 1 and filterByUser is true.
	 */
	public String tableId;
	/**
	 * When true, modes 1 and 2 skip the loader step and send right away, and the lookup reads a
	 * per-user or per-table table instead.
	 */
	public boolean filterByUser;
	public SubjectLoader syncManager;
	/**
	 * Sent as user_id by sendRequest() and used in the filtered mode 1 query;
	 * buildRequestPayload() sends the application's userId instead.
	 */
	public int userId;
	
	// 조회할 테이블과 요청 본문 구성 방식을 정하는 값 (기본 0)
	public int mode;
	/**
	 * Newest server_timestamp and its unique_id found by start(); both stay null when no row
	 * matches, and they are then sent as empty strings.
	 */
	public String recentTimestamp;
	public String uniqueId;
	public JSONObject payload;
	/**
	 * Set after the first lookup, so a second start() call on a non-GET task does nothing.
	 */
	public boolean queried;
	/**
	 * Raw response text kept by onPostExecute, so the callback can read it from the task.
	 */
	public String result;
	
	public Context context;
	/**
	 * Passed as the last argument to the timetable loader in unfiltered mode 1.
	 */
	public final Runnable retryTask = new CancelLogTask(this);
	/**
	 * Passed as the last argument to loadEventDaysInBackground2 in loadFromServer().
	 */
	public final Runnable loadTask = new CancelLogger(this);
	
	/**
	 * Leaves payload, context and both managers null and sets mode 0.
	 */
	public NetworkRequestTask(String url, String httpMethod) {
		this.url = url;
		this.body = null;
		this.httpMethod = httpMethod;
		this.done = false;
		this.status = 0;

		this.recentTimestamp = null;
		this.uniqueId = null;
		this.queried = false;
		this.payload = null;
		
		this.mode = 0;
	}

	/**
	 * 네트워크 스레드 클래스의 생성자
	 * @param url 요청하게 될 URL 정보
	 * @param payload HTTP 요청 시 함께 보낼 JSON 객체
	 * @param httpMethod GET 및 POST 여부를 나타내는 문자열 값
	 */
	public NetworkRequestTask(String url, JSONObject payload, String httpMethod) {
		this.url = url;
		this.body = null;
		this.httpMethod = httpMethod;
		this.done = false;
		this.status = 0;
		
		this.recentTimestamp = null;
		this.uniqueId = null;
		this.queried = false;
		this.payload = payload;
		
		this.mode = 0;
	}

	/**
	 * The only constructor that sets context, dataManager and syncManager, which loadFromServer()
	 * and the mode 1 loader path use; payload is not assigned here.
	 */
	public NetworkRequestTask(Context context, ClassUpController dataManager,
			SubjectLoader syncManager, String url, String httpMethod, int mode) {
		this.context = context;
		this.dataManager = dataManager;
		this.syncManager = syncManager;
		this.url = url;
		this.body = null;
		this.httpMethod = httpMethod;
		this.done = false;
		this.status = 0;
		
		this.recentTimestamp = null;
		this.uniqueId = null;
		this.queried = false;
		
		this.mode = mode;
	}

	public NetworkRequestTask(String url, String httpMethod, int mode) {
		this.url = url;
		this.body = null;
		this.httpMethod = httpMethod;
		this.done = false;
		this.status = 0;
		
		this.recentTimestamp = null;
		this.uniqueId = null;
		this.queried = false;
		this.payload = null;
		
		this.mode = mode;
	}

	/**
	 * 스레드가 원활히 시작할 수 있도록 도움을 줄 메서드. 스레드의 상태 등을 확인하여 이상이 없으면, execute() 메서드를 호출
	 */
	public void start() {
		// A GET task executes only when it is not already running; the null second argument makes
		// fetchUrl send a GET.
		if("GET".equals(httpMethod)) {
			if (this.getStatus() == AsyncTask.Status.RUNNING) {
				
			} else {
				this.execute(url, null);
				this.status = 1;
				((TaskQueueListener) this.callback).onStateChanged(this.status);
			}
		} else {
			// The local lookup runs once per task, because queried blocks any repeat.
			if (!queried) {
				ClassUpApplication application = ClassUpApplication.getInstance();
				TimetableDatabase database = TimetableDatabase.getInstance(application.getApplicationContext());
				Cursor cursor = null;
				// Each branch asks for a single row, sorted by server_timestamp read as an integer
				// in descending order, so the cursor holds the newest synced row of that table.
				if(mode == 0) {
					// With a saved NoteVersionUpdateTimestamp, the newest row at or below it is
					// taken instead: a saved "500" skips a row stamped 600 and picks one stamped
					// 450.
					if(application.prefs.getString("NoteVersionUpdateTimestamp", null) != null) {
						String specificTimestamp = application.prefs.getString("NoteVersionUpdateTimestamp", null);
						cursor = database.db.query(TimetableDatabase.TABLE_NAMES[12], new String[]{"unique_id", "server_timestamp"},
								"server_timestamp IS NOT NULL AND cast(server_timestamp as INTEGER) <= ?", new String[]{specificTimestamp},
								null, null, "CAST(server_timestamp AS INTEGER) DESC", "1");
					} else {
						// Creates the helper and opens the database on demand before querying.
						if (database.helper == null) {
							database.helper = new TimetableDatabase.DatabaseHelper(database.context);
						}
						if (database.db == null) {
							database.db = database.helper.getWritableDatabase();
						}
						cursor = database.db.query(TimetableDatabase.TABLE_NAMES[12], new String[]{"unique_id", "server_timestamp"},
								"server_timestamp IS NOT NULL", null, null, null,
								"CAST(server_timestamp AS INTEGER) DESC", "1");
					}
				} else if(mode == 1) {
					if(filterByUser == false) {
						if (database.helper == null) {
							database.helper = new TimetableDatabase.DatabaseHelper(database.context);
						}
						if (database.db == null) {
							database.db = database.helper.getWritableDatabase();
						}
						cursor = database.db.query(TimetableDatabase.TABLE_NAMES[1], new String[]{"unique_id", "server_timestamp"},
								"server_timestamp IS NOT NULL", null, null, null,
								"CAST(server_timestamp AS INTEGER) DESC", "1");
					} else {
						if (database.helper == null) {
							database.helper = new TimetableDatabase.DatabaseHelper(database.context);
						}
						if (database.db == null) {
							database.db = database.helper.getWritableDatabase();
						}
						cursor = database.db.query(TimetableDatabase.TABLE_NAMES[15], new String[]{"unique_id", "server_timestamp"},
								"user_id = '" + userId + "' AND server_timestamp IS NOT NULL", null, null, null,
								"CAST(server_timestamp AS INTEGER) DESC", "1");
					}
				} else if(filterByUser == false) {
					cursor = database.db.query(TimetableDatabase.TABLE_NAMES[0], new String[]{"unique_id", "server_timestamp"},
							"server_timestamp IS NOT NULL", null, null, null,
							"CAST(server_timestamp AS INTEGER) DESC", "1");
				} else {
					cursor = database.db.query(TimetableDatabase.TABLE_NAMES[14], new String[]{"unique_id", "server_timestamp"},
							"table_id = ? AND server_timestamp IS NOT NULL", new String[]{String.valueOf(tableId)},
							null, null, "CAST(server_timestamp AS INTEGER) DESC", "1");
				}
				
				// 가장 최근 서버 타임스탬프와 고유 ID를 가져옴
				if (cursor != null) {
					// LIMIT 1 allows at most one pass; with no row, both fields stay null.
					while (cursor.moveToNext()) {
						this.uniqueId = cursor.getString(0);
						this.recentTimestamp = cursor.getString(1);
					}
					cursor.close();
				}
				
				queried = true;
				
				// mode 1 without a user filter loads notes first and continues from
				// LoadListRunnable. mode 2 without a filter goes through loadFromServer().
				// Filtered cases send right away.
				if(mode == 1) {
					if(filterByUser == false) {
						LinkedList<TimetableEntry> items = new LinkedList<TimetableEntry>();
						dataManager.getTimetableLoader().loadEvents(items, 1, new LoadListRunnable(this, items), retryTask);
					} else {
						this.sendRequest();
					}
				} else if(mode == 2) {
					if(filterByUser == false) {
						loadFromServer();
					} else {
						this.sendRequest();
					}
				} else {
					// Modes other than 1 and 2 fill the existing payload and post it; if building
					// failed, body stays null, nothing executes and status 3 is reported.
					this.buildRequestPayload();
					Log.d("HttpData", "body : " + this.body);
					
					if (body != null) {
						this.execute(url, body);
						this.status = 1;
					}
					
					((TaskQueueListener) this.callback).onStateChanged(this.status);
				}
			}
		}
	}
	
	/**
	 * Replaces payload with a new object holding the looked-up timestamp and id (empty strings
	 * when absent), this task's userId and subject_version "2", then posts it and reports the
	 * status.
	 */
	public void sendRequest() {
		try {
			this.payload = new JSONObject();
			if(this.recentTimestamp != null && this.recentTimestamp.length() != 0) {
				this.payload.put("recent_timestamp", this.recentTimestamp);
			} else {
				this.payload.put("recent_timestamp", "");
			}
			
			if(this.uniqueId != null && this.uniqueId.length() != 0) {
				this.payload.put("unique_id", this.uniqueId);
			} else {
				this.payload.put("unique_id", "");
			}
			
			this.payload.put("user_id", "" + userId);
			this.payload.put("subject_version", "2");
			this.body = this.payload.toString();
		} catch (JSONException e) {
			this.status = 3;
			e.printStackTrace();
		}

		// body is still null only when building failed before toString(), and in that case status
		// is already 3.
		if (this.body != null) {
			this.execute(this.url, body);
			this.status = 1;
		}
		
		((TaskQueueListener) this.callback).onStateChanged(this.status);
	}
	
	/**
	 * Finds a loader when none was given: creates the controller from context if needed, takes its
	 * local loader, then requests event days, handing items and this task to ArrayListSaveTask.
	 */
	public void loadFromServer() {
		final ArrayList items = new ArrayList<>();
		if(syncManager == null) {
			if(dataManager == null) {
				dataManager = ClassUpController.getInstance(context, 0);
			}
			
			if(dataManager.getLocalLoader() != null) {
				syncManager = dataManager.getLocalLoader();
			}
		}

		try {
			// If no loader was found, the NullPointerException is caught. The task then does not
			// execute and reports status 3.
			syncManager.loadEventDaysInBackground2(items, 1, new ArrayListSaveTask(this, items), loadTask);
		} catch (NullPointerException e) {
			this.status = 3;
			((TaskQueueListener) this.callback).onStateChanged(this.status);
		}
	}
	
	/**
	 * Writes into the existing payload instead of creating one, so payload must already be set, as
	 * the JSONObject constructor does.
	 */
	public void buildRequestPayload() {
		ClassUpApplication application = ClassUpApplication.getInstance();
		try {
			long currentSeconds = 0;
			long lastSeconds = 0;
			String currentTime = null;
			
			if(this.recentTimestamp != null && this.recentTimestamp.length() != 0) {
				this.payload.put("recent_timestamp", this.recentTimestamp);
			} else {
				this.payload.put("recent_timestamp", "");
			}
			
			if(this.uniqueId != null && this.uniqueId.length() != 0) {
				this.payload.put("unique_id", this.uniqueId);
			} else {
				this.payload.put("unique_id", "");
			}
			
			this.payload.put("user_id", "" + application.userId);
			this.payload.put("version", "2");
			this.payload.put("subject_version", "2");

			// is_need_check is sent as "1" when the preference was never saved.
			boolean isNeedNoteVersionCheck = application.prefs.getBoolean("isNeedNoteVersionCheck", true);
			if(isNeedNoteVersionCheck) {
				this.payload.put("is_need_check", "1");
			} else {
				this.payload.put("is_need_check", "0");
			}
			
			// Missing last-connection preferences default to the current time, which gives a
			// difference of 0 and no resync flag.
			currentTime = FileUtils.getCurrentTimestamp();
			String noteLastConnectionTimestamp = application.prefs.getString("noteLastConnectionTime", currentTime);
			String timetableLastConnectionTimestamp = application.prefs.getString("timetableLastConnectionTime", currentTime);
			String subjectLastConnectionTimestamp = application.prefs.getString("subjectLastConnectionTime", currentTime);
			
			// Times are divided by 1000 and compared with 30 days, or 2,592,000 seconds. A value
			// saved 31 days earlier differs by 2,678,400 and adds the flag; a shorter gap leaves
			// the key out instead of sending "0".
			currentSeconds = Long.parseLong(currentTime) / 1000;
			lastSeconds = Long.parseLong(noteLastConnectionTimestamp) / 1000;
			if (currentSeconds - lastSeconds >= 30 * 24 * 60 * 60) {// 1달정도가 지났으면	
				this.payload.put("is_note_need_resync", "1");
			}
			
			lastSeconds = Long.parseLong(timetableLastConnectionTimestamp) / 1000;
			if (currentSeconds - lastSeconds >= 30 * 24 * 60 * 60) {// 1달정도가 지났으면
				this.payload.put("is_time_table_need_resync", "1");
			}
			
			lastSeconds = Long.parseLong(subjectLastConnectionTimestamp) / 1000;
			if (currentSeconds - lastSeconds >= 30 * 24 * 60 * 60) {// 1달정도가 지났으면
				this.payload.put("is_subject_need_resync", "1");
			}
			
			// Reached only if every put succeeded; on JSONException, body keeps its previous value
			// and status becomes 3.
			this.body = this.payload.toString();
		} catch (JSONException e) {
			this.status = 3;
			e.printStackTrace();
		}
	}
	
	/**
	 * 백그라운드에서 HTTP 통신을 실행하기 위한 메서드. 실패 시 최대 다섯 번까지 다시 시도함.
	 */
	public String fetchUrl(String link, String query, int attemptNumber) {
		
		// Starts empty, so a connection that yields no body counts as a failure in the check
		// below.
		String buffer = "";
		StringBuilder builder = new StringBuilder();
		boolean isFailed = false;
		HttpURLConnection urlConnection = null;
		try {
			// Turns off HTTP keep-alive for the whole process, so each attempt opens a new
			// connection.
			System.setProperty("http.keepAlive", "false");
			URL url = new URL(link);
			urlConnection = (HttpURLConnection) url
					.openConnection();
			if (urlConnection != null) {
				if (query == null) {
					urlConnection.setRequestMethod("GET");
					// GET sets only a 1-second connect timeout; POST also sets a 5-second read
					// timeout and sends JSON.
					urlConnection.setConnectTimeout(1000);
					urlConnection.setUseCaches(false);
				} else {
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					urlConnection.setConnectTimeout(1000);
					urlConnection.setReadTimeout(5000);
					urlConnection.setUseCaches(false);
					urlConnection.setRequestProperty("Content-Type",
							"application/json");
					urlConnection.setRequestProperty("Accept",
							"application/json");

					OutputStream stream = urlConnection.getOutputStream();
					// The body is encoded with the platform default charset.
					stream.write(query.getBytes());
					stream.flush();
					stream.close();
				}

				// Any status other than 200 gives null, which the check below retries just like an
				// exception.
				int statusCode = urlConnection.getResponseCode();
				if (statusCode == 200) {
					InputStream inputStream = urlConnection.getInputStream();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream));

					while ((buffer = reader.readLine()) != null) {
						// Each line gets a trailing newline, so a non-empty response always ends
						// with one.
						builder.append(buffer + "\n");
					}
					reader.close();
					buffer = builder.toString();
				} else {
					buffer = null;
				}
			}
			urlConnection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			// attemptNumber starts at 0 and retries while it is at most 5, so one call makes up to
			// seven attempts before returning null.
			if(attemptNumber <= 5) {
				return fetchUrl(link, query, attemptNumber+1);
			} else {
				isFailed = true;
			}
		}
		
		// A null or empty body from a completed connection also triggers a retry; after the catch
		// path has run out of attempts, this only confirms isFailed.
		if (buffer == null || buffer.length() == 0) {
			if(attemptNumber <= 5) {
				return fetchUrl(link, query, attemptNumber+1);
			} else {
				isFailed = true;
			}
		}
		
		if(isFailed == true) {
			return null;
		} else {
			return buffer;
		}
	}
	/**
	 * 백그라운드에서 HTTP 요청을 처리함.
	 * @param urls urls[0]은 요청할 URL, urls[1]은 POST 요청 시 보낼 본문 (null이면 GET 요청)
	 * @return URL에 대한 응답 값 (실패 시 null)
	 */
	@Override
	public String doInBackground(String... urls) {
		// A null urls[1] selects GET; the attempt count always starts at 0 here.
		return fetchUrl(urls[0], urls[1], 0);
	}
	
	/**
	 * Note:
	 * 요청이 취소되었을 때 호출됨.
	 * @param params
	 * 상태 값을 업데이트하고, 콜백 메서드를 호출함.
	 */
	@Override
	public void onCancelled(String params) {
		// After cancel(), this runs on the main thread instead of onPostExecute and reports status
		// 4.
		this.status = 4;
		((TaskQueueListener) this.callback).onStateChanged(this.status);
		super.onCancelled(params);
	}
	
	/**
	 * Note:
	 * HTTP 요청이 끝났을 때 호출됨.
	 * @param result HTTP 요청에 대한 응답 값 (실패 시 null)
	 * 상태 값을 결과 값에 따라 변경해주고, 결과에 맞는 콜백 메서드를 호출함
	 */
	@Override
	public void onPostExecute(String result) {
		super.onPostExecute(result);
		this.result = result;
		// A null result means every attempt failed, so it goes to onTaskCancelled with status 3
		// rather than as a cancellation with status 4.
		if (result != null) {
			this.status = 2;
			((TaskQueueListener) this.callback).onTaskFinished(this);
		} else {
			this.status = 3;
			((TaskQueueListener) this.callback).onTaskCancelled(this);
		}
	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * 백그라운드 요청 실행 여부를 판별하여, 필요할 시 요청을 취소하는 메서드. 캔슬만 담당.
	 */
	public void cancelIfRunning() {
		// Only a running task is cancelled; cancel(true) may interrupt the background thread, and
		// onCancelled then reports status 4.
		if (this.getStatus() == AsyncTask.Status.RUNNING) {
			this.cancel(true);
		}
	}

	/**
	 * 요청 상태와 결과를 전달받을 콜백 객체의 타입
	 */
	public interface Callback2 {
		void onStateChanged(int state);

		/**
		 * Called from onPostExecute only when fetchUrl returned text, which is then held in
		 * result.
		 */
		void onTaskFinished(NetworkRequestTask task);

		/**
		 * Called when fetchUrl returned null, not from onCancelled.
		 */
		void onTaskCancelled(NetworkRequestTask task);
	}

	/**
	 * Every state report casts this to TaskQueueListener, so it must hold one before start().
	 */
	public Callback2 callback;
}
