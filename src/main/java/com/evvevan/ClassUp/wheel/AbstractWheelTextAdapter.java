/*
 * Turns adapter indices into wheel item views. A subclass supplies the text for an index and the
 * item count, and getItem builds a view when none is passed, finds its TextView and sets the text.
 * getView picks how a view is made from a resource id: a new TextView for TEXT_VIEW_ITEM_RESOURCE,
 * an inflated layout for any other nonzero id, and null for NO_RESOURCE. Only these built-in
 * TextViews get the shared look from configureTextView, which reads the public textColor and
 * textSize fields. Observers are held in a list that exists from the first registration on.
 */
package com.evvevan.ClassUp.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * A wheel adapter that shows each item as text: in the item layout (itemResourceId) and its text
 * view (itemTextResourceId) when they are set, in a plain centred TextView otherwise.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** Item layout id meaning "make a plain TextView". */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    /**
     * As a layout id, NO_RESOURCE makes getView return null; as a text id, it means the item view
     * is itself the TextView.
     */
    protected static final int NO_RESOURCE = 0;

    /**
     * Opaque, near-black ARGB.
     */
    public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    /**
     * Passed to TextView.setTextSize(float), so it is in scaled pixels.
     */
    public static final int DEFAULT_TEXT_SIZE = 24;

    protected Context context;
    protected LayoutInflater inflater;

    /** The item layout and the id of the TextView in it. */
    public int itemResourceId;
    public int itemTextResourceId;

    /** The empty-item layout. */
    public int emptyItemResourceId;

    /**
     * Read whenever configureTextView runs, so a change reaches only views styled after it.
     */
    public int textColor = DEFAULT_TEXT_COLOR;
    public int textSize = DEFAULT_TEXT_SIZE;

    /**
     * Null until the first registration; unregistering before that does nothing.
     */
    private List<DataSetObserver> datasetObservers;

    /**
     * By default each item is a built-in TextView with the shared look.
     */
    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    /**
     * With no text id, the inflated layout's root must be the TextView; otherwise getTextView
     * finds none and the item shows no text.
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** The text of the item. */
    protected abstract CharSequence getItemText(int index);

    /**
     * Out-of-range indices yield null. A null text is shown as empty, so no earlier text stays in
     * a passed-in view.
     */
    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            if (text == null) {
                text = "";
            }
            textView.setText(text);
            // Styling only the built-in TextView leaves inflated layouts with their own look.
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                configureTextView(textView);
            }
        }
        return convertView;
    }

    /**
     * emptyItemResourceId starts at 0 (NO_RESOURCE), so unless it is set, getView returns null
     * here and so does this method.
     */
    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getView(emptyItemResourceId, parent);
        }
        if (emptyItemResourceId == TEXT_VIEW_ITEM_RESOURCE && convertView instanceof TextView) {
            configureTextView((TextView) convertView);
        }
        return convertView;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    /**
     * A view under the text id that is not a TextView surfaces as IllegalStateException. An id not
     * found in the view yields null, and getItem then sets no text.
     */
    private TextView getTextView(View view, int textResource) {
        TextView text = null;
        try {
            if (textResource == NO_RESOURCE && view instanceof TextView) {
                text = (TextView) view;
            } else if (textResource != NO_RESOURCE) {
                text = (TextView) view.findViewById(textResource);
            }
        } catch (ClassCastException e) {
            Log.e("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException("AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }
        return text;
    }

    private View getView(int resource, ViewGroup parent) {
        switch (resource) {
            case NO_RESOURCE:
                return null;
            case TEXT_VIEW_ITEM_RESOURCE:
                return new TextView(context);
            default:
                return inflater.inflate(resource, parent, false);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new LinkedList<DataSetObserver>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }
}
