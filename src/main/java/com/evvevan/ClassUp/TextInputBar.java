/*
 * Builds a note input bar: a text field with toolbar buttons and a pop-up suggestion list. The
 * list opens when the word at the cursor starts with "@" (subjects), "#" (tags) or "/" (days for
 * an event). Listener objects from app.listeners are created with this bar and reach its state
 * through the static accessors. Typing flows through onTextChangedPrefix and onPrefixMatched,
 * which refill the shared lists and call showAutoComplete, and a picked row comes back through
 * completeWord or insertEvent. The activity's EventDraft holds the subject range (secondLink) and
 * event-command range (firstLink) that updateSubjectRange, detectEventText and insertEvent keep in
 * step with the text, while static ScheduleMode state holds the chosen date type.
 */
package com.evvevan.ClassUp;

import app.listeners.ScheduleMode;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.listeners.AutoCompleteAdapter;
import app.listeners.NoteKind;
import app.listeners.ClassUpController;
import app.listeners.EventDraft;
import app.listeners.HideKeyboardRunnable;
import app.listeners.NoteBaseModel;
import app.listeners.TextInputBarClickListener;
import app.listeners.AutoCompleteListener;
import app.listeners.SuggestionSelectListener;
import app.listeners.SuggestionCallbackBar;
import app.listeners.TextInputBarListener;
import app.listeners.TextInputBarItemClickListener;
import app.listeners.QuickInputParser;
import app.listeners.NoteTextWatcher;
import app.listeners.ShowKeyboardRunnable;
import app.listeners.ScheduleNote;
import app.listeners.TagCount;
import app.listeners.TextSelection;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every field is public and also reachable through static accessors, so the listener objects
 * created below read and change the same trigger state (foundPrefix, foundWord, prefixRange) that
 * the instance methods use.
 */
public class TextInputBar extends LinearLayout {
	/**
	 * Which screen hosts the bar; typeId is the integer the attribute constructor matches against
	 * the first TextInputBar styleable attribute, and initViews hides or moves buttons by it.
	 */
	public enum ActivityType {
		NewNoteActivityType(0),
		EventListActivityType(1),
		NoticeCommentsActivityType(2);

		public int typeId;

		ActivityType(int activityType) {
			this.typeId = activityType;
		}
	}

	/**
	 * Receiver for toolbar button taps; the bar only stores it and hands it to the listener
	 * classes through accessors, never calling it itself.
	 */
	public interface OnInputBarButtonClickListener {
		void onClick(View v);
	}

	/**
	 * Told the new visibility every time showAutoComplete runs, including when the list is being
	 * hidden.
	 */
	public interface OnInputBarShowListener {
		void onShowChanged(boolean shown);
	}

	/**
	 * Weak, so the bar does not keep the activity from being collected; restoreState is the only
	 * method here that returns early when the referent is gone or unset.
	 */
	public WeakReference<NoteBaseModel> activityRef;
	public ClassUpController dataSource;
	/**
	 * The three trigger characters, filled in initViews and passed to inputText.showSuggestions by
	 * refreshLayout.
	 */
	public String[] prefixes;
	/**
	 * Upper bound in pixels for the event list height; 0 means not yet computed, and afterwards
	 * updateListHeight only ever lowers it.
	 */
	public int maxHeight;
	/**
	 * keyboardHeight, navibarHeight and toolbarHeight are pixel heights subtracted from the screen
	 * height in updateListHeight; keyboardHeight comes only from setKeyboardHeight and starts at
	 * 0.
	 */
	public int keyboardHeight;
	public int navibarHeight;
	public int toolbarHeight;
	public ActivityType activityType;
	public RelativeLayout autoCompleteLayout;
	public AutoCompleteEditText inputText;
	public ListView autoCompleteView;
	public AutoCompleteInputView autoCompleteInputView;
	/**
	 * Mirrors the last isShow passed to showAutoComplete; hideAutoComplete and reapplyPrefixMatch
	 * do nothing while it is false.
	 */
	public boolean isAutoCompleteShown;
	public ImageButton addBtn;
	public ImageButton slashBtn;
	public AutoCompleteAdapter subjectAdapter;
	public AutoCompleteAdapter tagAdapter;
	public AutoCompleteAdapter eventAdapter;
	public LinkedList<ScheduleNote> subjectList;
	public LinkedList<TagCount> tagList;
	public LinkedList<String> eventList;
	public boolean isSearching;
	/**
	 * One-shot flag: when set, the next hideKeyboard call only clears it and leaves focus and
	 * keyboard alone.
	 */
	public boolean isScheduleInput;
	public boolean isPendingSelection;
	/**
	 * Bold style span handed to the listener classes through getTagSpan.
	 */
	public Object tagSpan = new android.text.style.StyleSpan(android.graphics.Typeface.BOLD);
	/**
	 * foundPrefix is the trigger character at the cursor and foundWord the text typed after it;
	 * resetPrefix sets both to null.
	 */
	public String foundPrefix;
	public String foundWord;
	/**
	 * start is the text offset of the trigger and end is its length, not an end offset;
	 * completeWord adds end to start to step past the trigger.
	 */
	public TextSelection prefixRange;
	public TextInputBar.OnInputBarButtonClickListener buttonClickListener;
	public OnInputBarShowListener showListener;

	/**
	 * These listener objects are instance field initializers, so they exist before any constructor
	 * body calls initViews, which attaches them to the views.
	 */
	public View.OnClickListener buttonClickHandler = new TextInputBarClickListener(this);

	public AutoCompleteAdapter.Callback2 eventAdapterListener = new SuggestionCallbackBar(this);

	public AutoCompleteInputView.ControlButtonListener controlButtonListener
			= new SuggestionSelectListener(this);

