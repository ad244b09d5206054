/*
 * Account-cancellation screen: one button closes it, and the other shows a progress dialog and
 * sends the cancellation request 5 seconds later. Any non-null response clears the locally stored
 * user and shows the server's message. Confirming that message starts LoginActivity and finishes
 * every other activity, so login becomes the only screen. A failed request just hides the progress
 * dialog.
 */
package com.org.cqxzch.tiktok.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.CacheMode;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppActivity;
import com.org.cqxzch.tiktok.http.api.ZhuXiaoApi;
import com.org.cqxzch.tiktok.http.model.HttpData;

import aop.SingleClick;

import okhttp3.Call;

import app.dialog.MessageDialog;

import manager.AppManager;

import user.UserManager;

public class ZhuXiaoActivity extends AppActivity {


    @Override
    public int getLayoutId() {
        return R.layout.zhuxiao_activity;
    }

    @Override
    public void initView() {
        // Registers both buttons, and onClick below handles them.
        setOnClickListener(R.id.btn_ng, R.id.btn_ok);
    }

    @Override
    public void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_ng:
                finish();
                break;
            case R.id.btn_ok:
                showDialog("注销中...");
                // The request is sent only after a 5-second delay, during which the progress
                // dialog stays up.
                postDelayed(()->{
                    zhuxiao();
                }, 5000);
                break;
        }
    }

    /**
     * 注销
     */
    private void zhuxiao(){
        EasyHttp.post(this)
                .tag(getClass().getSimpleName())
                .api(new ZhuXiaoApi()
                        .setCacheMode(CacheMode.NO_CACHE))
                .request(new HttpCallback<HttpData<ZhuXiaoApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ZhuXiaoApi.Bean> bean) {
                        // With a null response nothing is cleared and no dialog is shown.
                        if(bean== null ){
                            return;
                        }
                        // Local user data is cleared before the dialog appears, so the app is
                        // already signed out whether or not the user confirms.
                        UserManager.getInstance().clearUserInfo();

                        new MessageDialog.MessageDialogBuilder(getActivity())
                                .setTitle("温馨提示")
                                .setMessage(bean.getCode_str())
                                .setConfirm(getString(R.string.common_confirm))
                                .setCancel(null)
                                .setListener(new MessageDialog.MessageListener() {
                                    @Override
                                    public void onConfirm(BaseDialog dialog) {
                                        // The application context is used here, which is why
                                        // FLAG_ACTIVITY_NEW_TASK has to be added before the
                                        // activity starts.
                                        Context context = AppManager.getInstance().getApplication();
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                        // Runs after LoginActivity has been started, so it
                                        // survives the sweep while this screen and every other
                                        // activity close.
                                        AppManager.getInstance().finishAllExcept(LoginActivity.class);
                                    }

                                })
                                .show();

                    }

                    // Start and end are overridden empty, so the base callback's start and end
                    // steps are skipped.
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {

                    }
                    // A failure only removes the progress dialog and leaves the user on this
                    // screen.
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();

                    }
                });
    }

}
