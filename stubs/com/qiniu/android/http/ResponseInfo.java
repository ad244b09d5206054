/*
 * Stand-in for the Qiniu upload SDK's ResponseInfo (com.qiniu.android.http), which no registry
 * serves. Written from FabuActivity's use: the outcome of one upload.
 */
package com.qiniu.android.http;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public final class ResponseInfo {

    /** The HTTP status, or -1 when no answer came. */
    public final int statusCode;
    /** The parsed answer ({"hash":..,"key":..}) of a successful upload, else null. */
    public final JSONObject response;
    /** Why the upload failed (the server's answer or the local error), else null. */
    public final String error;

    public ResponseInfo(int statusCode, JSONObject response, String error) {
        this.statusCode = statusCode;
        this.response = response;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == HttpURLConnection.HTTP_OK && response != null;
    }
}
