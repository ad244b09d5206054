/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which is not served: a plain
 * sign-in/share service written from the app's callers. The message of a share.
 */
package com.tencent.mm.opensdk.modelmsg;

public final class WXMediaMessage {

    public String title;

    public String description;

    /** The thumbnail, an encoded image (JPEG or PNG), or null. */
    public byte[] thumbData;

    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** What a message carries: a web page, ... */
    public interface IMediaObject {
    }
}
