/*
 * Runs the WeChat login screen, from consent through to the home screen. The button stays disabled
 * until the agreement box is checked; tapping it opens a non-cancelable consent dialog whose
 * confirm starts WeChat auth through WeChatLoginHelper. When the activity resumes, onResume picks
 * up the auth code left in WXEntryActivity.authCode and sends it to WxLoginApi, then saves the
 * login and token and fetches user info. Once user info arrives, its URLs are stored and checkIs_s
 * routes to home, directly or through UnLockActivity. Failures on the WeChat path go through
 * wxError, which resets the button after fixed delays, and lockMode stops onResume from treating a
 * return from the unlock step as a failed attempt.
 */
package com.org.cqxzch.tiktok.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;

import com.hjq.base.BaseDialog;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.CacheMode;
import com.hjq.widget.view.SubmitButton;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppActivity;
import com.org.cqxzch.tiktok.http.api.UserInfoApi;
import com.org.cqxzch.tiktok.http.api.WxLoginApi;
import com.org.cqxzch.tiktok.http.model.HttpData;
import com.org.cqxzch.tiktok.ui.fragment.HomeFragment;
import com.org.cqxzch.tiktok.wxapi.WXEntryActivity;
import com.org.cqxzch.tiktok.wxapi.WeChatLoginHelper;

import aop.SingleClick;

import okhttp3.Call;

import user.UserInfo;
import user.UserManager;
import user.UserStore;

import log.Logger;

import manager.AppManager;

import util.ExitHelper;

import app.dialog.MessageDialog;
import app.dialog.QueryAllRuleDialog;

/**
 * 登录
 */
public class LoginActivity extends AppActivity {
    /**
     * Login button that shows progress, success and error states; setClickable switches whether it
     * accepts taps.
     */
    private SubmitButton mWxView;
    private LinearLayout mWxll;
    private AppCompatImageView mIconView;
    private AppCompatCheckBox mXyView;
    private String mDyCode, mWxCode;

    /**
     * Shared by both request callbacks: it toasts the server's code_str on success and the
     * exception message on failure, unless a callback overrides that step.
     */
    private final OnHttpListener listener = new OnHttpListener() {

        @Override
        public void onStart(Call call) {

        }

        @Override
        public void onEnd(Call call) {

        }

        @Override
        public void onSucceed(Object data) {
            // The listener is untyped, so only an HttpData result has a code_str to show; any
            // other result shows nothing.
            if (data instanceof HttpData)
                toast(((HttpData) data).getCode_str());
        }

        @Override
        public void onFail(Exception e) {
            toast(e.getMessage());
        }

    };

