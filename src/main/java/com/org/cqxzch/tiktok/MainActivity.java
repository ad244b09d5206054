/*
 * Runs the launch screen: it shows a privacy dialog, then on agreement runs a one-time profile and
 * update check, an auto-login from the stored UserStore credentials, and a chain of warm-up
 * requests for home tags, the first featured page and user info. Meanwhile a self-reposting
 * runnable started from initView advances the progress bar. The field status is the only link
 * between the two: the request chain sets COMPLETE or NOCACHE, and the ticker reads it to choose
 * its pace and where to go at 100. Declining the privacy dialog either exits or opens HomeActivity
 * as a guest, depending on PrivacyConfig.exitOnDisagree.
 */
package com.org.cqxzch.tiktok;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;

import app.dialog.MessageDialog;
import dialog.PrivacyConfig;
import app.dialog.PrivacyRuleDialog;
import app.dialog.UpdateDialog;

import aop.SingleClick;

import com.hjq.base.BaseDialog;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.NetworkException;
import com.hjq.http.exception.ServerException;
import com.hjq.http.exception.TimeoutException;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.CacheMode;
import com.hjq.shape.view.ShapeTextView;
import com.org.cqxzch.tiktok.app.AppActivity;
import com.org.cqxzch.tiktok.http.api.AutoLoginApi;
import com.org.cqxzch.tiktok.http.api.HomeTagApi;
import com.org.cqxzch.tiktok.http.api.JingXuanApi;
import com.org.cqxzch.tiktok.http.api.NotifyApi;
import com.org.cqxzch.tiktok.http.api.UserInfoApi;
import com.org.cqxzch.tiktok.http.api.UserInfoDApi;
import com.org.cqxzch.tiktok.http.model.HttpData;
import com.org.cqxzch.tiktok.http.model.HttpListData;
import com.org.cqxzch.tiktok.ui.activity.HomeActivity;
import com.org.cqxzch.tiktok.ui.activity.LoginActivity;
import com.org.cqxzch.tiktok.ui.fragment.CircleFragment;

import db.MessageDbHelper;

import log.Logger;

import manager.AppManager;

import user.UserInfo;
import user.UserManager;
import user.UserStore;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.Call;

public class MainActivity extends AppActivity implements View.OnClickListener {

    /**
     * Written by the request chain (COMPLETE or NOCACHE) and read by the loadUI ticker on every
     * tick; it starts as LOADING.
     */
    private LoadStatus status = LoadStatus.LOADING;
    private AppCompatButton mReTryView;
    //提示文本
    private ShapeTextView mHintView;
    //加载进度条
    private ProgressBar mProgress;

