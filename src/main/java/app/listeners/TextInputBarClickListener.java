/*
 * Handles the note input bar's buttons by editing the field and the host's EventDraft, then
 * forwards every click to the bar's own click listener. The class button prefixes "@ " and drops a
 * recorded second link and its subject. The slash button prefixes "/ " and drops a first link,
 * switching the draft to memo. The tag button inserts "#" at the end or at the cursor. The add and
 * timetable buttons hide the keyboard, and only add submits.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.TextInputBar;

public class TextInputBarClickListener implements View.OnClickListener{
    public final TextInputBar bar;

    public TextInputBarClickListener(TextInputBar textInputBar) {
        this.bar = textInputBar;
    }

    @Override
    public void onClick(View v) {
        final NoteBaseModel host = (NoteBaseModel) TextInputBar.getHostRef(bar).get();
        final EventDraft helper = host.getHelper();
        // The text is read once before any branch changes it, so each branch works on the text as
        // it was at click time.
        final String text = TextInputBar.getEditText(bar).getText().toString();

        switch (v.getId()) {
            case R.id.classBtn:
            {
                TextInputBar.setSuppressed(bar, true);

                if ( text.length() == 0 ) {
                    //비어있으면 그냥 출력
                    TextInputBar.getEditText(bar).setText("@");
                } else if (helper.secondLink != null && helper.secondLink.end != 0 ) {
                    //해당 링크 전체삭제. 앞에서부터 secondLink.end+1개를 지운다.
                    final String fixed = text.substring(Math.min(helper.secondLink.end+1, text.length()));
                    // Resetting secondLink to (0,0) makes the b != 0 check treat it as no link
                    // next time. subjectId and subjectTitle are cleared along with it.
                    String beginWord = "@ ";
                    helper.subjectId = null;
                    helper.secondLink = new TextSelection(0,0);
                    helper.subjectTitle = null;
                    // This removes the first end+1 characters regardless of secondLink.start. For
                    // "@ Math hw" with end 6, substring(7) leaves "hw" and the field becomes "@
                    // hw". Math.min keeps an end past the text from throwing.
                    TextInputBar.getEditText(bar).setText(beginWord + fixed);
                } else {
                    // Without a recorded second link, the whole text is kept behind the "@ "
                    // prefix.
                    String beginWord = "@ ";
                    String newText = beginWord + text;
                    TextInputBar.getEditText(bar).setText(newText);

                }
                bar.updateState();
            }
            break;

            case R.id.timeTableBtn:
            case R.id.addBtn: {
                // The keyboard is hidden for both ids. getSystemService can return null, which is
                // checked.
                InputMethodManager inputManager = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null)
                    inputManager.hideSoftInputFromWindow(TextInputBar.getEditText(bar).getWindowToken(), 0);

                // Only the add button submits; the timetable button just closes the keyboard
                // before the final forward.
                if(v.getId() == R.id.addBtn)
                    bar.submit();
            }
            break;

            case R.id.slashBtn: {
                // Schedule mode is reset before any text change in this branch.
                ScheduleMode.reset();

                TextInputBar.setSuppressed(bar, true);

                bar.updateState();

                if(text.length()==0) {            //최초 입력일때만 / 를 추가
                    // An empty field gets its slash from TextInputSlashRunnable after 500 ms
                    // instead of a direct setText.
                    TextInputBar.getEditText(bar).postDelayed(new TextInputSlashRunnable(this), 500);
                } else {
                    if(helper.firstLink != null && helper.firstLink.end!=0){

                        String subject = "" ;
                        // The span is taken with one character beyond end when that fits. For
                        // example, with start 0, end 4 and text "Math", substring(0,5) throws and
                        // the catch takes "Math".
                        try {
                             subject = text.substring(helper.firstLink.start, helper.firstLink.start + helper.firstLink.end+1);
                        }catch(StringIndexOutOfBoundsException e){
                             subject = text.substring(helper.firstLink.start, helper.firstLink.start + helper.firstLink.end);
                        }catch(IndexOutOfBoundsException e){
                             subject = text.substring(helper.firstLink.start, helper.firstLink.start + helper.firstLink.end);
                        }

                        // Only the linked span is removed; other occurrences of subject in the
                        // text stay.
                        String fixed = text.substring(0, helper.firstLink.start) + text.substring(helper.firstLink.start + subject.length());
                        String beginWith = "/ ";

                        //firstLink 초기화
                        helper.firstLink = new TextSelection(0,0);

                        // Dropping the first link also sets the draft to memo, which the tag
                        // branch checks later.
                        helper.eventType = EventType.MemoEventType;

                        //링크 지운 text setText;
                        TextInputBar.getEditText(bar).setText(beginWith + fixed);

                    } else {
                        //앞에 링크가 없으면 / 만 앞에 붙이기.
                        String beginWith = "/ ";
                        // For "hw", the field becomes "/ hw".
                        String ConcatString= beginWith + text;
                        TextInputBar.getEditText(bar).setText(ConcatString);
                    }
                }
            }
            break;

            case R.id.tagBtn: {
                // The field is read again; nothing in this branch has changed it yet, so the value
                // equals text.
                String textString = TextInputBar.getEditText(bar).getText().toString();

                if(textString.length()==0){
                    //첫 글자로 #이 들어감.
                    TextInputBar.getEditText(bar).setText("");
                    TextInputBar.getEditText(bar).append("#");
                } else {
                    boolean isFallThrough = false;

                    if(helper.subjectId != null) {  // Class가 만들어져있을때

                        if (helper.eventType != EventType.MemoEventType) {   //수업이고 .secondLink가 존재할때.
                            // With a class, the boundary is secondLink.start + secondLink.end +
                            // firstLink.end + 1. For example, secondLink (0,5) and firstLink.end 3
                            // give 9, so only a cursor past 9 inserts at the cursor.
                            if (TextInputBar.getEditText(bar).getSelectionEnd() > (helper.secondLink.start + helper.secondLink.end + helper.firstLink.end + 1)) {
                                isFallThrough = true;
                            } else {
                                // When the cursor is at or before the boundary, the cursor moves
                                // to the end and " #" is appended, so the tag is never placed
                                // inside the linked span.
                                TextInputBar.getEditText(bar).setSelection(TextInputBar.getEditText(bar).getText().toString().length());
                                TextInputBar.getEditText(bar).append(" #");
                            }
                        } else {    //Class가 없을때 -> 메모일때.
                        //.firstLink가 (eventType이) 메모 이면...
                            if(helper.firstLink==null) {
                                // A missing firstLink becomes (0,0), making the boundary 0, so any
                                // cursor past position 0 inserts at the cursor.
                                helper.firstLink = new TextSelection(0, 0);
                            }

                            if(TextInputBar.getEditText(bar).getSelectionEnd() > (helper.firstLink.start + helper.firstLink.end)){
                                isFallThrough = true;
                            } else  {
                                TextInputBar.getEditText(bar).setSelection(TextInputBar.getEditText(bar).getText().toString().length());
                                TextInputBar.getEditText(bar).append(" #");
                            }


                        }
                    }
                    else {//Class가 만들어져있지 않을때.
                        if (helper.eventType != EventType.MemoEventType) {   //수업일때.
                            // Without a class, the boundary is firstLink.start + firstLink.end.
                            if (TextInputBar.getEditText(bar).getSelectionEnd() > (helper.firstLink.end + helper.firstLink.start)) {
                                isFallThrough = true;
                            } else {
                                TextInputBar.getEditText(bar).setSelection(TextInputBar.getEditText(bar).getText().toString().length());
                                TextInputBar.getEditText(bar).append(" #");
                            }
                        } else {    //Class가 없을때 -> 메모일때.
                            // A memo draft without a subject always inserts at the cursor.
                            isFallThrough = true;
                        }
                    }

                    // 커서 위치에 #를 넣는다.
                    if(isFallThrough) {
                        String tempTag ;
                        // For "hw" with the cursor at 2, the character before is 'w', so a space
                        // is inserted at 2 first. A cursor at 1 never gets a space. The selection
                        // then goes to the start of the range that replaceRange returns.
                        if(TextInputBar.getEditText(bar).getSelectionEnd()-1 > 0) {  //첫글자에 넣지는 않을꺼라서 조건이 0보다 클때 검사해서 진행을 해야 문제가 발생하지 않는다.
                            if(!" ".equals(textString.substring(TextInputBar.getEditText(bar).getSelectionEnd() - 1, TextInputBar.getEditText(bar).getSelectionEnd()))) {
                                //앞 공백 먼저 추가해줌.
                                tempTag = " ";
                                TextSelection bb = TextInputBar.getEditText(bar).replaceRange(tempTag, new TextSelection(TextInputBar.getEditText(bar).getSelectionEnd(),0));
                                TextInputBar.getEditText(bar).setSelection(bb.start);
                            }
                        }
                        // The cursor is read again because the space insertion may have moved it.
                        int cursorPosition = TextInputBar.getEditText(bar).getSelectionEnd();
                        String tag = "#";
                        TextSelection aa = TextInputBar.getEditText(bar).replaceRange(tag, new TextSelection(cursorPosition,0));

                        TextInputBar.getEditText(bar).setSelection(aa.start);
                        TextInputBar.getEditText(bar).applyStyle(TextInputBar.getTagSpan(bar));
                    }
                }

                // Runs on every tag path, including the empty-field case.
                bar.updateState();
            }
            break;
        }

        // Forwarded for every id, including ids no case matched, after the local edits are done.
        TextInputBar.getClickListener(bar).onClick(v);
    }
}
