/*
 * Lets Glide load remote images through an OkHttp Call.Factory. loadData copies the GlideUrl and
 * its headers into a request and enqueues it. The OkHttp callbacks then hand Glide either the
 * response body stream or an error. The body stays open while Glide reads it and is closed in
 * cleanup, and cancel stops a call in flight.
 */
package fetcher;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * desc   : 用 OkHttp 为 Glide 拉取图片数据
 */
public final class OkHttpFetcher implements DataFetcher<InputStream>, Callback {

    private final Call.Factory mClient;
    private final GlideUrl mUrl;
    private DataCallback<? super InputStream> mCallback;
    private ResponseBody mBody;
    /**
     * volatile because cancel may run on a different thread from loadData.
     */
    private volatile Call mCall;

    public OkHttpFetcher(Call.Factory client, GlideUrl url) {
        mClient = client;
        mUrl = url;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        Request.Builder builder = new Request.Builder().url(mUrl.toStringUrl());
        for (Map.Entry<String, String> header : mUrl.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // Stored before enqueueing, so the callback is set when a response arrives.
        mCallback = callback;
        mCall = mClient.newCall(builder.build());
        mCall.enqueue(this);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        mCallback.onLoadFailed(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        mBody = response.body();
        // A non-success status or a missing body becomes an HttpException carrying the status
        // code, such as 404.
        if (response.isSuccessful() && mBody != null) {
            mCallback.onDataReady(mBody.byteStream());
        } else {
            mCallback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }

    @Override
    public void cleanup() {
        if (mBody != null) {
            // Closing the body also closes the stream handed to Glide in onDataReady.
            mBody.close();
        }
        mCallback = null;
    }

    @Override
    public void cancel() {
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // REMOTE tells Glide the data came from the network, which it uses in cache decisions.
        return DataSource.REMOTE;
    }
}
