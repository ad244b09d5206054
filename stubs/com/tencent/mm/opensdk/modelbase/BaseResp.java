/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which is not served: a plain
 * sign-in/share service written from the app's callers. The answer to a request; it travels to the
 * app's WXEntryActivity as intent extras.
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    private static final String KEY_TYPE = "_wxapi_command_type";
    private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;

    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        transaction = bundle.getString(KEY_TRANSACTION);
    }

    /** The command type of the answer in these extras, or 0 when they hold none. */
    public static int typeOf(Bundle bundle) {
        return bundle == null ? 0 : bundle.getInt(KEY_TYPE);
    }
}
