package com.evvevan.ClassUp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Permission-gated methods must be called through the generated
 * eventListActivityPermissionsDispatcher, as showCameraWithPermissionCheck is below.
 */
@RuntimePermissions
public class eventListActivity extends AppCompatActivity {

    @BindView(R.id.linkCopyTextBtn)
    Button linkCopyTextBtn;
    @BindView(R.id.alwaysTodayBtn)
    ImageButton alwaysTodayBtn;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.timeText)
    TextView timeText;
    @BindView(R.id.eventTitle)
    TextView eventTitle;
    @BindView(R.id.profTitle)
    TextView profTitle;
    @BindView(R.id.tabbar)
    RelativeLayout tabbar;
    @BindView(R.id.myNoteTypeBtn)
    ImageButton myNoteTypeBtn;
    @BindView(R.id.noticeTypeBtn)
    ImageButton noticeTypeBtn;
    @BindView(R.id.inputEditText)
    AutoCompleteEditText inputText;

    private RelativeLayout empty;
    private MaterialDialog dialog;
    private TextView et;
    private TextView ei;
    String subjectName;
    private RecyclerView mListView;
    private eventCustomAdapter mAdapter;
    private noticeCustomAdapter mAdapter2;
    private Schedule data;

    private LinkedList<Tag> searchTagResult;
    private LinkedList<String> searchSlashResult;

    private JavaNSRange foundPrefixRange;
    private String foundPrefix,foundWord;
    private BulletinType bulletinType;

    private float noteOffset;
    private float noticeOffset;

    private Uri output;
    private boolean photoPressed;
    private int recent_code;

    private LinkedList<Note> notices;
    public HttpContainer httpContainer;

    private String server_id;
    private String uuid;

    /**
     * Loads every subject row matching this screen's server_id in the current timetable, then
     * fills the header. With no match the activity finishes.
     */
    public void updateSubjectField(){
        ClassUpApplication application = ClassUpApplication.getInstance();

        // "0" is the timetable id used when none has been stored.
        String table_id = application.pref.getString("main_server_id","0");

        // 저장한 Subject Information 모두 읽어오기.
        ClassUpDbUtil.readSubjectFromDatabase(this, table_id);
        LinkedList<Subject> sDatas = new LinkedList();
        for(Subject sd : application.allSubjects){
            if(sd.unique_id.equals(server_id) && sd.table_id.equals(table_id))
                sDatas.add(sd);
        }


        // finish() only schedules the close, so nothing below it may assume a subject exists.
        if(sDatas.size() <= 0) // Exception
        {
            this.finish();
        }
        else{
            Subject sData = sDatas.get(0);
            subjectName = sData.subjectName;
            String times = "";
            for(int i=1; i<=sDatas.size(); i++){
                Subject sd = sDatas.get(i-1);

                // Each day slot appears as "day time room". The second to fifth slots are added,
                // joined by " / ", only when their day is non-null.
                times = matchingDayWith(sd.firstDay,sd.firstStartTime,sd.firstEndTime) + " " + sd.firstRoom;
                if(sd.secondDay != null)
                    times += " / " + matchingDayWith(sd.secondDay,sd.secondStartTime, sd.secondEndTime) + " " + sd.secondRoom;
                if(sd.thirdDay != null)
                    times += " / " + matchingDayWith(sd.thirdDay,sd.thirdStartTime,sd.thirdEndTime) + " " + sd.thirdRoom;
                if(sd.fourthDay != null)
                    times += " / " + matchingDayWith(sd.fourthDay,sd.fourthStartTime,sd.fourthEndTime) + " " + sd.fourthRoom;
                if(sd.fifthDay != null)
                    times += " / " + matchingDayWith(sd.fifthDay,sd.fifthStartTime,sd.fifthEndTime) + " " + sd.fifthRoom;
            }

            timeText.setText(ClassUpUtil.convertToLocale(times));
            timeText.setSelected(true);

            eventTitle.setText(subjectName);
            profTitle.setText(sData.classProf);

            String copyTitle = getString(R.string.InviteViaLink);
            if(sData.uuid!=null)
                uuid = sData.uuid;
            linkCopyTextBtn.setText(copyTitle);

            // Removing before adding keeps one registration when this method runs more than once.
            appbar.removeOnOffsetChangedListener(onOffsetChanged);
            appbar.addOnOffsetChangedListener(onOffsetChanged);

            GradientDrawable gd;
            // Values above 110 go through ColorWithInt. Values 110 or below index the colors and
            // end_colors tables, so they must lie within both arrays.
            if(sData.color > 110){
                gd = ClassUpUtil.colorWithInt(sData.color);
            }
            else {
                gd = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{ClassUpApplication.colors[sData.color], ClassUpApplication.end_colors[sData.color]});
            }
            gd.setCornerRadius(0f);
            tabbar.setBackgroundDrawable(gd);
        }
    }

    /**
     * Not logged in (user_id 0 or below) opens the sync screen flagged as an invalid user.
     * Otherwise a progress dialog opens and a full note fetch is queued.
     */
    public void initializeNoteData(){
        ClassUpApplication application = ClassUpApplication.getInstance();
        if(application.user_id <= 0){
            // 로그인 되어있지 않은 경우.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isInvalidUser",true);
            Intent intent = new Intent(this, SyncAppActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            startActivity(intent);
        }else {
            // One progress dialog is reused across calls; only its text is reset.
            if (dialog == null)
                dialog = new MaterialDialog.Builder(this).content(getString(R.string.Progress_SyncNoteForUpdate))
                        .progress(true, 0).progressIndeterminateStyle(true).build();
            else
                dialog.setContent(getString(R.string.Progress_SyncNoteForUpdate));
            // The dialog is shown only while this window has focus.
            if (dialog != null && !dialog.isShowing() && this.hasWindowFocus()) {
                dialog.show();
            }

            String addr;
            addr = "https://www.app-server.example/all_notes/" + application.user_id + "/get_notes?version=2";
            HttpData httpData = new HttpData(addr, "GET");
            // The request is only queued on httpContainer, which must be set before this runs.
            httpContainer.addHttpData(httpData);
        }
    }

    /**
     * Any view other than myNoteTypeBtn switches to notices. The view must be an ImageView,
     * because of the casts below.
     */
    public void bulletinTypePressed(View v){
        ClassUpApplication application = ClassUpApplication.getInstance();
        if (v.getId() == R.id.myNoteTypeBtn) {
            bulletinType = BulletinType.MyNoteType;
            noticeTypeBtn.setImageResource(R.drawable.ic_class_note_menu_notice_off);
            ((ImageView) v).setImageResource(R.drawable.ic_class_note_menu_note_on);
            if (application.selectedClassAllNotes.size() != 0)
                empty.setVisibility(View.GONE);
            else
                empty.setVisibility(View.VISIBLE);

            alwaysTodayBtn.setVisibility(View.VISIBLE);
            inputText.setHint("@" + subjectName);
            mListView.setAdapter(mAdapter);

            // Until the first full note sync has finished, a full fetch runs; after that, only
            // unprocessed notes of type 1 are read and posted.
            if(application.pref.getBoolean("isFirstSyncFinishedNewNote",false)==false){
                initializeNoteData();
            }else{
                ClassUpDbUtil.readUnprocessedAllNoteFromDatabaseWithType(this,1);
                postNote();
            }

            UploadImageProcess.makeFailedDatas();
            UploadImageProcess.uploadDatas(this);

            // The saved offset is applied 500 ms later, after the new adapter has laid out its
            // rows. scrollBy is relative to the current position.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.scrollBy(0,(int)noteOffset);
                }
            },500);

            UploadImageProcess.makeFailedDatas();
            UploadImageProcess.uploadDatas(this);

            et.setText(getString(R.string.eventList_EmptyTitle));
            ei.setText(getString(R.string.eventList_EmptyInfo));
        }
        else {
            bulletinType = BulletinType.NoticeType;
            myNoteTypeBtn.setImageResource(R.drawable.ic_class_note_menu_note_off);
            ((ImageView) v).setImageResource(R.drawable.ic_class_note_menu_notice_on);
            if (notices.size() != 0)
                empty.setVisibility(View.GONE);
            else
                empty.setVisibility(View.VISIBLE);

            alwaysTodayBtn.setVisibility(View.GONE);
            inputText.setHint(this.getString(R.string.ShareClass));
            mListView.setAdapter(mAdapter2);
            getNotices();

            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.scrollBy(0,(int)noticeOffset);
                }
            },500);

            UploadImageProcess.makeFailedNoticeDatas();
            UploadImageProcess.uploadNoticeDatas(this);
            et.setText(this.getString(R.string.ShareClass));
            ei.setText("");
        }
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void showCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getExternalFilesDir returns null when shared storage is unavailable; the camera is then
        // not launched at all.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null)
            return;
        if(!storageDir.exists())  storageDir.mkdirs();

        // The timestamp in the name keeps each capture in its own file.
        File temp = new File(storageDir.getAbsolutePath() + "/" + ClassUpUtil.getTimestamp() + "_noteImage.jpeg");
        try {
            // A failed createNewFile is only logged, and the camera is still launched with this
            // path.
            temp.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(temp != null){
            output = Uri.fromFile(temp);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            {
                Uri tempUri = FileProvider.getUriForFile(this,"com.evvevan.android.fileprovider",temp);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,tempUri);
            }
            else
            {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,output);
            }
            // recent_code records which request, 0 for camera and 1 for gallery, is in flight.
            recent_code = 0;
            startActivityForResult(intent,0);
        }
    }

    @NeedsPermission(value={Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showWriteExternalStorage() {
        // photoPressed is a one-shot flag, cleared before the picker opens. Without it a grant
        // instead broadcasts SEND_PERMISSION_SUCCESS to whoever asked.
        if(photoPressed){
            photoPressed = false;
            new MaterialDialog.Builder(this)
                    .items(getString(R.string.TakePhoto),getString(R.string.GetPhoto))
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            if(which == 0){
                                // The camera goes through the dispatcher, so a missing CAMERA
                                // permission is requested first.
                                eventListActivityPermissionsDispatcher.showCameraWithPermissionCheck(eventListActivity.this);
                            }else{
                                Intent intent = new Intent("classup.ACTION_MULTIPLE_PICK");
                                // Starts the multiple-pick screen with pic_cnt 0.
                                intent.putExtra("pic_cnt",0);
                                recent_code = 1;
                                startActivityForResult(intent,1);
                            }
                        }
                    })
                    .show();
        }
        else{
            Intent intent = new Intent("com.evvevan.ClassUp.SEND_PERMISSION_SUCCESS");
            sendBroadcast(intent);
        }
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationaleForCamera(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.CameraPermissionTitle))
                .setMessage(getString(R.string.CameraPermissionMessage))
                .setPositiveButton(getString(R.string.PermissionAllow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        ClassUpApplication applicationInstance = ClassUpApplication.getInstance();
                        // Sets the never-ask flag back to "first time" so that a later never-ask
                        // callback stays silent once more. The deny button below does the same.
                        if(!applicationInstance.pref.getBoolean("isFirstCameraPermissionNeverAsk",true)){
                            applicationInstance.edit.putBoolean("isFirstCameraPermissionNeverAsk",true);
                            applicationInstance.edit.commit();
                        }
                        request.proceed();
                    }
                })
                .setNegativeButton(getString(R.string.PermissionDeny), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        ClassUpApplication applicationInstance = ClassUpApplication.getInstance();
                        if(!applicationInstance.pref.getBoolean("isFirstCameraPermissionNeverAsk",true)){
                            applicationInstance.edit.putBoolean("isFirstCameraPermissionNeverAsk",true);
                            applicationInstance.edit.commit();
                        }
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @OnPermissionDenied(value={Manifest.permission.CAMERA})
    void showDeniedForCamera() {
        //사진촬영 포기됨
    }

    /**
     * Shows the settings dialog only from the second never-ask callback on. The first callback
     * sets the flag to false and returns silently. Either rationale button sets the flag back to
     * true, so the count starts again.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showNeverAskForCamera() {
        ClassUpApplication applicationInstance = ClassUpApplication.getInstance();
        if( ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ){
            Log.d("TAG","here~!!");
        }
        else{
            // 다시 안물어보기 처음.
            if(applicationInstance.pref.getBoolean("isFirstCameraPermissionNeverAsk",true)){
                applicationInstance.edit.putBoolean("isFirstCameraPermissionNeverAsk",false);
                applicationInstance.edit.commit();
            }
            else{
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.CameraPermissionTitle))
                        .setMessage(getString(R.string.CameraPermissionMessage) + "\n\n" + getString(R.string.CameraPermissionDenyNeverAskMessage))
                        .setPositiveButton(getString(R.string.PermissionAppSettings), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(@NonNull DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package",getPackageName(),null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(getString(R.string.PermissionNotNow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(@NonNull DialogInterface dialog, int which) {
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showRationaleForWriteExternalStorage(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.WriteExternalStoragePermissionTitle))
                .setMessage(getString(R.string.WriteExternalStoragePermissionMessage))
                .setPositiveButton(getString(R.string.PermissionAllow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        ClassUpApplication applicationInstance = ClassUpApplication.getInstance();
                        if(!applicationInstance.pref.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk",true)){
                            applicationInstance.edit.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk",true);
                            applicationInstance.edit.commit();
                        }
                        request.proceed();
                    }
                })
                .setNegativeButton(getString(R.string.PermissionDeny), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        ClassUpApplication applicationInstance = ClassUpApplication.getInstance();
                        if(!applicationInstance.pref.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk",true)){
                            applicationInstance.edit.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk",true);
                            applicationInstance.edit.commit();
                        }
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @OnPermissionDenied(value={Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDeniedForWriteExternalStorage() {
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showNeverAskForWriteExternalStorage() {
        ClassUpApplication applicationInstance = ClassUpApplication.getInstance();
        if( ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ){
            Log.d("TAG","here~!!");
        }
        else{
            // 다시 안물어보기 처음.
            if(applicationInstance.pref.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk",true)){
                applicationInstance.edit.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk",false);
                applicationInstance.edit.commit();
            }
            else{
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.WriteExternalStoragePermissionTitle))
                        .setMessage(getString(R.string.WriteExternalStoragePermissionMessage) + "\n\n" + getString(R.string.WriteExternalStoragePermissionDenyNeverAskMessage))
                        .setPositiveButton(getString(R.string.PermissionAppSettings), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(@NonNull DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package",getPackageName(),null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(getString(R.string.PermissionNotNow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(@NonNull DialogInterface dialog, int which) {
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // NOTE: delegate the permission handling to generated method
        eventListActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Finds the first event command in the input and stores it in data with its range; data is
     * created on first use. "(?i)" matches "Event(" in any case. The digit runs are 8 to 12 long,
     * as in "Event(12345678)", "Event(12345678/87654321)" or "Event(12345678/87654321/2)". A match
     * of "Event(123)" fails.
     */
    public void checkEventInput(){

        if(data == null)
            data = new Schedule(this);

        JavaNSRange range = new JavaNSRange(0,0);
        Pattern pattern;
        if(bulletinType == BulletinType.MyNoteType){
            // Only in note mode does "/" followed by the AlwaysToday string, with its spaces
            // removed, also count as a command.
            pattern = Pattern.compile("(?i)(Event\\((\\d{8,12}\\/\\d{8,12}(\\/\\d){0,1}|\\d{8,12}(\\/\\d){0,1}|\\d{8,12}\\/(\\/\\d){0,1})\\)|\\/"+getString(R.string.AlwaysToday).replace(" ","")+")");
        }else{
            pattern = Pattern.compile("(?i)(Event\\((\\d{8,12}\\/\\d{8,12}(\\/\\d){0,1}|\\d{8,12}(\\/\\d){0,1}|\\d{8,12}\\/(\\/\\d){0,1})\\))");
        }

        Matcher matcher = pattern.matcher(inputText.getText().toString());
        if(matcher.find()){
            range.location = matcher.start();
            range.length = matcher.end()-matcher.start();

            data.setCommandStr(inputText.getText().toString().substring(range.location,range.location+range.length));
            data.event_range = range;

            if(data.isAlwaysToday)
                alwaysTodayBtn.setSelected(true);
        }
        else{
            data.setCommandStr(null);
            alwaysTodayBtn.setSelected(false);
        }
    }


    /**
     * Writes data's expressed form into the input. An existing command is replaced in place;
     * otherwise the expression is put first. The cursor is always moved to the end.
     */
    public void eventInputToEditText(Schedule data){
        this.data = data;
        alwaysTodayBtn.setSelected(data.isAlwaysToday);
        String text = inputText.getText().toString();
        if(text.length() == 0){
            inputText.append(this.data.expressedStr + " ");
        }
        else{
            JavaNSRange range = new JavaNSRange(0,0);
            Pattern pattern;
            if(bulletinType == BulletinType.MyNoteType){
                pattern = Pattern.compile("(?i)(Event\\((\\d{8,12}\\/\\d{8,12}(\\/\\d){0,1}|\\d{8,12}(\\/\\d){0,1}|\\d{8,12}\\/(\\/\\d){0,1})\\)|\\/"+getString(R.string.AlwaysToday).replace(" ","")+")");
            }else{
                pattern = Pattern.compile("(?i)(Event\\((\\d{8,12}\\/\\d{8,12}(\\/\\d){0,1}|\\d{8,12}(\\/\\d){0,1}|\\d{8,12}\\/(\\/\\d){0,1})\\))");
            }
            Matcher matcher = pattern.matcher(text);
            if(matcher.find()){
                range.location = matcher.start();
                range.length = matcher.end()-matcher.start();
                String cmd_s = text.substring(range.location,range.location+range.length);
                // String.replace swaps every occurrence of the matched text, not only the one at
                // range.location.
                text = text.replace(cmd_s,this.data.expressedStr);
            }else{
                // With no command found, the range covers the new prefix: location 0 and length
                // equal to the expressed string.
                text = this.data.expressedStr +" "+text;
                range.location = 0;
                range.length = this.data.expressedStr.length();
            }
            this.data.event_range = range;
            inputText.setText(text);
            inputText.setSelection(text.length());
        }
    }


    /**
     * Autocompletion stays open only when the cursor is past the prefix, the prefix is non-empty,
     * the processed word is non-empty and exactly as long as its range, and foundWord does not
     * contain foundPrefix. Every other case cancels it.
     */
    public void handleProcessedWord(String word, JavaNSRange wordRange){
        Log.d("TAG", "selectionEnd : "+inputText.getSelectionEnd()+", fprefix : "+foundPrefixRange.location);
        if (inputText.getSelectionEnd() <= foundPrefixRange.location) {
            cancelAutoCompletion();
        }
        else if(foundPrefix.length() > 0){
            if( wordRange.length == 0 || wordRange.length != word.length() )
            {
                cancelAutoCompletion();
            }
            else if(
                    word.length() > 0 && foundWord.contains(foundPrefix)
                    )
            {
                cancelAutoCompletion();
            }
            else{
                // Passes the stored foundPrefix and foundWord, not the word argument.
                didChangeAutoCompletionPrefixAndWord(foundPrefix,foundWord);
            }

        }
        else{
            cancelAutoCompletion();
        }
    }

    /**
     * "#" lists tags (type 1), and an empty word lists all of the user's tags. "/" lists slash
     * commands (type 2) only when the prefix is the first character of the input. Any other
     * prefix, or no results, calls showAutoCompletionView with show false.
     */
    public void didChangeAutoCompletionPrefixAndWord(String prefix, String word) {
        ClassUpApplication applicationInstance = ClassUpApplication.getInstance();
        boolean show = false;
        int type =0;
        if(prefix.equals("#")){
            searchTagResult.clear();
            if(word.length() > 0)
                findTagContainString(word);
            else
                searchTagResult.addAll(applicationInstance.myTags);

            if(searchTagResult.size()!= 0) show = true;
            type = 1;
        }
        else if(prefix.equals("/")){
            if(foundPrefixRange.location == 0) {
                searchSlashResult.clear();
                if (word.length() > 0)
                    findSlashContainString(word);
                else
                    searchSlashResult.addAll(applicationInstance.mySlashes);

                if (searchSlashResult.size() != 0) show = true;
                type = 2;
            }
        }
        showAutoCompletionView(show,type);
    }
}
