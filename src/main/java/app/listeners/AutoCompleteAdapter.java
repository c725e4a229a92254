/*
 * List adapter for suggestion rows. The data source depends on type: subject notes, tag counts, or
 * a list of option names headed by one extra date-section row. getCount, getItem and getView all
 * branch on type in the same order, so the list that type selects must be non-null. Each
 * constructor loads localized hint strings into static arrays. getView picks one hint per name row
 * from the static ScheduleMode state. Rows are reused through a ViewHolder stored as the view's
 * tag, so getView resets visibility and listeners before it fills a row.
 */
package app.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.TextInputBar;

import java.util.LinkedList;

public class AutoCompleteAdapter extends BaseAdapter {

	/**
	 * These arrays are shared by every adapter and replaced by each constructor through
	 * loadStrings, so all instances read the hints of the most recently built adapter's context.
	 */
	public static String[] repeatInfos;
	public static String[] secondInfos;
	public static String[] endInfos;
	public static String[] timeInfos;
	
	/**
	 * Only the list chosen by type is read; any list a constructor does not take stays null.
	 */
	public LinkedList<ScheduleNote> subjects;
	public LinkedList<TagCount> tags;
	public LinkedList<String> names;
	public ScheduleMode.AutoCompleteType type;
	/**
	 * Neither owner nor callback is set by the constructors here; callers assign them after
	 * construction.
	 */
	public Host owner;
	public Callback2 callback;

	public class ViewHolder {
		public RelativeLayout section, contentLayout;
		public TextView title;
		public TextView info;
		public TextView start, end;
		public Button nextButton, prevButton;
	}

    /**
     * A single listener instance serves both the prev and next buttons of the section row and
     * holds a reference to this adapter.
     */
    public View.OnClickListener clickListener = new EventNavigationListener(this);

	public AutoCompleteAdapter(Context context, LinkedList<ScheduleNote> subjects) {
		this.subjects = subjects;
		// This constructor fixes the subject mode, so tags and names stay null.
		type = ScheduleMode.AutoCompleteType.AutoCompleteSubjectTagType;
		loadStrings(context);
	}

	/**
	 * Callers should pass the tag type here: any other type except the subject type makes getCount
	 * read names, which this constructor leaves null.
	 */
	public AutoCompleteAdapter(Context context, LinkedList<TagCount> tags, ScheduleMode.AutoCompleteType type) {
		this.tags = tags;
		this.type = type;
		loadStrings(context);
	}

	public AutoCompleteAdapter(Context context, LinkedList<ScheduleNote> subjects, LinkedList<TagCount> tags,
			LinkedList<String> names, ScheduleMode.AutoCompleteType type) {
		this.subjects = subjects;
		this.tags = tags;
		this.names = names;
		this.type = type;
		loadStrings(context);
	}

	public static Host getOwner(AutoCompleteAdapter adapter) {
		return adapter.owner;
	}

	/**
	 * Index i of each array is the hint for name row i + 1, so each array should be as long as the
	 * names list shown in the matching ScheduleMode state: six repeat choices, two second-step
	 * choices, two end choices, three time choices.
	 */
	public void loadStrings(Context context) {
		repeatInfos = new String[] { context.getString(R.string.AlwaysTodayInfo),
                context.getString(R.string.DateInfo), context.getString(R.string.TodayInfo),
                context.getString(R.string.TomorrowInfo), context.getString(R.string.ThisWeekInfo),
                context.getString(R.string.NextWeekInfo)};
		secondInfos = new String[] { context.getString(R.string.SecondAllDayInfo),
                context.getString(R.string.SecondTimeInfo)};
		endInfos = new String[] { context.getString(R.string.EndDurationInfo),
                context.getString(R.string.AlertInfo)};
		timeInfos = new String[] { context.getString(R.string.EndTimeInfo),
                context.getString(R.string.EndDurationInfo), context.getString(R.string.AlertInfo)};
	}

