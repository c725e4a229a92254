/*
 * Stand-in for Fresco's OkHttp 2 backend (com.facebook.imagepipeline.backends.okhttp). No
 * version of it that fits Fresco 2.x is served by Maven Central here, so this file gives only
 * what the app calls, written from those calls.
 */
package com.facebook.imagepipeline.backends.okhttp;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.squareup.okhttp.OkHttpClient;

/** Image pipeline settings whose network downloads go through a given OkHttp 2 client. */
public final class OkHttpImagePipelineConfigFactory {

    private OkHttpImagePipelineConfigFactory() {
    }

    /**
     * A config builder for the pipeline that fetches network images with {@code client}. The
     * client is read at each download, so interceptors added to it later still apply.
     */
    public static ImagePipelineConfig.Builder newBuilder(Context context, OkHttpClient client) {
        return ImagePipelineConfig.newBuilder(context).setNetworkFetcher(new OkHttpNetworkFetcher(client));
    }
}
