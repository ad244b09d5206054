/*
 * Initialises the app-wide singletons, then builds the OkHttp client with the token interceptor
 * and configures EasyHttp with the server address and a result handler.
 */
package com.org.cqxzch.tiktok.app;

import android.app.Application;

import com.hjq.http.EasyConfig;
import com.hjq.http.exception.ResultException;
import com.org.cqxzch.tiktok.http.model.HttpData;

import app.config.ApiConfig;
import app.net.TokenRefreshInterceptor;
import manager.AppManager;
import okhttp3.OkHttpClient;
import user.UserManager;

/**
 * desc   : 应用入口：Activity 栈、用户存储与网络请求的初始化
 */
public final class AppApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before ApiConfig.getBaseUrl below, which reads its string through AppManager's
        // application.
        AppManager.getInstance().init(this);
        UserManager.init(this);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new TokenRefreshInterceptor())
                .build();
        EasyConfig.with(client)
                .setServer(ApiConfig.getBaseUrl())
                // 只有 HttpData.isRequestSucceed() 的返回算成功，其余以 code_str 作为失败信息
                .setHandler(result -> {
                    // Results that are not HttpData are returned unchanged.
                    if (result instanceof HttpData && !((HttpData<?>) result).isRequestSucceed()) {
                        throw new ResultException(((HttpData<?>) result).getCode_str(), result);
                    }
                    return result;
                })
                .into();
    }
}
