/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which is not served: a plain
 * sign-in/share service written from the app's callers. A request sent with IWXAPI.sendReq.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    /** The caller's own id of this request; its answer carries the same one. */
    public String transaction;

    public abstract int getType();
}
