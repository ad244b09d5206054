/*
 * Shares a webpage to the WeChat timeline. shareWebpageByUrl downloads and shrinks the thumbnail
 * on a new thread, then builds and sends the request on the main thread, parking the callback in
 * CALLBACKS under the request's transaction. The result returns through WXEntryActivity to
 * onShareResult, which removes the callback and calls onSuccess or onFailure. A send that fails
 * right away reports failure immediately.
 */
package com.org.cqxzch.tiktok.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * desc   : 微信分享：把网页分享到朋友圈，结果经 WXEntryActivity 回到 ShareCallback
 */
public final class WeChatShareHelper {

    /** 缩略图边长（微信要求缩略图小于 32K） */
    private static final int THUMB_SIZE = 120;

    /** 等待结果的回调，按请求的 transaction 存放 */
    private static final Map<String, ShareCallback> CALLBACKS = new HashMap<>();

    private WeChatShareHelper() {
    }

    /**
     * 分享网页：缩略图在子线程下载（失败就不带缩略图），再回到主线程发给微信
     *
     * @param callback 可以为 null
     */
    public static void shareWebpageByUrl(Context context, String url, String title, String desc, String thumbUrl, ShareCallback callback) {
        // A handler on the main looper, so the message is built and sent on the main thread once
        // the download ends.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            byte[] thumbData = loadThumb(thumbUrl);
            handler.post(() -> {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage message = new WXMediaMessage(webpage);
                message.title = title;
                message.description = desc;
                message.thumbData = thumbData;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction is the key that matches the later result to this request's
                // callback.
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = message;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                if (callback != null) {
                    // Stored before sending, so the immediate failure path below can find it.
                    CALLBACKS.put(req.transaction, callback);
                }
                // When sendReq reports false, the failure is reported here instead of waiting for
                // a result.
                if (!WeChatLoginHelper.createApi(context).sendReq(req)) {
                    onShareResult(req.transaction, false);
                }
            });
        }).start();
    }

    /**
     * 下载并压缩缩略图，失败时返回 null
     */
    private static byte[] loadThumb(String thumbUrl) {
        // A null or empty URL means sharing without a thumbnail.
        if (TextUtils.isEmpty(thumbUrl)) {
            return null;
        }
        try (InputStream in = new URL(thumbUrl).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            // Scaled to a 120×120 square whatever the source aspect ratio, then compressed as JPEG
            // at quality 80 to keep the bytes small.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 微信回调界面收到分享结果
     */
    static void onShareResult(String transaction, boolean succeed) {
        // remove makes each callback fire at most once; unknown or already answered transactions
        // are ignored.
        ShareCallback callback = CALLBACKS.remove(transaction);
        if (callback == null) {
            return;
        }
        if (succeed) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    public interface ShareCallback {

        void onSuccess();

        void onFailure();
    }
}
