/*
 * List adapter that shows one row per ItemRecord, with a name, a member count, and improve and
 * join buttons. setItems copies the records into the adapter's own list and stores their number in
 * count, which getCount returns. getView reuses rows through a ViewHolder tag and tags each button
 * with its row position. It also adjusts the member text and the row layout to the app language.
 */
package app.listeners;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;

import java.util.ArrayList;

public class SchoolListAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	public ArrayList<ItemRecord> items;
	/**
	 * Size cached by the last setItems call; it stays 0 until setItems is called.
	 */
	public int count;

	public SchoolListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = new ArrayList<ItemRecord>();
	}

	/**
	 * Copies the entries, so later changes to the caller's list don't reach the adapter; a null
	 * argument makes addAll throw.
	 */
	public void setItems(ArrayList<ItemRecord> items) {
		if(this.items == null) {
			this.items = new ArrayList<ItemRecord>();
		}
		this.items.clear();
		this.items.addAll(items);
		count = items.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View view = convertView;
		
		ClassUpApplication app = ClassUpApplication.getInstance();
		
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.school_data_row, parent, false);

			viewHolder.name = (TextView) view.findViewById(R.id.schoolName);
			viewHolder.improveBtn = (Button) view.findViewById(R.id.improveBtn);
			viewHolder.schoolCount = (TextView) view.findViewById(R.id.schoolCount);
			viewHolder.joinBtn = (Button) view.findViewById(R.id.joinBtn);
			viewHolder.height = (TextView) view.findViewById(R.id.heightBar);

			// Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
			view.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) view.getTag();

		// A position past the end of the list leaves the row as it was.
		if(items.size() > position) {
			ItemRecord record = items.get(position);
			// The button tags carry the row position so click handlers can find the record.
			viewHolder.improveBtn.setTag(position);
			viewHolder.joinBtn.setTag(position);

			viewHolder.name.setText(record.label);
			// The name view's id is replaced with record.index and its tag with record.detail, so
			// this view carries record data instead of its layout id.
			viewHolder.name.setId(record.index);
			viewHolder.name.setTag(record.detail);
			// setSelected(true) starts marquee scrolling when the layout uses marquee ellipsizing.
			viewHolder.name.setSelected(true);
			// In Russian and Arabic the label comes before the number. The count, the join button
			// and the height bar are then moved below the improve button, and all four lose their
			// bottom alignment.
			if("ru".equals(app.language) || "ar".equals(app.language)) {
				viewHolder.schoolCount.setText(FileUtils.toDisplayText(context.getString(R.string.Members) + record.count));
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)viewHolder.schoolCount.getLayoutParams();
				params1.addRule(RelativeLayout.BELOW, R.id.improveBtn);
				RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)viewHolder.joinBtn.getLayoutParams();
				params2.addRule(RelativeLayout.BELOW, R.id.improveBtn);
				RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)viewHolder.height.getLayoutParams();
				params3.addRule(RelativeLayout.BELOW, R.id.improveBtn);
				RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams)viewHolder.improveBtn.getLayoutParams();

				// removeRule exists only from API 17 on; on older versions the rule is cleared by
				// setting its anchor to 0.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					params4.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					params1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					params2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					params3.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				} else {
					params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				}

				// Setting the params again makes the layout apply the changed rules.
				viewHolder.improveBtn.setLayoutParams(params4);
				viewHolder.schoolCount.setLayoutParams(params1);
				viewHolder.joinBtn.setLayoutParams(params2);
				viewHolder.height.setLayoutParams(params3);
			} else if("th".equals(app.language)) {
				// Thai puts the number inside the label: the Members string is split at spaces and
				// the count goes between its first two words, so "A B" becomes "A 12 B". The
				// string needs at least one space, and words after the second are dropped. Other
				// languages put the number first.
				String[] pair = context.getString(R.string.Members).split(" ");
				viewHolder.schoolCount.setText(FileUtils.toDisplayText(pair[0] + " " + record.count + " " + pair[1]));
			} else
				viewHolder.schoolCount.setText(FileUtils.toDisplayText(record.count + " " + context.getString(R.string.Members)));
		}
		return view;
	}

	/**
	 * The cached child views of one row, stored in the row's tag.
	 */
	public static class ViewHolder {
		public TextView name;
		public TextView height;
		public TextView schoolCount;
		public Button improveBtn;
		public Button joinBtn;
	}
}
