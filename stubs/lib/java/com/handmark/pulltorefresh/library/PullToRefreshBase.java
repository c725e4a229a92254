/*
 * Stand-in for PullToRefresh (com.handmark.pulltorefresh.library). The library is published only
 * as an apklib, not as a jar or aar on Maven Central here, so this file gives only what the app
 * calls, written from those calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical frame around a scrolling view T, with an indicator above and one below it.
 * Dragging down while T is at its start, or up while T is at its end, far enough and letting go
 * starts a refresh in that direction (when the mode allows it); so does {@link #setRefreshing()}.
 * A refresh shows the indicator and calls the listener once; {@link #onRefreshComplete()} ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean allowsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called when a refresh starts; read {@link #getCurrentMode()} for its direction. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int TRIGGER_DP = 64;

    private final T refreshableView;
    private final Indicator header;
    private final Indicator footer;
    private final int touchSlop;
    private final int triggerDistance;

    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> refreshListener;
    private boolean refreshing;

    private float downY;
    private Mode pullDirection;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The inner view gets the layout's attributes, padding included; don't pad twice.
        setPadding(0, 0, 0, 0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (TRIGGER_DP * getResources().getDisplayMetrics().density);

        header = new Indicator(context);
        footer = new Indicator(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Makes the scrolling view; it is given the layout's attributes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first row, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last row, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    /** Sets which pulls refresh; the current direction becomes the mode's first one. */
    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.PULL_FROM_START : mode;
        if (!refreshing) {
            currentMode = this.mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        }
    }

    /** Direction of the running or last refresh: PULL_FROM_START or PULL_FROM_END. */
    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.refreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh from code, in the current direction, unless one is running. */
    public final void setRefreshing() {
        if (!refreshing && mode != Mode.DISABLED) {
            startRefresh(currentMode);
        }
    }

    /** Ends the running refresh and hides the indicators. */
    public final void onRefreshComplete() {
        refreshing = false;
        header.hide();
        footer.hide();
    }

    /** Sets the "last updated" line of both indicators. */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                header.setLastUpdated(label);
                footer.setLastUpdated(label);
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing || !(mode.allowsPullFromStart() || mode.allowsPullFromEnd())) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pullDirection = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullDirection == null) {
                    float dy = event.getY() - downY;
                    if (dy > touchSlop && mode.allowsPullFromStart() && isReadyForPullStart()) {
                        pullDirection = Mode.PULL_FROM_START;
                    } else if (dy < -touchSlop && mode.allowsPullFromEnd() && isReadyForPullEnd()) {
                        pullDirection = Mode.PULL_FROM_END;
                    }
                }
                break;
            default:
                break;
        }
        return pullDirection != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing || !(mode.allowsPullFromStart() || mode.allowsPullFromEnd())) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the inner view did not take the touch (e.g. it is empty).
                downY = event.getY();
                pullDirection = null;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - downY;
                if (pullDirection == null) {
                    if (dy > touchSlop && mode.allowsPullFromStart()) {
                        pullDirection = Mode.PULL_FROM_START;
                    } else if (dy < -touchSlop && mode.allowsPullFromEnd()) {
                        pullDirection = Mode.PULL_FROM_END;
                    }
                }
                if (pullDirection != null) {
                    indicatorFor(pullDirection).showPull(pulledFarEnough(dy));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                Mode direction = pullDirection;
                pullDirection = null;
                if (direction != null) {
                    boolean release = event.getActionMasked() == MotionEvent.ACTION_UP
                            && pulledFarEnough(event.getY() - downY);
                    if (release) {
                        startRefresh(direction);
                    } else {
                        indicatorFor(direction).hide();
                    }
                }
                return true;
            }
            default:
                return true;
        }
    }

    private boolean pulledFarEnough(float dy) {
        return pullDirection == Mode.PULL_FROM_END ? -dy >= triggerDistance : dy >= triggerDistance;
    }

    private Indicator indicatorFor(Mode direction) {
        return direction == Mode.PULL_FROM_END ? footer : header;
    }

    private void startRefresh(Mode direction) {
        refreshing = true;
        currentMode = direction;
        (direction == Mode.PULL_FROM_END ? header : footer).hide();
        indicatorFor(direction).showRefreshing();
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /** Spinner plus a status line and an optional "last updated" line; hidden when idle. */
    private static final class Indicator extends LinearLayout {
        private final ProgressBar spinner;
        private final TextView status;
        private final TextView lastUpdated;

        Indicator(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);

            spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            texts.setPadding(pad, 0, 0, 0);
            status = new TextView(context);
            lastUpdated = new TextView(context);
            lastUpdated.setVisibility(GONE);
            texts.addView(status);
            texts.addView(lastUpdated);
            addView(spinner);
            addView(texts);
            setVisibility(GONE);
        }

        void showPull(boolean releaseToRefresh) {
            spinner.setVisibility(GONE);
            status.setText(releaseToRefresh ? "Release to refresh" : "Pull to refresh");
            setVisibility(VISIBLE);
        }

        void showRefreshing() {
            spinner.setVisibility(VISIBLE);
            status.setText("Loading\u2026");
            setVisibility(VISIBLE);
        }

        void hide() {
            setVisibility(GONE);
        }

        void setLastUpdated(CharSequence label) {
            lastUpdated.setText(label);
            lastUpdated.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
        }
    }
}
