/*
 * Settings screen that shows the cache size and version, opens the privacy and agreement pages and
 * account deletion, clears caches and logs out. onClick dispatches on the clicked view's id. The
 * cache and logout branches spread their work over time with a background thread and postDelayed.
 */
package com.org.cqxzch.tiktok.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.CacheMode;
import com.hjq.widget.layout.SettingBar;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppActivity;
import com.org.cqxzch.tiktok.http.api.LoginOutApi;
import com.org.cqxzch.tiktok.http.model.HttpData;

import aop.SingleClick;

import okhttp3.Call;

import user.UserManager;
import user.UserStore;

import manager.AppManager;
import util.CacheUtils;
import util.ThreadPoolManager;

import app.config.ApiConfig;

/**
 * 设置 activity
 */
public class SetActivity extends AppActivity {

    /**
     * Both bars are assigned in initView and read by initData and the cache branch, so initView
     * must run first.
     */
    private SettingBar mCleanCacheView;
    private SettingBar mVersionView;

    @Override
    public int getLayoutId() {
        return R.layout.set_activity;
    }

    @Override
    public void initData() {
        mCleanCacheView.setRightText(CacheUtils.getCacheSize(getActivity()) + "");
        mVersionView.setRightText(ApiConfig.getVersionName() + "");
    }

    @Override
    public void initView() {
        mCleanCacheView = findViewById(R.id.sb_setting_cache);
        mVersionView = findViewById(R.id.sb_setting_version);

         setOnClickListener(R.id.sb_setting_yinsi,
                 R.id.sb_setting_xieyi,
                 R.id.sb_setting_about,
                 R.id.sb_setting_zhuxiao,
                R.id.sb_setting_version,
                R.id.sb_setting_cache,
                R.id.sb_setting_exit);
    }

    /**
     * Privacy and agreement open in BrowserActivity with URLs from the stored UserStore, and a new
     * one stands in when none is stored; the about and version rows take no action.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sb_setting_yinsi:
                UserStore userstore = UserManager.getInstance().getUserStore();
                if (userstore == null) {
                    userstore = new UserStore();
                }
                BrowserActivity.start(getActivity(), userstore.getPrivacyUrl());
                break;
            case R.id.sb_setting_xieyi:
                UserStore userstore1 = UserManager.getInstance().getUserStore();
                if (userstore1 == null) {
                    userstore1 = new UserStore();
                }
                BrowserActivity.start(getActivity(), userstore1.getAgreementUrl());
                break;
            case R.id.sb_setting_about:
                break;
            case R.id.sb_setting_zhuxiao:
                startActivity(ZhuXiaoActivity.class);
                return;
            case R.id.sb_setting_version:
                break;
            // Logout clears the local session at once while the server call runs: user info is
            // cleared, and the token and login key are blanked and saved.
            case R.id.sb_setting_exit:
                showDialog("正在退出登录...");
                loginout();
                UserManager.getInstance().clearUserInfo();
                UserStore userstore2 = UserManager.getInstance().getUserStore();
                if (userstore2 == null) {
                    userstore2 = new UserStore();
                }
                userstore2.setToken("");
                userstore2.setLoginKey("");
                UserManager.getInstance().saveUserStore(userstore2);


                // After 5000 ms, LoginActivity starts from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK because that context is not an Activity, and every other
                // activity is then finished.
                postDelayed(() -> {
                    Context context = AppManager.getInstance().getApplication();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    AppManager.getInstance().finishAllExcept(LoginActivity.class);
                }, 1000 * 5);
                return;
            case R.id.sb_setting_cache:
                // Glide's memory cache is cleared here on the main thread. The app cache and
                // Glide's disk cache are cleared on a pool thread, because disk clearing must not
                // run on the main thread. The size label refreshes 1 s later through postDelayed.
                com.bumptech.glide.Glide.get(getActivity()).clearMemory();
                ThreadPoolManager.getInstance().execute(() -> {
                    CacheUtils.clearCache(this);
                    com.bumptech.glide.Glide.get(getActivity()).clearDiskCache();
                    postDelayed(() -> mCleanCacheView.setRightText(CacheUtils.getCacheSize(getActivity())), 1000);
                });
                break;
            default:
                break;
        }
    }


    /**
     * 退出登录
     */
    private void loginout() {
        // Logout POST tagged with the class name; its callbacks take no action, so the local
        // logout above does not wait for it.
        EasyHttp.post(this)
                .tag(getClass().getSimpleName())
                .api(new LoginOutApi()
                        .setCacheMode(CacheMode.NO_CACHE))
                .request(new HttpCallback<HttpData<LoginOutApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<LoginOutApi.Bean> data) {

                    }

                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onEnd(Call call) {
                    }
                });
    }
}
