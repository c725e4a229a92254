/*
 * Lets the user write a class note with up to a few attached photos, a subject and an optional
 * event, then stores it and refreshes the home-screen list widget. onCreate builds the UI from the
 * launching intent's schedule, content and fromEventList extras, loads subjects and removes
 * duplicates. Helper listeners open the camera, gallery, subject list and event editor, whose
 * results come back through onActivityResult keyed by request code. Each photo is scaled into a
 * thumbnail whose path goes into imagePaths, and imageCount is advanced. saveBtnPressed then turns
 * the text, schedule and subject into a note row, caches the text and copies the thumbnails into a
 * per-record folder.
 */
package com.evvevan.ClassUp;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;

import app.listeners.NoteUtils;
import app.listeners.AppUtils;
import app.listeners.BaseActivity;
import app.listeners.WriteNoteWidgetDialogListener;
import app.listeners.CameraPermissionCancelListener2;
import app.listeners.CameraPermissionDismissListener;
import app.listeners.SettingsDialogClickListener;
import app.listeners.EventType;
import app.listeners.ExternalStoragePermissionDialogListener;
import app.listeners.GalleryAdapter;
import app.listeners.ItemInfo;
import app.listeners.Note;
import app.listeners.OpenEventInputListener;
import app.listeners.OpenSubjectListListener;
import app.listeners.ParcelableNote2;
import app.listeners.RepeatType;
import app.listeners.EventDraft;
import app.listeners.ScheduleLoader;
import app.listeners.ScheduleNote;
import app.listeners.WriteNoteNoOpClickListener;
import app.listeners.WriteNoteAppSettingsClickListener;
import app.listeners.TextSelection;
import app.listeners.TimeTableNote;
import app.listeners.TimetableDatabase;
import app.listeners.WidgetStoragePermissionListener;
import app.listeners.WriteNotePermissions;
import app.listeners.WriteNoteTextWatcher;
import app.listeners.WriteNoteWidgetItemListener;
import app.listeners.WriteNoteWidgetItemRemoveListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

// 수업중 노트 작성 액티비티
public class writeNoteWidgetActivity extends BaseActivity {
	/**
	 * Action set on the broadcast that sendWidgetUpdate sends to the list widget provider.
	 */
	public static String widgetUpdateAction = AppWidgetManager.ACTION_APPWIDGET_UPDATE;

	/**
	 * Counts attempted image attachments and is used as the next thumbnail index. It is advanced
	 * even when scaling fails, so it can exceed imagePaths.size().
	 */
	public int imageCount;
	/**
	 * Paths of the scaled thumbnails written by saveScaledImage, in attach order. saveBtnPressed
	 * copies them by index.
	 */
	public LinkedList<String> imagePaths;
	public GalleryAdapter imageAdapter;
	/**
	 * Event being edited. It comes from the intent's "schedule" extra or is a fresh EventDraft,
	 * and is replaced wholesale when the event editor returns.
	 */
	public EventDraft schedule;
	public GridView galleryGrid;
	/**
	 * Id and title of the chosen subject. Both are null when "no subject" is picked. shareId is
	 * also seeded from the incoming schedule's subjectId.
	 */
	public String shareId;
	public String shareText;
	public EditText contentEditText;
	public ImageLoader imageLoader;
	public Uri imageUri;
	public TextView shareInfoText, eventInfoText;
	/**
	 * Every subject loaded by ScheduleLoader, duplicates included. saveBtnPressed searches this
	 * list, not uniqueSubjects, for the title prefix.
	 */
	public final ArrayList<ScheduleNote> subjects = new ArrayList<ScheduleNote>();
	/**
	 * Subjects with distinct noteId values, in first-seen order. selectedRow indexes into this
	 * list.
	 */
	public LinkedList<ScheduleNote> uniqueSubjects;
	public int selectedRow;
	/**
	 * Request code of the activity last launched here. It is -1 until set, and 0 means a camera
	 * capture is pending, which onSaveInstanceState uses.
	 */
	public int requestCode;

	/**
	 * True when the launching intent says so. In that case the note text is saved without the
	 * subject-title prefix.
	 */
	public boolean fromEventList = false;
	public Button saveButton;

	/**
	 * Static accessors read or write the given activity's fields directly. setRequestCode also
	 * returns the code it stored.
	 */
	public static int getImageCount(writeNoteWidgetActivity activity) {
		return activity.imageCount;
	}

	public static Button getSaveButton(writeNoteWidgetActivity activity) {
		return activity.saveButton;
	}