	public AutoCompleteAdapter.Host subjectAdapterListener = new TextInputBarListener(this);

	public AdapterView.OnItemClickListener itemClickListener = new TextInputBarItemClickListener(this);

	public AutoCompleteInputView.MatchPatternListener updateDataListener
			= new QuickInputParser(this);

	public TextWatcher textWatcher = new NoteTextWatcher(this);

	public AutoCompleteEditText.CompletionListener completionListener = new AutoCompleteListener(this);

	// Accessors used by the listener classes.
	public static WeakReference<NoteBaseModel> accessActivityRef(TextInputBar bar) {
		return bar.activityRef;
	}

	public static AutoCompleteEditText accessInputText(TextInputBar bar) {
		return bar.inputText;
	}

	public static AutoCompleteAdapter accessEventAdapter(TextInputBar bar) {
		return bar.eventAdapter;
	}

	public static AutoCompleteAdapter accessSubjectAdapter(TextInputBar bar) {
		return bar.subjectAdapter;
	}

	public static LinkedList<ScheduleNote> accessSubjectList(TextInputBar bar) {
		return bar.subjectList;
	}

	public static AutoCompleteAdapter accessTagAdapter(TextInputBar bar) {
		return bar.tagAdapter;
	}

	public static LinkedList<TagCount> accessTagList(TextInputBar bar) {
		return bar.tagList;
	}

	public static String accessFoundPrefix(TextInputBar bar) {
		return bar.foundPrefix;
	}

	public static TextSelection accessPrefixRange(TextInputBar bar) {
		return bar.prefixRange;
	}

	public static ImageButton accessAddBtn(TextInputBar bar) {
		return bar.addBtn;
	}

	public static boolean accessIsSearching(TextInputBar bar) {
		return bar.isSearching;
	}

	public static String[] accessPrefixes(TextInputBar bar) {
		return bar.prefixes;
	}

	public static TextInputBar.OnInputBarButtonClickListener accessButtonClickListener(TextInputBar bar) {
		return bar.buttonClickListener;
	}

	public static LinkedList<String> accessEventList(TextInputBar bar) {
		return bar.eventList;
	}

	public static ClassUpController accessDataSource(TextInputBar bar) {
		return bar.dataSource;
	}

	public static ActivityType accessActivityType(TextInputBar bar) {
		return bar.activityType;
	}

	public static AutoCompleteInputView accessAutoCompleteInputView(TextInputBar bar) {
		return bar.autoCompleteInputView;
	}

	public static RelativeLayout accessAutoCompleteLayout(TextInputBar bar) {
		return bar.autoCompleteLayout;
	}

	/**
	 * The assign methods store the value and return it, so a listener can set the field inside an
	 * expression.
	 */
	public static String assignFoundPrefix(TextInputBar bar, String foundPrefix) {
		bar.foundPrefix = foundPrefix;
		return foundPrefix;
	}

	public static String assignFoundWord(TextInputBar bar, String foundWord) {
		bar.foundWord = foundWord;
		return foundWord;
	}

	public static TextSelection assignPrefixRange(TextInputBar bar, TextSelection prefixRange) {
		bar.prefixRange = prefixRange;
		return prefixRange;
	}

	public static boolean assignIsSearching(TextInputBar bar, boolean isSearching) {
		bar.isSearching = isSearching;
		return isSearching;
	}

	// Accessors under the names the input-bar listeners of app.listeners use.
	public static AutoCompleteEditText getEditText(TextInputBar bar) {
		return bar.inputText;
	}

	public static AutoCompleteEditText getInputField(TextInputBar bar) {
		return bar.inputText;
	}

	public static LinkedList<String> getOptionList(TextInputBar bar) {
		return bar.eventList;
	}

	public static LinkedList<String> getOptions(TextInputBar bar) {
		return bar.eventList;
	}

	public static LinkedList<String> getItems(TextInputBar bar) {
		return bar.eventList;
	}

	public static ClassUpController getDefaultItems(TextInputBar bar) {
		return bar.dataSource;
	}

	public static ClassUpController getOptionSource(TextInputBar bar) {
		return bar.dataSource;
	}

	public static ImageButton getSendButton(TextInputBar bar) {
		return bar.addBtn;
	}

	public static RelativeLayout getOptionLayout(TextInputBar bar) {
		return bar.autoCompleteLayout;
	}

	public static ListView getOptionListView(TextInputBar bar) {
		return bar.autoCompleteView;
	}

	public static AutoCompleteInputView getInputLayout(TextInputBar bar) {
		return bar.autoCompleteInputView;
	}

	public static AutoCompleteInputView getPickerView(TextInputBar bar) {
		return bar.autoCompleteInputView;
	}

	public static AutoCompleteInputView getDatePickerView(TextInputBar bar) {
		return bar.autoCompleteInputView;
	}

	public static AutoCompleteInputView getTimePickerView(TextInputBar bar) {
		return bar.autoCompleteInputView;
	}

	public static AutoCompleteInputView getCompletionHelper(TextInputBar bar) {
		return bar.autoCompleteInputView;
	}

	public static ActivityType getActivityType(TextInputBar bar) {
		return bar.activityType;
	}

	public static ActivityType getHostType(TextInputBar bar) {
		return bar.activityType;
	}

	public static ActivityType getOwnerType(TextInputBar bar) {
		return bar.activityType;
	}

	public static ActivityType getParentType(TextInputBar bar) {
		return bar.activityType;
	}

	public static WeakReference<NoteBaseModel> getSourceRef(TextInputBar bar) {
		return bar.activityRef;
	}

	public static WeakReference<NoteBaseModel> getSourceHolder(TextInputBar bar) {
		return bar.activityRef;
	}

	public static WeakReference<NoteBaseModel> getHostRef(TextInputBar bar) {
		return bar.activityRef;
	}

