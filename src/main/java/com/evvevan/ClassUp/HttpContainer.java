package com.evvevan.ClassUp;

import java.util.LinkedList;

/**
 * Runs HttpData requests one after another. Each finished request (result, failure or cancel) is
 * handed to the container listener, and then the next queued request starts.
 */
public class HttpContainer implements HttpData.HttpDataListener {

    public interface HttpContainerListener {
        void HttpContainerRecentResultHttpData(HttpData httpData);
    }

    public LinkedList<HttpData> queue = new LinkedList<>();
    public HttpData current;
    public HttpContainerListener listener;

    public void setHttpContainerListener(HttpContainerListener listener) {
        this.listener = listener;
    }

    public void addHttpData(HttpData httpData) {
        httpData.setHttpDataListener(this);
        queue.add(httpData);
        if (current == null) {
            startNext();
        }
    }

    public void startNext() {
        current = queue.poll();
        if (current != null) {
            current.start();
        }
    }

    @Override
    public void HttpDataConnectionStatus(int status) {
        // A cancelled request ends here; the next one starts.
        if (status == 4 && current != null) {
            finish(current);
        }
    }

    @Override
    public void HttpDataConnectionResult(HttpData httpd) {
        finish(httpd);
    }

    @Override
    public void HttpDataConnectionRestart(HttpData httpd) {
        finish(httpd);
    }

    public void finish(HttpData httpd) {
        if (listener != null) {
            listener.HttpContainerRecentResultHttpData(httpd);
        }
        current = null;
        startNext();
    }
}
