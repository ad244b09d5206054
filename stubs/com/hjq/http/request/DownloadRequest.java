/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves; written from the app's callers.
 */
package com.hjq.http.request;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.exception.DataException;
import com.hjq.http.exception.ServerException;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file on a background thread, checking its MD5 when one is given.
 */
public final class DownloadRequest {

    private final LifecycleOwner mLifecycleOwner;
    private HttpMethod mMethod = HttpMethod.GET;
    private File mFile;
    private String mUrl;
    private String mMd5;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public DownloadRequest method(HttpMethod method) {
        mMethod = method;
        return this;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    /**
     * @param md5       expected MD5 of the file in hex; null or empty for no check
     */
    public DownloadRequest md5(String md5) {
        mMd5 = md5;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        // Only the URL goes into this request, with an empty form body for POST. This stub takes
        // no parameters, headers or tag, while the library's download request is built like its
        // other requests and accepts all three.
        Request request = new Request.Builder().url(mUrl)
                .method(mMethod.name(), mMethod == HttpMethod.POST ? new FormBody.Builder().build() : null)
                .build();
        Call call = EasyConfig.getInstance().getClient().newCall(request);
        HttpTask task = new HttpTask(mLifecycleOwner, call);
        task.start(() -> mListener.onStart(mFile), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                fail(BaseRequest.toException(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new ServerException("The server answered HTTP " + response.code() + " " + response.message());
                    }
                    long total = body.contentLength();
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    File parent = mFile.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(mFile)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int last = -1;
                        int length;
                        while ((length = in.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                            digest.update(buffer, 0, length);
                            done += length;
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != last) {
                                last = progress;
                                task.post(() -> mListener.onProgress(mFile, progress));
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(mMd5) && !mMd5.equalsIgnoreCase(String.format("%032x", new BigInteger(1, digest.digest())))) {
                        throw new DataException("The MD5 of the downloaded file does not match");
                    }
                    task.finish(() -> {
                        mListener.onComplete(mFile);
                        mListener.onEnd(mFile);
                    });
                } catch (IOException e) {
                    fail(BaseRequest.toException(e));
                } catch (Exception e) {
                    fail(e);
                }
            }

            private void fail(Exception e) {
                task.finish(() -> {
                    mListener.onError(mFile, e);
                    mListener.onEnd(mFile);
                });
            }
        });
    }
}
