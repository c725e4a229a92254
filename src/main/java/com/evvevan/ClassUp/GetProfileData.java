package com.evvevan.ClassUp;

import android.os.Handler;
import android.os.Looper;

import app.listeners.Note;

/**
 * Fetches the profile of a note's writer (profiles/{id}/get_profile_json) off the main thread and
 * hands the answer (receiveString, null on failure) to the listener on the main thread.
 */
public class GetProfileData extends Thread {

    public interface GetProfileDataListener {
        void GetProfileDataResult(GetProfileData getProfileData);
    }

    public Note note;
    public String receiveString;
    private GetProfileDataListener listener;

    public GetProfileData(Note note) {
        this.note = note;
    }

    public void setGetProfileDataListener(GetProfileDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        String addr = "https://www.campus-app.example/profiles/" + note.userId + "/get_profile_json?profile[viewer_id]="
                + ClassUpApplication.getInstance().userId + "&dynamo=1";
        receiveString = new HttpData(addr, "GET").send(addr, null, 0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.GetProfileDataResult(GetProfileData.this);
            }
        });
    }
}
