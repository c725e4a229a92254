package com.evvevan.ClassUp;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class eventListActivity extends AppCompatActivity {

	private LinkedList<Note> notices;

	public class noticeCustomAdapter extends RecyclerView.Adapter<NoticeViewHolder> {

		private LinkedList<Note> notices;

		@Override
		public int getItemCount() {
			return notices.size();
		}
	}

	public class ViewHolder extends SectionedViewHolder {

		@BindView(R.id.profileLayout)    RelativeLayout    profileLayout;
		@BindView(R.id.noteLayout)       RelativeLayout    noteLayout;
		@BindView(R.id.sectionLayout)    RelativeLayout    sectionLayout;
		@BindView(R.id.mainView)         LinearLayout      mainView;
		@BindView(R.id.imageRootContainer)        LinearLayout  imageRootContainer;
		@BindView(R.id.imageSubTopContainer)       LinearLayout imageSubTopContainer;
		@BindView(R.id.imageSubBottomContainer)       LinearLayout imageSubBottomContainer;
		@BindView(R.id.noteCell) LinearLayout noteCell;
		@BindView(R.id.sectionTitle) TextView sectionTitle;
		@BindView(R.id.noteImage1)       SimpleDraweeView  noteImage1;
		@BindView(R.id.noteImage2)       SimpleDraweeView  noteImage2;
		@BindView(R.id.noteImage3)       SimpleDraweeView  noteImage3;
		@BindView(R.id.noteImage4)       SimpleDraweeView  noteImage4;
		@BindView(R.id.noteImage5)       SimpleDraweeView  noteImage5;
		@BindView(R.id.content)    LinkEllipseTextView content;
		@BindView(R.id.scheduleText)     TextView scheduleText;
		@BindView(R.id.emoticonBtn) ImageButton emoticonBtn;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	public class eventCustomAdapter extends SectionedRecyclerViewAdapter<ViewHolder> {

		LinkedList<String> sorted_keys;

		public eventCustomAdapter(LinkedList<String> sorted_keys) {
			this.sorted_keys = sorted_keys;
		} //constructor

		/**
		 * Does not notify the adapter; callers must refresh it themselves.
		 */
		public void setSorted_keys(LinkedList<String> sorted_keys) {
			this.sorted_keys = sorted_keys;
		}

		@Override
		public int getSectionCount() {
			return sorted_keys.size();
		}

		@Override
		public int getItemCount(int section) {
			ClassUpApplication q = ClassUpApplication.getInstance();
			String key = sorted_keys.get(section);
			LinkedList <Note> values = q.selectedClassAllNotes.get(key);
			// A key with no note list gives an empty section.
			if (values == null) values = new LinkedList<>();

			return values.size();
		}

		@Override
		public void onBindHeaderViewHolder(ViewHolder holder, int section, boolean expanded) {
			ClassUpApplication q = ClassUpApplication.getInstance();
			String key = sorted_keys.get(section);
			LinkedList <Note> values = q.selectedClassAllNotes.get(key);

			// Assumes every key in sorted_keys maps to a non-empty list; a null or empty list
			// throws here, unlike getItemCount, which treats null as zero.
			Note n = values.getFirst();

			// sort_timestamp must be a decimal string of epoch milliseconds, or parseLong throws
			// NumberFormatException.
			Date date = new Date(Long.parseLong(n.sort_timestamp));
			String title = ClassUpUtil.dateLocalization(eventListActivity.this, date, 0, -1);

			Calendar cal = Calendar.getInstance();
			Date today = cal.getTime();
			cal.add(Calendar.DATE, 1); // add 1 day
			Date tomorrow = cal.getTime();

			String today_str = ClassUpUtil.dateLocalization(eventListActivity.this, today, 0, -1);
			String tomorrow_str = ClassUpUtil.dateLocalization(eventListActivity.this, tomorrow, 0, -1);

			// Reset colour and size on every bind, because recycled holders may still carry the
			// larger, darker styling of a previous "today" header.
			holder.sectionTitle.setTextColor(ContextCompat.getColor(eventListActivity.this, R.color.cu_dark_gray));
			holder.sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);

			// Today and tomorrow are matched by comparing formatted strings, so any time on the
			// same formatted day counts, e.g. "Today · " plus the date.
			if (today_str.equals(title)) {
				title = getString(R.string.Today) + " · " + today_str;
				holder.sectionTitle.setTextColor(0xff666666);
				holder.sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			}
			// Runs after the today check, which has already prefixed a matching title, so at most
			// one prefix is added. A tomorrow header keeps the default 10sp grey.
			if (tomorrow_str.equals(title)) title = getString((R.string.Tomorrow)) + " · " + tomorrow_str;

			// Headers and notes share one ViewHolder type, so a header must hide the note views,
			// and note binding must show them again.
			holder.profileLayout.setVisibility(View.GONE);
			holder.noteLayout.setVisibility(View.GONE);
			holder.sectionLayout.setVisibility(View.VISIBLE);
			holder.sectionTitle.setText(title);

		}

		@Override
		public void onBindFooterViewHolder(ViewHolder holder, int section) {

		}

		@Override
		public int getItemViewType(
				int section,
				int relativePosition,
				int absolutePosition) {
			return super.getItemViewType(section, relativePosition, absolutePosition);
		}
	}
}
