/*
 * Stand-in for FrescoImageViewer (com.stfalcon.frescoimageviewer). The library is not served by
 * Maven Central here, so this file gives only what the app calls, written from those calls.
 */
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Full-screen dialog that pages through images (each item's String or Uri, loaded by Fresco),
 * with an optional overlay view drawn on top. Back closes it.
 */
public class ImageViewer {

    private final List<?> items;
    private final ViewPager pager;
    private final Dialog dialog;

    private ImageViewer(Builder<?> builder) {
        Context context = builder.context;
        items = builder.items;

        pager = new ViewPager(context);
        pager.setAdapter(new ImagePages(items));
        if (!items.isEmpty()) {
            pager.setCurrentItem(Math.max(0, Math.min(builder.startPosition, items.size() - 1)), false);
        }

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View overlay = builder.overlayView;
        if (overlay != null) {
            if (overlay.getParent() instanceof ViewGroup) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
            root.addView(overlay, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
    }

    /** Opens the viewer. */
    public ImageViewer show() {
        dialog.show();
        return this;
    }

    /** Index of the page on screen. */
    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    /** The item at the given index as a string (its URL, URI or path). */
    public String getUrl(int position) {
        Object item = items.get(position);
        return item == null ? null : item.toString();
    }

    /** {@link #getUrl(int)} for the page on screen. */
    public String getUrl() {
        return getUrl(getCurrentPosition());
    }

    /** Collects the images and options, then builds or shows the viewer. */
    public static class Builder<T> {
        private final Context context;
        private final List<T> items;
        private View overlayView;
        private int startPosition;

        public Builder(Context context, List<T> items) {
            this.context = context;
            this.items = items == null ? new ArrayList<T>() : items;
        }

        public Builder(Context context, T[] items) {
            this(context, items == null ? null : Arrays.asList(items));
        }

        /** A view laid over the images, filling the screen. */
        public Builder<T> setOverlayView(View view) {
            this.overlayView = view;
            return this;
        }

        /** Index of the first image shown. */
        public Builder<T> setStartPosition(int position) {
            this.startPosition = position;
            return this;
        }

        public ImageViewer build() {
            return new ImageViewer(this);
        }

        /** Builds the viewer and opens it. */
        public ImageViewer show() {
            return build().show();
        }
    }

    private static final class ImagePages extends PagerAdapter {
        private final List<?> items;

        ImagePages(List<?> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView page = new SimpleDraweeView(container.getContext());
            page.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            Object item = items.get(position);
            if (item instanceof Uri) {
                page.setImageURI((Uri) item);
            } else if (item != null) {
                String text = item.toString();
                // A bare path has no scheme; Fresco needs a file: URI for it.
                page.setImageURI(text.startsWith("/") ? Uri.fromFile(new File(text)) : Uri.parse(text));
            }
            container.addView(page, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
