/*
 * Lists subjects to pick from, led by a placeholder row labelled None, and shows checked the row
 * given by the caller's selected_row extra. Subjects come from a ClassUpController obtained with
 * this activity. A subject whose noteId already appears in the list is added only once. Row and
 * checkbox taps go to SubjectClickListener and SubjectRowClickListener with the row's position,
 * and static accessors read and change selectedRow.
 */
package com.evvevan.ClassUp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listeners.BaseActivity;
import app.listeners.ClassUpController;
import app.listeners.ScheduleNote;
import app.listeners.SubjectClickListener;
import app.listeners.SubjectRowClickListener;

import java.util.LinkedList;

public class SubjectListsActivity extends BaseActivity {

	/**
	 * Row order used by the adapter: index 0 is the None placeholder, so subject rows start at 1.
	 */
	public LinkedList<ScheduleNote> subjects;
	/**
	 * Index into subjects of the checked row, counting the None row; -1 checks nothing.
	 */
	public int selectedRow;
	public ClassUpController subjectStore;

	public void backBtnPressed(View view) {
		Intent resultIntent = new Intent();
		// The caller gets a cancel result with an empty intent.
		setResult(Activity.RESULT_CANCELED, resultIntent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_lists);

		ClassUpApplication.getInstance();

		Intent intent = getIntent();
		selectedRow = intent.getIntExtra("selected_row", -1);

		subjects = new LinkedList<ScheduleNote>();
		// The placeholder has a null noteId; the duplicate check calls equals on the incoming
		// note's id, so comparing with the placeholder is simply false.
		ScheduleNote noneItem = new ScheduleNote(null, 0, 0,
				getString(R.string.None), null, null, null, null, null, 0, 0,
				0, 0, null);
		
		subjects.add(noneItem);

		subjectStore = ClassUpController
				.getInstance(SubjectListsActivity.this, 3);

		// Example: stored notes with ids A, B, A give rows None, A, B. The first note is added
		// without a search, since only None is in the list then.
		if (subjectStore.getSubjectCount() != 0) {
			subjects.add(subjectStore.getSubjects().get(0));
			for (int i = 1; i < subjectStore.getSubjectCount(); i++) {
				ScheduleNote currentNote = subjectStore.getSubjects().get(i);
				boolean isInSubjects = false;
				for (ScheduleNote aNote : subjects) {
					if (currentNote.noteId.equals(aNote.noteId)) {
						isInSubjects = true;
						break;
					}
				}
				if (isInSubjects == false) {
					subjects.add(currentNote);
				}
			}
		} else {
			// With no subjects only None is listed, and the passed row is dropped so nothing is
			// checked.
			selectedRow = -1;
		}

		SubjectAdapter adapter = new SubjectAdapter(subjects);
		ListView subjectListView = (ListView) findViewById(R.id.subjectLists);
		subjectListView.setAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The controller was fetched with this activity, so the activity is taken out of its
		// instances when destroyed.
		ClassUpController.instances.remove(SubjectListsActivity.this);
	}

	public class SubjectAdapter extends BaseAdapter {

		public LinkedList<ScheduleNote> subjects;
		public SubjectListsActivity activity = SubjectListsActivity.this;

		public SubjectAdapter(LinkedList<ScheduleNote> subjects) {
			this.subjects = subjects;
		}

		public static LinkedList<ScheduleNote> getSubjects(SubjectAdapter adapter) {
			return adapter.subjects;
		}

		@Override
		public int getCount() {
			return this.subjects.size();
		}

		@Override
		public Object getItem(int position) {
			return this.subjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View cachedView, ViewGroup parent) {
			SubjectRowHolder holder;

			if (cachedView == null) {
				holder = new SubjectRowHolder();

				LayoutInflater rowInflater = LayoutInflater.from(parent
						.getContext());
				cachedView = rowInflater.inflate(R.layout.subject_data_row,
						parent, false);

				holder.titleText = (TextView) cachedView
						.findViewById(R.id.subjectTitle);
				holder.checkBox = (CheckBox) cachedView
						.findViewById(R.id.checkBtn);
				holder.rowLayout = (RelativeLayout) cachedView
						.findViewById(R.id.rowLayout);

				cachedView.setTag(holder);
			} else {
				holder = (SubjectRowHolder) cachedView.getTag();
			}

			// Title, listeners and check are set on every call because a recycled view still holds
			// the previous row's values.
			ScheduleNote node = this.subjects.get(position);
			holder.titleText.setText(node.title);

			holder.checkBox.setOnClickListener(new SubjectRowClickListener(
					this, position));
			holder.checkBox.setChecked(false);

			// Only the row matching selectedRow is checked, including row 0 for None.
			if (position == selectedRow) {
				holder.checkBox.setChecked(true);
			}
			holder.rowLayout
					.setOnClickListener(new SubjectClickListener(this, position));

			return cachedView;
		}

	}

	public static int getSelectedRow(SubjectListsActivity activity) {
		return activity.selectedRow;
	}

	public static int setSelectedRow(SubjectListsActivity activity, int selectedRow) {
		activity.selectedRow = selectedRow;
		return selectedRow;
	}

	/**
	 * Views of one row, kept in the row's tag for reuse.
	 */
	class SubjectRowHolder {
		public TextView titleText;
		public CheckBox checkBox;
		public RelativeLayout rowLayout;
	}

}
