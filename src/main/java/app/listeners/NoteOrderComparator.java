/*
 * Orders search entries so selected ones come before unselected ones. Two entries with the same
 * selection state compare as 0, so a stable sort keeps their relative order.
 */
package app.listeners;

import java.util.Comparator;

public class NoteOrderComparator implements Comparator {
    public NoteOrderComparator(NoteSearchFilter noteSearchFilter) {

    }

    @Override
    public int compare(Object lhs, Object rhs) {
        SearchEntry lhs2 = (SearchEntry)lhs;
        SearchEntry rhs2 = (SearchEntry)rhs;
        if (lhs2.isSelected() && !rhs2.isSelected()) {
            return -1;
        } else {
            return rhs2.isSelected() && !lhs2.isSelected() ? 1 : 0;
        }
    }
}
