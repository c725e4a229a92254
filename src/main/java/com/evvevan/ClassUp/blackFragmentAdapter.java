/*
 * Pages are driven by a snapshot. The caller sets content, the uri list and the public count, then
 * calls changeUris, which copies the first count uris into the list that getCount and getItem
 * read. getItem builds a blackFragment whose arguments carry the uri and the shared text. Because
 * getItemPosition answers POSITION_NONE, a data-set change notice makes the ViewPager drop and
 * rebuild every page.
 */
package com.evvevan.ClassUp;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

/**
 * The pages of a note's full-screen ("black") picture view: one picture a page, with the note's
 * text under it. setUriDatas and count take effect at changeUris.
 */
public class blackFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Caps the number of pages; read only by changeUris. With the default 0 there are no pages at
     * all.
     */
    public int count;
    private String content;
    /**
     * The caller's list, held by reference; changes to it show up only after the next changeUris.
     */
    private LinkedList<Uri> uriDatas = new LinkedList<>();
    /**
     * The snapshot the pager reads; empty until the first changeUris.
     */
    private LinkedList<Uri> uris = new LinkedList<>();

    public blackFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUriDatas(LinkedList<Uri> uriDatas) {
        this.uriDatas = uriDatas;
    }

    /** The first count of the set uris become the pages. */
    public void changeUris() {
        // Math.min keeps subList inside the list: count 3 with five uris gives the first three,
        // and count 7 with five gives all five. A negative count makes subList throw.
        uris = new LinkedList<>(uriDatas.subList(0, Math.min(count, uriDatas.size())));
    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // A Bundle cannot hold a Uri as plain data here, so it goes as a string and the page
        // parses it back.
        args.putString("uri", uris.get(position).toString());
        // Every page gets the same text.
        args.putString("content", content);
        Fragment page = new blackFragment();
        // Passed as arguments, not through a constructor, because a fragment rebuilt after a state
        // restore keeps its arguments but is created with its no-argument constructor.
        page.setArguments(args);
        return page;
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are rebuilt when the note changes
        return POSITION_NONE;
    }

    /**
     * Static and with no constructor of its own, so the framework can recreate it by reflection.
     */
    public static class blackFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout page = new LinearLayout(getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            image.setImageURI(Uri.parse(getArguments().getString("uri")));
            // Height 0 with weight 1 makes the picture fill whatever height the text below leaves.
            page.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            TextView text = new TextView(getContext());
            text.setText(getArguments().getString("content"));
            page.addView(text);
            return page;
        }
    }
}