	public static int getSelectedRow(writeNoteWidgetActivity activity) {
		return activity.selectedRow;
	}

	public static EventDraft getSchedule(writeNoteWidgetActivity activity) {
		return activity.schedule;
	}

	public static GalleryAdapter getImageAdapter(writeNoteWidgetActivity activity) {
		return activity.imageAdapter;
	}

	public static LinkedList<String> getImagePaths(writeNoteWidgetActivity activity) {
		return activity.imagePaths;
	}

	public static int setRequestCode(writeNoteWidgetActivity activity, int code) {
		activity.requestCode = code;
		return code;
	}

	/**
	 * The list callback receives the picked item, with "take photo" first and "get photo" second.
	 */
	public void showPhotoSourceDialog() {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
		builder.items(new CharSequence[] { getString(R.string.TakePhoto), getString(R.string.GetPhoto) });
		builder.itemsCallback(new WriteNoteWidgetItemListener(this));
		builder.show();
	}

	/**
	 * Creates an empty timestamped JPEG in the app's external Pictures folder and asks a camera
	 * app to write into it. Nothing is launched when getExternalFilesDir returns null.
	 */
	public void launchCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File imagesFolder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (imagesFolder != null) {
			// try to create folder
			if (!imagesFolder.exists()) {
				imagesFolder.mkdirs();
			}

			// AppUtils.currentTimestamp makes each capture file name distinct per call, for
			// example "<timestamp>_noteImage.jpeg".
			File image = new File(imagesFolder.getAbsolutePath() + "/" + AppUtils.currentTimestamp() + "_noteImage.jpeg");

			try {
				image.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// imageUri keeps the plain file URI even on newer APIs, because onActivityResult needs
			// getPath() and the media-scan broadcast.
			imageUri = Uri.fromFile(image);
			// From API 22 on, the camera gets a FileProvider content URI under the given authority
			// instead of the raw file URI.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						FileProvider.getUriForFile(writeNoteWidgetActivity.this, "com.evvevan.android.fileprovider", image));
			} else {
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
			}
			// Code 0 routes the camera result to the first case in onActivityResult and marks the
			// capture as pending for onSaveInstanceState.
			requestCode = 0;
			startActivityForResult(cameraIntent, requestCode);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 0 and 1 attach images, 2 returns a subject pick, and any other code is treated as
		// the event editor returning a schedule.
		switch (requestCode) {
			// get image from camera or gallery
			case 0:
			case 1:
				// cancel case
				if (resultCode == RESULT_CANCELED) {

				} else {
					// For a camera shot, the file is first broadcast to the media scanner. It is
					// attached only if AppUtils.isImageSaved confirms the capture was written.
					if (requestCode == 0) {
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						mediaScanIntent.setData(imageUri);
						this.sendBroadcast(mediaScanIntent);
						boolean success = AppUtils.isImageSaved(imageUri, writeNoteWidgetActivity.this);
						if (success) {
							// 그리드뷰에 파일 경로 연동
							ItemInfo item = new ItemInfo();
							String path = imageUri.getPath();
							item.title = path;
							// 썸네일 형식으로 이미지 저장해놓기
							saveScaledImage(imageUri.getPath(), imageCount);
							imageAdapter.items.add(item);
							imageAdapter.notifyDataSetChanged();
							imageCount++;
						}
					} else {
						// The gallery result carries every chosen file path in the "all_path"
						// string array. Each path is scaled and counted in turn, and the adapter
						// then receives the whole batch in one addItems call.
						String[] all_path = data.getStringArrayExtra("all_path");
						ArrayList<ItemInfo> allImageItems = new ArrayList<ItemInfo>();
						for (String sdCardPath : all_path) {
							ItemInfo item = new ItemInfo();
							item.title = sdCardPath;
							Log.d("TAG", "sdCardPath : " + sdCardPath);
							allImageItems.add(item);
							// 썸네일 사이즈로 이미지 저장해놓기
							saveScaledImage(sdCardPath, imageCount);
							imageCount++;
						}
						imageAdapter.addItems(allImageItems);
					}
				}
				break;
			// get subject from subject list
			case 2:
				if (resultCode == RESULT_OK) {
					// selected_row defaults to -1 when the picker does not send it.
					selectedRow = data.getIntExtra("selected_row", -1);
					ScheduleNote targetSubject = data.getParcelableExtra("subject");
					String subjectText = "";
					// subject id 가 null 이라면 no subject 로 처리
					if (targetSubject.noteId != null) {
						this.shareId = targetSubject.noteId;
						this.shareText = targetSubject.title;
						subjectText = shareText;
						schedule.subjectTitle = shareText;
						schedule.subjectId = shareId;
						if (schedule.secondLink == null) {
							// secondLink covers the "@" plus the title. For the title "Math"
							// (length 4), it spans 0 to 5.
							schedule.secondLink = new TextSelection(0, targetSubject.title.length() + 1);
						} else {
							schedule.secondLink.start = 0;
							schedule.secondLink.end = targetSubject.title.length() + 1;
						}
						// Schedule event 이라면 textRange 계산
						if (schedule.eventType == EventType.ScheduleEventType) {
							if (schedule.firstLink == null) {
								schedule.firstLink = new TextSelection(
										2 + targetSubject.title.length(), this.schedule.summary.length());
							} else {
								schedule.firstLink.start = 2 + targetSubject.title.length();
								schedule.firstLink.end = this.schedule.summary.length();
							}
						}
						// The label gets an "@" prefix only when a real subject is picked.
						// Otherwise the picker's own title is shown.
						subjectText = "@" + this.schedule.subjectTitle;
					} else {
						// set share id to null
						this.shareId = null;
						this.shareText = null;
						schedule.subjectTitle = shareText;
						schedule.subjectId = shareId;
						schedule.secondLink = null;
						if (schedule.eventType == EventType.ScheduleEventType) {
							if (schedule.firstLink == null) {
								// Without a subject, the event link starts at 0 and covers the
								// whole summary.
								schedule.firstLink = new TextSelection(0, this.schedule.summary.length());
							} else {
								schedule.firstLink.start = 0;
								schedule.firstLink.end = this.schedule.summary.length();
							}
						}
						subjectText = targetSubject.title;
					}
					// textview 변경
					shareInfoText.setText(subjectText);
				}
				break;
			// get schedule
			default:
				// The returned schedule has no subject of its own, so the current shareId and
				// shareText are copied onto it before its info is shown.
				if (resultCode != RESULT_CANCELED) {
					this.schedule = data.getParcelableExtra("schedule");
					if (schedule != null) {
						this.schedule.subjectTitle = shareText;
						this.schedule.subjectId = shareId;
						// textview 변경
						eventInfoText.setText(formatEventInfo(schedule));
					}
				}
				break;
		}

	}

