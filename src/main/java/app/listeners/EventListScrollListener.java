/*
 * Drives the event list as the user scrolls, in two modes chosen by the activity's note kind. For
 * MyNoteType it maps the first visible position to a section and row, turns the "today" button 5
 * degrees per step of movement, and when ten or fewer notes remain below (scrolling down) or above
 * (scrolling up) it loads more notes through ScheduleLoader, merges them into the activity's
 * notes-by-date map and posts a runnable to refresh the list. In the other mode, reaching the end
 * while scrolling down starts an HTTP thread that fetches the notices after the last one shown.
 * Both modes then add dy to a running offset.
 */
package app.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.eventListActivity;

import com.afollestad.sectionedrecyclerview.ItemCoord;

import java.util.HashMap;
import java.util.LinkedList;

public class EventListScrollListener extends RecyclerView.OnScrollListener {

    public final eventListActivity activity;
    public final LinearLayoutManager layoutManager;

    public EventListScrollListener(eventListActivity activity, LinearLayoutManager layoutManager){
        this.activity = activity;
        this.layoutManager = layoutManager;
    }
    
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy){
        int firstVisiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).G();

        if (activity.getNoteKind() == NoteKind.MyNoteType) {
            try {
                ItemCoord itemPosition = eventListActivity.getSectionedAdapter(activity).d(firstVisiblePosition);
                int section = itemPosition.b();
                int row = itemPosition.a();
                // A negative row returns at once, which also skips the offset update at the end of
                // the method.
                if (row < 0) return;
                // The first event seeds the stored position with the current one, so no rotation
                // happens on it.
                if (eventListActivity.getScrollPosition(activity) == null)
                    eventListActivity.setScrollPosition(activity, new IntPair(section, row));

                // Rotate the "today" button according to the scroll direction
                if (eventListActivity.getScrollPosition(activity).first > section) {
                    activity.todayBtn.setRotation(activity.todayBtn.getRotation() + 5);
                } else if (eventListActivity.getScrollPosition(activity).first < section) {
                    activity.todayBtn.setRotation(activity.todayBtn.getRotation() - 5);
                } else if (eventListActivity.getScrollPosition(activity).second > row) {
                    activity.todayBtn.setRotation(activity.todayBtn.getRotation() + 5);
                } else if (eventListActivity.getScrollPosition(activity).second < row) {
                    activity.todayBtn.setRotation(activity.todayBtn.getRotation() - 5);
                }
                eventListActivity.setScrollPosition(activity, new IntPair(section, row));

                LinkedList<String> sectionKeys = new LinkedList<>();
                activity.fillSectionKeys(sectionKeys);

                if (sectionKeys.size() != 0) {
                    if (dy >= 0) {
                        // The refreshing flag keeps a second load from starting while one is in
                        // progress.
                        if (!eventListActivity.getRefreshingState(activity)) {
                            int itemToGo = 0;
                            // Counts the notes below the current row: the rest of this section
                            // (size - row - 1) plus every later section. At row 1 of a 4-note
                            // section followed by a 5-note section, itemToGo is 2 + 5 = 7.
                            for (int i = section; i < sectionKeys.size(); i++) {
                                String key = eventListActivity.getSectionKeys(activity).get(i);
                                LinkedList<Note> notes = eventListActivity.getNotesByDate(activity).get(key);
                                if (notes != null) {
                                    int forSec = notes.size();
                                    if (i == section) {
                                        itemToGo += forSec - row - 1;
                                    } else {
                                        itemToGo += forSec;
                                    }
                                }
                            }
                            // Load later notes when few items remain below
                            if (itemToGo <= 10) {
                                String key = sectionKeys.getLast();
                                LinkedList<Note> notes = eventListActivity.getNotesByDate(activity).get(key);
                                if (notes != null) {
                                    Note note = notes.getLast();
                                    // Loads only when ScheduleLoader reports further notes past
                                    // the last note's date, using the same mode value for the
                                    // count and the load.
                                    if (ScheduleLoader.countNotesForSubject(activity, eventListActivity.getServerId(activity), note.dateMillis, 2) != 0) {
                                        eventListActivity.setRefreshing(activity, true);
                                        HashMap<String, LinkedList<Note>> newMap = new HashMap<>();
                                        ScheduleLoader.loadNotesAroundSubject(activity, eventListActivity.getServerId(activity), note.dateMillis, 2, newMap);
                                        // A missing map is replaced by an empty one, so after
                                        // putAll it holds the existing notes plus those in newMap.
                                        if (eventListActivity.getNotesByDate(activity) == null) {
                                            eventListActivity.setNotesByDate(activity, new HashMap<String, LinkedList<Note>>());
                                        }
                                        eventListActivity.getNotesByDate(activity).putAll(newMap);
                                        // Posting defers the list update until after this scroll
                                        // callback returns.
                                        recyclerView.post(new EventListUpdater(this));
                                        eventListActivity.setRefreshing(activity, false);
                                    }
                                }
                            }
                        }
                    } else {
                        if (!eventListActivity.getHasPendingSync(activity)) {
                            int itemPlace = 0;
                            // Counts the notes above and including the current row: row + 1 in
                            // this section plus every earlier section. Unlike the downward loop
                            // there is no null check here; a missing section throws
                            // NullPointerException, caught below.
                            for (int i = section; i >= 0; i--) {
                                String key = sectionKeys.get(i);
                                LinkedList<Note> notes = eventListActivity.getNotesByDate(activity).get(key);
                                if (i == section) {
                                    itemPlace += row + 1;
                                } else {
                                    itemPlace += notes.size();
                                }
                            }
                            // Load earlier notes when few items remain above
                            if (itemPlace <= 10) {
                                String key = sectionKeys.getFirst();
                                LinkedList<Note> notes = eventListActivity.getNotesByDate(activity).get(key);
                                Note note = notes.getFirst();
                                if (ScheduleLoader.countNotesForSubject(activity, eventListActivity.getServerId(activity), note.dateMillis, 0) != 0) {
                                    HashMap<String, LinkedList<Note>> newMap = new HashMap<>();

                                    // The pending-sync flag is set before loading and not cleared
                                    // in this method, so further upward loads wait until it is
                                    // reset elsewhere.
                                    eventListActivity.setHasPendingSync(activity, true);
                                    ScheduleLoader.loadNotesAroundSubject(activity, eventListActivity.getServerId(activity), note.dateMillis, 0, newMap);
                                    if (eventListActivity.getNotesByDate(activity) == null) {
                                        eventListActivity.setNotesByDate(activity, new HashMap<String, LinkedList<Note>>());
                                    }
                                    eventListActivity.getNotesByDate(activity).putAll(newMap);
                                    recyclerView.post(new EventListRefresher(this));
                                }
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e2) {
                e2.printStackTrace();
            } catch (IndexOutOfBoundsException e3) {
                e3.printStackTrace();
            }
        } else {
            if (dy > 0) {
                ClassUpApplication app = ClassUpApplication.getInstance();
                int pastVisiblesItems, visibleItemCount, totalItemCount;

                visibleItemCount = layoutManager.e();
                totalItemCount = layoutManager.j();
                pastVisiblesItems = layoutManager.G();

                // The end is reached when the first visible index plus the visible count is at
                // least the total count.
                if (!eventListActivity.getRefreshing(activity) && (pastVisiblesItems + visibleItemCount >= totalItemCount)) {
                    eventListActivity.setSyncInProgress(activity, true);
                    eventListActivity.setRequestType(activity, NoticeType.NoticeGetType);
                    // getLast throws NoSuchElementException if no notices are loaded; that
                    // exception is not caught here.
                    Note lastNote = eventListActivity.getNoticeNotes(activity).getLast();
                    String noticeSubjectId;
                    int isNeedCheck = 0;

                    noticeSubjectId = eventListActivity.getNoticeSubjectId(activity);
                    // With no notice subject id set, the activity's own server id is used and
                    // isNeedCheck becomes 1.
                    if ("".equals(noticeSubjectId)) {
                        noticeSubjectId = eventListActivity.getServerId(activity);
                        isNeedCheck = 1;
                    }

                    String currentServerId = app.prefs.getString("main_server_id", "0");

                    // The last loaded notice's server timestamp and unique id tell the server
                    // where the next page starts.
                    String targetURL = "https://www.notes-server.example/subjects/" + noticeSubjectId + "/get_notices?version=1&server_timestamp="
                            + lastNote.serverTimestamp + "&unique_id=" + lastNote.uniqueId + "&table_id=" + currentServerId
                            + "&isNeedCheck=" + isNeedCheck;

                    eventListActivity.setHttpThread(activity, activity.new ImageViewerDialog(targetURL, 2));
                    eventListActivity.getHttpThread(activity).start();
                }
            }
        }
        // The offset is the sum of all dy values received, kept in a separate field per mode.
        if (activity.getNoteKind() == NoteKind.MyNoteType) {
            eventListActivity.setSavedScrollOffset(activity, eventListActivity.getSavedScrollOffset(activity) + dy);
        } else {
            eventListActivity.setScrollOffset(activity, eventListActivity.getScrollOffset(activity) + dy);
        }
    }
}
