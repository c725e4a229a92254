/*
 * Stand-in for Fresco's OkHttp 2 backend (com.facebook.imagepipeline.backends.okhttp). No
 * version of it that fits Fresco 2.x is served by Maven Central here, so this file gives only
 * what the app calls, written from those calls.
 */
package com.facebook.imagepipeline.backends.okhttp;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads each image with a blocking OkHttp 2 call on a small pool of background threads and
 * hands the body stream to the pipeline. Cancelling the image request cancels the call.
 */
public class OkHttpNetworkFetcher extends BaseNetworkFetcher<FetchState> {

    private static final int THREADS = 3;

    private final OkHttpClient client;
    private final ExecutorService executor;

    public OkHttpNetworkFetcher(OkHttpClient client) {
        this.client = client;
        final AtomicInteger count = new AtomicInteger();
        this.executor = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "OkHttpNetworkFetcher-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        return new FetchState(consumer, context);
    }

    @Override
    public void fetch(final FetchState fetchState, final Callback callback) {
        final Request request;
        try {
            request = new Request.Builder()
                    .url(fetchState.getUri().toString())
                    // The pipeline keeps its own disk cache.
                    .cacheControl(new CacheControl.Builder().noStore().build())
                    .get()
                    .build();
        } catch (RuntimeException e) {
            callback.onFailure(e);
            return;
        }
        final Call call = client.newCall(request);
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                call.cancel();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(call, callback);
            }
        });
    }

    private static void download(Call call, Callback callback) {
        if (call.isCanceled()) {
            callback.onCancellation();
            return;
        }
        ResponseBody body = null;
        try {
            Response response = call.execute();
            body = response.body();
            if (!response.isSuccessful()) {
                callback.onFailure(new IOException("Unexpected HTTP code " + response.code()
                        + " for " + response.request().urlString()));
                return;
            }
            long length = body.contentLength();
            callback.onResponse(body.byteStream(), length < 0 || length > Integer.MAX_VALUE ? -1 : (int) length);
        } catch (Exception e) {
            if (call.isCanceled()) {
                callback.onCancellation();
            } else {
                callback.onFailure(e);
            }
        } finally {
            if (body != null) {
                try {
                    body.close();
                } catch (IOException ignored) {
                    // nothing more to do with a body we are done with
                }
            }
        }
    }
}
