package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.listeners.EventDraft;
import app.listeners.OnTagSelectedListener;
import app.listeners.OnValueSelectedListener;
import app.listeners.SearchSuggestionCallback;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * A note row's text: the leading "@subject", every "#tag" and the web link become taps that
     * reach their own listener with the tapped text (the tag tap is what opens the tag search).
     */
    @Test
    public void noteTextPartsReachTheirListeners() {
        LinkEllipseTextView view = new LinkEllipseTextView(ApplicationProvider.getApplicationContext());
        final List<String> seen = new ArrayList<>();
        view.setOnTextTagClickListener(new OnValueSelectedListener() {
            @Override
            public void onValueSelected(View v, String value) {
                seen.add("tag " + value);
            }
        });
        view.setOnTextUserTagClickListener(new OnTagSelectedListener() {
            @Override
            public void onTagSelected(View v, String text) {
                seen.add("subject " + text);
            }
        });
        view.setOnTextLinkClickListener(new SearchSuggestionCallback() {
            @Override
            public void onSuggestionSelected(View v, String suggestion) {
                seen.add("link " + suggestion);
            }
        });

        view.setSpannableText(new SpannableString("@Data_Base   read ch.3 #exam #week2 see https://notes.example/a"));

        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(view);
        }
        assertTrue(seen.contains("subject @Data_Base"));
        assertTrue(seen.contains("tag #exam"));
        assertTrue(seen.contains("tag #week2"));
        assertTrue(seen.contains("link https://notes.example/a"));
        assertEquals(4, seen.size());
    }

    /** Without links (comments, letters) the text stays plain, and "more" shows only when asked. */
    @Test
    public void plainTextHasNoTapsAndMoreIsOptIn() {
        LinkEllipseTextView view = new LinkEllipseTextView(ApplicationProvider.getApplicationContext());
        view.setIsLinkable(false);
        view.setSpannableText(new SpannableString("#exam tomorrow"));
        Spanned text = (Spanned) view.getText();
        assertEquals(0, text.getSpans(0, text.length(), ClickableSpan.class).length);
        assertEquals("#exam tomorrow", text.toString());

        view.setIsMore(true);
        view.setSpannableText(new SpannableString("long text"));
        assertTrue(view.getText().toString().endsWith(" more"));
        assertFalse(view.getText().toString().startsWith(" more"));
    }

    /**
     * D2: the event editor opened for a result; all-day switched on and Done pressed returns the
     * schedule as whole days of today, with its "Event(day/alert)" command.
     */
    @Test
    public void eventEditorReturnsAnAllDaySchedule() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), EventInputActivity.class);
        intent.putExtra("fromActivity", true);
        ActivityController<EventInputActivity> controller = Robolectric.buildActivity(EventInputActivity.class, intent).setup();
        EventInputActivity activity = controller.get();

        activity.allDaySwitch.performClick();
        assertEquals(View.GONE, activity.startTimeText.getVisibility());
        activity.doneBtnPressed(null);

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        EventDraft schedule = shadow.getResultIntent().getParcelableExtra("schedule");
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new java.util.Date());
        assertTrue(schedule.allDay);
        assertEquals(today + "0000", new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(schedule.startDate));
        assertEquals(today + "2359", new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(schedule.endDate));
        assertEquals("Event(" + today + "/0)", schedule.inputText);
        assertTrue(activity.isFinishing());
    }
}
