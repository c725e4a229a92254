/*
 * Draws a vertical picker: buildItems stacks views from a WheelViewAdapter for the rows around
 * currentItem in a LinearLayout, and onDraw translates that column so the current row sits
 * mid-view, shifted by scrollingOffset. Finger drags, flings and animated scrolls all pass pixel
 * deltas to doScroll. doScroll steps currentItem by whole item heights, keeps the remainder in
 * scrollingOffset and tells the changing listeners when the item changes. flingRunnable reposts
 * itself each frame while the Scroller runs; at the end, justify animates the remaining offset to
 * 0 before finishScrolling. isScrollingPerformed brackets a scroll so the scrolling listeners hear
 * one start and one end, and adapter changes reach invalidateWheel through dataObserver.
 */
package com.evvevan.ClassUp.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical picker wheel: the adapter's items stacked in a column, the current item in the middle.
 * Dragging scrolls the column, a fling scrolls on and the wheel then settles on the nearest item;
 * tapping an item reports it to the clicking listeners. Changing listeners hear every change of
 * the current item, scrolling listeners the start and end of a scroll.
 */
public class WheelView extends View {

    /**
     * The number of rows the wheel is sized for: the wanted height is itemHeight times this, and
     * before measuring, getItemHeight divides the view height by it.
     */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * A scroll within one pixel of its end is stopped, and justify drops a leftover offset of one
     * pixel or less instead of animating it.
     */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;
    /**
     * Duration in milliseconds of animated item changes and of the settling run.
     */
    private static final int SCROLLING_DURATION = 400;

    private WheelViewAdapter viewAdapter;
    /**
     * Kept within 0 to count-1 by setCurrentItem, doScroll and invalidateWheel (0 when there are
     * no items).
     */
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Stays 0 until onMeasure reads a nonzero measured height from the first row.
     */
    private int itemHeight = 0;

    private LinearLayout itemsLayout;
    /**
     * Adapter index of the column's first row; it is negative when rows above the first item are
     * padded with empty views.
     */
    private int firstItem;

    /**
     * Pixels the column is shifted from rest; a positive value moves content down, toward earlier
     * items. doScroll cuts it back to a remainder after stepping currentItem.
     */
    private int scrollingOffset;
    /**
     * True from startScrolling to finishScrolling; a lift while it is still false is treated as a
     * tap.
     */
    private boolean isScrollingPerformed;
    private float lastTouchedY;
    private final Scroller scroller;
    /**
     * Scroller Y of the previous frame; it is reset to 0 whenever a new scroll starts from 0.
     */
    private int lastScrollY;
    private final GestureDetector gestureDetector;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

