/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which is not served: a plain
 * sign-in/share service written from the app's callers. A web page to share.
 */
package com.tencent.mm.opensdk.modelmsg;

public final class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
