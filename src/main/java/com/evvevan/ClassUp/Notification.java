/*
 * Holds one notification for display and prepares its text when it is built. The constructor
 * stores the sender and content, turns the timestamp into a relative age through makeLastDate, and
 * then colours content plus age through makeHightLight. The age must exist before the highlight is
 * built.
 */
package com.evvevan.ClassUp;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import java.util.Locale;

public class Notification {
    int notiType;
    int sender_id;
    String sender_profile_id;
    String sender_name;
    int sender_is_facebook;
    int isUseOwnProfile;
    String timestamp;
    String date;
    String content;
    /**
     * Content, a space, then the age, with the leading name span and the trailing age span each
     * given a colour.
     */
    SpannableString hightlightText;

    public Notification(int type, int senderId, String senderProfileId, String name, int senderIsFacebook, int isUseOwnProfile, String timestamp, String content) {
        this.notiType = type;
        this.sender_id = senderId;
        this.sender_profile_id = senderProfileId;
        this.sender_name = name;
        this.sender_is_facebook = senderIsFacebook;
        this.isUseOwnProfile = isUseOwnProfile;
        this.timestamp = timestamp;
        this.date = makeLastDate(timestamp);
        this.content = content;
        makeHightLight(content, sender_name, date);
    }

    public String makeLastDate(String date) {
        Log.d("TAG", "date : " + date);
        String last_date;
        // Current time in microseconds. The parsed timestamp is scaled by 1000 below, so a
        // millisecond timestamp lands in the same unit, and dividing the difference by 1,000,000
        // gives seconds.
        Long tsLong = (long) (System.currentTimeMillis() * 1000.0);
        Log.d("TAG", "tsLong : " + tsLong);
        Long delta = tsLong - Long.parseLong(date) * 1000;
        Long toSec = delta / 1000000;
        // Cascades through seconds, minutes, hours, days under 30, months of 30 days under 12, and
        // years of 12 months, truncating at each step. Example: a timestamp 90,000 ms old gives
        // delta 90,000,000, toSec 90 and toMin 1, so "1 minutes ago". A timestamp ahead of the
        // clock gives a negative toSec and lands in this first branch.
        if (toSec < 60) {
            // A Korean default locale gets Korean unit suffixes, and every other language gets the
            // English text.
            if("ko".equals(Locale.getDefault().getLanguage())){
                last_date = toSec + "초 전";
            } else {
                last_date = toSec + " seconds ago";
            }
        } else {
            Long toMin = (toSec / 60);
            if (toMin < 60) {
                if("ko".equals(Locale.getDefault().getLanguage())){
                    last_date = toMin + "분 전";
                } else {
                    last_date = toMin + " minutes ago";
                }
            } else {
                Long toHour = (toMin / 60);
                if (toHour < 24) {
                    if("ko".equals(Locale.getDefault().getLanguage())){
                        last_date = toHour + "시간 전";
                    } else {
                        last_date = toHour + " hours ago";
                    }
                } else {
                    Long toDay = (toHour / 24);
                    if (toDay < 30) {
                        if("ko".equals(Locale.getDefault().getLanguage())){
                            last_date = toDay + "일 전";
                        } else {
                            last_date = toDay + " days ago";
                        }

                    } else {
                        Long toMonth = (toDay / 30);
                        if (toMonth < 12) {
                            if("ko".equals(Locale.getDefault().getLanguage())){
                                last_date = toMonth + "개월 전";
                            } else {
                                last_date = toMonth + " months ago";
                            }

                        } else {
                            Long toYear = (toMonth / 12);
                            if("ko".equals(Locale.getDefault().getLanguage())){
                                last_date = toYear + "년 전";
                            } else {
                                last_date = toYear + " years ago";
                            }
                        }
                    }
                }
            }
        }

        return last_date;
    }

    public void makeHightLight(String content, String name, String date) {
        hightlightText = new SpannableString(content + " " + date);
        // Colours the first name.length() characters, which marks the sender name only when
        // content begins with it. Example: content "User1 commented" and date "2 days ago" give a
        // 26-character text with spans [0,5) and [16,26).
        hightlightText.setSpan(new ForegroundColorSpan(0xFFFCB126), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hightlightText.setSpan(new ForegroundColorSpan(0xFFB2B2B2), hightlightText.length()-(date.length()), hightlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