	@Override
	public int getCount() {
		if(type == ScheduleMode.AutoCompleteType.AutoCompleteSubjectTagType) {
			return subjects.size();
		} else if(type == ScheduleMode.AutoCompleteType.AutoCompleteTagType) {
			return tags.size();
		} else {
			// Row 0 is the section row, so, for example, three names give four rows.
			return names.size() + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		if(type == ScheduleMode.AutoCompleteType.AutoCompleteSubjectTagType) {
			return subjects.get(position);
		} else if(type == ScheduleMode.AutoCompleteType.AutoCompleteTagType) {
			return tags.get(position);
		} else {
			// The section row has no data item; later rows map to names shifted down by one.
			if(position == 0) return null;
			return names.get(position - 1);
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {

		ViewHolder holder;
		View view = convertView;

		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(group.getContext());
			view = inflater.inflate(R.layout.autocomplete_data_row, group,
					false);

			holder.section = (RelativeLayout) view.findViewById(R.id.section);
			holder.contentLayout = (RelativeLayout) view
					.findViewById(R.id.contentLayout);

			holder.title = (TextView) view.findViewById(butterknife.R.id.title);
			holder.info = (TextView) view.findViewById(butterknife.R.id.info);
			holder.nextButton = (Button) view.findViewById(R.id.nextBtn);
			holder.prevButton = (Button) view.findViewById(R.id.prevBtn);
            holder.start = (TextView) view.findViewById(R.id.start);
			holder.end = (TextView) view.findViewById(R.id.end);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset all state a recycled row may carry: content shown, section and info hidden, the
		// next button invisible but still taking space, and both listeners dropped so a reused row
		// cannot trigger navigation.
		holder.contentLayout.setVisibility(View.VISIBLE);
		holder.section.setVisibility(View.GONE);
		holder.info.setVisibility(View.GONE);
		holder.nextButton.setVisibility(View.INVISIBLE);

        holder.prevButton.setOnClickListener(null);
        holder.nextButton.setOnClickListener(null);

        if(type == ScheduleMode.AutoCompleteType.AutoCompleteSubjectTagType) {
            ScheduleNote subject = subjects.get(position);
            holder.title.setText(subject.title);
        } else if(type == ScheduleMode.AutoCompleteType.AutoCompleteTagType) {
            TagCount tag = tags.get(position);
            holder.title.setText(tag.tag);
        } else {
            // The section row only shows once a date type is set, and it displays the draft's
            // start and end dates. In this mode callback must be a SuggestionCallbackBar, whose bar
            // leads to the editor holding the draft.
            if (position == 0) {
                holder.contentLayout.setVisibility(View.GONE);
                // Without a date type, both content and section are gone, so row 0 shows nothing.
                if (ScheduleMode.dateType == ScheduleMode.DateType.ACEventNoneType) {
                    holder.section.setVisibility(View.GONE);
                } else {
                    holder.section.setVisibility(View.VISIBLE);
                    holder.prevButton.setOnClickListener(this.clickListener);
                    // Prev is always wired; next is shown and wired for every subtype except the
                    // alert step.
                    if (ScheduleMode.getSubType() != ScheduleMode.SubType.ACEventSubAlertType) {
                        holder.nextButton.setVisibility(View.VISIBLE);
                        holder.nextButton.setOnClickListener(this.clickListener);
                    }
                    EventDraft helper = ((NoteBaseModel) TextInputBar.getHostRef(
                            ((SuggestionCallbackBar) callback).bar).get()).getHelper();
                    String date = AppUtils.formatDate(helper.startDate, 3);
                    holder.start.setText(date);
                    date = AppUtils.formatDate(helper.endDate, 3);
                    holder.end.setText(date);
                }
            } else {
                holder.info.setVisibility(View.VISIBLE);
                holder.title.setText(names.get(position - 1));
                try {
                    // Hints appear only while no subtype is set. The array follows how far the
                    // choice has gone: no date type gives repeat hints, a date without a day type
                    // gives second-step hints, all-day gives end hints, and timed gives time
                    // hints.
                    if (ScheduleMode.getSubType() == ScheduleMode.SubType.ACEventSubNoneType) {
                        if (ScheduleMode.dateType == ScheduleMode.DateType.ACEventNoneType) {
                            holder.info.setText(repeatInfos[position - 1]);
                        } else if (ScheduleMode.dayType == ScheduleMode.DayType.ACEventDayNoneType) {
                            // For this week and next week, second-step hints need a weekday first.
                            // For example, next week with a weekday set shows secondInfos[1] on
                            // row 2; without a weekday the hint is empty.
                            if (ScheduleMode.dateType != ScheduleMode.DateType.ACEventThisWeekType &&
                                    ScheduleMode.dateType != ScheduleMode.DateType.ACEventNextWeekType) {
                                holder.info.setText(secondInfos[position - 1]);
                            } else {
                                if (ScheduleMode.weekDayType != ScheduleMode.WeekDayType.ACEventWeekDayNoneType) {
                                    holder.info.setText(secondInfos[position - 1]);
                                } else {
                                    if (position - 1 == 0) {
                                        holder.info.setText("");
                                    } else {
                                        holder.info.setText("");
                                    }
                                }
                            }
                        } else if (ScheduleMode.dayType == ScheduleMode.DayType.ACEventDayAllType) {
                            holder.info.setText(endInfos[position - 1]);
                        } else if (ScheduleMode.dayType == ScheduleMode.DayType.ACEventDayTimeType) {
                            holder.info.setText(timeInfos[position - 1]);
                        }
                    } else {
                        holder.info.setText("");
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    holder.info.setText("");
                }
            }
        }

		return view;

	}

    public static Callback2 getCallback(AutoCompleteAdapter adapter) {
        return adapter.callback;
    }

    /**
     * Both interfaces declare no methods, so code that needs more casts to a concrete type, as
     * getView does with callback.
     */
    public interface Host {
    }

    public interface Callback2 {
    }
}
