/*
 * Stand-in for the Qiniu upload SDK's Configuration (com.qiniu.android.storage), which no
 * registry serves. Written from FabuActivity's call. Only the timeouts take effect: the upload is
 * one plain-HTTP form post to the app's server, so https, resumable/concurrent upload, recorder
 * and zone are accepted and ignored.
 */
package com.qiniu.android.storage;

import com.qiniu.android.common.Zone;

public final class Configuration {

    /** Seconds. */
    public final int connectTimeout;
    /** Seconds. */
    public final int responseTimeout;

    private Configuration(Builder builder) {
        connectTimeout = builder.mConnectTimeout;
        responseTimeout = builder.mResponseTimeout;
    }

    public static final class Builder {

        private int mConnectTimeout = 10;
        private int mResponseTimeout = 60;

        public Builder connectTimeout(int seconds) {
            mConnectTimeout = seconds;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            mResponseTimeout = seconds;
            return this;
        }

        public Builder useHttps(boolean useHttps) {
            return this;
        }

        public Builder useConcurrentResumeUpload(boolean concurrent) {
            return this;
        }

        public Builder concurrentTaskCount(int count) {
            return this;
        }

        public Builder recorder(Object recorder) {
            return this;
        }

        public Builder zone(Zone zone) {
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
