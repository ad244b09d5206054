/*
 * Stand-in for the Qiniu upload SDK's UploadManager (com.qiniu.android.storage), which no
 * registry serves. Written from FabuActivity's call: syncPut posts the file as multipart/form-data
 * (parts "file", "token" and, when given, "key") to "upload" under the app's one server setting,
 * the base URL EasyHttp uses.
 */
package com.qiniu.android.storage;

import com.hjq.http.EasyConfig;
import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class UploadManager {

    private final OkHttpClient mClient;

    public UploadManager(Configuration config) {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .build();
    }

    /** Uploads in the calling thread. The options are not used. */
    public ResponseInfo syncPut(File file, String key, String token, UploadOptions options) {
        MultipartBody.Builder body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(file, MediaType.get("application/octet-stream")));
        if (key != null) {
            body.addFormDataPart("key", key);
        }
        Request request = new Request.Builder()
                .url(EasyConfig.getInstance().getServer() + "upload")
                .post(body.build())
                .build();
        try (Response response = mClient.newCall(request).execute()) {
            String text = response.body().string();
            if (response.code() != HttpURLConnection.HTTP_OK) {
                return new ResponseInfo(response.code(), null, text);
            }
            try {
                return new ResponseInfo(HttpURLConnection.HTTP_OK, new JSONObject(text), null);
            } catch (JSONException e) {
                return new ResponseInfo(HttpURLConnection.HTTP_OK, null, "not JSON: " + text);
            }
        } catch (IOException e) {
            return new ResponseInfo(-1, null, e.toString());
        }
    }
}