	/**
	 * Decodes the image at full size, rescales it to a width of at most 720, and writes it as a
	 * quality-90 JPEG to profileImagePath/noteImages_<i>.jpeg. The path is appended to imagePaths
	 * only on success. A missing file, a failed decode or an OutOfMemoryError while scaling
	 * returns early, and then nothing is added.
	 */
	public void saveScaledImage(String originalPath, int i) {
		// 1. 로컬 저장소에 이미지 큰 이미지 파일을 가져와서 전체 이미지 파일을 사이즈 작게 변경한다
		Log.d("TAG", "i : " + i);
		ClassUpApplication application = ClassUpApplication.getInstance();
		String path = application.profileImagePath + "/noteImages" + "_" + i + ".jpeg";

		// 4. 이미지 파일을 로컬 저장소에 저장한다.
		// 5. 저장하면 이미지 파일 경로를 가지고 있다가 imagePathList 작성할 때 쓴다.
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inInputShareable = true;
		bmpFactoryOptions.inDither = false;
		bmpFactoryOptions.inTempStorage = new byte[32 * 1024];
		bmpFactoryOptions.inPurgeable = true;
		// inJustDecodeBounds is false, so the whole bitmap is decoded before scaling and not only
		// its dimensions.
		bmpFactoryOptions.inJustDecodeBounds = false;

		File f = new File(originalPath);
		Bitmap bmp = null;
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// The stream is closed in the finally block whether or not decoding throws.
		if (fs != null) {
			try {
				bmp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, bmpFactoryOptions);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (bmp == null) {
			return;
		}
		// shrink bitmap to a maximum width of 720
		int bmpOriginalWidth = bmp.getWidth();
		int maxWidth = 720;
		int width, height;
		// Height keeps the aspect ratio with integer division. For example, 1440x1080 becomes
		// 720x540, and images 720 wide or narrower keep their size.
		if (bmpOriginalWidth > maxWidth) {
			width = maxWidth;
			height = maxWidth * bmp.getHeight() / bmpOriginalWidth;
		} else {
			width = bmpOriginalWidth;
			height = bmp.getHeight();
		}
		try {
			bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
		} catch (OutOfMemoryError e) {
			// give up if out of memory while scaling
			return;
		}

		File f2 = new File(path);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f2);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Quality 90 is the JPEG compression level passed to Bitmap.compress.
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Thumbnails are named by index, so a later image with the same index overwrites the
		// earlier file.
		imagePaths.add(path);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_image);
		ClassUpApplication.getInstance();
		// The collections and counters are reset on every create. A restored instance regains only
		// the pending camera state through onRestoreInstanceState.
		imagePaths = new LinkedList<String>();
		uniqueSubjects = new LinkedList<ScheduleNote>();
		imageCount = 0;
		selectedRow = 0;
		requestCode = -1;

