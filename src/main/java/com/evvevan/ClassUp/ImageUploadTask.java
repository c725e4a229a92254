/*
 * Uploads a request body saved in a file to a server on a background thread, then merges the
 * server's JSON reply into the application's shared post lists and broadcasts the result.
 * doInBackground calls send, which chooses a plain POST or a multipart POST depending on whether
 * param is null, follows 302 redirects with GET and retries itself recursively on failure.
 * onPostExecute runs on the UI thread, copies the reply into the Board given to the constructor
 * and inserts it into ClassUpApplication's boardsData, postBoards and replyDict, either as a new
 * post or as a reply. The failConnection field carries the outcome between these phases and
 * decides the "success" extra of the broadcast. As with any AsyncTask, an instance can be executed
 * only once.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadTask extends AsyncTask<Void, Void, String> {	
	
	/**
	 * Only its nullness is used in send. Non-null selects the plain POST of the _0 file and null
	 * selects the multipart POST of the _1 file; its text is never sent.
	 */
	String param;
	String addr;
	Context mCfx;
	Board board;
	
	/**
	 * Names the saved body files and is sent back in the broadcast, so receivers can match the
	 * result to this upload.
	 */
	String timestamp;
	
	boolean isFailed;
	/**
	 * Shared outcome flag: 0 before any body is written, 2 once a request body has been fully
	 * sent, 1 after an error status, exhausted retries or an unparsable reply.
	 */
	int failConnection;
	
	Bitmap thumbnail;
	
	/**
	 * Values 3 and 4 also select a broadcast action. Values 1 and 2 additionally update the parent
	 * post in postBoards when a reply is stored.
	 */
	int activityType;
	
	// 0 : Uploading Activity
	// 1 : Profile Activity
	// 2 : User Profile Activity

	LinkedList<String> datas;

	
	public ImageUploadTask(Context cfx, String addr, String param, String timestamp, Board wb, boolean isFailed, Bitmap thumbnail, int at) {
		mCfx = cfx;
		this.addr = addr;
		this.param = param;
		this.timestamp = timestamp;
		this.board = wb;
		this.isFailed = isFailed;
		failConnection = 0;
		
		this.thumbnail = thumbnail;
		this.activityType = at;
	}
	
	public ImageUploadTask(Context cfx, LinkedList<String> datas, String addr, String param, String timestamp, Board wb, boolean isFailed, Bitmap thumbnail, int at) {
		mCfx = cfx;
		failConnection = 0;
		
		this.datas = datas;
		
		this.addr = addr;
		this.param = param;
		this.timestamp = timestamp;
		this.board = wb;
		this.isFailed = isFailed;
		
		this.thumbnail = thumbnail;
		
		this.activityType = at;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	
	/**
	 * Returns the reply body, or an empty string when no 200 response was read. A call started
	 * with failures 0 can recurse up to failures 6, so at most seven attempts run before
	 * failConnection becomes 1. Each retry restarts from the original addr, not from a redirect
	 * target.
	 */
	public String send(String addr, String param, int failures) {
		ClassUpApplication singleton = ClassUpApplication.getInstance();
		
		String copy_addr = addr;
		String rString = "";
		boolean redirect = false;
		
		StringBuilder html = new StringBuilder();
		try {
			// 페이지 얻어오기
			do {
				// This is a process-wide system property, so it turns off HTTP keep-alive for
				// every connection the app opens afterwards, not just this one.
				System.setProperty("http.keepAlive", "false");
				HttpURLConnection conn = (HttpURLConnection) new URL(copy_addr).openConnection(); // URL
																			// 연결

				if (conn != null) {
					// After a 302 the Location target is fetched with GET and no body, so the
					// saved file is written only on the first request of the loop.
					if (redirect) {
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(1000);
						conn.setUseCaches(false);
					}
					else if (param != null) {
						conn.setRequestMethod("POST");
						conn.setDoInput(true);
						conn.setDoOutput(true);
						conn.setConnectTimeout(1000);
						conn.setUseCaches(false);
	
						OutputStream opstrm = conn.getOutputStream();
						File file = null;
						// A board_content_id of 0 selects the file for a new post; otherwise the
						// parent id is appended. For example, timestamp 123 with parent 45 gives
						// campus_123_0_45.txt.
						if (board.board_content_id == 0) {
							file = new File(singleton.campus_failed_path + "campus_" + timestamp + "_0.txt");	
						}
						else {
							file = new File(singleton.campus_failed_path + "campus_" + timestamp + "_0_" + board.board_content_id + ".txt");
						}
						
						FileInputStream fis = new FileInputStream(file);
	
						try {
						int maxBufferSize = 1024 * 1024;
						
						// available() sizes each chunk, capped at 1 MiB. An empty file gives a
						// zero-length buffer, read returns 0 and nothing is written.
						int bytesAvailable = fis.available();
						int bufferSize = Math.min(bytesAvailable, maxBufferSize);
						byte[] buffer = new byte[bufferSize];
	
						int bytesRead = fis.read(buffer, 0, bufferSize);
  
						while (bytesRead > 0) {
							opstrm.write(buffer, 0, bufferSize);
							bytesAvailable = fis.available();
							bufferSize = Math.min(bytesAvailable, maxBufferSize);
							bytesRead = fis.read(buffer, 0, bufferSize);
						}
						
						} catch (IOException e) {
							// The connection is dropped before rethrowing so the outer catch can
							// retry; the finally block still closes the file.
							conn.disconnect();
							throw e;
						} finally {
							fis.close();
						}
						opstrm.flush();
						opstrm.close();
					} 
					else if (param == null) {
						int maxBufferSize = 1024 * 1024;
						
						// The boundary is declared only in the Content-Type header. The file bytes
						// are streamed unchanged, and the code adds no boundary lines of its own.
						String boundary = "---------------------------14737809831466499882746641449";
						conn.setDoInput(true);
	                    conn.setDoOutput(true);
	                    conn.setUseCaches(false);
	                    // With chunk length 0 the default chunk size is used, so the body is not
	                    // buffered to compute Content-Length. Redirects are left to the 302 branch
	                    // below.
	                    conn.setChunkedStreamingMode(0);
	                    conn.setInstanceFollowRedirects(false);
	                    conn.setRequestMethod("POST");
	                    conn.setRequestProperty("Connection", "Keep-Alive");
	                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);
	
	                    DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
	                    
	                    File file = null;
						if (board.board_content_id == 0) {
							file = new File(singleton.campus_failed_path + "campus_" + timestamp + "_1.txt");
						}
						else {
							file = new File(singleton.campus_failed_path + "campus_" + timestamp + "_1_" + board.board_content_id + ".txt");
						}
						
						FileInputStream fis = new FileInputStream(file);
	
						int bytesAvailable = fis.available();
						int bufferSize = Math.min(bytesAvailable, maxBufferSize);
						byte[] buffer = new byte[bufferSize];
	
						int bytesRead = fis.read(buffer, 0, bufferSize);
						
	                    
						while (bytesRead > 0) {
	                        outputStream.write(buffer, 0, bufferSize);
	                        bytesAvailable = fis.available();
	                        bufferSize = Math.min(bytesAvailable, maxBufferSize);
	                        bytesRead = fis.read(buffer, 0, bufferSize);
						}
						
						fis.close();
	                    outputStream.flush();
	                    outputStream.close();
					}
					// Marks that the request body was fully written. From here on, apart from a
					// non-200, non-302 status, no error or empty reply triggers a retry, and the
					// broadcast reports success if the reply reads as the posted board.
					failConnection = 2;
					
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						redirect = false;
						BufferedReader br = new BufferedReader(new InputStreamReader(
								conn.getInputStream()));
						String line;

						while ((line = br.readLine()) != null) {
							html.append(line + '\n');
						}
						br.close();
						rString = html.toString();
						
						
					} else if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
						redirect = true;
						copy_addr = conn.getHeaderField("Location");
					} else {
						failConnection = 1;
					}
					conn.disconnect();
				}
				
			} while(redirect);

		} catch (Exception e) {
			// The recursive result is returned directly, so this call skips the empty-result
			// checks that follow.
			e.printStackTrace();
			if (failConnection != 2) {
				if (failures <= 5) {
					rString = send(addr, param, failures+1);
					return rString;
				}
				failConnection = 1;
			}
		}
		
		// An empty body from a non-200, non-302 response ends up here with failConnection 1, so it
		// is retried.
		if ((rString == null || rString.length() == 0) && failConnection != 2 && failures <= 5) {
			rString = send(addr, param, failures+1);	
		}
		else if ((rString == null || rString.length() == 0) && failConnection != 2 && failures > 5) {
			failConnection = 1;
		}
		
		return rString;
	}

	@Override
	protected String doInBackground(Void... params) {
		String rString = send(addr, param, 0);
		
		// Turns an empty reply into a failure when the body was never fully written.
		if (failConnection != 2 && (rString == null || rString.length() == 0)) {
			failConnection = 1;
		}
		
		return rString;
	}

	@Override
	protected void onPostExecute(String rString) {
		super.onPostExecute(rString);

		ClassUpApplication singleton = ClassUpApplication.getInstance();
		
		Intent broadIntent = new Intent();
		
		if (rString != null) {
			try {
				// An empty reply makes this constructor throw, so it is reported as failure even
				// when failConnection is 2.
				JSONObject map = new JSONObject(rString);

				// A missing key makes get throw JSONException. That leaves the board untouched
				// and reports failure.
				int server_id = (Integer) map.get("server_id");
				String date = (String) map.get("date");
				String content = (String) map.get("content");
				String timestamp = (String) map.get("timestamp");
				String updated_at = (String) map.get("updated_at");
				int pic_cnt = (Integer) map.get("pic_cnt");
				int uniNum = (Integer) map.get("uniNum");
				String link_title = "";
				// Optional fields are run through Html.fromHtml, which turns markup and entities
				// into plain text; absent fields stay empty strings.
				if (map.opt("link_title") != null) {
					link_title = Html.fromHtml(map.get("link_title")
							.toString()).toString();
				}
				String link_description = "";
				if (map.opt("link_description") != null) {
					link_description = Html.fromHtml(
							map.get("link_description").toString()).toString();
				}
				String link_image_url = "";
				if (map.opt("link_image_url") != null) {
					link_image_url = Html.fromHtml(
							map.get("link_image_url").toString()).toString();
				}
				String tag_lists = "";
				if (map.opt("tag_lists") != null) {
					tag_lists = Html.fromHtml(map.get("tag_lists").toString())
							.toString();
				}
				int isPic = 0;
				

				if (pic_cnt != 0) {
					isPic = 1;
				}

				int board_content_id = 0;

				// A non-zero board_content_id marks the upload as a reply to the post with that
				// server_id; if it is absent or 0, the upload is a top-level post.
				if (map.has("board_content_id")) {
					board_content_id = (Integer) map.get("board_content_id");
				}
				
				Log.d("TAG", "board_content_id : " + board_content_id);
				broadIntent.putExtra("board_content_id", board_content_id);

				// The constructor's Board is filled in place, and this same object is inserted
				// into the shared lists below.
				board.server_id = server_id;
				board.setDate(date);
				board.content = content;
				board.timestamp = timestamp;
				board.pic_cnt = pic_cnt;
				board.university_id = uniNum;
				board.isPicture = isPic;
				board.link_title = link_title;
				board.link_description = link_description;
				board.link_image_url = link_image_url;
				board.tag_strings = tag_lists;
				board.updated_at = updated_at;

				if (board_content_id != 0) {
					// 댓글임으로 replyDict에 이 Board 삽입
					outer_for:
					for (Board b : singleton.boardsData) {
						// Only the first matching parent in boardsData is updated. On profile
						// screens (1 or 2) the parent's copy in its author's postBoards list is
						// updated too. The labelled break leaves both loops once that copy is
						// found; the plain break covers every other case.
						if (b.server_id == board_content_id) {
							b.isLast = false;
							b.replyCnt++;
							
							if ((activityType == 1 || activityType == 2) && singleton.postBoards.get("" + b.user_id) != null) {
								for (Board t : singleton.postBoards.get("" + b.user_id)) {
									if (t.server_id == board_content_id) {
										t.isLast = false;
										t.replyCnt++;
										break outer_for;
									}
								}
							}
							break;
						}
					}

					board.isReply = true;
					board.board_content_id = board_content_id;

					// 이전에 이 Board 글에 대해 댓글을 한 번도 달지 않았을 경우
					LinkedList<Board> l = singleton.replyDict.get(board_content_id
							+ "");
					// This is the first reply held locally, so the list starts with this board
					// alone, flagged last, with count 1.
					if (l == null) {
						board.isLast = true;
						board.replyCnt = 1;

						l = new LinkedList<Board>();
						l.add(board);
						singleton.replyDict.put(board_content_id + "", l);

					} else {
						l.addFirst(board);

						// size is below 2 only if the stored list was empty, and then getLast is
						// this board itself. Otherwise index 1 is the previous head: a head with
						// replyCnt 2 becomes 3 and is flagged isLast, and the new board copies 3.
						if (l.size() < 2) {
							l.getLast().isLast = true;
							l.getLast().replyCnt++;

							board.replyCnt = l.getLast().replyCnt;
						} else {
							l.get(1).isLast = true;
							l.get(1).replyCnt++;

							board.replyCnt = l.get(1).replyCnt;
						}

						singleton.replyDict.put(board_content_id + "", l);
					}
				} else {
					board.isLast = true;
					board.isReply = false;
					board.board_content_id = server_id;

					// The post is prepended only when the current category matches its scope,
					// meaning recentCategory and uniNum are both zero or both non-zero. For
					// example, category 0 with uniNum 7 skips it.
					if ((singleton.recentCategory == 0 && uniNum == 0)
							|| (singleton.recentCategory != 0 && uniNum != 0)) {
						singleton.boardsData.addFirst(board);
					}

					// The user's own post list is updated only if it is already loaded into
					// postBoards.
					if (singleton.postBoards.get(Integer
							.toString(singleton.userId)) != null) {
						LinkedList<Board> list = singleton.postBoards
								.get(Integer.toString(singleton.userId));
						list.addFirst(board);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				failConnection = 1;
			}
			
			
			// At this point failConnection is 1 after a JSON error, or after send used up its
			// attempts.
			if (failConnection == 1) {
				broadIntent.putExtra("success", false);
			}
			else {
				broadIntent.putExtra("success", true);
			}
			
		} else {
			if (failConnection != 2) {
				broadIntent.putExtra("success", false);
			}
			else {
				broadIntent.putExtra("success", true);
			}
		}

		// upLink is cleared whatever the outcome.
		singleton.upLink = "";

		// isPic is the parsed value, or the board's earlier value if parsing failed. timestamp
		// refers to the constructor's field here, because the parsed one is scoped to the try
		// block.
		broadIntent.putExtra("isPic", board.isPicture);
		broadIntent.putExtra("timestamp", timestamp);

		// An activityType outside 0 to 4 sends the broadcast with no action set.
		if (activityType == 0) {
			Log.d("TAG", "upload activity type is 0");
			broadIntent.setAction("com.evvevan.ClassUp.UPLOAD_FINISHED");
		}
		else if (activityType == 1) {
			Log.d("TAG", "upload activity type is 1");
			broadIntent.setAction("com.evvevan.ClassUp.UPLOAD_FINISHED_PROFILE");
		}
		else if (activityType == 2) {
			Log.d("TAG", "upload activity type is 2");
			// User Profile Activity
			broadIntent.setAction("com.evvevan.ClassUp.UPLOAD_FINISHED_USERPROFILE");
		}
		else if (activityType == 3) {
			Log.d("TAG", "upload activity type is 3");
			broadIntent.setAction("com.evvevan.ClassUp.UPLOAD_FINISHED_SEARCH");
		}
		else if (activityType == 4) {
			Log.d("TAG", "upload activity type is 4");
			broadIntent.setAction("com.evvevan.ClassUp.UPLOAD_FINISHED_CONNECT");
		}
		mCfx.sendBroadcast(broadIntent);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

}
