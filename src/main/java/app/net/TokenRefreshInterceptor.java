/*
 * An OkHttp interceptor that repairs calls whose JSON reply reports a token failure. It reads each
 * text or JSON body once, parses it as HttpData and, on token failure, runs a blocking auto-login
 * with the stored login type and key. On success it saves the new token to the user store and the
 * EasyHttp common params, then resends the original request with the token replaced. Only form
 * POSTs and GETs are resent. Every other path returns the original response, rebuilt around the
 * already-read body string.
 */
package app.net;

import androidx.annotation.NonNull;

import com.google.gson.JsonSyntaxException;
import com.hjq.http.EasyConfig;
import com.org.cqxzch.tiktok.http.api.AutoLoginApi;
import com.org.cqxzch.tiktok.http.model.HttpData;

import java.io.IOException;
import java.lang.reflect.Type;

import app.config.ApiConfig;
import util.StringUtils;
import com.google.gson.Gson;
import log.Logger;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.google.gson.reflect.TypeToken;
import user.UserManager;
import user.UserStore;

public class TokenRefreshInterceptor implements Interceptor {
    /**
     * Counts token failures across every call through this instance. It is only read in log
     * messages and is never reset.
     */
    public int retryCount = 0;

    @Override
    @NonNull
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        MediaType mediaType = response.body().contentType();
        // Binary bodies (images, downloaded files) pass through untouched: they are not JSON, and
        // reading them as a string below would consume and corrupt them.
        if (mediaType != null && !mediaType.type().equals("text") && !mediaType.subtype().contains("json")) {
            return response;
        }
        // string() consumes the body, so each return below builds a new ResponseBody from value
        // instead of returning response directly.
        String value = response.body().string();
        HttpData<Object> data = null;
        try {
            // Gson returns null for an empty body, which skips the token check and falls to the
            // final return.
            data = new Gson().fromJson(value, HttpData.class);
        } catch (JsonSyntaxException e) {
            //解析失败，原样返回
            return response.newBuilder().body(ResponseBody.create(value, mediaType)).build();
        }
        if (data != null) {
            if (data.isTokenFailure()) {

                Logger.log("isTokenFailure--->自动登录第%s次 开始", ++retryCount);

                // 获取登录用户信息
                String loginType = UserManager.getInstance().getUserStore().getLoginType();
                String loginKey = UserManager.getInstance().getUserStore().getLoginKey();
                String url = ApiConfig.getBaseUrl() + "user/auto_login?login_type=" + loginType + "&login_key=" + loginKey;

                // A fresh client with no interceptors sends the login request, so that request
                // cannot re-enter this interceptor.
                OkHttpClient client = new OkHttpClient();
                Request autoLoginRequest = new Request.Builder().url(url).build();
                Call call = client.newCall(autoLoginRequest);
                try {
                    // This blocks the current call's thread until the login replies. An
                    // IOException or a reply that is not JSON falls to the catch below, which
                    // returns the original response.
                    Response loginResponse = call.execute();
                    String body = loginResponse.body().string();

                    // 自动登录返回数据
                    Type objectType = new TypeToken<HttpData<AutoLoginApi.Bean>>() {
                    }.getType();

                    HttpData<AutoLoginApi.Bean> autoLoginData = new Gson().fromJson(body, objectType);

                    //自动登录成功重新获取token并重新请求
                    Logger.log("OkHttpManager----->重新请求---%s", autoLoginData == null ? null : autoLoginData.getCode());
                    // Code 1 means the login succeeded. Any other code, or an empty reply, returns
                    // the original token-failure response.
                    if (autoLoginData != null && 1 == autoLoginData.getCode()) {
                        Logger.log("isTokenFailure--->自动登录第%s次 登录：成功", retryCount);
                        //取出token
                        if (autoLoginData.getData() != null && autoLoginData.getData().getToken() != null) {
                            AutoLoginApi.Bean autoLogin = autoLoginData.getData();
                            //保存新token到本地
                            UserStore.saveLogin(autoLogin, UserManager.getInstance().getUserStore());
                            //新token提交到EasyHttp公共参数
                            EasyConfig.getInstance().addParam("token", autoLogin.getToken());

                            Request.Builder builder = request.newBuilder();
                            Request newRequest;
                            switch (request.method()) {
                                case "POST":
                                    // Only form bodies are rebuilt. The field named "token" gets
                                    // the new value, and every other field is copied in order with
                                    // the original charset. Other bodies are not resent.
                                    if (request.body() instanceof FormBody) {
                                        FormBody formBody = (FormBody) request.body();
                                        MediaType contentType = request.body().contentType();
                                        // The rebuilt form keeps the original charset, so field
                                        // encoding does not change on resend.
                                        FormBody.Builder newFormBuilder = new FormBody.Builder(contentType.charset());
                                        for (int i = 0; i < formBody.size(); i++) {
                                            String key = formBody.name(i);
                                            String fieldValue = formBody.value(i);
                                            if (StringUtils.isEqual(key, "token")) {
                                                fieldValue = autoLoginData.getData().getToken();
                                            }
                                            newFormBuilder.add(key, fieldValue);
                                        }
                                        FormBody newFormBody = newFormBuilder.build();
                                        newRequest = request.newBuilder().method(request.method(), newFormBody).build();
                                    } else {
                                        return response.newBuilder().body(ResponseBody.create(value, mediaType)).build();
                                    }
                                    break;
                                case "GET":
                                    // For "...list?token=old&page=2", the split gives "...list?"
                                    // and "old&page=2". The first "&" segment, the old token, is
                                    // replaced and "&page=2" is kept. A URL without a token gets one.
                                    String[] urls=  request.url().url().toString().split("token=");
                                    String[] urls2=  urls.length > 1 ? urls[1].split("&") : new String[0];
                                    // When "token=" is absent, the token is appended with "?" if
                                    // there is no query, otherwise with "&". For example,
                                    // ".../list?page=2" becomes ".../list?page=2&token=new".
                                    String newUrl=urls[0]+(urls.length > 1 ? "" : request.url().query() == null ? "?" : "&")+"token="+autoLogin.getToken();

                                    for (int i = 1; i < urls2.length; i++) {
                                        newUrl+= "&" + urls2[i] ;
                                    }

                                    // The GET branch returns here, so the closing log lines below
                                    // are only written for POST.
                                    return chain.proceed(builder.url(newUrl).build());
                                default:
                                    return response.newBuilder().body(ResponseBody.create(value, mediaType)).build();
                            }

                            Logger.log("isTokenFailure--->自动登录第%s次 结束", retryCount);

                            Logger.log("原接口重新请求");

                            // proceed() sends the request to the rest of the chain only, so a
                            // second token failure on this resend comes back unchanged.
                            return chain.proceed(newRequest.newBuilder().build());
                        }

                    } else {
                        // Reached when the login reply is empty or carries a code other than 1.
                        // The caller then sees the original token-failure response.
                        Logger.log("isTokenFailure--->自动登录第%s次 登录：失败", retryCount);
                        Logger.log("isTokenFailure--->自动登录第%s次 结束", retryCount);
                        return response.newBuilder().body(ResponseBody.create(value, mediaType)).build();
                    }
                } catch (IOException | JsonSyntaxException e) {
                    Logger.log("isTokenFailure--->自动登录第%s次 登录：失败", retryCount);
                    Logger.log("isTokenFailure--->自动登录第%s次 结束", retryCount);

                    return response.newBuilder().body(ResponseBody.create(value, mediaType)).build();
                }
            }
        }
        // Responses without a token failure, and successful logins that carried no token, end here
        // with the original body restored.
        return response.newBuilder().body(ResponseBody.create(value, mediaType)).build();
    }
}