		if (getIntent().hasExtra("fromEventList")) {
			fromEventList = getIntent().getBooleanExtra("fromEventList", false);
		}

		// compose button listener
		saveButton = (Button) findViewById(R.id.saveBtn);
		// Save starts disabled. The WriteNoteTextWatcher attached at the end of onCreate receives
		// this activity and is the only code here that can react to typing.
		saveButton.setEnabled(false);
		saveButton.setTextColor(0xAAffffff);
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.cacheOnDisk(true);
		optionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		DisplayImageOptions displayOptions = optionsBuilder.build();
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
		configBuilder.defaultDisplayImageOptions(displayOptions);
		configBuilder.memoryCache(new WeakMemoryCache());
		ImageLoaderConfiguration composedConfig = configBuilder.build();
		// ImageLoader is a process-wide singleton. This configuration uses a weak-reference memory
		// cache, disk caching and RGB_565 bitmaps, and it applies to the gallery adapter below.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(composedConfig);
		// set attached image grid view
		galleryGrid = (GridView) findViewById(R.id.gridGallery);
		galleryGrid.setFastScrollEnabled(true);
		imageAdapter = new GalleryAdapter(getApplicationContext(), imageLoader);
		imageAdapter.multiSelectMode = false;
		galleryGrid.setOnItemClickListener(gridItemClickListener);
		galleryGrid.setAdapter(imageAdapter);
		// get schedule object when activity starts
		schedule = getIntent().getParcelableExtra("schedule");
		if (schedule == null) {
			schedule = new EventDraft(this);
		} else {
			// parcelable 객체로 받은 shareId 초기화
			shareId = schedule.subjectId;
		}
		// load subjects dynamically
		ScheduleLoader.loadSubjectList(writeNoteWidgetActivity.this, subjects);
		// choose unique subjects only
		if (subjects.size() != 0) {
			uniqueSubjects.add(subjects.get(0));
			int i = 0;
			for (i = 1; i < subjects.size(); i++) {
				// uniqueNotebook id를 비교하여 부여하고, 없다면 uniqueSubjects 에 추가
				ScheduleNote target = subjects.get(i);
				boolean isTargetNotebookAlreadyAdded = false;
				for (ScheduleNote subject : uniqueSubjects) {
					// 기존 노트북에 매칭되는 항목이 있는지 체크
					if (target.noteId.equals(subject.noteId)) {
						isTargetNotebookAlreadyAdded = true;
						break;
					}
				}
				if (isTargetNotebookAlreadyAdded == false) {
					// notebook append
					uniqueSubjects.add(target);
				}
			}
		}
		// decide focused index and set selected row according to its selection
		if (this.schedule.subjectId != null) {
			int j = 0;
			for (ScheduleNote uniqueTarget : uniqueSubjects) {
				if (this.schedule.subjectId.equals(uniqueTarget.noteId)) {
					selectedRow = j;
					break;
				}
				j++;
			}
		}
		shareInfoText = (TextView) findViewById(R.id.shareInfo);
		eventInfoText = (TextView) findViewById(R.id.eventInfo);
		if (this.schedule.subjectId != null) {
			// share text에 @를 붙여서 표시
			String shareText = "@" + this.schedule.subjectTitle;
			shareInfoText.setText(shareText);
		} else {
			shareInfoText.setText(getString(R.string.None));
		}
		// Event info is shown only when the incoming schedule already has a summary.
		if (this.schedule.summary != null) {
			String text = formatEventInfo(this.schedule);
			eventInfoText.setText(text);
		}
		RelativeLayout shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
		shareLayout.setOnClickListener(shareClickListener);
		RelativeLayout eventLayout = (RelativeLayout) findViewById(R.id.eventLayout);
		eventLayout.setOnClickListener(eventClickListener);
		final EditText editText = (EditText) findViewById(R.id.contentEdit);
		this.contentEditText = editText;
		// A missing "content" extra becomes an empty string, so the editor always starts with text
		// set.
		String content = getIntent().getStringExtra("content");
		if (content == null) {
			content = "";
		}
		contentEditText.setText(content);
		contentEditText.requestFocus();

