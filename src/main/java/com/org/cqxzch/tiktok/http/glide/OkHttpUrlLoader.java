package com.org.cqxzch.tiktok.http.glide;

import c.o0_2;

import fetcher.OkHttpFetcher;

import java.io.InputStream;

import k4.i_2;

import okhttp3.Call;

import r4.g_2;
import r4.n_2;
import r4.o_2;
import r4.r_2;

/**
 * Every g_2 model gets an OkHttpFetcher, and all fetches share the one Call.Factory.
 */
public final class OkHttpUrlLoader implements n_2<g_2, InputStream> {

    public final Call.Factory client;

    public OkHttpUrlLoader(@o0_2 Call.Factory client) {
        this.client = client;
    }

    public static class Factory implements o_2<g_2, InputStream> {

        public final Call.Factory client;

        public Factory(@o0_2 Call.Factory client) {
            this.client = client;
        }

        @o0_2
        @Override
        public n_2<g_2, InputStream> b(@o0_2 r_2 multiFactory) {
            // Each call builds a new loader around the same client; multiFactory is not used.
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void c() {
            // nothing to do
        }
    }

    @Override
    public n_2.a_2<InputStream> a(@o0_2 g_2 model, final int width,
                                                          final int height, @o0_2 final i_2 options) {
        // width, height and options do not change the fetch; only client and model do.
        return new n_2.a_2<>(model,new OkHttpFetcher(client, model));
    }

    @Override
    public boolean b(@o0_2 g_2 model) {
        // Returns true for every model, so none is filtered out here.
        return true;
    }
}
