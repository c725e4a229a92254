/*
 * Callback taking a view, a text and a from/until int pair.
 */
package app.listeners;

import android.view.View;

public interface ItemActionListener {
    void onItemAction(View view, String text, int from, int until);
}