	public static WeakReference<NoteBaseModel> getFragmentRef(TextInputBar bar) {
		return bar.activityRef;
	}

	public static WeakReference<NoteBaseModel> getEventSourceRef(TextInputBar bar) {
		return bar.activityRef;
	}

	public static WeakReference<NoteBaseModel> getParentRef(TextInputBar bar) {
		return bar.activityRef;
	}

	public static String getTrigger(TextInputBar bar) {
		return bar.foundPrefix;
	}

	public static TextSelection getTriggerRange(TextInputBar bar) {
		return bar.prefixRange;
	}

	/**
	 * These setters do the same as the assign methods without returning a value; setSuppressed
	 * sets the one-shot isScheduleInput flag.
	 */
	public static void setCompletionPrefix(TextInputBar bar, String prefix) {
		bar.foundPrefix = prefix;
	}

	public static void setCompletionSuffix(TextInputBar bar, String word) {
		bar.foundWord = word;
	}

	public static void setCompletionRange(TextInputBar bar, TextSelection range) {
		bar.prefixRange = range;
	}

	public static void setSuppressed(TextInputBar bar, boolean suppressed) {
		bar.isScheduleInput = suppressed;
	}

	public static boolean isPendingSelection(TextInputBar bar) {
		return bar.isPendingSelection;
	}

	public static void setPendingSelection(TextInputBar bar, boolean pendingSelection) {
		bar.isPendingSelection = pendingSelection;
	}

	public static AutoCompleteAdapter getTagAdapter(TextInputBar bar) {
		return bar.tagAdapter;
	}

	public static AutoCompleteAdapter getScheduleAdapter(TextInputBar bar) {
		return bar.subjectAdapter;
	}

	public static AutoCompleteAdapter getAutoCompleteAdapter(TextInputBar bar) {
		return bar.eventAdapter;
	}

	public static LinkedList<ScheduleNote> getScheduleNotes(TextInputBar bar) {
		return bar.subjectList;
	}

	public static LinkedList<TagCount> getTagCounts(TextInputBar bar) {
		return bar.tagList;
	}

	public static TextInputBar.OnInputBarButtonClickListener getClickListener(TextInputBar bar) {
		return bar.buttonClickListener;
	}

	/**
	 * Reads the live cursor range from the edit text rather than a stored field.
	 */
	public static TextSelection getSelection(TextInputBar bar) {
		return bar.inputText.getCursorRange();
	}

	public static Object getTagSpan(TextInputBar bar) {
		return bar.tagSpan;
	}

	/**
	 * After the text changed: reads the event command back into the activity's draft and looks
	 * for a "@", "#" or "/" word at the cursor.
	 */
	public void refreshLayout() {
		detectEventText();
		inputText.showSuggestions(prefixes);
	}

	public void updateNewNoteState() {
		updateSubjectRange();
	}

	/**
	 * After a toolbar button rewrote the text, the input keeps the focus and the keyboard.
	 */
	public void updateState() {
		showKeyboard();
	}

	/**
	 * Submitting clears the trigger state and hides the suggestion list.
	 */
	public void submit() {
		resetAutoComplete();
	}

	public void resetPicker() {
		autoCompleteInputView.reset();
	}

	/**
	 * Days from today to the day picked in the "/" list: 1 for tomorrow, the weekday difference
	 * for this week, a week more for next week, otherwise 0.
	 */
	public int getDayOffset() {
		// Reads only the static ScheduleMode choice. Example: weekDayType.value 5 and weekDay 2
		// give 3 for this week and 10 for next week; a picked weekday before today gives a
		// negative offset this week, and a null weekDayType or value 0 gives 0.
		if (ScheduleMode.dateType == ScheduleMode.DateType.ACEventTomorrowType) {
			return 1;
		}
		if ((ScheduleMode.dateType == ScheduleMode.DateType.ACEventThisWeekType
				|| ScheduleMode.dateType == ScheduleMode.DateType.ACEventNextWeekType)
				&& ScheduleMode.weekDayType != null && ScheduleMode.weekDayType.value != 0) {
			int offset = ScheduleMode.weekDayType.value - ScheduleMode.weekDay;
			if (ScheduleMode.dateType == ScheduleMode.DateType.ACEventNextWeekType) {
				offset += 7;
			}
			return offset;
		}
		return 0;
	}

	/**
	 * On resume: the day may have changed while the screen was away.
	 */
	public void refreshState() {
		ScheduleMode.updateToday();
	}

	/**
	 * On resume: the subject and event written in the text go back into the activity's draft.
	 */
	public void restoreState() {
		// Returns early when no activity is set or it has been collected; otherwise the subject is
		// rechecked before the event text is read, so firstLink is taken from the current text.
		if (activityRef == null || activityRef.get() == null) {
			return;
		}
		updateSubjectRange();
		detectEventText();
	}

	public ImageButton getAddBtn() {
		return addBtn;
	}

	public AutoCompleteEditText getInputText() {
		return inputText;
	}

	/**
	 * Has to be called before the text-handling methods, which all read the draft through
	 * activityRef; the data source is fetched for the same activity.
	 */
	public void setActivity(NoteBaseModel activity) {
		activityRef = new WeakReference<>(activity);
		dataSource = ClassUpController.getInstance(activity, 1);
	}

	public void setIsScheduleInput(boolean isScheduleInput) {
		this.isScheduleInput = isScheduleInput;
	}

	public void setKeyboardHeight(int keyboardHeight) {
		this.keyboardHeight = keyboardHeight;
	}

	public void setOnInputBarButtonClickListener(TextInputBar.OnInputBarButtonClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}

	public void setOnInputBarShowListener(OnInputBarShowListener showListener) {
		this.showListener = showListener;
	}

