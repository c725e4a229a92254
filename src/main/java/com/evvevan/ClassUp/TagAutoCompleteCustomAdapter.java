/*
 * Supplies rows to an auto-complete dropdown from one of three lists, chosen by type: 0 shows
 * subject names, 1 shows TagCount tags, and any other value shows the plain strings of the slash
 * list. getCount, getItem and getView all branch on the same type, so the constructor used must
 * set the list for that type.
 */
package com.evvevan.ClassUp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.listeners.TagCount;

import java.util.LinkedList;

public class TagAutoCompleteCustomAdapter extends BaseAdapter {

    public class ACViewHolder {
        TextView title;
    }

    LinkedList<String> slash_lists;
    LinkedList<TagCount> tag_lists;
    LinkedList<Subject> subject_lists;

    int type;


    public TagAutoCompleteCustomAdapter(LinkedList<Subject> lists){
        subject_lists = lists;
        type = 0;
    }

    public TagAutoCompleteCustomAdapter(LinkedList<TagCount> lists, int type){
        tag_lists = lists;
        this.type = type;
    }

    public TagAutoCompleteCustomAdapter(LinkedList<Subject> s_lists, LinkedList<TagCount> t_lists, LinkedList<String> lists, int type) {
        subject_lists = s_lists;
        tag_lists = t_lists;
        slash_lists = lists;
        this.type = type;
    }

    @Override
    public int getCount() {
        return (type == 0) ? subject_lists.size() :  (type == 1) ? tag_lists.size() : slash_lists.size();
    }

    @Override
    public Object getItem(int i) {
        return (type == 0) ? subject_lists.get(i) : (type == 1) ? tag_lists.get(i) : slash_lists.get(i);
    }

    /**
     * Always 0; rows carry no stable id.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        ACViewHolder holder;
        if(v == null) {
            holder = new ACViewHolder();
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.autocomplete_data_row, viewGroup, false);

            holder.title = (TextView) v.findViewById(R.id.title);
            v.setTag(holder);
        } else {
            holder = (ACViewHolder) v.getTag();
        }

        if(type == 0){
            Subject subject = subject_lists.get(i);
            holder.title.setText(subject.subjectName);
        } else if(type == 1) {
            TagCount tagCount = tag_lists.get(i);
            holder.title.setText(tagCount.tag);
        } else {
            holder.title.setText(slash_lists.get(i));
        }

        return v;
    }
}