    /**
     * Exchanges the WeChat auth code, sent as openid, for a session. On success it stores the
     * login and continues to userInfo with type 3. A result without data or a failure goes to
     * wxError.
     */
    private void LoginWx(String code) {
        // Tagged with the class name so that finish cancels it if the screen closes mid-request.
        EasyHttp.post(this)
                .tag(getClass().getSimpleName())
                .api(new WxLoginApi()
                        .setCacheMode(CacheMode.NO_CACHE)
                        .setOpenid(code))
                .request(new HttpCallback<HttpData<WxLoginApi.Bean>>(listener) {
                    @Override
                    public void onSucceed(HttpData<WxLoginApi.Bean> result) {
                        if (result != null && result.getData() != null) {
                            WxLoginApi.Bean data = result.getData();
                            // Saving the login and adding the token as a global request param
                            // happen before userInfo, so the user info request carries the new
                            // token.
                            UserStore.saveLogin(data, UserManager.getInstance().getUserStore());

                            EasyConfig.getInstance().addParam("token", data.getToken());
                            userInfo(3, data.getIs_s());
                        } else {
                            wxError();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // super runs first so the base callback still reports the error, then
                        // wxError restores the button.
                        super.onFail(e);

                        wxError();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    public void initView() {
        mIconView = findViewById(R.id.iv_img);
        mWxll = findViewById(R.id.ll_wx);
        mWxView = findViewById(R.id.btn_wx);
        mXyView = findViewById(R.id.accb_xy);

        setOnClickListener(mWxView, mXyView);
        setOnClickListener(R.id.stv_yhxy, R.id.stv_yszc);

        mWxView.bindCheckBox(mXyView);

        // The button starts disabled and is enabled only when the checkbox is toggled on.
        setClickable(false);
    }

    @Override
    public void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accb_xy:
            case R.id.btn_wx:
                // Both ids share one case, so view identity picks the branch: the checkbox only
                // switches clickability, and the button needs the box checked before it shows the
                // dialog.
                if (view == mXyView) {
                    setClickable(mXyView.isChecked());
                } else {
                    if (!mXyView.isChecked()) {
                        toast("尚未同意用户协议和隐私政策");
                    } else {
                        new QueryAllRuleDialog.QueryAllRuleDialogBuilder(this)
                                .setTitle("温馨提示")
                                .setCancel("退出软件")
                                .setConfirm("同意获取")
                                .setCancelable(false)
                                .setListener(
                                        new QueryAllRuleDialog.QueryAllRuleListener() {
                                            @Override
                                            public void onCancel(BaseDialog dialog) {
                                                toast("正在退出...");
                                                // Exit waits 2 s so the toast can be seen, moves the
                                                // task to the back, and 300 ms later closes every
                                                // activity; this::exitProcess refers to the
                                                // anonymous listener, which declares exitProcess.
                                                postDelayed(() -> {
                                                    moveTaskToBack(false);
                                                    postDelayed(this::exitProcess, 300);
                                                }, 2000);

                                            }

                                            @Override
                                            public void onConfirm(BaseDialog dialog) {
                                                clickWX();
                                            }

                                            private void exitProcess() {
                                                AppManager.getInstance().finishAll();

                                            }
                                        })
                                .show();
                    }
                }
                break;
            case R.id.stv_yhxy:
                // No store exists before any login has saved one, so a fresh UserStore supplies
                // the URL instead.
                UserStore store = UserManager.getInstance().getUserStore();
                if (store == null)
                    store = new UserStore();
                BrowserActivity.start(getActivity(), store.getAgreementUrl());
                break;
            case R.id.stv_yszc:
                store = UserManager.getInstance().getUserStore();
                if (store == null)
                    store = new UserStore();
                BrowserActivity.start(getActivity(), store.getPrivacyUrl());
                break;
        }
    }

    /**
     * Disables the button, hides mWxll and shows progress before launching WeChat; the result does
     * not come back here but through WXEntryActivity.authCode, read in onResume.
     */
    private void clickWX() {
        Logger.log("%s - login wx----> start", getClass().getSimpleName());
        setClickable(false);
        mWxll.setVisibility(View.INVISIBLE);
        mWxView.showProgress();

        WeChatLoginHelper.loginWithWeChat(this);
    }

    @Override
    public void onResume() {
        // A new auth code starts LoginWx; the static field is cleared so a later resume cannot
        // send the same code twice.
        if (!TextUtils.isEmpty(WXEntryActivity.authCode)) {
            if (!WXEntryActivity.authCode.equals(mDyCode)) {
                LoginWx(mWxCode = WXEntryActivity.authCode);
                WXEntryActivity.authCode = null;
            }
            super.onResume();
        } else {
            // With no code, lockMode skips the check; otherwise a button still in progress means
            // the user came back from WeChat without a code, so the attempt is reset as failed.
            if (lockMode) {
                super.onResume();
            } else {
                // still waiting for the WeChat result: treat the attempt as failed
                if (mWxView.isProgress()) {
                    wxError();
                }

                super.onResume();
            }
        }
    }

    /**
     * Waits 2 s, shows the error state for 2000 ms, then after another 2 s re-enables the button,
     * shows mWxll again and clears lockMode, so the button is usable about 4 s after the call.
     */
    private void wxError() {
        postDelayed(() -> {
            mWxView.showError(2000);
            postDelayed(() -> {
                setClickable(true);
                mWxll.setVisibility(View.VISIBLE);
                lockMode = false;
            }, 2000);
        }, 2000);
    }

    private void setClickable(boolean clickable) {
        mWxView.setCanClick(clickable);
    }

    @Override
    public void finish() {
        // Cancels every request tagged with this class name, which covers both the WeChat login
        // and the user info calls.
        EasyHttp.cancel(getClass().getSimpleName());

        super.finish();
    }

    /**
     * 获取用户信息
     */
    private void userInfo(final int loginType, String is_s) {
        // Copies each non-empty course URL into the UserStore, so an empty value keeps the one
        // stored before. A non-empty zx_desc is shown first, and checkIs_s runs when that dialog
        // is dismissed; otherwise checkIs_s runs at once.
        EasyHttp.post(this)
                .tag(getClass().getSimpleName())
                .api(new UserInfoApi()
                        .setCacheMode(CacheMode.NO_CACHE))
                .request(new HttpCallback<HttpData<UserInfoApi.Bean>>(listener) {
                    // loginType 3 marks the WeChat path. Only that path resets the button through
                    // wxError on a result without data or a failure.
                    @Override
                    public void onSucceed(HttpData<UserInfoApi.Bean> result) {
                        if (result != null && result.getData() != null) {
                            UserInfoApi.Bean data = result.getData();

                            UserInfo.update(data, UserManager.getInstance().getUserInfo());
                            UserInfoApi.CourseBean course = data.getCourse();
                            if (course != null) {
                                UserStore userStore = UserManager.getInstance().getUserStore();
                                if (userStore == null) {
                                    userStore = new UserStore();
                                }
                                if (!TextUtils.isEmpty(course.getCourse()))
                                    userStore.setTutorialUrl(course.getCourse());
                                if (!TextUtils.isEmpty(course.getYinsi()))
                                    userStore.setPrivacyUrl(course.getYinsi());
                                if (!TextUtils.isEmpty(course.getXieyi()))
                                    userStore.setAgreementUrl(course.getXieyi());
                                if (!TextUtils.isEmpty(course.getVipxieyi()))
                                    userStore.setVipProtocolUrl(course.getVipxieyi());
                                if (!TextUtils.isEmpty(course.getZaixiankefu()))
                                    userStore.setKefuMessage(course.getZaixiankefu());
                                UserManager.getInstance().saveUserStore(userStore);
                            }

                            if (!TextUtils.isEmpty(data.getZx_desc())) {
                                new MessageDialog.MessageDialogBuilder(getActivity())
                                        .setTitle("温馨提示")
                                        .setMessage(data.getZx_desc())
                                        .setConfirm(getString(R.string.common_confirm))
                                        .setCancel(null)
                                        .addOnDismissListener(dialog ->
                                                checkIs_s(loginType, is_s))
                                        .show();
                            } else
                                checkIs_s(loginType, is_s);
                        } else if (loginType == 3)
                            wxError();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // wxError is scheduled before the base callback reports the failure; a
                        // non-WeChat login type only gets the report.
                        if (loginType == 3)
                            wxError();

                        super.onFail(e);
                    }

                });
    }

    /**
     * Set once the flow reaches checkIs_s and cleared by wxError; while true, onResume does not
     * read a still-running progress state as a failed WeChat attempt.
     */
    private boolean lockMode;

    /**
     * "1" goes home at once, "0" opens UnLockActivity first, and any other value starts no
     * navigation while leaving lockMode set.
     */
    private void checkIs_s(int loginType, String is_s) {
        lockMode = true;
        switch (is_s) {
            case "1":
                toHome(loginType);
                break;

            case "0":
                // Both result branches go home, so the unlock screen is passed whether it returns
                // RESULT_OK or not.
                startActivityForResult(new Intent(this, UnLockActivity.class), (resultCode, data) -> {
                    if (resultCode == RESULT_OK) {
                        toHome(loginType);
                    } else {
                        toHome(loginType);
                    }
                });
                break;
        }
    }

    private void toHome(final int loginType) {
        // After 1 s the WeChat path (type 3) shows the success state, and 1 s later HomeActivity
        // opens and this screen finishes, about 2 s in all.
        postDelayed(() -> {
            if (loginType == 3)
                mWxView.showSucceed();

            postDelayed(() -> {
                HomeActivity.start(getContext(), HomeFragment.class);

                finish();
            }, 1000);
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // A first press only shows the hint; once ExitHelper reports a double click, the task
        // moves to the back and all activities are finished 300 ms later.
        if (!ExitHelper.isDoubleClick()) {
            toast(R.string.home_exit_hint);
            return;
        }
        moveTaskToBack(false);
        postDelayed(() -> AppManager.getInstance().finishAll(), 300);
    }
}
