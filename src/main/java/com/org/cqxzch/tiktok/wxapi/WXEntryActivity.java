/*
 * Receives results the WeChat SDK sends back and closes at once. onCreate and onNewIntent both
 * hand the intent to the SDK, which calls onResp. A successful login stores its authorization code
 * in the static authCode, and a share result is routed to WeChatShareHelper by its transaction so
 * the waiting callback runs.
 */
package com.org.cqxzch.tiktok.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * desc   : 微信回调界面：收下登录授权码与分享结果后立即关闭
 */
public final class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** 最近一次授权成功的授权码，登录界面在 onResume 取走后置空 */
    public static String authCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest result.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        WeChatLoginHelper.createApi(this).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        boolean succeed = resp.errCode == BaseResp.ErrCode.ERR_OK;
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                if (succeed) {
                    // A failed or cancelled login leaves authCode unchanged.
                    authCode = ((SendAuth.Resp) resp).code;
                }
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                WeChatShareHelper.onShareResult(resp.transaction, succeed);
                break;
            default:
                break;
        }
    }
}
