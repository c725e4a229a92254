/*
 * Edits either the user's own introduction or a fan letter to another user, chosen by the isFan
 * extra, and submits it as a form POST. saveBtnPressed builds the URL and encoded body and starts
 * IntroduceSubmitter, which follows 302 redirects, checks the body for a marker and posts the
 * outcome to IntroduceHandler. The handler dismisses the loading dialog, then either closes the
 * screen or shows an error toast.
 */
package com.evvevan.ClassUp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.BaseActivity;
import app.listeners.AppUtils;
import app.listeners.LoadingDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class introduceActivity extends BaseActivity {

    public LoadingDialog progressDialog;
    
	public Button saveButton;
	public EditText contentInput;
	public IntroduceHandler handler = new IntroduceHandler(this);
	/**
	 * isFan selects the fan letter flow; receiverId is the addressee in that flow.
	 */
	public boolean isFan;
	public int receiverId;
	public IntroduceSubmitter submitter;
	/**
	 * Sent with a fan letter only when non-empty.
	 */
	public String subjectName = null;
	
	public void backBtnPressed(View v) {
		finish();
	}
	
	public TextView titleView;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce);
		
		Bundle extras = getIntent().getExtras();
        String intro = extras.getString("intro");
        isFan = extras.getBoolean("isFan");
        receiverId = extras.getInt("receiver_id");
        
        if(extras.containsKey("subjectName")) {
        	subjectName = extras.getString("subjectName");
        }
        
        titleView = (TextView) findViewById(R.id.introTitle);
        if (isFan) {
            titleView.setText(getString(R.string.FanLetter));
        }
        
        saveButton = (Button) findViewById(R.id.saveBtn);
        saveButton.setClickable(true);
        
        contentInput = (EditText) findViewById(R.id.inputContent);
        contentInput.setText("");
        // Prefills with the intro extra, or leaves the field empty when it is absent.
        if (intro == null)
        	intro = "";
        contentInput.append(intro);
        
	}
	
	public void saveBtnPressed(View v) {
		
		ClassUpApplication ca = ClassUpApplication.getInstance();
		
		String introduce = contentInput.getText().toString();
		
		String url = null;
		String params = null;
		
		if (!isFan) {
		    // A stored user id of 0 or less sends the user to SyncAppActivity with isInvalidUser
		    // set, clearing activities above an existing instance, and no request is made.
		    if (ca.prefs.getInt("user_id", 0) <= 0) {
		        Bundle bundle = new Bundle();
                bundle.putBoolean("isInvalidUser", true);
                Intent i = new Intent(this, SyncAppActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtras(bundle);
                startActivity(i);
		        return;
		    }
		    // The application's copy is updated before the server replies, whatever the outcome.
		    ca.introduce = introduce;
		    url = "https://www.service.example/users/" + ca.userId + "/save_introduce";
		} else {
		    url = "https://www.service.example/fan_letters";
		}
		
		try {
			// Only the free text and the subject name are URL-encoded, since the ids are numbers;
			// e.g. "hi there" becomes "hi+there".
			introduce = URLEncoder.encode(introduce, "UTF-8");
			if (!isFan) {
				params = "user[user_id]=" + ca.userId
						+ "&user[introduce]=" + introduce;
			} else {
			    if (this.subjectName != null && this.subjectName.length() != 0) {
			        params = "fan[user_id]=" + ca.userId
	                    + "&fan[content]=" + introduce
	                    + "&fan[receiver_id]=" + receiverId
	                    + "&fan[subjectName]=" + URLEncoder.encode(this.subjectName, "UTF-8");
			    } else {
			        params = "fan[user_id]=" + ca.userId
	                    + "&fan[content]=" + introduce
	                    + "&fan[receiver_id]=" + receiverId;
			    }
				
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The dialog shows until IntroduceHandler dismisses it.
		progressDialog = LoadingDialog.showLoadingDialog(this, null, true, null);
		submitter = new IntroduceSubmitter(url, params);
		submitter.start();
		
	}
	
	static class IntroduceHandler extends Handler {
		public final introduceActivity activity;
		public String[] responseParts;
		
		public IntroduceHandler(introduceActivity activity) {
			this.activity = activity;
		}
		
		/**
		 * arg1 is 0 for success, 1 for failure, or 2 for a fan letter whose body lacked the marker
		 * split without an unexpected status.
		 */
		public void handleMessage(Message msg) {
			responseParts = (String[]) msg.obj;
			
			activity.saveButton.setClickable(true);
			activity.progressDialog.dismiss();
			
			if (msg.arg1 == 1) {
				AppUtils.showToast(this.activity, new StringBuilder().append(this.activity.getString(R.string.serviceerr)), Toast.LENGTH_SHORT);
				return;
			}
			
			// A fan letter with status 2 still closes the screen, without an error toast.
			if (msg.arg1 == 2 && activity.isFan) {
			    activity.finish();
			    return;
			}
			
			// Reached only with status 0, which the submitter sets only when the split gave three
			// parts.
			if (responseParts.length == 3) {
				activity.finish();
			}
		}
	};
	
	
	/**
	 * Sends the form body once, follows redirects with GET, and leaves status and responseParts
	 * for the handler.
	 */
	class IntroduceSubmitter extends Thread {
		public String url;
		public String body;
		public boolean redirected;
		public boolean unexpectedStatus;
		public String response;
		public String[] responseParts;
		public int status;
		
		public IntroduceSubmitter(String url, String body) {
			this.url = url;
			response = null;
			responseParts = null;
			status = 0;
			this.body = body;
			redirected = false;
			unexpectedStatus = false;
		}
		
		public void run() {
			OutputStream dos;
			StringBuilder sb = new StringBuilder();
			// A 302 response is followed with a GET request to its Location
			do {
				HttpURLConnection conn = null;
				BufferedReader br = null;
				try {
					System.setProperty("http.keepAlive", "false");
					URL connectURL = new URL(url);
					conn = (HttpURLConnection) connectURL .openConnection();
					if (conn != null) {
						// Only the first request carries the form body; after a 302 the new URL is
						// fetched with GET and no body.
						if (redirected) {
							conn.setRequestMethod("GET");
							conn.setConnectTimeout(1000);
							conn.setUseCaches(false);
						} else {
							conn.setRequestMethod("POST");
							conn.setDoInput(true);
							conn.setDoOutput(true);
							conn.setConnectTimeout(1000);
							conn.setUseCaches(false);
							dos = conn.getOutputStream();
							// The body is plain ASCII after URL encoding, so getBytes' default
							// charset does not change it.
							dos.write(body.getBytes());
							dos.flush();
							dos.close();
						}
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							redirected = false;
							br = new BufferedReader(
									new InputStreamReader(conn.getInputStream()));
							for (;;) {
								String line = br.readLine();
								if (line == null)
									break;
								sb.append(line + "\n");
							}
							br.close();
							response = sb.toString();
						} else if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
							url = conn.getHeaderField("Location");
							redirected = true;
						} else {
							// Records a response that is neither 200 nor 302; for fan letters this
							// chooses status 1 over 2.
							unexpectedStatus = true;
						}
						conn.disconnect();
					}
				} catch (Exception ex) {
					try { if (br != null) br.close(); } catch (Exception e) { }
					if (conn != null) conn.disconnect();
					status = 1;
					break;
				}
			} while (redirected);
			if (response == null) {
				status = 1;
			}
			else if (!isFan) {
				// Success needs exactly three pieces: "aProfileIntrobProfileIntroc\n" splits into
				// "a", "b" and "c\n", while a single marker gives two pieces and status 1.
				responseParts = response.split("ProfileIntro");
				if (responseParts.length != 3)
					status = 1;
			} else {
			    // For fan letters, a wrong piece count is status 1 only after an unexpected
			    // response code, and 2 otherwise.
			    responseParts = response.split("CreateFanLetter");
			    if (responseParts.length != 3) {
			    	if (unexpectedStatus)
                        status = 1;
			    	else 
			    		status = 2;
			    }
			}
			Message msg = new Message();
			// what records the flow: 0 for an introduction, 1 for a fan letter.
			if (!isFan)
				msg.what = 0;
			else 
				msg.what = 1;
			msg.arg1 = status;
			msg.obj = responseParts;
			handler.sendMessage(msg);
		}
	};
	

}
