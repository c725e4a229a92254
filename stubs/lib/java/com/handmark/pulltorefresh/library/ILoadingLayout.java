/*
 * Stand-in for PullToRefresh (com.handmark.pulltorefresh.library). The library is published only
 * as an apklib, not as a jar or aar on Maven Central here, so this file gives only what the app
 * calls, written from those calls.
 */
package com.handmark.pulltorefresh.library;

/** The "loading" indicators of a pull-to-refresh view. */
public interface ILoadingLayout {

    /** Shows a second line such as "last updated ..." under the indicator text. */
    void setLastUpdatedLabel(CharSequence label);
}
