/*
 * An in-app browser screen built on a WebView with a URL bar, a bookmark list and long-press menus
 * for saving images and opening or copying links. The issue button either shares the current page
 * (when the screen was opened from a board) or gets the page's HTML. That HTML comes from
 * loadingThread for some hosts, or from a JavaScript bridge otherwise. InnerHandler then pulls
 * Open Graph meta values and image sources from it and starts issueArticleActivity. Web history is
 * kept in the application singleton's saveWebBundle on back or state save, and onCreate restores
 * it when no URL extra is given.
 */
package com.evvevan.ClassUp;

import app.listeners.AppUtils;
import app.listeners.LoadingDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jsoup.Jsoup;

public class KSBWebBrowserActivity extends Activity {
	private KSBUrlBar urlBar;
	private WebView webView;
	private ListView bookList;
	private bookmarkCustomAdapter mAdapter;
	/**
	 * Labels of the menu shown last; dialogPressed uses its length (2 for links, 3 for images) to
	 * tell which menu the index belongs to.
	 */
	private CharSequence lists[];
	private int dialogType;
	/**
	 * Hit-test extra of the last long press, read by every menu action.
	 */
	private String checkedUrl;
	/**
	 * Name of the image being saved, set before ImageThread starts and read later by
	 * galleryAddPic, so it must stay unchanged until the gallery scan runs.
	 */
	private String fileName;
	private LoadingDialog mProgress;
	private String selected_time;
	private loadingThread mThread;
	private boolean isFromBoard;
	private String subject_id;
	private String space_id;
	/**
	 * True only between onPageFinished and the next onPageStarted; the issue button does nothing
	 * while it is false.
	 */
	private boolean isFinishLoading;
	/**
	 * Matches the request code 0 passed by bookBtnPressed.
	 */
	private final static int INSERT_NOTE = 0;
	private LinearLayout issueBtn;
	private TextView issueTv;
	private KSBProgressBar progressBar;
	private ImageThread imageThread;
	/**
	 * Markers used by shouldOverrideUrlLoading to split an "intent:" URL into action, parameters
	 * and end.
	 */
	public final static String INTENT_PROTOCOL_START = "intent:";
	public final static String INTENT_PROTOCOL_INTENT = "#Intent;";
	public final static String INTENT_PROTOCOL_END = ";end;";
	public final static String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";
	private Thread oneImage;
	private View activityRootView;
	/**
	 * Set only just before the issue button injects its script, and cleared by onPageStarted.
	 * showHTML accepts a result only while it is set and clears it atomically, so one request
	 * gives at most one article screen. It is atomic because JavascriptInterface methods run off
	 * the UI thread.
	 */
	private final AtomicBoolean htmlRequested = new AtomicBoolean(false);
	/**
	 * With two items the link menu is showing (0 open, 1 copy); with three the image menu is
	 * showing (0 save, 1 open, 2 copy).
	 */
	DialogInterface.OnClickListener dialogPressed = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialoginterface, int i) {
			if( lists.length == 2 ){
				if( dialogType == 1 ){
					if( i == 0 ){
						webView.loadUrl(checkedUrl);
					} else {
						// Below API 11 only the older text clipboard class exists, so the copy has
						// to use it there.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(checkedUrl);
						} else {
							android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text",checkedUrl);
							clipboard.setPrimaryClip(clip);
						}
					}
				}
			} else {
				switch(i){
				case 0:
					// Any running save is interrupted before a new one starts, and each save gets
					// a fresh timestamped file name ending in "_WebImage.jpeg".
					progressBar.setVisibility(View.VISIBLE);
					if(imageThread != null){
						if(imageThread.isAlive())
							imageThread.interrupt();
					}
					fileName = AppUtils.timestamp() + "_WebImage.jpeg";
					imageThread = new ImageThread(KSBWebBrowserActivity.this, fileName, checkedUrl,i);
					imageThread.start();
					
					break;
				case 1:
					webView.loadUrl(checkedUrl);
					break;
				case 2:
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(checkedUrl);
					} else {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text",checkedUrl);
						clipboard.setPrimaryClip(clip);
					}
				}
			}
			
		}
	};
	
	/**
	 * Two kinds of message arrive here. If what is 0, arg1 is a percent shown on the bar. Any
	 * other what marks the end: arg1 of 1 shows an error, and any other arg1 starts the gallery
	 * scan.
	 */
	Handler mAfterLoading = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) { // incremental
				progressBar.setProgress(msg.arg1);
				progressBar.set100Percent(msg.arg1);
			} else { // finish
				progressBar.setVisibility(View.GONE);
				if( msg.arg1 == 1 ) // failed
					Toast.makeText(getApplicationContext(), getString(R.string.serviceerr), Toast.LENGTH_SHORT).show();
				else
					startThread();
			}
		}
	};
	
	/**
	 * Posted by startThread's worker once the scan broadcast is sent; it closes the loading dialog
	 * and reports success without looking at arg1.
	 */
	Handler handler = new Handler(){	
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			
			if ( mProgress != null && mProgress.isShowing() )
				mProgress.dismiss();
			
			Toast.makeText(getApplicationContext(), getString(R.string.Success), Toast.LENGTH_SHORT).show();
		}
	};
	
	View.OnClickListener issueBtnPressed = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Acts only when a page URL exists and the page has finished loading.
			if( webView.getUrl() != null && webView.getUrl().length() != 0 ){
				if( isFinishLoading ){
					if(isFromBoard) {
						Intent sendIntent = new Intent();
					    sendIntent.setAction(Intent.ACTION_SEND);
					    sendIntent.putExtra(Intent.EXTRA_SUBJECT, webView.getTitle());
					    sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
					    sendIntent.setType("text/plain"); 
					    startActivity(Intent.createChooser(sendIntent, "Share"));
					} else {
						mProgress = LoadingDialog.showLoadingDialog(KSBWebBrowserActivity.this, null, true, null);
						if(webView.getUrl().indexOf("m.youtube.com") != -1) {
							mThread = new loadingThread(webView.getUrl().replace("m.", "www.")+"&app=desktop");
							mThread.start();
						} else if (webView.getUrl().indexOf("m.zum.com") != -1) {
							mThread = new loadingThread(webView.getUrl());
							mThread.start();
						} else {
							// The flag must be set before the script runs, or showHTML will drop
							// the result.
							htmlRequested.set(true);
							// The script wraps the html element's innerHTML in html tags and hands
							// it to JavaScriptInterface.showHTML, through the "HtmlViewer" name
							// registered below.
							webView.loadUrl("javascript:window.HtmlViewer.showHTML" +
					            '(' + "'<html>'+" +
					            "document.getElementsByTagName('html')[0].innerHTML+" +
					            "'</html>');");
						}
					}
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_browser);
		
		dialogType = 0; /*default*/
		isFinishLoading = false;
		
		ClassUpApplication app = ClassUpApplication.getInstance();
		
		// read the start options from the intent extras
		Bundle bundle = getIntent().getExtras();
		// Stays null when there are no extras, which sends onCreate to the restore branch further
		// down.
		String address = null;
		if( bundle != null ){
			address = bundle.getString("URL");
			isFromBoard = bundle.getBoolean("isFromBoard");
			subject_id = bundle.getString("subject_id");
			space_id = bundle.getString("space_id");
		}
		
		activityRootView = findViewById(R.id.activityRoot);
		// The root view's height is compared with the activity's height. A gap over 100 pixels
		// counts as the soft keyboard being shown. For example, 1920 - 1100 = 820, so the URL bar
		// takes focus.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		        int screenHeight = activityRootView.getRootView().getHeight();
		        int currentHeight = activityRootView.getHeight();
		        
		        if ( (screenHeight - currentHeight) > 100){
		        	// On soft keyboard
		        	urlBar.setFocus();
		        } else {
		        	// Not on
		        	urlBar.removeFocus();
		        }
		    }
		});

		urlBar = (KSBUrlBar) findViewById(R.id.urlBar);
		webView = (WebView) findViewById(R.id.webView);
		
		// JavaScript must be on for the HtmlViewer bridge used by the issue button.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.addJavascriptInterface(new JavaScriptInterface(), "HtmlViewer");

	    // Content access is only set from API 11 on; the SDK level is read from the older string
	    // field.
	    if (Integer.valueOf(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
	    	webView.getSettings().setAllowContentAccess(true);
	    }
		
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int progress){
				urlBar.setProgress(progress);
			}
		});
		
		webView.setWebViewClient(new WebViewClient() {
		    @Override
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		    }
		    
		    @Override
		    public void onPageFinished(WebView view, String url){
		    	super.onPageFinished(view, url);
		    	
		    	if(!view.hasFocus())
		    		view.requestFocus();
		    	
		    	urlBar.setUrl(url);
		    	// State 2 marks the page as finished on the URL bar; onPageStarted sets state 1.
		    	urlBar.state(2);
		    	isFinishLoading = true;
		    }
		    
		    @Override
	        public boolean shouldOverrideUrlLoading(WebView view,String url) 
	        {
	            boolean bShouldOverrideUrlLoading = false;
	            if (url.startsWith(INTENT_PROTOCOL_START)) 
	            {
	                int custom_url_start = INTENT_PROTOCOL_START.length();
	                int custom_url_end = url.indexOf(INTENT_PROTOCOL_INTENT);

	                if (custom_url_end >= 0) 
	                {
	                    bShouldOverrideUrlLoading = true;
	                    String actionUrl = url.substring(custom_url_start, custom_url_end);
	                    String scheme = getIntentParam(url.substring(custom_url_end), "scheme=");
	                    if (scheme != null) actionUrl = scheme + ":" + actionUrl;

	                    try 
	                    {
	                        //try to go to the action
	                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
	                        startActivity(i);
	                    } catch (ActivityNotFoundException e) 
	                    {
	                        //fall back to the package's store page
	                        int package_start = custom_url_end + INTENT_PROTOCOL_INTENT.length();
	                        int package_end = url.indexOf(INTENT_PROTOCOL_END);
	                        if (package_end < 0) package_end = url.length();

	                        String packageName = getIntentParam(url.substring(package_start, package_end), "package=");
	                        if (packageName != null) {
	                            try {
	                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_STORE_PREFIX + packageName)));
	                            } catch (ActivityNotFoundException ignored) {
	                            }
	                        }
	                    }
	                }
	            }
	            return bShouldOverrideUrlLoading;
	        }
		    
		    @Override
		    public void onPageStarted (WebView view, String url, Bitmap favicon){
		    	super.onPageStarted(view, url, favicon);
		    	// A new navigation cancels any pending HTML request, so a late callback from the
		    	// old page is dropped.
		    	htmlRequested.set(false);
		    	
		    	urlBar.setUrl(url);
		    	urlBar.state(1);
		    	isFinishLoading = false;
		    }
		    
		    @Override
		    public void onLoadResource (WebView view, String url){
		    	super.onLoadResource(view, url);
		    }
		    
		    @Override
		    public WebResourceResponse shouldInterceptRequest (WebView view, String url) {
		    	return super.shouldInterceptRequest(view, url);
		    }
		});
		
		// Image hits open the three-item menu and link hits the two-item menu. On other hits,
		// below API 11, text selection is forced. Returning false lets default long-press handling
		// run as well.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if( !v.hasFocus() ) v.requestFocus();
				
				WebView.HitTestResult result = webView.getHitTestResult();
				
				if( result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || result.getType() == WebView.HitTestResult.IMAGE_TYPE ){
					dialogType = 0;
					checkedUrl = result.getExtra();
					makeDialog(result.getExtra(),dialogType);
				} else if( result.getType() == WebView.HitTestResult.ANCHOR_TYPE || result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE ){ /* link */
					dialogType = 1;
					checkedUrl = result.getExtra();
					makeDialog(result.getExtra(),dialogType);
				} else { /* else, handle text highlighting as default */
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { // if web view is longclicked below Vs 11, force text selection mode.
						startTextSelection();
					}
					// if web view is longclicked above Vs 11, default behavior works.
				}
				
				return false;
			}
		});
		
		// The adapter holds app.bookmarks itself rather than a copy. onResume calls
		// notifyDataSetChanged so changes made in BookmarkActivity show up.
		app.readBookmarkFromDatabase();
		
		mAdapter = new bookmarkCustomAdapter(this, app.bookmarks);
		
		bookList = (ListView) findViewById(R.id.bookList);
		bookList.setAdapter(mAdapter);
		bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ClassUpApplication app = ClassUpApplication.getInstance();
				// The position indexes app.bookmarks directly, which is the same list the adapter
				// shows.
				Bookmark clicked = app.bookmarks.get(position);
				webView.loadUrl(clicked.url);
				bookList.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}
		});
		if( address != null && address.length() != 0 ){
			if( address != null && (!address.contains("http://") && !address.contains("https://")) )
				address = "http://" + address;
			webView.loadUrl(address);
			bookList.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		} else {
			// The saved bundle is cleared after use, so it is restored only once.
			if( app.saveWebBundle != null ){ /* if not initial run like when only going back without finishing this activity */
				webView.restoreState(app.saveWebBundle);
				bookList.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				app.saveWebBundle = null;
			}
		}
		
		issueBtn = (LinearLayout) findViewById(R.id.issueBtn);
		issueBtn.setOnClickListener(issueBtnPressed);
		
		issueTv = (TextView) findViewById(R.id.issueTv);
		
		if( isFromBoard ){
			issueTv.setText(getString(R.string.shareWeb));
		}
		
		// The maximum of 100 matches the percent values sent to mAfterLoading.
		progressBar = (KSBProgressBar) findViewById(R.id.progressBar);
		progressBar.setTitle("Downloading...");
		progressBar.setMax(100);
		progressBar.setProgress(0);
		progressBar.set100Percent(0);
	}
	
	/**
	 * Returns what follows the key in the first ";"-separated piece that starts with it, or null.
	 * For example, "scheme=http;package=x" with key "package=" gives "x".
	 */
	private static String getIntentParam(String params, String key) {
		for (String param : params.split(";")) {
			if (param.startsWith(key)) return param.substring(key.length());
		}
		return null;
	}
	
	/**
	 * Tries selectText by reflection, then emulateShiftHeld, and finally sends a shift-down key
	 * event to the WebView.
	 */
	public void startTextSelection() {
		try {
			WebView.class.getMethod("selectText").invoke(webView);
		} catch (Exception ignored) {
			try {
				WebView.class.getMethod("emulateShiftHeld").invoke(webView);
			} catch (Exception e) {
				KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
				shiftPressEvent.dispatch(webView);
			}
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  
	  // Only request 0 from bookBtnPressed is handled. Any result that is not canceled is expected
	  // to carry a "url" extra.
	  if( resultCode != RESULT_CANCELED ) {
		  switch(requestCode) {
		  case INSERT_NOTE :
			  String url = data.getStringExtra("url");
			  
			  webView.loadUrl(url);
			  webView.setVisibility(View.VISIBLE);
			  bookList.setVisibility(View.GONE);
			  
			  break;
		  }
	  }
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ClassUpApplication app = ClassUpApplication.getInstance();
		webView.saveState(outState);
		app.saveWebBundle = outState;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		webView.restoreState(savedInstanceState);
	}
	
	public WebView getWebView(){ return webView; }
	public ListView getBookList(){ return bookList; }

	/**
	 * The parameter hides the field of the same name; callers set the field themselves. Types
	 * other than 0 and 1 show a titled dialog with no items and leave lists as it was.
	 */
	public void makeDialog(String checkedUrl, int type){
		AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
		aDialog.setTitle(checkedUrl);
		
		if( type == 0 ){ /* image_link */
			lists = new String[] { getString(R.string.SaveImage), getString(R.string.OpenLink), getString(R.string.CopyLink) };
			aDialog.setItems(lists, dialogPressed);
		} else if( type == 1 ){
			lists = new String[] { getString(R.string.OpenLink), getString(R.string.CopyLink) };
			aDialog.setItems(lists, dialogPressed);
		}
		
		AlertDialog ad = aDialog.create();
		ad.show();
	}
	
	/**
	 * Runs the gallery scan off the UI thread and interrupts an earlier scan thread if it is still
	 * running. handler then closes the dialog opened here.
	 */
	public void startThread(){
		mProgress = LoadingDialog.showLoadingDialog(this, null, true, null);
		
		if( oneImage != null ){
			if(oneImage.isAlive())
				oneImage.interrupt();
		}
		
		oneImage = new Thread(new Runnable(){
			public void run(){
				galleryAddPic();

				Message msg = handler.obtainMessage();
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}
		});
		oneImage.start();
	}
	
	/**
	 * The path is plain concatenation, so picturesDir is expected to end with a separator.
	 */
	public void galleryAddPic() { // connect intent to galleryView
		ClassUpApplication app = ClassUpApplication.getInstance();
	    Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
	    File f = new File( app.picturesDir + fileName );
	    Uri contentUri = Uri.fromFile(f);
	    mediaScanIntent.setData(contentUri);
	    sendBroadcast(mediaScanIntent);
	}
	
	public void backBtnPressed(View v){
		if( webView.canGoBack() )
			webView.goBack();
	}
	
	public void goBtnPressed(View v){
		if( webView.canGoForward() )
			webView.goForward();
	}
	
	public void bookBtnPressed(View v){
		Intent intent = new Intent(this, BookmarkActivity.class);
		startActivityForResult(intent,0);
	}
	
	@Override
	public void onBackPressed(){
		ClassUpApplication app = ClassUpApplication.getInstance();
		if( webView.canGoBack() ) webView.goBack();
		else {
			if( webView.getUrl() == null )
						;
			else {
				Bundle savedState = new Bundle();
				webView.saveState(savedState);
				app.saveWebBundle = savedState;
			}
			finish();
		}
	}
	
	@Override
	public void onDestroy(){
		if (webView != null) {
			  webView.onPause();
			  webView.stopLoading();
			  webView.clearHistory();
			  ((RelativeLayout) activityRootView).removeView(webView);
			  webView.removeAllViews();
			  webView.destroy();
		}
		if ( mProgress != null && mProgress.isShowing() )
			mProgress.dismiss();
			
		  super.onDestroy();
	}
	
	/**
	 * Shows bookmark titles from the list passed in, which is held by reference, so outside
	 * changes appear after notifyDataSetChanged.
	 */
	public class bookmarkCustomAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
	    private LinkedList<Bookmark> bookmarks;  
	    
		public bookmarkCustomAdapter(Context cfx, LinkedList<Bookmark> lists){
			this.mInflater = LayoutInflater.from(cfx);
			this.bookmarks = lists;
		}
		
		@Override
		public int getCount(){ return bookmarks.size(); }
		
		@Override
		public Object getItem(int position){ return bookmarks.get(position); }
		
		@Override
		public long getItemId(int position){ return position; }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			Bookmark bookmark = bookmarks.get(position);
			ViewHolder holder;
			
			// New rows are inflated once and keep their views in a ViewHolder tag; recycled rows
			// reuse it.
			if(convertView == null){
				holder = new ViewHolder();
				
				convertView = mInflater.inflate(R.layout.bookmark_data_row, parent, false);
				holder.title = (EllipsizingTextView) convertView.findViewById(R.id.title);
				holder.manageBtn = (ImageButton) convertView.findViewById(R.id.manageBtn);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Rows in this screen never show the manage button.
			holder.manageBtn.setVisibility(View.GONE);
			holder.title.setText(bookmark.title);
			
			return convertView;
		}
	}
	
	@SuppressWarnings("unused")
	static class ViewHolder {
		EllipsizingTextView title;
		ImageButton manageBtn;
	}
	
	/**
	 * Fetches mAddr over HTTP and posts the body to mAfterLoading2, with arg1 as the failure flag.
	 */
	class loadingThread extends Thread{
		String receiveString;
		String mAddr;
		int failConnection;
		
		public loadingThread(String addr){
			mAddr = addr;
			receiveString = null;
			failConnection = 0;
		}
		
		// fetch the page, retrying on failure
		public String send(int failures){
			String rString = "";	// receiving string
			StringBuilder html = new StringBuilder();
			HttpURLConnection conn = null;
			BufferedReader br = null;
			
            try {
            	// Keep-alive is turned off for the whole process, not only for this connection.
            	System.setProperty("http.keepAlive", "false");
            	
            	URL url = new URL(mAddr);
            	
            	conn = (HttpURLConnection) url.openConnection();
            	if( conn != null ){
                	conn.setRequestMethod("GET");
                	// A desktop browser user agent is sent so the server returns its desktop
                	// markup.
                	conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:39.0) Gecko/20100101 Firefox/39.0");
	            	conn.setConnectTimeout(1000);
	            	conn.setUseCaches(false);
	            	
	                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
	                	br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	                	
	                    for (;;) {
	                        String line = br.readLine();
	                        if (line == null) break;
	                        html.append(line + '\n');
	                    }
	                    br.close();
	                    rString = html.toString();
	                } else failConnection = 1;
	                conn.disconnect();
            	}
            }
            catch(Exception ex) {
            	if (br != null) try { br.close(); } catch (Exception ignored) {}
            	if (conn != null) conn.disconnect();
            	if( failures <= 5 ) rString = send(failures + 1);
            	else failConnection = 1;
            }
            return rString;
		};
		
		@Override
		public void run(){
			receiveString = send(0);
			
			if( receiveString == null )
				failConnection = 1;
			
			// mAfterLoading2 was created while the activity was built, so handleMessage runs on
			// the UI thread.
			Message msg = new Message();
			msg.arg1 = failConnection;
			msg.obj = receiveString;
			mAfterLoading2.sendMessage(msg);
		}
	}
	
	/**
	 * Holds the activity as a plain field. It parses the received HTML with Jsoup, collects og:
	 * meta values and img sources, and starts issueArticleActivity with them.
	 */
	static class InnerHandler extends Handler {
		private String receiveString;
		private final KSBWebBrowserActivity mActivity;
		
	    InnerHandler(KSBWebBrowserActivity activity) {
	        mActivity = activity;
	    }
	    
		@Override
		public void handleMessage(Message msg) {
	    	KSBWebBrowserActivity kwbActivity = mActivity;
	    	receiveString = (String)msg.obj;
	    	
	    	if (kwbActivity.mProgress != null && kwbActivity.mProgress.isShowing() )
				kwbActivity.mProgress.dismiss();
	    	
			// Messages from the JavaScript bridge leave arg1 at 0, so they always take the parse
			// path.
			if( msg.arg1 == 1 ){
				Toast.makeText(kwbActivity, kwbActivity.getString(R.string.serviceerr),Toast.LENGTH_SHORT).show();
			} else {
				org.jsoup.nodes.Document doc = Jsoup.parse(receiveString);
				org.jsoup.select.Elements elements = doc.getElementsByTag("meta");
				
				String title = null;
				String description = null;
				String url = null;
				String imageUrl = null;
				
				for( int i = 0; i < elements.size(); i++ ){
					org.jsoup.nodes.Element element = elements.get(i);
					org.jsoup.nodes.Attributes attrs = element.attributes();
					String attr = attrs.get("property");
					if( attr != null && attr.indexOf("og:") != -1 ){
						// The part after "og:" picks the field; for example, "og:title" splits
						// into "" and "title".
						if( "title".equals(attr.split("og:")[1]) )
							title = attrs.get("content");
						else if( "description".equals(attr.split("og:")[1]) )
							description = attrs.get("content");
						else if( "url".equals(attr.split("og:")[1]) ){
							// On mobile YouTube the og:url is skipped, so the page URL is used
							// below.
							if( kwbActivity.webView.getUrl().indexOf("m.youtube.com") == -1 ) /* on mobile YouTube keep the page url */
								url = attrs.get("content");
						}
						else if( "image".equals(attr.split("og:")[1]) )
							imageUrl = attrs.get("content");
					}
				}
				
				// A missing description becomes empty. Longer than 80 characters, it is cut: 100
				// characters become 80 plus "...", 83 in all.
				if( description == null ) description = "";
				if( description.length() > 80 )
					description = description.substring(0,80) + "...";
				
				String _title = kwbActivity.webView.getTitle();
				
				if( url == null ) url = kwbActivity.webView.getUrl().toString();
				
				// The WebView title replaces og:title when missing or longer.
				if( title == null ) title = _title;
				else if(title.length() < _title.length())
					title = _title;
				
				// Decodes HTML entities; for example, "&amp;" becomes "&".
				title = Html.fromHtml(title).toString();
				
				if( imageUrl != null && (!imageUrl.contains("http://") && !imageUrl.contains("https://")) ){
					if( imageUrl.contains("//") ){
						String[] splitted = imageUrl.split("//");
						imageUrl = "http://"+splitted[1];
					} else 
						imageUrl = "http://"+imageUrl;
				}
				
				// collect the src of every image on the page
				org.jsoup.nodes.Element element;
				org.jsoup.nodes.Attributes attrs;
				String attr;
				
				// src values are kept as written; relative paths are not resolved.
				ArrayList<String> srcData = new ArrayList<String>();
				
				org.jsoup.select.Elements elmnts = doc.getElementsByTag("img");
				for( int i = 0; i < elmnts.size(); i++ ){
					element = elmnts.get(i);
					attrs = element.attributes();
					attr = attrs.get("src");
					srcData.add(attr);
				}
				
				Bundle bundle = new Bundle();
				bundle.putString("newsTitle", title);
				bundle.putString("url", url);
				bundle.putString("imageUrl", imageUrl);
				bundle.putString("description", description);
				bundle.putString("subject_id", kwbActivity.subject_id);
				bundle.putString("space_id", kwbActivity.space_id);
				bundle.putStringArrayList("src", srcData);
				
				Intent intent = new Intent(kwbActivity, issueArticleActivity.class);
		    	intent.putExtras(bundle);
				kwbActivity.startActivity(intent);
			}
	    }
	}
	
	InnerHandler mAfterLoading2 = new InnerHandler(this);
	
	/**
	 * Gets HTML from the script the issue button injects and, when a request is pending, forwards
	 * it to mAfterLoading2, the same path loadingThread uses on success.
	 */
	class JavaScriptInterface {
		  @JavascriptInterface
		  public void showHTML(String html) {
			if (!htmlRequested.compareAndSet(true, false))
				return;
			Message msg = new Message();
			msg.obj = html;
			mAfterLoading2.sendMessage(msg);
		  }
	}
}
