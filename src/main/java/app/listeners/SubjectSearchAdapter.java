/*
 * List adapter for subject search results. Each row is a CharSequence array read partly from the
 * front and partly from the end. Index 0 is the subject name and index 1 the join button's tag.
 * Counting from the end, the 9th entry is the professor and the 8th the member count. The 4th and
 * 3rd are long values formatted as the start and end of a range, and the 2nd is a flag. Room times
 * come from a parallel list matched by position.
 */
package app.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import app.alarm.AlarmUtils;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SubjectSearchAdapter extends BaseAdapter {
	/**
	 * Static, so every adapter instance shares it, and each constructor call replaces it.
	 */
	public static ArrayList<CharSequence[]> rows = null;
	public LayoutInflater inflater = null;
	public Context context = null;
	public ArrayList<CharSequence> roomTimes = null;
	
	/**
	 * Holds a row's child views in the row's tag so a recycled row skips the findViewById lookups.
	 */
	static class SubjectRowHolder {
		public TextView roomTime;
		public TextView memberCount;
		public TextView subjectName;
		public TextView timeRange;
		public TextView professorName;
		public Button joinButton;
	}
	public SubjectSearchAdapter(Context context, ArrayList<CharSequence[]> rows, ArrayList<CharSequence> roomTimes) {
		super();
		Calendar.getInstance();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.rows = rows;
		this.roomTimes = roomTimes;
	}

	@Override
	public int getCount() {
		int ret = 0;
		// With no rows list the count is 0, so no rows are requested.
		ret = (rows!=null) ? rows.size() : ret;

		
		return ret;
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		ClassUpApplication app = ClassUpApplication.getInstance();
		
		SubjectRowHolder listRowHolder;
		// A new row is inflated only when no view is offered for reuse. Otherwise the holder is
		// read back from the tag set here.
		if(convertView == null) {
			listRowHolder = new SubjectRowHolder();
			row = inflater.inflate(R.layout.search_subject_data_row, parent, false);
			
			listRowHolder.roomTime = (TextView)row.findViewById(R.id.subRoomTime);
			listRowHolder.memberCount = (TextView)row.findViewById(R.id.subCounts);
			listRowHolder.subjectName = (TextView)row.findViewById(R.id.subName);
			
			listRowHolder.professorName = (TextView)row.findViewById(R.id.profName);
			listRowHolder.joinButton = (Button)row.findViewById(R.id.joinBtn);
			
			listRowHolder.timeRange = (TextView)row.findViewById(R.id.startEndTime);
			row.setTag(listRowHolder);
		}		
		else {
			row = convertView;
			listRowHolder = (SubjectRowHolder)convertView.getTag();
		}
		
		// An empty list, or a position past the end of rows, returns null instead of a view.
		if(rows.size() == 0)
			return null;
		
		if(rows.size() <= position)
			return null;
		
		CharSequence[] row_data = rows.get(position);
		
		String professor = null;
		
		
		// The professor column counts as empty when it is null or holds the text "null" or
		// "(null)". The name view is then hidden.
		if(row_data[row_data.length-9] != null && !"null".equals(row_data[row_data.length-9].toString()) && !"(null)".equals(row_data[row_data.length-9].toString())) {
		
			professor = row_data[row_data.length-9].toString();
		}
		
		
		listRowHolder.subjectName.setText(row_data[0]);
		
		if(professor == null || professor.length() == 0) {
			listRowHolder.professorName.setVisibility(View.GONE);
			
		}
		else {
			listRowHolder.professorName.setVisibility(View.VISIBLE);
			listRowHolder.professorName.setText(professor);
		}
		
		

		// The range shows only when both time columns are present. The flag column must parse as
		// an int, and a value of 1 appends the every-two-weeks label in parentheses after the end.
		if(row_data[row_data.length-4] != null && row_data[row_data.length-3] != null) {
			Locale locale = Locale.getDefault();
			listRowHolder.timeRange.setVisibility(View.VISIBLE);
			
			if(Integer.parseInt(row_data[row_data.length-2].toString()) == 1) {
				listRowHolder.timeRange.setText(AlarmUtils.formatDate(locale, Long.parseLong(row_data[row_data.length-4].toString()))
						+" - "+AlarmUtils.formatDate(locale, Long.parseLong(row_data[row_data.length-3].toString()))
						+ " ("+context.getString(R.string.Every2Week)+")");
			}
			else {
				listRowHolder.timeRange.setText(AlarmUtils.formatDate(locale, Long.parseLong(row_data[row_data.length-4].toString()))
						+" - "+AlarmUtils.formatDate(locale, Long.parseLong(row_data[row_data.length-3].toString())));
			}
		}
		else
			listRowHolder.timeRange.setVisibility(View.GONE);
		
		// Room time is set only when the list has an entry at this position. Otherwise a recycled
		// view keeps its old text.
		if(roomTimes != null) {
			if(roomTimes.size() > position) {
				listRowHolder.roomTime.setText(AppUtils.cleanText((String)roomTimes.get(position)));
			}
		}
			
		// The default order puts the count before the resource text, for example 12 followed by
		// the label.
		listRowHolder.memberCount.setText(AppUtils.cleanText(new StringBuilder().append(row_data[row_data.length-8]).toString())
			+" "+context.getString(R.string.searchClass_JoinMember));

		listRowHolder.joinButton.setTag(row_data[1].toString());
		
		// For Thai, the label is split at spaces and the count goes after its first word, so the
		// label needs at least two words. For Arabic, the count goes after the whole label.
		if("th".equals(app.language)) {
			String[] out = context.getString(R.string.searchClass_JoinMember).split(" ");
			listRowHolder.memberCount.setText(AppUtils.cleanText(out[0]+" "+row_data[row_data.length-8])
					+" "+out[1]);
			
		}
		
		else if("ar".equals(app.language)) {
			
			listRowHolder.memberCount.setText(AppUtils.cleanText(context.getString(R.string.searchClass_JoinMember)+" "
					+row_data[row_data.length-8]));
		}
		
		
		return row;
	}

}
