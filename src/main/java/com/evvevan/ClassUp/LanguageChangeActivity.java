/*
 * Lists the languages the app offers and marks the one in use with a check image. onCreate builds
 * a fixed list of codes, sorts it with LocaleNameComparator and then puts the device's default
 * language code in front as a "system default" row. LanguageAdapter turns each code into a Locale
 * and shows its name in its own language, with the name in the device language below. The checked
 * row depends on the "SelectedLanguage" entry in the application's shared preferences. Row clicks
 * go to LanguageItemClickListener, which is built with this activity.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.listeners.BaseActivity;
import app.listeners.LocaleNameComparator;
import common.core.app.LanguageItemClickListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;

public class LanguageChangeActivity extends BaseActivity {
    /**
     * Index 0 holds the device default language code and the sorted offered codes follow it.
     */
    public LinkedList<String> languages;

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    static class LanguageViewHolder {
        public TextView titleText;
        public TextView subTitleText;
        public ImageView checkImage;
    }

    public class LanguageAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        /**
         * Refers to the list passed in, which onCreate makes the activity's own languages list.
         */
        public LinkedList<String> languages;

        public LanguageAdapter(Context context, LinkedList<String> list) {
            inflater = LayoutInflater.from(context);
            languages = list;
        }

        @Override
        public int getCount() {
            return languages.size();
        }

        @Override
        public Object getItem(int position) {
            return languages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LanguageViewHolder viewHolder;
            String language;
            Locale locale;

            if (convertView == null) {
                viewHolder = new LanguageViewHolder();
                convertView = inflater.inflate(R.layout.language_data_row, parent, false);

                viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
                viewHolder.subTitleText = (TextView) convertView.findViewById(R.id.subTitle);
                viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.checkImage);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (LanguageViewHolder) convertView.getTag();
            }

            // a language code may carry a region, e.g. zh-CN
            language = languages.get(position);
            // A code with one hyphen becomes a language and region pair, so "zh-CN" gives
            // Locale("zh", "CN"). Any other code, such as "ja", is passed to Locale whole.
            String splitted[] = language.split("-");
            if (splitted.length == 2) {
                locale = new Locale(splitted[0], splitted[1]);
            } else {
                locale = new Locale(languages.get(position));
            }

            // init UI
            viewHolder.checkImage.setVisibility(View.GONE);
            viewHolder.subTitleText.setVisibility(View.VISIBLE);

            if (position == 0) {
                viewHolder.titleText.setText(getString(R.string.SystemDefault));
                viewHolder.subTitleText.setVisibility(View.GONE);
            } else {
                // The title is the locale's name in its own language. The subtitle is the name in
                // the device's default locale.
                viewHolder.titleText.setText(locale.getDisplayName(locale));
                viewHolder.subTitleText.setText(locale.getDisplayName());
            }

            // set check image
            SharedPreferences mPref = ClassUpApplication.getInstance().prefs;
            // No stored choice means the system default row gets the check. When a code is stored,
            // row 0 is skipped even if the device language equals it. For example, with device
            // language "en" and stored "en", only the sorted "en" row further down is checked.
            String selectedLanguage = mPref.getString("SelectedLanguage", null);
            if (selectedLanguage != null) {
                if (language.equals(selectedLanguage)) {
                    if (position != 0) { // except system default
                        viewHolder.checkImage.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (position == 0) {
                    viewHolder.checkImage.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }
    }

    public void backBtnPressed(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_change);

        // languages
        languages = new LinkedList<String>();
        // Only the language part of the default locale is added, so a device set to a region such
        // as zh-TW gives a row 0 code of "zh".
        languages.add("ar");
        languages.add("de");
        languages.add("en");
        languages.add("en-GB");
        languages.add("es");
        languages.add("fr");
        languages.add("in");
        languages.add("it");
        languages.add("ja");
        languages.add("ko");
        languages.add("ms");
        languages.add("pt-BR");
        languages.add("pt-PT");
        languages.add("ru");
        languages.add("th");
        languages.add("tr");
        languages.add("vi");
        languages.add("zh");
        languages.add("zh-CN");
        languages.add("zh-TW");
        // Sorting happens before the default is prepended, so the system default row stays on top
        // whatever order the comparator gives.
        Collections.sort(languages, new LocaleNameComparator(this));
        languages.addFirst(Locale.getDefault().getLanguage());

        // UI initialize and event
        ListView listView = (ListView) findViewById(R.id.languageLists);
        LanguageAdapter languageAdapter = new LanguageAdapter(this, languages);
        listView.setAdapter(languageAdapter);
        listView.setOnItemClickListener(new LanguageItemClickListener(this));
    }
}
