/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which is not served: a plain
 * sign-in/share service written from the app's callers. Receives what IWXAPI.handleIntent reads.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
