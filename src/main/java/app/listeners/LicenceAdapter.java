/*
 * Feeds a list of "main+sub" strings to a list view. Each row shows the part before the first "+"
 * and the part after it in two text views, and row views are reused through a holder stored as the
 * view's tag.
 */
package app.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvevan.ClassUp.R;

import java.util.ArrayList;

public class LicenceAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	/**
	 * The list is static, so every adapter instance shares the list passed to the latest
	 * constructor.
	 */
	public static ArrayList<CharSequence> items;

	public LicenceAdapter(Context context, ArrayList<CharSequence> items) {
		inflater = LayoutInflater.from(context);
		LicenceAdapter.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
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
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(
					R.layout.licence_data_row, parent, false);

			holder.mainText = (TextView) convertView.findViewById(R.id.mainText);
			holder.subText = (TextView) convertView.findViewById(R.id.subText);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String item = items.get(position).toString();
		// The pattern escapes "+" because split takes a regex. Each item needs at least one "+",
		// or fields[1] throws, and any text after a second "+" is not shown.
		String[] fields = item.split("\\+");
		String mainText = fields[0];
		String subText = fields[1];
		holder.mainText.setText(mainText);
		holder.subText.setText(subText);

		return convertView;
	}

	static class ViewHolder {
		public TextView mainText;
		public TextView subText;

		public ViewHolder() {}
	}
}