    /**
     * onChanged keeps the column and the offset and only empties the rows; onInvalidated drops
     * both the column and the offset.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    /**
     * One frame of a fling or animated scroll: the change in the scroller's Y, negated, goes to
     * doScroll, so a scroller target of +100 moves content up 100 pixels, toward later items. It
     * reposts itself until the scroller finishes, then calls justify. When justify's own animation
     * ends, this calls justify again, which finds at most a pixel left and ends the scroll.
     */
    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                int delta = lastScrollY - y;
                lastScrollY = y;
                if (delta != 0) {
                    doScroll(delta);
                }
                if (Math.abs(y - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                    scroller.forceFinished(true);
                }
            }
            if (!scroller.isFinished()) {
                post(this);
            } else {
                justify();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null, 0);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        // onDown returns true so the detector keeps following the gesture and can report a fling.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The fling starts at 0 with the velocity negated, to match the sign flip in
                // flingRunnable. Its bounds are the whole int range, so the first and last items
                // are enforced by doScroll, not by the Scroller.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                startScrolling();
                post(flingRunnable);
                return true;
            }
        });
    }

    // ------------------------------------------------------------------ adapter and items

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregistering stops the old adapter's changes from rebuilding this wheel. The full
        // invalidation then drops its rows and clamps currentItem to the new count.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = adapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateWheel(true);
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes the item current; an index outside the items is ignored. The animated form scrolls
     * there; both tell the changing listeners.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int itemCount = viewAdapter.getItemsCount();
        if (index < 0 || index >= itemCount) {
            return;
        }
        if (index == currentItem) {
            return;
        }
        // Animating needs a known item height. The scroll then goes through doScroll, which tells
        // the changing listeners at each frame where the current item changes, rather than once
        // from old to new.
        if (animated && itemHeight > 0) {
            int itemsToScroll = index - currentItem;
            scroll(itemsToScroll, SCROLLING_DURATION);
        } else {
            // Clearing the offset draws the new item at rest.
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    /** Scrolls the wheel by a number of items over the given time. */
    public void scroll(int itemsToScroll, int time) {
        // Example: two items forward from rest with itemHeight 50 gives a distance of 100.
        // flingRunnable feeds -100 in total, and doScroll moves currentItem on by two. A negative
        // count scrolls back.
        int distance = itemsToScroll * getItemHeight() - scrollingOffset;
        // Cancelling first keeps the rest of a running scroll from mixing in; lastScrollY is reset
        // because the new scroll starts at 0.
        scroller.forceFinished(true);
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, time);
        startScrolling();
        post(flingRunnable);
    }

    /**
     * Both forms clamp currentItem into the items (0 when there are none) and ask for a new layout
     * and drawing; true also drops the column and the offset.
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            itemsLayout = null;
            scrollingOffset = 0;
        } else if (itemsLayout != null) {
            itemsLayout.removeAllViews();
        }
        if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
            currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    // ------------------------------------------------------------------ listeners

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    protected void notifyClickListenersAboutClick(int item) {
        for (OnWheelClickedListener listener : clickingListeners) {
            listener.onItemClicked(this, item);
        }
    }

    /**
     * A drag calls this on every move; the flag makes it report the start only once per scroll.
     */
    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * Redraws even when no scroll was running, so the settled position is shown.
     */
    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    // ------------------------------------------------------------------ scrolling

    /** Moves the column by delta pixels; each full item height moves the current item by one. */
    private void doScroll(int delta) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Worked example with itemHeight 50, currentItem 5, 10 items, offset 0 and delta +80: the
        // offset becomes 80, count 1, pos 4 and fixPos 30. Since 30 is more than half an item, pos
        // becomes 3 and count 2, so item 3 is current and the offset ends at 80 - 100 = -20.
        scrollingOffset += delta;
        int height = getItemHeight();
        int count = scrollingOffset / height;
        int pos = currentItem - count;
        int itemCount = viewAdapter.getItemsCount();
        int fixPos = scrollingOffset % height;
        // A remainder of half an item or less is ignored, so the current item changes only once
        // past the halfway point.
        if (Math.abs(fixPos) <= height / 2) {
            fixPos = 0;
        }
        // At either end, currentItem is pinned to the first or last item and count covers only the
        // steps actually taken. The excess stays in the offset for justify to pull back; from item
        // 0, a +80 drag leaves pos 0 and offset 80.
        if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            count = currentItem - itemCount + 1;
            pos = itemCount - 1;
        } else if (pos > 0 && fixPos > 0) {
            pos--;
            count++;
        } else if (pos < itemCount - 1 && fixPos < 0) {
            pos++;
            count--;
        }
        // Read before the listeners run, so if a listener changes scrollingOffset (setCurrentItem
        // does), that change is overwritten below.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            notifyChangingListeners(old, currentItem);
        }
        scrollingOffset = offset - count * height;
        // A positive offset above the view height is folded into the range from one to two view
        // heights.
        if (scrollingOffset > getHeight()) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
        invalidate();
    }

    /** Settles the wheel on the nearest item after a scroll. */
    private void justify() {
        // Animates the offset back toward 0: the scroller runs from 0 to scrollingOffset, and
        // flingRunnable's negated deltas take that amount off.
        if (Math.abs(scrollingOffset) > MIN_DELTA_FOR_SCROLLING) {
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, scrollingOffset, SCROLLING_DURATION);
            // If the scroller already reports finished, the offset is zeroed at once instead of
            // posting frames.
            scroller.computeScrollOffset();
            if (scroller.isFinished()) {
                scrollingOffset = 0;
                finishScrolling();
            } else {
                post(flingRunnable);
            }
        } else {
            scrollingOffset = 0;
            finishScrolling();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even when nothing is done with them, so the parent does not handle
        // them either.
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any fling or settling run, so the finger takes over from the
                // current position.
                scroller.forceFinished(true);
                removeCallbacks(flingRunnable);
                lastTouchedY = event.getY();
                // Stops an enclosing scrolling parent from taking over the vertical drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                int delta = (int) (event.getY() - lastTouchedY);
                if (delta != 0) {
                    startScrolling();
                    doScroll(delta);
                    // lastTouchedY advances only after a move of at least a whole pixel, so slower
                    // motion accumulates instead of being lost to the int cast.
                    lastTouchedY = event.getY();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (!isScrollingPerformed) {
                    // A tap is mapped to the nearest row by its distance from the centre. With a
                    // 250-pixel view and itemHeight 50, a tap at y 190 gives (65 + 25) / 50 = 1,
                    // the item below the current one; y 140 gives 40 / 50 = 0.
                    int distance = (int) event.getY() - getHeight() / 2;
                    int items = (distance > 0 ? distance + getItemHeight() / 2 : distance - getItemHeight() / 2)
                            / getItemHeight();
                    int index = currentItem + items;
                    if (viewAdapter.getItemsCount() > 0 && index >= 0 && index < viewAdapter.getItemsCount()) {
                        notifyClickListenersAboutClick(index);
                    }
                }
                break;
            default:
                break;
        }
        // Every event goes to the gesture detector. On lift, the wheel settles at once unless the
        // detector handled the lift and a scroll is still running; that scroll settles itself
        // through flingRunnable.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        } else if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    // ------------------------------------------------------------------ measuring and drawing

    private int getItemHeight() {
        // Cached once nonzero; the fallbacks never return 0, so the divisions by it in doScroll
        // and onTouchEvent never divide by zero.
        if (itemHeight != 0) {
            return itemHeight;
        }
        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getHeight();
            if (itemHeight != 0) {
                return itemHeight;
            }
        }
        // Fallback before layout: the view height over visibleItems, at least 1, or 1 when the
        // view has no height yet.
        return getHeight() > 0 ? Math.max(1, getHeight() / visibleItems) : 1;
    }

    /** Fills the column with the views of the items around the current one. */
    private void buildItems() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        itemsLayout.removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        // With 5 visible items, half is 3, and extra adds one row per item height of offset. For
        // currentItem 0, offset 0 and itemHeight 50, this gives firstItem -4 and last 4: nine
        // rows, four of them empty above.
        int half = visibleItems / 2 + 1;
        int extra = itemHeight > 0 ? Math.abs(scrollingOffset) / itemHeight + 1 : 1;
        firstItem = currentItem - half - extra;
        int last = currentItem + half + extra;
        int count = viewAdapter.getItemsCount();
        for (int i = firstItem; i <= last; i++) {
            View view;
            if (i >= 0 && i < count) {
                // convertView is always null here, so the adapter makes a new view for each row on
                // each build.
                view = viewAdapter.getItem(i, null, itemsLayout);
            } else {
                view = viewAdapter.getEmptyItem(null, itemsLayout);
            }
            // A blank View stands in for a null, so every index from firstItem to last adds one
            // child.
            if (view == null) {
                view = new View(getContext());
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The column is rebuilt and measured with unbounded height to learn the row height; an
        // unspecified width lets rows take their own width.
        buildItems();
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        itemsLayout.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : itemsLayout.getMeasuredWidth();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        // Example: 48-pixel rows and 5 visible items ask for 240 pixels, cut to the parent's limit
        // under AT_MOST.
        int height = itemHeight * visibleItems;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Rows are rebuilt and laid out at the view's width on every draw, so they follow the
        // current item and the offset.
        buildItems();
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
        // With currentItem 0, firstItem -4, itemHeight 50 and a 250-pixel view, top is 200 - 100 =
        // 100. The current row, 200 pixels down the column, is then drawn from 100 to 150, the
        // middle of the view.
        int height = getItemHeight();
        // the current item's view sits in the middle of the wheel, moved by the scrolling offset
        int top = (currentItem - firstItem) * height + (height - getHeight()) / 2;
        // save and restore keep the translation from affecting later drawing on this canvas.
        canvas.save();
        canvas.translate(0, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }
}
