/*
 * Runs a blocking download on a background thread, copying the response body to a file under the
 * singleton's pictures directory. It reports to KSBWebBrowserActivity through that activity's
 * mAfterLoading handler. The activity is held weakly and read once at the start of run. Any
 * failure in connecting, opening the file or copying is caught and becomes the failure flag of the
 * final message, which is posted whether or not the download succeeded.
 */
package com.evvevan.ClassUp;

import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads url into a file on its own thread. It posts progress as what 0 with a percentage in
 * arg1, then what 1 to the activity's mAfterLoading handler, with arg1 1 when the download failed.
 */
public class ImageThread extends Thread{
    ClassUpApplication singleton = ClassUpApplication.getInstance();
    /**
     * The reference is weak so this thread does not keep a closed activity from being collected.
     */
    private final WeakReference<KSBWebBrowserActivity> mActivity;
    private String fileName, url;
    private int type;
    /**
     * totalSize is -1 when the response gives no length. nowSize counts the bytes written so far.
     */
    private int totalSize, nowSize;

    private static String TAG = "ImageThread";

    public ImageThread(KSBWebBrowserActivity activity, String fileName, String url, int type) {
        mActivity = new WeakReference<KSBWebBrowserActivity>(activity);
        this.fileName = fileName;
        this.url = url;
        this.type = type;
    }

    @Override
    public void run() {
        KSBWebBrowserActivity activity = mActivity.get();
        InputStream is = null;
        BufferedInputStream bis = null;
        OutputStream out = null;

        Message msg;
        int failConnection = 0;

        try {
            // This sets a process-wide property that turns off HTTP connection reuse, so it
            // affects other connections as well.
            System.setProperty("http.keepAlive", "false");

            URL aURL = new URL(url);

            URLConnection conn = aURL.openConnection();
            conn.connect();

            totalSize = conn.getContentLength();

            is = conn.getInputStream();
            bis = new BufferedInputStream(is);

            File file;

            // Type 0 puts a slash between the directory and the name. Any other type appends the
            // name as given, so the name must supply its own separator.
            if (type == 0)
                file = new File(singleton.picturesDir + "/" + fileName);
            else
                file = new File(singleton.picturesDir + fileName);

            try {
                out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[1048576];

                    // 인풋스트림과 아웃풋스트림이 마주하는 공간입니다.
                    int count;
                    // read returns -1 only at end of stream. Until then the loop copies each
                    // chunk, up to 1 MiB at a time.
                    while ((count = bis.read(buf, 0, buf.length)) >= 0) {
                        out.write(buf, 0, count);
                        nowSize += count;

                        // Progress is sent only when the length is known. For example, 512000 of
                        // 2048000 bytes gives 25. The float division keeps the fraction until the
                        // final cast.
                        if (totalSize > 0) {
                            msg = activity.mAfterLoading.obtainMessage();
                            msg.what = 0;
                            msg.arg1 = (int)((float)nowSize / totalSize * 100);
                            activity.mAfterLoading.sendMessage(msg);
                        }
                    }
                } finally {
                    out.close();
                }

            } catch(FileNotFoundException e) {
                // 에러 처리
                e.printStackTrace();
                failConnection = 1;

            } catch(IOException e) {
                // 에러 처리
                e.printStackTrace();
                failConnection = 1;
            }

            bis.close();
            is.close();
        } catch(Exception e) {
            e.printStackTrace();
            failConnection = 1;
        }

        // Sent after failures too, so what 1 means the thread ended; arg1 1 means the file is
        // not complete.
        msg = activity.mAfterLoading.obtainMessage();
        msg.what = 1;
        msg.arg1 = failConnection;
        activity.mAfterLoading.sendMessage(msg);
    }

}