    /**
     * Cleared on the first updataCheck call, so the profile and update request runs at most once
     * per activity instance.
     */
    private boolean mNeedCheckUpdata=true;
    private MessageDbHelper dbHelper;
    /**
     * Tick counter shown in mProgress; loadUI restarts it at 1, and the ticker navigates away when
     * it reaches 100.
     */
    private int progress;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
        // No network request starts until the user answers this dialog.
        yinsiRule();
    }

    @Override
    public void initView() {
        setOnClickListener(R.id.btn_retry);
        mReTryView = findViewById(R.id.btn_retry);
        mHintView = findViewById(R.id.tv_hint);

        mProgress = findViewById(R.id.pb_progress);
        // Starts the ticker in LOADING mode, which caps the bar below 100, so the screen cannot
        // leave until the chain sets another status.
        status = LoadStatus.LOADING;
        loadUI();
    }

    private void yinsiRule() {
        // Not cancelable, so the user must pick one of the two buttons; the cancel text matches
        // the branch taken in onCancel.
        new PrivacyRuleDialog.PrivacyRuleBuilder(this)
                .setTitle("温馨提示")
                .setCancel(PrivacyConfig.exitOnDisagree?"不同意，退出软件":"不同意，进入访客模式")
                .setConfirm("同意")
                .setCancelable(false)
                .setListener(new PrivacyRuleDialog.PrivacyRuleListener() {
                    @Override
                    public void onCancel(BaseDialog dialog) {
                        if (PrivacyConfig.exitOnDisagree){
                            showDialog("正在退出...");
                            // The 2 second delay keeps the progress dialog visible before the
                            // app's activities are torn down.
                            postDelayed(() -> {
                                exitApp();
                            },2000);
                        }else {
                            showDialog("正在进入访客模式...");
                            postDelayed(() -> {
                                enterGuestMode();
                            },2000);
                        }
                    }

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Agreeing starts the chain: updataCheck, then loadCache, autologin,
                        // loadHome, loadCircle, loadUserInfo and finally loadNotify.
                        updataCheck();
                    }
                })
                .show();
    }

    private void enterGuestMode() {
        // Guest mode skips the update and login steps and opens HomeActivity on CircleFragment.
        HomeActivity.start(getContext(), CircleFragment.class);
        finish();

    }

    private void exitApp() {
        // Passing false moves the task back only when this activity is the task root; the teardown
        // follows 300 ms later.
        moveTaskToBack(false);
        postDelayed(this::clearLocalData,300);
    }

    private void clearLocalData() {
        AppManager.getInstance().finishAll();
    }

    /**
     * Creates the helper lazily and inserts on a new thread so the write does not block the UI; a
     * null or empty list writes nothing.
     */
    private void insertDB(List<NotifyApi.Bean> messages){
        if (dbHelper == null) {
            dbHelper = new MessageDbHelper(getContext());
        }
        if (messages != null && !messages.isEmpty()) {
            new Thread(() -> {
                dbHelper.insertMessages(dbHelper.getWritableDatabase(), messages);
            }).start();
        }
    }

    @Override
    public void finish() {
        // Releases the database helper created by insertDB, if one exists.
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.finish();
    }

    private void loadNotify() {
        // Last step of the chain; COMPLETE makes the ticker run to 100 at 50 ms per step and then
        // open HomeActivity.
        status = LoadStatus.COMPLETE;
    }
    private void loadUserInfo(){
        EasyHttp.post(this)
                .tag(getClass().getSimpleName())
                .api(new UserInfoApi().setCacheMode(CacheMode.USE_CACHE_AFTER_FAILURE))
                .request(new HttpCallback<HttpData<UserInfoApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserInfoApi.Bean> result) {
                        if (result!=null && result.getData()!=null){
                            UserInfoApi.Bean bean = result.getData();
                            UserInfo.update(bean,UserManager.getInstance().getUserInfo());
                            // A non-empty zx_desc is shown in a confirm-only dialog, and the chain
                            // completes only after the user confirms it; otherwise it completes at
                            // once.
                            if (!TextUtils.isEmpty(bean.getZx_desc())){
                                new MessageDialog.MessageDialogBuilder(getActivity())
                                        .setTitle("温馨提示")
                                        .setMessage(bean.getZx_desc())
                                        .setConfirm(getString(R.string.common_confirm))
                                        .setCancel(null)
                                        .setListener(dialog -> onConfirm(dialog))
                                        .show();
                            }else {
                                loadNotify();
                            }
                        }else {
                            loadNotify();
                        }
                    }

                    private void onConfirm(BaseDialog dialog) {
                        loadNotify();
                    }

                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onEnd(Call call) {
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Network, server, timeout and I/O failures still complete the chain so
                        // startup goes on; any other exception sends the user to login.
                        if (e instanceof NetworkException || e instanceof ServerException || e instanceof TimeoutException || e instanceof IOException){
                            loadNotify();
                        }else {
                            toLogin();
                        }

                    }
                });
    }
    private void loadCircle() {
        EasyHttp.get(this)
                .tag(getClass().getSimpleName())
                .api(new JingXuanApi()
                        .setCacheMode(CacheMode.USE_CACHE_AFTER_FAILURE)
                        .setPage(1))
                .request(new HttpCallback<HttpData<HttpListData<JingXuanApi.Bean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<HttpListData<JingXuanApi.Bean>> result) {
                        // The list result is not read here; this step only has to finish before
                        // the user-info request starts.
                        loadUserInfo();
                    }

                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onEnd(Call call) {
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Same split as in loadUserInfo: transport failures move on to the next
                        // step, other exceptions go to login.
                        if (e instanceof NetworkException || e instanceof ServerException || e instanceof TimeoutException || e instanceof IOException){
                            loadUserInfo();
                        }else {
                            toLogin();
                        }

                    }
                });
    }

    private void loadHome() {
        EasyHttp.get(this)
                .tag(getClass().getSimpleName())
                .api(new HomeTagApi()
                        .setCacheMode(CacheMode.USE_CACHE_AFTER_FAILURE)
                        .setPage(1))
                .request(new HttpCallback<HttpData<HomeTagApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<HomeTagApi.Bean> result) {
                        // The tag result is not read here; success just moves on to the featured
                        // list.
                        loadCircle();
                    }

                    @Override
                    public void onSucceed(HttpData<HomeTagApi.Bean> result, boolean fromCache) {
                        super.onSucceed(result, fromCache);
                    }

                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onEnd(Call call) {
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Transport failures move on to loadCircle, other exceptions go to login.
                        if (e instanceof NetworkException || e instanceof ServerException || e instanceof TimeoutException || e instanceof IOException){
                            loadCircle();
                        }else {
                            toLogin();
                        }

                    }
                });
    }

    private void loadData() {
        // Entry to the warm-up chain after auto-login: home tags, featured list page 1, then user
        // info.
        loadHome();
    }

    private void loadUI() {
        // Restarts from 1 on every call, including retries, while status keeps its current value.
        progress = 1;
        mHintView.setVisibility(View.INVISIBLE);
        // The runnable reposts itself after each tick and stops only when a branch returns without
        // reposting.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    // Shows the hint and the pulsing retry button; at progress 91 or more the
                    // ticker then stops, because the delay logic below returns for this status.
                    case UPERROR: {
                        Logger.warn("升级失败");
                        mHintView.setVisibility(View.VISIBLE);
                        mHintView.setText("升级失败，请重试。");
                        reset();
                        break;
                    }
                    case NOCACHE:
                        // Guards against a tick arriving after 100 was already reached.
                        if (progress>=100){
                            break;
                        }
                        progress++;
                        mProgress.setProgress(progress);
                        // At 100 with no stored login the user is sent to LoginActivity and the
                        // ticker stops.
                        if (progress>=100){
                            toLogin();
                            return;
                        }
                        break;
                    case COMPLETE:
                        if (progress>=100){
                            break;
                        }
                        progress++;
                        mProgress.setProgress(progress);
                        if (progress>=100){
                            HomeActivity.start(getContext());
                            finish();
                            return;
                        }
                        break;
                    case LOADING:
                        // Caps the bar at 97: the step from 96 gives 97, and after that ticks only
                        // wait for the status to change.
                        if (progress<0||progress>96){
                            break;
                        }
                        progress++;
                        mProgress.setProgress(progress);
                        break;
                }

                //进度超过90后按状态调整刷新间隔
                if (progress >= 91) {
                    int delayTime = 200;
                    if (status == LoadStatus.LOADING) {
                        // Polling slows as the bar nears its cap: at 91 the wait is 1 * 500 = 500
                        // ms, and at 97 it is 7 * 500 = 3500 ms. Here progress is at least 91, so
                        // overTime is always positive.
                        int overTime = progress - 90;
                        delayTime = overTime > 0 ? overTime * 500 : 1000;
                    } else if (status == LoadStatus.COMPLETE || status == LoadStatus.NOCACHE) {
                        // Once the outcome is known the last stretch runs fast, at 50 ms per step.
                        delayTime = 50;
                    } else {
                        // Reached only for UPERROR, which ends the ticker.
                        return;
                    }
                    postDelayed(this, delayTime);
                } else {
                    // Below 91, NOCACHE steps every 25 ms and the other states every 200 ms; for
                    // example, LOADING reaches 91 after 90 ticks, about 18 seconds.
                    int delayTime = status == LoadStatus.NOCACHE?25:200;
                    postDelayed(this, delayTime);
                }
            }
        },25);
    }

    /**
     * Pulses the retry button between 100% and 110% of its size around its centre, reversing every
     * 350 ms without end; only the bar display goes back to 1, not the progress field.
     */
    private void reset() {
        // 创建一个放大动画
        Animation animation = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // 设置动画时长
        animation.setDuration(350);
        // 设置动画重复的模式
        animation.setRepeatMode(Animation.REVERSE);
        // 设置动画重复的次数
        animation.setRepeatCount(Animation.INFINITE);

        // 设置控件可见
        mReTryView.setVisibility(View.VISIBLE);
        // 启动动画
        mReTryView.startAnimation(animation);
        mProgress.setProgress(1);
    }

    /*加载状态*/
    public static enum LoadStatus{
        LOADING,// 加载中
        COMPLETE,//完成了加载
        NOCACHE,//没有缓存
        UPERROR;
        /**
         * Returns a new array on each call, holding the four constants in declaration order.
         */
        public static LoadStatus[] getAll(){
            return new LoadStatus[]{LOADING,COMPLETE,NOCACHE,UPERROR};
        }
    }

    /**
     * 跳转到登录页
     */
    private void toLogin() {
        // Uses AppManager's top activity, with FLAG_ACTIVITY_NEW_TASK, as the starting context
        // rather than this activity.
        Context context = AppManager.getInstance().getTopActivity();
        Intent intent = new Intent(context,LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Then asks AppManager to finish the activities it tracks, keeping LoginActivity.
        AppManager.getInstance().finishAllExcept(LoginActivity.class);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_retry) {
            // Stops the pulse and hides the button before loadUI restarts the bar from 1 under the
            // current status.
            mReTryView.clearAnimation();
            mReTryView.setVisibility(View.INVISIBLE);
            loadUI();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void updataCheck() {
        if (!mNeedCheckUpdata){
            return;
        }
        mNeedCheckUpdata =false;
        // Stays null if the package lookup fails and is then sent as the in_v value.
        String channel = null;
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // Reads the app_user entry from this app's manifest meta-data.
            channel = appInfo.metaData.getString("app_user");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        EasyHttp.post(this)
                .tag(getClass().getSimpleName())
                .api(new UserInfoDApi()
                        .setCacheMode(CacheMode.NO_CACHE)
                        .setIn_v(channel))
                .request(new HttpCallback<HttpData<UserInfoDApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserInfoDApi.Bean> result) {
                        if (result==null){
                            loadCache();
                        }else {
                            UserInfoDApi.Bean bean = result.getData();
                            if (bean==null){
                                loadCache();
                            }else {
                                UserManager userManager = UserManager.getInstance();
                                UserStore userStore = userManager.getUserStore();
                                // A new UserStore is created when none is stored yet, so age, sex
                                // and mask have somewhere to be saved.
                                if (userStore==null){
                                    userStore = new UserStore();
                                }
                                userStore.setAge(bean.getAg());
                                userStore.setSex(bean.getSex());
                                userStore.setMask(bean.getMsk());
                                userManager.saveUserStore(userStore);
                                // An empty ddd means startup continues with the stored login;
                                // otherwise a force-update dialog is shown and the chain stops
                                // here, leaving the ticker in LOADING mode.
                                if (TextUtils.isEmpty(bean.getDdd())){
                                    loadCache();
                                }else {
                                    UpdateDialog.UpdateBuilder dialog  = new UpdateDialog.UpdateBuilder(getContext())
                                            .setForceUpdate(true)
                                            .setContent(new String(Base64.decode(bean.getDesc(),Base64.NO_WRAP), StandardCharsets.UTF_8))
                                            .setApkUrl(new String(Base64.decode(bean.getDdd(),Base64.NO_WRAP), StandardCharsets.UTF_8));
                                    dialog.show();
                                }

                            }

                        }
                    }

                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onEnd(Call call) {
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Any failure, whatever its type, falls back to the stored login instead
                        // of blocking startup.
                        loadCache();
                    }
                });
    }

    private void loadCache() {
        UserStore userStore = UserManager.getInstance().getUserStore();
        // Auto-login needs both a stored login key and a login type; if either is missing, that
        // counts as no cache.
        if (userStore!=null&& !TextUtils.isEmpty(userStore.getLoginKey())&& !TextUtils.isEmpty(userStore.getLoginType())){
            autologin(userStore);
        }else {
            //本地没有登录缓存
            Logger.warn("本地缓存没有");
            // NOCACHE makes the ticker hurry to 100 and then open LoginActivity.
            status = LoadStatus.NOCACHE;
        }
    }

    private void autologin(UserStore userStore) {
        EasyHttp.post(this)
                .tag(getClass().getSimpleName())
                .api(new AutoLoginApi()
                        .setCacheMode(CacheMode.NO_CACHE)
                        .setLogin_type(userStore. getLoginType())
                        .setLogin_key(userStore.getLoginKey()))
                .request(new HttpCallback<HttpData<AutoLoginApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<AutoLoginApi.Bean> result) {
                        if (result!=null && result.getData()!=null){
                            AutoLoginApi.Bean bean = result.getData();
                            UserStore.saveLogin(bean, UserManager.getInstance().getUserStore());
                            // Adds the new token to EasyConfig as a parameter so later requests in
                            // the chain can carry it.
                            EasyConfig.getInstance().addParam("token", bean.getToken());
                            Logger.info("登录成功!");
                        }
                        // A result without data still continues the chain, without updating the
                        // stored login.
                        loadData();
                    }

                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onEnd(Call call) {
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Transport failures keep the stored login unchanged and still load data;
                        // other exceptions go to login.
                        if (e instanceof NetworkException || e instanceof ServerException || e instanceof TimeoutException || e instanceof IOException){
                            loadData();
                        }else {
                            toLogin();
                        }
                    }
                });
    }
}
