/*
 * Lets the user report an item. Tapping any of seven setting rows takes that row's left-hand text
 * as the reason and posts it with the "aid" id from the launching intent. On success, a message
 * dialog shows the server's code string. Confirming that dialog returns RESULT_OK to the caller
 * and closes the screen.
 */
package com.org.cqxzch.tiktok.ui.activity;

import android.view.View;

import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.CacheMode;
import com.hjq.widget.layout.SettingBar;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppActivity;
import com.org.cqxzch.tiktok.http.api.ReportApi;
import com.org.cqxzch.tiktok.http.model.HttpData;

import app.dialog.MessageDialog;

/**
 *  video report
 */
public class JubaoActivity extends AppActivity{

    /**
     * aid comes from the launch intent and is null if the extra is absent; content holds the
     * reason from the row tapped last.
     */
    private String aid ,content;


    @Override
    public int getLayoutId() {
        return R.layout.jubao_activity;
    }

    @Override
    public void initView() {
        setOnClickListener(view -> {
            // The cast holds because each listed id is a SettingBar, so the reason sent is exactly
            // that row's trimmed label.
            content = ((SettingBar)view).getLeftText().toString().trim();
            report();
        },R.id.sb_setting_db,R.id.sb_setting_qz,R.id.sb_setting_sr,R.id.sb_setting_yy,R.id.sb_setting_false,R.id.sb_setting_wcn,R.id.sb_setting_fs);

        aid = getIntent().getStringExtra("aid");
    }

    @Override
    public void initData() {

    }

    private void report(){
        EasyHttp.post(JubaoActivity.this)
                .tag(JubaoActivity.this.getClass().getSimpleName())
                .api(new ReportApi().setCacheMode(CacheMode.NO_CACHE).setContent(content).setMid(aid))
                .request(new HttpCallback<HttpData<ReportApi.Bean>>(this) {
                    private void finishWithResult(BaseDialog dialog) {
                        // Passes the launching intent back unchanged, so the caller receives its
                        // own "aid" extra with the result.
                        setResult(RESULT_OK,getIntent());
                        finish();
                    }

                    @Override
                    public void onSucceed(HttpData<ReportApi.Bean> data) {
                        // With null data, no dialog appears and the screen stays open.
                        if (data == null){
                            return;
                        }
                        hideDialog();
                        new MessageDialog.MessageDialogBuilder(getActivity())
                                .setTitle("温馨提示")
                                .setMessage(data.getCode_str())
                                .setConfirm(getString(R.string.common_confirm))
                                .setCancel(null)
                                .setListener(dialog -> finishWithResult(dialog))
                                .show();
                    }
                });
    }

}
