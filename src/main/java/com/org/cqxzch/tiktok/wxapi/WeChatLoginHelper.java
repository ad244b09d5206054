/*
 * Starts WeChat login: loginWithWeChat sends an auth request with the user-info scope, and the
 * code returns through WXEntryActivity. createApi is shared with the share and callback code.
 */
package com.org.cqxzch.tiktok.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * desc   : 微信登录：向微信申请授权，授权码由 WXEntryActivity 收下并放在 WXEntryActivity.authCode
 */
public final class WeChatLoginHelper {

    /** 微信开放平台给本应用的 AppID */
    static final String APP_ID = "wx_tiktok";

    private WeChatLoginHelper() {
    }

    /**
     * 创建并注册微信接口
     */
    static IWXAPI createApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        // Registered on each call, because each caller gets a new api instance.
        api.registerApp(APP_ID);
        return api;
    }

    /**
     * 拉起微信授权登录，授权结果回到 WXEntryActivity
     */
    public static void loginWithWeChat(Context context) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        createApi(context).sendReq(req);
    }
}
