/*
 * Asks the user to unlock. One button returns result 0 (RESULT_CANCELED) and closes. The other
 * opens VipActivity for a result and, only on RESULT_OK, passes that result back and closes.
 */
package com.org.cqxzch.tiktok.ui.activity;

import android.view.View;

import com.hjq.http.EasyHttp;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppActivity;

public class UnLockActivity extends AppActivity {



    @Override
    public void finish() {
        // Cancels requests tagged with this class's simple name before closing.
        EasyHttp.cancel(getClass().getSimpleName());
        super.finish();
    }


    @Override
    public int getLayoutId() {
        return R.layout.unlock_activity;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        setOnClickListener(R.id.btn_ng, R.id.btn_ok);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ng:
                setResult(0);
                finish();
                break;
            case R.id.btn_ok:
                startActivityForResult(VipActivity.class, (resultCode, data) -> {
                        // Any result other than RESULT_OK leaves this screen open for another
                        // choice.
                        if(resultCode == RESULT_OK){
                            setResult(resultCode);
                            finish();
                        }
                });
                break;
            default:
                break;
        }
    }
}