	/**
	 * Inflates the bar into itself and attaches the prebuilt listeners; it runs from every
	 * constructor, so activityType must already be set when the layout branch at the end reads it.
	 */
	public void initViews(Context context) {
		View view;
		view = inflate(context, R.layout.text_input_bar, this);
		ImageButton timeTableBtn = (ImageButton) view.findViewById(R.id.timeTableBtn);
		timeTableBtn.setOnClickListener(buttonClickHandler);
		addBtn = (ImageButton)view.findViewById(R.id.addBtn);
		addBtn.setOnClickListener(buttonClickHandler);
		addBtn.setEnabled(false);
		ImageButton calendarBtn = (ImageButton)view.findViewById(R.id.calendarBtn);
		calendarBtn.setOnClickListener(buttonClickHandler);
		slashBtn = (ImageButton)view.findViewById(R.id.slashBtn);
		slashBtn.setOnClickListener(buttonClickHandler);
		ImageButton photoBtn = (ImageButton)view.findViewById(R.id.photoBtn);
		photoBtn.setOnClickListener(buttonClickHandler);
		ImageButton classBtn = (ImageButton)view.findViewById(R.id.classBtn);
		classBtn.setOnClickListener(buttonClickHandler);
		ImageButton tagBtn = (ImageButton)view.findViewById(R.id.tagBtn);
		tagBtn.setOnClickListener(buttonClickHandler);
		inputText = (AutoCompleteEditText)view.findViewById(R.id.inputEditText);
		inputText.addTextChangedListener(textWatcher);
		inputText.setCompletionListener(completionListener);
		autoCompleteView = (ListView)view.findViewById(R.id.autoCompleteView);
		autoCompleteView.setOnItemClickListener(itemClickListener);
		autoCompleteLayout = (RelativeLayout)view.findViewById(R.id.autoCompleteLayout);
		autoCompleteInputView = (AutoCompleteInputView)view.findViewById(R.id.autoCompleteInputView);
		autoCompleteInputView.setOnControlButtonClickListener(controlButtonListener);
		autoCompleteInputView.setOnUpdateDataForMatchPatternListener(updateDataListener);
		// The same list objects go to the adapters; onPrefixMatched clears and refills them in
		// place instead of replacing them, so these references stay the ones being filled. The
		// event adapter gets all three lists.
		subjectList = new LinkedList<ScheduleNote>();
		tagList = new LinkedList<TagCount>();
		eventList = new LinkedList<String>();
		prefixes = new String[]{"@", "#", "/"};
		subjectAdapter = new AutoCompleteAdapter(context, subjectList);
		tagAdapter = new AutoCompleteAdapter(context, tagList, 
				ScheduleMode.AutoCompleteType.AutoCompleteTagType);
		eventAdapter = new AutoCompleteAdapter(context, subjectList, tagList, eventList, 
				ScheduleMode.AutoCompleteType.AutoCompleteEventType);
		// The event adapter reports back to the bar through the two listener objects built with
		// this.
		eventAdapter.owner = subjectAdapterListener;
		eventAdapter.callback = eventAdapterListener;
		// toolbarHeight is 88 dp in pixels, e.g. 176 at density 2; maxHeight 0 makes
		// updateListHeight compute its bound on first use.
		navibarHeight = context.getResources().getDimensionPixelSize(R.dimen.cu_navi_size);
		ClassUpApplication application = ClassUpApplication.getInstance();
		maxHeight = 0;
		toolbarHeight = (int)(application.density * 88.0F);
		// Any type but the new-note screen, including the null type left by constructors that read
		// no attributes, hides the left layout and the class button.
		if (activityType != TextInputBar.ActivityType.NewNoteActivityType) {
			LinearLayout leftLayout = (LinearLayout)view.findViewById(R.id.leftLayout);
			leftLayout.setVisibility(GONE);
			classBtn.setVisibility(GONE);
			RelativeLayout rightLayout = (RelativeLayout)view.findViewById(R.id.rightLayout);
			// On the comments screen the add button moves from the bottom row into the right
			// layout, and the input keeps a 12 dp gap before it.
			if (activityType == TextInputBar.ActivityType.NoticeCommentsActivityType) {
				RelativeLayout rightBottomLayout = (RelativeLayout)view.findViewById(R.id.rightBottomLayout);
				rightBottomLayout.setVisibility(GONE);
				rightBottomLayout.removeView(addBtn);
				rightLayout.addView(addBtn);
				RelativeLayout.LayoutParams param;
				param = (RelativeLayout.LayoutParams)inputText.getLayoutParams();
				// Keeps the input to the left of addBtn.
				param.addRule(RelativeLayout.LEFT_OF, R.id.addBtn);
				param.setMargins(0, 0, (int)(12.0F * application.density), 0);
				// setMarginEnd exists from API 17 on; it keeps the gap on the correct side in
				// right-to-left layouts.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					param.setMarginEnd((int)(12.0F * application.density));
				}

				inputText.setLayoutParams(param);
			}

			LinearLayout.LayoutParams lpRightLayout;
			lpRightLayout = (LinearLayout.LayoutParams)rightLayout.getLayoutParams();
			// 12 dp side margins for the right layout, repeated as start and end margins where the
			// API has them.
			lpRightLayout.setMargins((int)(12.0F * application.density), 0, (int)(12.0F * application.density), 0);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				lpRightLayout.setMarginStart((int)(12.0F * application.density));
				lpRightLayout.setMarginEnd((int)(12.0F * application.density));
			}

