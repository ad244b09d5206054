/*
 * Glide calls Factory.build to get a loader, then asks it handles and buildLoadData for each
 * model. OkHttpFetcher does the download, and neither class keeps anything but the Call.Factory it
 * was given.
 */
package com.org.cqxzch.tiktok.http.glide;

import androidx.annotation.NonNull;

import fetcher.OkHttpFetcher;

import java.io.InputStream;

import com.bumptech.glide.load.Options;

import okhttp3.Call;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * Every GlideUrl model gets an OkHttpFetcher, and all fetches share the one Call.Factory.
 */
public final class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    public final Call.Factory client;

    public OkHttpUrlLoader(@NonNull Call.Factory client) {
        this.client = client;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        public final Call.Factory client;

        public Factory(@NonNull Call.Factory client) {
            this.client = client;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // Each build call makes a new loader, but all of them hold the same client.
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
            // nothing to do
        }
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, final int width,
                                                          final int height, @NonNull final Options options) {
        // The GlideUrl alone is the cache key; width, height and options are ignored, so one URL
        // asked for at two sizes shares the same source key.
        return new ModelLoader.LoadData<>(model,new OkHttpFetcher(client, model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Accepts every GlideUrl, so no model falls through to another loader.
        return true;
    }
}