		editText.addTextChangedListener(new WriteNoteTextWatcher(this));
	}

	/**
	 * Builds a one-line date or date-time range from the schedule's millisecond strings.
	 * startMillis must parse as a long, while endMillis may be null or empty. Korean language
	 * settings switch to Korean date and time patterns; other languages use English-style order.
	 */
	public String formatEventInfo(EventDraft schedule) {
		ClassUpApplication application = ClassUpApplication.getInstance();
		String startDate = schedule.startMillis;
		String endDate = schedule.endMillis;

		Date sd = new Date(Long.parseLong(startDate));
		Date ed = null;
		if((endDate != null) && endDate.length() != 0){
			ed = new Date(Long.parseLong(schedule.endMillis));
		}
		SimpleDateFormat sdfDate;
		SimpleDateFormat sdfTime;
		Configuration config = getResources().getConfiguration();
		Locale locale = config.locale;
		if ("ko".equals(application.language)) {
			sdfDate = new SimpleDateFormat("yyyy년 M월 d일 E", locale);
		}
		else {
			sdfDate = new SimpleDateFormat("E, MMM d, yyyy", locale);
		}
		if("ko".equals(application.language)){
			sdfTime = new SimpleDateFormat("a hh:mm", locale);
		}
		else {
			sdfTime = new SimpleDateFormat("hh:mm a", locale);
		}
		String ret;
		// All-day events show one date when the end is missing or falls on the same day, and
		// "start ~ end" otherwise.
		if (schedule.allDay) {
			// Date only
			String sdStr = sdfDate.format(sd);
			String edStr = ed != null ? sdfDate.format(ed) : null;
			if (edStr == null || sdStr.equals(edStr)) {
				ret = "" + sdStr;
			} else {
				ret = "" + sdStr + " ~ " + edStr;
			}
		} else {
			// date + time
			String sdStr = sdfDate.format(sd);
			String stStr = sdfTime.format(sd);
			String edStr = null;
			String etStr = null;
			if (ed != null) {
				edStr = sdfDate.format(ed);
				etStr = sdfTime.format(ed);
			}
			// With no end, edStr is null, so the equals is false and the last branch prints the
			// start date only. On the same day with equal times one time is shown; otherwise the
			// result reads like "Mon, Mar 2, 2020 09:00 AM ~ 10:30 AM".
			if (sdStr.equals(edStr)) {
				// same day: date with start (and end) time
				String datePart = "" + sdStr;
				if (stStr.equals(etStr)) {
					ret = datePart + " " + stStr;
				} else {
					ret = datePart + " " + stStr + " ~ " + etStr;
				}
			} else {
				// 02-23 13:00 ~ 02-24 16:00
				if (ed != null && edStr != null) {
					ret = "" + sdStr + " " + stStr + " ~ ";
					ret = ret + edStr + " " + etStr;
				}
				// start date only
				else {
					ret = "" + sdStr;
				}
			}
		}
		return ret;
	}

	// if there is a saved state
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restore value of members from saved state; the camera result itself arrives afterwards
		if (savedInstanceState.getInt("requestCode", -1) == 0) {
			imageUri = Uri.parse(savedInstanceState.getString("output"));
			requestCode = savedInstanceState.getInt("requestCode", -1);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save the pending camera output
		if (requestCode == 0) {
			if (imageUri != null) savedInstanceState.putString("output", imageUri.toString());
			savedInstanceState.putInt("requestCode", requestCode);
		}
		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * These listeners are created during construction, before onCreate runs, and each one holds
	 * this activity.
	 */
	public View.OnClickListener shareClickListener = new OpenSubjectListListener(this);
	public View.OnClickListener eventClickListener = new OpenEventInputListener(this);
	public AdapterView.OnItemClickListener gridItemClickListener = new WriteNoteWidgetItemRemoveListener(this);

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results are handed to WriteNotePermissions along with this activity and the
		// request code.
		WriteNotePermissions.handleResult(this, requestCode, grantResults);
	}

	/**
	 * Hides the keyboard before finishing so it does not linger over the previous screen.
	 */
	public void backBtnPressed(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The widget is refreshed every time the activity pauses, saved or not, so a new note
		// shows up in the list widget.
		refreshWidgets();
	}

	/**
	 * Explains why the camera is needed before asking. The Allow and Deny buttons pass the pending
	 * PermissionDispatcher request to their listeners, and the dialog cannot be dismissed without
	 * a choice.
	 */
	public void showCameraRationale(permissions.dispatcher.PermissionRequest permissionRequest) {
		writeNoteWidgetActivity handle = writeNoteWidgetActivity.this;
		AlertDialog.Builder builder = new AlertDialog.Builder(handle);
		builder.setTitle(getString(R.string.CameraPermissionTitle));
		builder.setMessage(getString(R.string.CameraPermissionMessage));
		builder.setPositiveButton(getString(R.string.PermissionAllow), new CameraPermissionDismissListener(handle,
				permissionRequest));
		builder.setNegativeButton(getString(R.string.PermissionDeny), new CameraPermissionCancelListener2(handle,
				permissionRequest));
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Storage counterpart of showCameraRationale. It is shown from addImageBtnPressed when the
	 * system says a rationale is due.
	 */
	public void showWriteStorageRationale(permissions.dispatcher.PermissionRequest permissionRequest) {
		writeNoteWidgetActivity handle = writeNoteWidgetActivity.this;
		AlertDialog.Builder builder = new AlertDialog.Builder(handle);
		builder.setTitle(getString(R.string.WriteExternalStoragePermissionTitle));
		builder.setMessage(getString(R.string.WriteExternalStoragePermissionMessage));
		builder.setPositiveButton(getString(R.string.PermissionAllow), new WidgetStoragePermissionListener(this,
				permissionRequest));
		builder.setNegativeButton(getString(R.string.PermissionDeny), new ExternalStoragePermissionDialogListener(this, permissionRequest));
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * When the system would still show a rationale, only a log is written. The first permanent
	 * denial only clears a stored flag, and later permanent denials show a dialog that leads to
	 * app settings.
	 */
	public void showCameraNeverAskDialog() {
		ClassUpApplication application = ClassUpApplication.getInstance();
		if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
			Log.d("TAG", "here~!!");
		} else if (application.prefs.getBoolean("isFirstCameraPermissionNeverAsk", true)) {
			// the first permanent denial only records the state
			application.prefsEditor.putBoolean("isFirstCameraPermissionNeverAsk", false);
			// commit writes the preference synchronously, so the next call sees the flag already
			// cleared.
			application.prefsEditor.commit();
		} else {
			// guide the user to the app settings
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.CameraPermissionTitle));
			builder.setMessage(getString(R.string.CameraPermissionMessage) + "\n\n"
					+ getString(R.string.CameraPermissionDenyNeverAskMessage));
			builder.setPositiveButton(getString(R.string.PermissionAppSettings), new SettingsDialogClickListener(this));
			builder.setNegativeButton(getString(R.string.PermissionNotNow), new WriteNoteWidgetDialogListener(this));
			builder.setCancelable(false);
			builder.show();
		}
	}

	/**
	 * Same three-way handling as showCameraNeverAskDialog, for the external-storage permission and
	 * its own preference flag.
	 */
	public void showStorageNeverAskDialog() {
		ClassUpApplication application = ClassUpApplication.getInstance();
		if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
			Log.d("TAG", "here~!!");
		} else if (application.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true)) {
			// the first permanent denial only records the state
			application.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", false);
			application.prefsEditor.commit();
		} else {
			// guide the user to the app settings
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.WriteExternalStoragePermissionTitle));
			builder.setMessage(getString(R.string.WriteExternalStoragePermissionMessage) + "\n\n"
					+ getString(R.string.WriteExternalStoragePermissionDenyNeverAskMessage));
			builder.setPositiveButton(getString(R.string.PermissionAppSettings), new WriteNoteAppSettingsClickListener(this));
			builder.setNegativeButton(getString(R.string.PermissionNotNow), new WriteNoteNoOpClickListener(this));
			builder.setCancelable(false);
			builder.show();
		}
	}

	public void addImageBtnPressed(View v) {
		// The button does nothing once five or more images are counted. A single gallery pick can
		// still push the count past five.
		if (imageCount > 4) {
			return;
		}
		else {
			if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(this, WriteNotePermissions.STORAGE_PERMISSIONS)) {
				// permission already granted
				showPhotoSourceDialog();
			} else {
				// 사진 용도 소개
				// 권한 설명이 필요한 경우와 아닌 경우를 구분
				if (permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(writeNoteWidgetActivity.this, WriteNotePermissions.STORAGE_PERMISSIONS))
				{
					showWriteStorageRationale(new WriteNotePermissions.WriteNoteStoragePermissionRequest(this));
				} else {
					// Request code 20 is what onRequestPermissionsResult passes to
					// WriteNotePermissions.handleResult.
					androidx.core.app.ActivityCompat.requestPermissions(this, WriteNotePermissions.STORAGE_PERMISSIONS, 20);
				}
			}
		}
	}

	/**
	 * Saves the note and closes the screen. It returns early when there is neither text nor an
	 * image. Otherwise it builds a TimeTableNote for schedule events or a ParcelableNote2 for
	 * memos, caches the text, writes database rows and copies thumbnails into the record's folder.
	 */
	public void saveBtnPressed(View v) {
		ClassUpApplication application = ClassUpApplication.getInstance();
		TimetableDatabase database = TimetableDatabase.getInstance(this);
		// 1. make note object
		String recordedDate = AppUtils.currentTimestamp();
		// The record id is the user id plus the current timestamp, and it also serves as the note
		// id, the folder name and the file-name prefix.
		String recordId = "" + application.userId + "_" + recordedDate;
		// get text
		String content = contentEditText.getText().toString();
		if (this.imageCount == 0 && content.length() == 0) {
			// do not save empty note
			return;
		}
		int isScheduleEvent = 0;
		int facebookAssociated = (application.isFacebookLogin) ? 1 : 0;
		String shareId = this.shareId;
		String noteText = content;
		// prefix the subject name unless opened from the event list
		if (!fromEventList) {
			String fullInput = null;
			for (ScheduleNote subject : this.subjects) {
				if (subject.noteId != null && subject.noteId.equals(shareId)) {
					fullInput = subject.title;
					break;
				}
			}
			if (fullInput != null) {
				noteText = fullInput + "   " + content;
			}
		}
		String eventId = null;
		String startDate = null;
		String endDate = null;
		String summary = null;
		int allDay = 0;
		int repeatType = 0;
		int alarm = 0;
		Note newClass = null;
		// For schedule events, the event id is the start time. For memos, it is the recording
		// time.
		if (schedule.eventType == EventType.ScheduleEventType) {
			startDate = schedule.startMillis;
			endDate = schedule.endMillis;
			summary = schedule.summary;
			allDay = schedule.allDay ? 1 : 0;
			repeatType = schedule.repeatType.code;
			alarm = schedule.alertType.value;
			// make new class
			newClass = new TimeTableNote(recordId, recordId, null, recordedDate, recordedDate, startDate, shareId,
					"" + application.userId, application.userName, application.profileId, facebookAssociated,
					application.useOwnProfile, 0, 0, 0, 1, 1, content, startDate, endDate, startDate, endDate, null,
					allDay, repeatType, summary, recordId, this.imageCount, noteText, alarm);
			eventId = startDate;
			isScheduleEvent = 1;
		} else if (schedule.eventType == EventType.MemoEventType) {
			eventId = recordedDate;
			// make new class
			newClass = new ParcelableNote2(recordId, recordId, null, recordedDate, recordedDate, eventId, shareId,
					"" + application.userId, application.userName, application.profileId, facebookAssociated,
					application.useOwnProfile, 0, 0, 0, 0, 1, content, recordId, this.imageCount, noteText);
		}
		// 2. save note text
		NoteUtils.cacheNoteContent(this, content, newClass.noteId, newClass.deviceTimestamp);
		// 3. save into sqlite database
		if (isScheduleEvent == 0) {
			// Column values are positional and must match the table layout expected by insertRow,
			// which is why unused slots are filled with null or "0".
			List<String> recordValues = new ArrayList<String>();
			recordValues.add(recordId);
			recordValues.add(recordId);
			recordValues.add(null);
			recordValues.add(recordedDate);
			recordValues.add(recordedDate);
			recordValues.add(shareId);
			recordValues.add("" + application.userId);
			recordValues.add(application.userName);
			recordValues.add(application.profileId);
			recordValues.add(facebookAssociated + "");
			recordValues.add(application.useOwnProfile + "");
			recordValues.add(content);
			recordValues.add(startDate);
			recordValues.add(endDate);
			recordValues.add(startDate);
			recordValues.add(endDate);
			recordValues.add(null);
			recordValues.add(allDay + "");
			recordValues.add(repeatType + "");
			recordValues.add(summary);
			recordValues.add(recordId);
			recordValues.add(this.imageCount + "");
			recordValues.add(null);
			recordValues.add(null);
			recordValues.add(null);
			recordValues.add("0");
			recordValues.add("0");
			recordValues.add("0");
			recordValues.add(isScheduleEvent + "");
			recordValues.add("1");
			recordValues.add(eventId);
			recordValues.add(alarm + "");
			database.insertRow(recordValues, 12);
		}
		// A non-empty end date inserts the note across its date range through
		// NoteUtils.insertScheduleRange with a clone. Otherwise a single row with the same column
		// order as the memo branch is inserted.
		if (newClass.noteType == 1) {
			TimeTableNote classInstance = (TimeTableNote) newClass;
			if (endDate != null && endDate.length() != 0) {
				try {
					NoteUtils.insertScheduleRange(this, classInstance.startDate, classInstance.endDate,
							(Note) classInstance.clone(), AppUtils.getCurrentTimestamp(), 1);
					// Repeating events, whose repeat code differs from NoneRepeatType, also call
					// NoteUtils.updateRepeatNotes.
					if (!String.valueOf(RepeatType.NoneRepeatType.code).equals(classInstance.repeatType)) {
						Note recentClass = (Note) newClass.clone();
						NoteUtils.updateRepeatNotes();
					}
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			} else {
				List<String> recordValues = new ArrayList<String>();
				recordValues.add(recordId);
				recordValues.add(recordId);
				recordValues.add(null);
				recordValues.add(recordedDate);
				recordValues.add(recordedDate);
				recordValues.add(shareId);
				recordValues.add("" + application.userId);
				recordValues.add(application.userName);
				recordValues.add(application.profileId);
				recordValues.add(facebookAssociated + "");
				recordValues.add(application.useOwnProfile + "");
				recordValues.add(content);
				recordValues.add(startDate);
				recordValues.add(endDate);
				recordValues.add(startDate);
				recordValues.add(endDate);
				recordValues.add(null);
				recordValues.add(allDay + "");
				recordValues.add(repeatType + "");
				recordValues.add(summary);
				recordValues.add(recordId);
				recordValues.add(this.imageCount + "");
				recordValues.add(null);
				recordValues.add(null);
				recordValues.add(null);
				recordValues.add("0");
				recordValues.add("0");
				recordValues.add("0");
				recordValues.add(isScheduleEvent + "");
				recordValues.add("1");
				recordValues.add(eventId);
				recordValues.add(alarm + "");
				database.insertRow(recordValues, 12);
			}
		}
		// 4. copy attached images
		if (this.imageCount > 0) {
			// Both record folders are created on every pass, but thumbnails are copied only into
			// noteFailedDir. For 3 images, the files are <recordId>_noteImage.jpeg,
			// <recordId>_noteImage_2.jpeg and <recordId>_noteImage_3.jpeg.
			for (int i = 0; i < this.imageCount; i++) {
				String finalImagePath = application.noteUploadDir + "" + recordId + "/";
				File noteImageFolder = new File(finalImagePath);

				if (!noteImageFolder.exists()) {
					noteImageFolder.mkdirs();
				}
				String failedImagePath = application.noteFailedDir + "" + recordId + "/";
				File failedImageFolder = new File(failedImagePath);
				if (!failedImageFolder.exists()) {
					failedImageFolder.mkdirs();
				}

				// get image from imagePaths
				if (imagePaths.size() > i) {
					String path = imagePaths.get(i);
					if (i == 0) {
						AppUtils.copyFile(path, failedImagePath + recordId + "_noteImage.jpeg");
					} else {
						String imageTargetPath = failedImagePath + recordId + "_noteImage_" + (i + 1) + ".jpeg";
						AppUtils.copyFile(path, imageTargetPath);
					}
				}
			}
		}

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
		finish();
	}

	public void onCameraDenied() {
	}

	public void onStorageDenied() {
	}

	/**
	 * Sends an update broadcast only when at least one list widget is placed on the home screen.
	 */
	public void refreshWidgets() {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.getApplication());
		ComponentName thisWidget = new ComponentName(this.getApplication(), ClassUpAppListWidgetProvider.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		if(appWidgetIds.length != 0){
			// 10: app list widget
			sendWidgetUpdate(10);
		}
	}

	/**
	 * For type 10, targets ClassUpAppListWidgetProvider with the ids of all its placed instances,
	 * so each of them redraws.
	 */
	public void sendWidgetUpdate(int widgetType) {
		Intent intent = null;
		int[] appWidgetIds = null;

		if (widgetType == 10) {
			intent = new Intent(writeNoteWidgetActivity.this, ClassUpAppListWidgetProvider.class);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.getApplication());
			ComponentName thisWidget = new ComponentName(this.getApplication(), ClassUpAppListWidgetProvider.class);
			appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		}

		intent.setAction(widgetUpdateAction);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		sendBroadcast(intent);
	}
}