			rightLayout.setLayoutParams(lpRightLayout);
		}
	}

	/**
	 * Only this constructor reads the activityType attribute, and it does so before initViews. An
	 * attribute value equal to no typeId leaves activityType null.
	 */
	public TextInputBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextInputBar, 0, 0);

		try {
			int activityTypeIndex = typedArray.getInt(0, 0);
			TextInputBar.ActivityType[] types = TextInputBar.ActivityType.values();
			TextInputBar.ActivityType foundType = null;

			for (int index = 0; index < types.length; ++index) {
				if (types[index].typeId == activityTypeIndex) {
					foundType = types[index];
					break;
				}
			}

			activityType = foundType;
		} finally {
			// Recycled in finally so the TypedArray is returned even when reading throws.
			typedArray.recycle();
		}

		this.initViews(context);
	}

	/**
	 * This and the two constructors below read no attributes, so activityType stays null and
	 * initViews treats the bar as a non-new-note screen.
	 */
	public TextInputBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.initViews(context);
	}

	public TextInputBar(Context context) {
		super(context);
		this.initViews(context);
	}

	public TextInputBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initViews(context);
	}

	/**
	 * Writes a chosen event into the text. The draft is stored on the activity and read back, and
	 * its summary is placed by one of three rules: replacing an existing event command, inserting
	 * after the selected subject on the new-note screen, or at the front. The placed range becomes
	 * the draft's firstLink and the cursor moves to the end.
	 */
	public void insertEvent(EventDraft dateRange) {
		NoteBaseModel activity = activityRef.get();
		activity.setHelper(dateRange);
		EventDraft updatedDateRange = activity.getHelper();
		String text = inputText.getText().toString();
		// Empty text: the summary and a space are appended, and firstLink is left unchanged.
		if (text.length() == 0) {
			inputText.append(updatedDateRange.summary + " ");
		} else {
			TextSelection range = new TextSelection(0, 0);
			Pattern pattern;
			// The command forms match makeCommand output, 8 digits for all-day values and 12 for
			// timed ones, written as start/end/repeat, start/repeat or start//repeat; the other
			// alternative is "/" followed by the AlwaysToday text with spaces removed. Matching
			// ignores case.
			pattern = Pattern.compile("(?i)(Event\\((\\d{8,12}\\/\\d{8,12}(\\/\\d){0,1}|\\d{8,12}(\\/\\d){0,1}|\\d{8,12}\\/(\\/\\d){0,1})\\)|\\/"
					+ activity.getString(R.string.AlwaysToday).replace(" ", "") + ")");
			Matcher matcher = pattern.matcher(text);
			String newText;
			if (matcher.find()) {
				range.start = matcher.start();
				// end holds the match length, as TextSelection is used elsewhere; String.replace
				// then swaps every occurrence of the matched text for the summary.
				range.end = matcher.end() - matcher.start();
				newText = text.substring(range.start, range.start + range.end);
				newText = text.replace(newText, updatedDateRange.summary);
			} else if (activityType == TextInputBar.ActivityType.NewNoteActivityType && updatedDateRange.subjectId != null) {
				String subjectText = text.substring(updatedDateRange.secondLink.start,
						updatedDateRange.secondLink.start + updatedDateRange.secondLink.end);

				// Skips the space after the subject; when the subject ends the text that index is
				// past the end, substring throws, and the text is cut right after the subject
				// instead, leaving an empty rest.
				try {
					text = text.substring(updatedDateRange.secondLink.start + updatedDateRange.secondLink.end + 1);
				} catch (Exception e) {
					text = text.substring(updatedDateRange.secondLink.start + updatedDateRange.secondLink.end);
				}

				newText = subjectText.concat(" ");
				newText = newText.concat(updatedDateRange.summary);
				newText = newText.concat(" ");
				newText = newText.concat(text);
				range.start = subjectText.length() + 1;
				range.end = updatedDateRange.summary.length();
			} else {
				// Text starting with "/" has that slash replaced by the summary and a space
				// appended at the end; otherwise the summary and a space go in front.
				if ("/".equals(text.substring(0, 1))) {
					newText = text.replaceFirst("/", updatedDateRange.summary).concat(" ");
				} else {
					newText = updatedDateRange.summary.concat(" ").concat(text);
				}
				range.start = 0;
				range.end = updatedDateRange.summary.length();
			}

			updatedDateRange.firstLink = range;
			inputText.setText(newText);
			inputText.setSelection(newText.length());
		}
	}

	/**
	 * Decides whether the stored trigger still applies. The list is hidden unless the cursor is
	 * past the trigger, a trigger is held, and the given range's end is non-zero and equals the
	 * given word's length. A stored word that itself contains the trigger, such as a second "@"
	 * typed inside an "@" word, also hides it. Otherwise the stored prefix and word go to
	 * onPrefixMatched.
	 */
	public void onTextChangedPrefix(String foundWord, TextSelection foundPrefixRange) {
		Log.d("TAG", "selectionEnd : " + inputText.getSelectionEnd()
				+ ", fprefix : " + prefixRange.start);
		if (inputText.getSelectionEnd() > prefixRange.start) {
			if (foundPrefix.length() > 0) {
				if (foundPrefixRange.end != 0 && foundPrefixRange.end == foundWord.length()) {
					if (foundWord.length() > 0) {
						if (this.foundWord.contains(this.foundPrefix)) {
							resetAutoComplete();
							return;
						}
					}

					Log.d("TextInputBar", "foundPrefix : " + foundPrefix + ", foundWord : " + this.foundWord);
					onPrefixMatched(foundPrefix, this.foundWord);
				} else {
					resetAutoComplete();
				}
			} else {
				resetAutoComplete();
			}
		} else {
			resetAutoComplete();
		}

	}

	/**
	 * Fills the list for the trigger and shows or hides it. Nothing happens on the comments screen
	 * or while ScheduleMode already has a date type chosen. Any case that fills no list, including
	 * "/" where the placement rule below rejects it, leaves hasAutoComplete false and hides the
	 * list.
	 */
	public void onPrefixMatched(String prefix, String foundWord) {
		if (activityType == TextInputBar.ActivityType.NoticeCommentsActivityType) {
			return;
		}

		if (ScheduleMode.dateType != ScheduleMode.DateType.ACEventNoneType) {
			return;
		}

		// A bare "/" resets ScheduleMode before the event list is built.
		if (prefix.equals("/") && foundWord.length() == 0) {
			resetGlobalState();
		}

		boolean hasAutoComplete = false;
		NoteBaseModel activity = activityRef.get();
		EventDraft dateRange = activity.getHelper();
		Log.d("TextInputBar", "foundPrefixRange location : " + prefixRange.start);
		ScheduleMode.AutoCompleteType autoCompleteType = ScheduleMode.AutoCompleteType.AutoCompleteSubjectTagType;
		if (prefix.equals("@")) {
			subjectList.clear();
			if (foundWord.length() > 0) {
				// A word after "@" is searched only while no subject is linked in the draft;
				// otherwise the cleared list stays empty and the list is hidden.
				if (dateRange.secondLink == null || dateRange.secondLink.end == 0) {
					dataSource.searchSubjects(foundWord, subjectList);
				}
			} else {
				// A bare "@" lists getTagSubjects instead of searching.
				subjectList.addAll(dataSource.getTagSubjects());
			}

			Log.d("TextInputBar", "size : " + subjectList.size());
			hasAutoComplete = subjectList.size() != 0;
		} else if (prefix.equals("#")) {
			tagList.clear();
			if (foundWord.length() > 0) {
				dataSource.searchTags(foundWord, tagList);
			} else {
				// A bare "#" lists every tag instead of searching.
				tagList.addAll(dataSource.getAllTags());
			}

			hasAutoComplete = tagList.size() != 0;
			autoCompleteType = ScheduleMode.AutoCompleteType.AutoCompleteTagType;
		} else if (prefix.equals("/")) {
			// Events are offered only when "/" is at offset 0 or sits at subjectRange.end + 1.
			// That is right after a subject that starts at offset 0 and its space.
			if (prefixRange.start == 0 || dateRange.secondLink != null
					&& prefixRange.start == dateRange.secondLink.end + 1) {
				eventList.clear();
				Log.d("TextInputBar", "here!!");
				Log.d("TextInputBar", "here is word zero");
				eventList.addAll(dataSource.getDayOfWeek());
				Log.d("TextInputBar", "size : 1 : " + eventList.size());
				// On the event list screen for a notice bulletin the first day entry is removed
				// before the list is shown.
				if (activityType == TextInputBar.ActivityType.EventListActivityType) {
					if (activity.getBulletin() == NoteKind.NoticeType) {
						eventList.remove(0);
					}
				}

				Log.d("TextInputBar", "size : " + eventList.size());
				hasAutoComplete = eventList.size() != 0;
				autoCompleteType = ScheduleMode.AutoCompleteType.AutoCompleteEventType;
			}
		}

		showAutoComplete(hasAutoComplete, autoCompleteType);
	}

	/**
	 * Picks the adapter and height for the list, then shows or hides it. Subjects and tags use
	 * rows of 44 dp capped at three: at density 2, two tags give 176 px and five give 264 px.
	 * Every other call, hiding included, attaches the event adapter and sizes it through
	 * updateListHeight.
	 */
	public void showAutoComplete(boolean isShow, ScheduleMode.AutoCompleteType autoCompleteType) {
		ClassUpApplication application = ClassUpApplication.getInstance();
		RelativeLayout.LayoutParams param;
		Log.d("TAG", "here : " + isShow + ", type " + autoCompleteType);
		if (!isShow || autoCompleteType != ScheduleMode.AutoCompleteType.AutoCompleteSubjectTagType) {
			if (isShow && autoCompleteType == ScheduleMode.AutoCompleteType.AutoCompleteTagType) {
				// An adapter that is already attached is only notified rather than set again.
				if (autoCompleteView.getAdapter() != null && autoCompleteView.getAdapter().equals(tagAdapter)) {
					tagAdapter.notifyDataSetChanged();
				} else {
					autoCompleteView.setAdapter(tagAdapter);
				}

				if (tagAdapter.getCount() < 3) {
					param = (RelativeLayout.LayoutParams)autoCompleteView.getLayoutParams();
					param.height = tagAdapter.getCount() 
							* (int)(application.density * 44.0F);
					autoCompleteView.setLayoutParams(param);
				} else {
					param = (RelativeLayout.LayoutParams)autoCompleteView.getLayoutParams();
					param.height = 3 * (int)(application.density * 44.0F);
					autoCompleteView.setLayoutParams(param);
				}
			} else {
				if (autoCompleteView.getAdapter() != null && autoCompleteView.getAdapter().equals(eventAdapter)) {
					eventAdapter.notifyDataSetChanged();
				} else {
					autoCompleteView.setAdapter(eventAdapter);
				}

				updateListHeight();
			}
		} else {
			if (autoCompleteView.getAdapter() != null && autoCompleteView.getAdapter().equals(subjectAdapter)) {
				subjectAdapter.notifyDataSetChanged();
			} else {
				autoCompleteView.setAdapter(subjectAdapter);
			}

			int size = subjectAdapter.getCount();
			if (size < 3) {
				Log.d("TAG", "subject < 3");
				param = (RelativeLayout.LayoutParams)autoCompleteView.getLayoutParams();
				param.height = subjectAdapter.getCount() 
						* (int)(application.density * 44.0F);
				autoCompleteView.setLayoutParams(param);
			} else {
				Log.d("TAG", "subject > 3");
				param = (RelativeLayout.LayoutParams)autoCompleteView.getLayoutParams();
				param.height = 3 * (int)(application.density * 44.0F);
				autoCompleteView.setLayoutParams(param);
			}
		}

		isAutoCompleteShown = isShow;
		if (isShow) {
			autoCompleteLayout.setVisibility(VISIBLE);
			// Showing scrolls back to the first row; hiding also hides the picker view.
			autoCompleteView.setSelection(0);
		} else {
			autoCompleteLayout.setVisibility(GONE);
			autoCompleteInputView.setVisibility(GONE);
		}

		// Called on every show and hide, so a show listener has to be registered before the list
		// first changes.
		showListener.onShowChanged(isShow);
	}

	/**
	 * Only acts when the list is shown, so repeated resets neither resize the list nor call the
	 * show listener again.
	 */
	public void hideAutoComplete() {
		if (isAutoCompleteShown) {
			showAutoComplete(false, ScheduleMode.AutoCompleteType.AutoCompleteAllType);
		}
	}

	public void resetAutoComplete() {
		resetPrefix();
		hideAutoComplete();
	}

	/**
	 * After a reset prefixRange is an empty range at offset 0 rather than null.
	 */
	public void resetPrefix() {
		foundPrefix = null;
		foundWord = null;
		prefixRange = new TextSelection(0, 0);
	}

	public void resetGlobalState() {
		ScheduleMode.reset();
	}

	/**
	 * Sizes the event list: rows of 44 dp, one row fewer while no date type is chosen, capped at
	 * the space left by keyboard, navigation bar and toolbar, then one pixel less. Example at
	 * density 2: 7 rows give 616, 528 with no date type; a 1920 px screen with keyboard 700,
	 * navibar 96 and toolbar 176 gives a bound of 946, so the height is 527.
	 */
	public void updateListHeight() {
		ClassUpApplication application = ClassUpApplication.getInstance();
		int height = eventAdapter.getCount();
		// The row height is truncated to int before multiplying, so a fractional density loses its
		// fraction on every row.
		height *= (int)(application.density * 44.0F);
		if (ScheduleMode.dateType == ScheduleMode.DateType.ACEventNoneType) {
			height -= (int)(application.density * 44.0F);
		}

		// The bound is computed once and afterwards only shrinks, so a later smaller keyboard
		// never raises it.
		if (maxHeight == 0) {
			maxHeight = application.displayMetrics.heightPixels 
					- keyboardHeight - navibarHeight - toolbarHeight - 2;
		} else {
			int tmp = 
					application.displayMetrics.heightPixels - keyboardHeight - navibarHeight - toolbarHeight - 2;
			if (maxHeight > tmp) {
				maxHeight = tmp;
			}
		}

		Log.d("TextInputBar", "keyboardHeight : " + keyboardHeight 
				+ ", navibarHeight : " + navibarHeight);
		Log.d("TextInputBar", "height : " + height + ", max : " + maxHeight);
		height = maxHeight < height ? maxHeight : height;
		--height;
		RelativeLayout.LayoutParams param;
		param = (RelativeLayout.LayoutParams)autoCompleteView.getLayoutParams();
		param.height = height;
		autoCompleteView.setLayoutParams(param);
		eventAdapter.notifyDataSetChanged();
		// For next week the list is scrolled back to its first row.
		if (ScheduleMode.dateType == ScheduleMode.DateType.ACEventNextWeekType) {
			autoCompleteView.setSelection(0);
		}

	}

	public void completeWord(String word, boolean changeEvent) {
		if (word.length() == 0) {
			return;
		}

		NoteBaseModel activity = activityRef.get();
		EventDraft dateRange = activity.getHelper();
		int location = prefixRange.start;
		if (changeEvent) {
			location += prefixRange.end;
		}

		int length = foundWord.length();
		if (!changeEvent) {
			length += prefixRange.end;
		}

		Log.d("TAG", "foundPrefix : " + foundPrefix);
		Log.d("TAG", "foundWord : " + foundWord);
		Log.d("TAG", "localtion : " + location + ", length : " + length);
		String newText;
		TextSelection range = new TextSelection(location, length);
		// replaceRange reports where the word went; its start is used to place the cursor.
		TextSelection insertionRange = inputText.replaceRange(word, range);
		Log.d("TAG", "in location : " + insertionRange.start + ", in length : " + insertionRange.end);
		// A space is appended when the text is exactly "@" plus the subject title, or that plus a
		// space, "/" and the AlwaysToday text without spaces; with no subject, when it is exactly
		// "/" plus that text. The insertion start moves one on to follow the added space.
		if (dateRange.subjectTitle != null) {
			Log.d("TAG", "subjectname not null");
			if (inputText.getText().toString().length() == dateRange.subjectTitle.length() + 1 
					|| inputText.getText().toString().length() 
					== dateRange.subjectTitle.length() + 1 + 1 
							+ activity.getString(R.string.AlwaysToday).replace(" ", "").length() + 1) {
				newText = inputText.getText().toString() + " ";
				inputText.setText(newText);
				if (inputText.getText().length() > insertionRange.start) {
					++insertionRange.start;
				}
			}
		} else if (inputText.getText().toString().length() 
				== activity.getString(R.string.AlwaysToday).replace(" ", "").length() + 1) {
			newText = inputText.getText().toString() + " ";
			inputText.setText(newText);
			if (inputText.getText().length() > insertionRange.start) {
				++insertionRange.start;
			}
		}

		Log.d("TAG", "insertionRange : " + insertionRange.start);
		// An insertion start beyond the text is pulled back to the text length by the descending
		// loop.
		if (insertionRange.start > inputText.getText().length()) {
			int i;
			for (i = insertionRange.start; i >= 0; --i) {
				if (i == inputText.getText().length()) {
					Log.d("TAG", "changed selection : " + i);
					inputText.setSelection(i);
					break;
				}
			}
		} else {
			inputText.setSelection(insertionRange.start);
		}

		// After the reset the cursor is put at the end of the text, whatever position was set
		// above.
		resetAutoComplete();
		inputText.setSelection(inputText.getText().toString().length());
		Log.d("TAG", "hello : " + dateRange.subjectId);
		Log.d("TAG", "hello : " + dateRange.subjectTitle);
	}

	/**
	 * Focus is requested now, and the keyboard is shown by a runnable posted 300 ms later.
	 */
	public void showKeyboard() {
		NoteBaseModel activity = activityRef.get();
		Log.d("TAG", "ShowKeyboard");
		inputText.postDelayed(new ShowKeyboardRunnable(this, activity), 300L);
		inputText.requestFocus();
	}

	/**
	 * With isScheduleInput set, this call only clears the flag; otherwise focus is dropped and the
	 * keyboard hidden by a runnable 300 ms later.
	 */
	public void hideKeyboard() {
		NoteBaseModel activity = activityRef.get();
		if (!isScheduleInput) {
			inputText.clearFocus();
			inputText.postDelayed(new HideKeyboardRunnable(this, activity), 300L);
		} else {
			isScheduleInput = false;
		}

	}

	/**
	 * Reruns onPrefixMatched with the stored trigger and word, but only while the list is shown
	 * and a non-empty trigger is held.
	 */
	public void reapplyPrefixMatch() {
		if (foundPrefix == null 
				|| "".equals(foundPrefix) || !isAutoCompleteShown) {
			return;
		}

		onPrefixMatched(foundPrefix, foundWord);
	}

	// Drops the selected subject when its "@name" is no longer found in the text.
	public void updateSubjectRange() {
		// Only acts when a subject is selected. Text shorter than the stored subject length clears
		// the subject; otherwise the range moves to the first literal "@title" found, e.g. "hi
		// @Math" gives start 3, length 5, and no match clears the subject, its title and its
		// range.
		EventDraft dateRange = activityRef.get().getHelper();
		if (dateRange.subjectId != null) {
			Log.d("TAG", "inputText text : " + inputText.getText().toString());
			if (inputText.getText().toString().length() < dateRange.secondLink.end) {
				Log.d("TAG", "hello?12314");
				dateRange.subjectId = null;
				dateRange.secondLink = new TextSelection(0, 0);
				dateRange.subjectTitle = null;
			} else {
				Matcher matcher = Pattern.compile("@" + Pattern.quote(String.valueOf(dateRange.subjectTitle)))
						.matcher(inputText.getText().toString());
				if (matcher.find()) {
					dateRange.secondLink.start = matcher.start();
					dateRange.secondLink.end = matcher.end() - matcher.start();
				} else {
					dateRange.subjectId = null;
					dateRange.secondLink = new TextSelection(0, 0);
					dateRange.subjectTitle = null;
				}
			}
		}
	}

	/**
	 * Encodes the draft as the command that detectEventText and insertEvent recognise. Dates use
	 * yyyyMMdd when all-day and yyyyMMddHHmm otherwise, in Locale.US. Equal start and end give
	 * Event(start/code), no end gives Event(start//code), and anything else Event(start/end/code).
	 */
	public String makeCommand() {
		Log.d("TextInputBar", "start makeCommand");
		EventDraft dateRange = activityRef.get().getHelper();
		Locale locale = Locale.US;
		SimpleDateFormat format;
		if (dateRange.allDay) {
			format = new SimpleDateFormat("yyyyMMdd", locale);
		} else {
			format = new SimpleDateFormat("yyyyMMddHHmm", locale);
		}

		String startText = format.format(dateRange.startDate);
		String endText = null;
		Date endDate = dateRange.endDate;
		if (endDate != null) {
			endText = format.format(endDate);
		}

		String command;
		if (startText.equals(endText)) {
			command = "Event(" + startText + "/";
		} else if (endText == null) {
			command = "Event(" + startText + "//";
		} else {
			command = "Event(" + startText + "/" + endText + "/";
		}

		command = command + Integer.toString(dateRange.repeatType.code) + ")";
		Log.d("TextInputBar", "makeCommandText : " + command);
		return command;
	}

	/**
	 * Reads the first event command in the text into the draft: the matched text through
	 * setInputText, and its offset and length as firstLink; with no match the input text is set to
	 * null and firstLink keeps its previous value.
	 */
	public void detectEventText() {
		NoteBaseModel activity = activityRef.get();
		EventDraft dateRange = activity.getHelper();
		TextSelection range = new TextSelection(0, 0);
		Pattern pattern;
		pattern = Pattern.compile("(?i)(Event\\((\\d{8,12}\\/\\d{8,12}(\\/\\d){0,1}|\\d{8,12}(\\/\\d){0,1}|\\d{8,12}\\/(\\/\\d){0,1})\\)|\\/"
						+ activity.getString(R.string.AlwaysToday).replace(" ", "") + ")");
		// On the event list screen for a notice bulletin only the Event(...) form is recognised,
		// not "/" followed by the AlwaysToday text.
		if (activityType == TextInputBar.ActivityType.EventListActivityType 
				&& activity.getBulletin() == NoteKind.NoticeType) {
			pattern = Pattern.compile("(?i)(Event\\((\\d{8,12}\\/\\d{8,12}(\\/\\d){0,1}|\\d{8,12}(\\/\\d){0,1}|\\d{8,12}\\/(\\/\\d){0,1})\\))");
		}

		Matcher matcher = pattern.matcher(inputText.getText().toString());
		if (matcher.find()) {
			range.start = matcher.start();
			range.end = matcher.end() - matcher.start();
			String newText = inputText.getText().toString().substring(range.start, range.start + range.end);
			dateRange.setInputText(newText);
			dateRange.firstLink = range;
		} else {
			dateRange.setInputText(null);
		}

	}
}
