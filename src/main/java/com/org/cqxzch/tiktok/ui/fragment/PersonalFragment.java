/*
 * Shows the user's profile page: avatar, nickname, VIP expiry and a set of entries that open other
 * screens or message dialogs. On every resume it redraws from the locally held UserInfo and keeps
 * what it drew in mShownUser, so the avatar and nickname are redrawn only when they differ.
 * Pull-to-refresh, or tapping the support entry when no support text is stored, posts a
 * UserInfoApi request. The response updates the views, is passed to UserInfo.update with the
 * stored UserInfo, and copies non-empty link and support fields into UserStore. Requests are
 * tagged with the class's simple name so that finish can cancel them.
 */
package com.org.cqxzch.tiktok.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import aop.SingleClick;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.MultiTransformation;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.CacheMode;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.widget.layout.SettingBar;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.TitleBarFragment;
import com.org.cqxzch.tiktok.http.api.UserInfoApi;
import com.org.cqxzch.tiktok.http.model.HttpData;
import com.org.cqxzch.tiktok.ui.activity.BrowserActivity;
import com.org.cqxzch.tiktok.ui.activity.HomeActivity;
import com.org.cqxzch.tiktok.ui.activity.PersonalDetailsActivity;
import com.org.cqxzch.tiktok.ui.activity.SetActivity;
import com.org.cqxzch.tiktok.ui.activity.VipActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.dialog.MessageDialog;

import com.bumptech.glide.Glide;

import okhttp3.Call;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import user.UserInfo;
import user.UserManager;
import user.UserStore;

import util.StringUtils;

/**
 *    desc   : 我的
 */
public final class PersonalFragment extends TitleBarFragment<HomeActivity> implements OnRefreshListener {

    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    private SmartRefreshLayout mRefreshLayout;
    private AppCompatImageView mAvatar;
    private ShapeTextView mNickName;
    private ShapeTextView mVipTime;
    private SettingBar mQiandao;

    @Override
    public void finish() {
        // Cancels requests still running under the tag set in loadUserInfo, before the base class
        // finishes.
        EasyHttp.cancel(PersonalFragment.class.getSimpleName());
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_fragment;
    }

    @Override
    public void initView() {
        mRefreshLayout = findViewById(R.id.rl_status_refresh);
        mAvatar = findViewById(R.id.iv_avatar);
        mNickName = findViewById(R.id.tv_nickname);
        mVipTime = findViewById(R.id.tv_viptime);
        mQiandao = findViewById(R.id.sb_qiandao);
        UserStore userStore = UserManager.getInstance().getUserStore();
        if (userStore == null) userStore = new UserStore();
        // Only a sign-in type equal to "1" gets the direct sign-in label. Any other value gets the
        // watch-video label.
        if (StringUtils.isEqual(userStore.getQiandaoType(), "1")) {
            mQiandao.setLeftText("立即签到");
        } else {
            mQiandao.setLeftText("观看视频，立即签到");
        }
        // Taps on these views are dispatched to onClick.
        setOnClickListener(R.id.ll_vip, R.id.sb_qiandao, R.id.sb_fabu, R.id.ll_kefu, R.id.sb_jiaochen, R.id.sb_set);
        mRefreshLayout.setOnRefreshListener(this);

    }

    /**
     * Holds the UserInfo that loaclUI last drew. It is null until the first resume, which forces a
     * full draw.
     */
    private UserInfo mShownUser;
    private void loaclUI() {
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Falls back to an empty UserInfo so that the getters below can be called when no user is
        // stored.
        UserInfo now = userInfo != null ? userInfo : new UserInfo();
        // The avatar is loaded only on the first draw or when its URL changed. For example, a
        // second resume with the same URL skips Glide.
        if (mShownUser == null || !StringUtils.isEqual(now.getAvatar(), mShownUser.getAvatar())) {
            // Center-crops the avatar first and then clips it to a circle.
            Glide.with(getContext())
                    .load(now.getAvatar())
                    .placeholder(R.drawable.avatar_placeholder_ic)
                    .transform(new MultiTransformation<>(
                            new CenterCrop(),
                            new CircleCrop()
                    ))
                    .into(mAvatar);
        }
        if (mShownUser == null || !StringUtils.isEqual(now.getNickName(), mShownUser.getNickName())) {
            mNickName.setText(now.getNickName());
        }
        // The expiry is shown only for VIP status 1. INVISIBLE keeps its space in the layout.
        mVipTime.setVisibility(
                now.getVipStatus() != 1 ? View.INVISIBLE : View.VISIBLE
        );
        // The text is set even while the view is hidden.
        mVipTime.setText(now.getVipExpireTime());
        mShownUser = now;
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean isStatusBarEnabled() {
        // 取父类设置的相反值
        return !super.isStatusBarEnabled();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_vip:
                startActivity(VipActivity.class);
                break;
            case R.id.sb_qiandao:
                // Shows a loading dialog. After a fixed 3000 ms the host activity hides it, and a
                // success message follows.
                showDialog();
                postDelayed(() -> {
                    getAttachActivity().hideDialog();
                    new MessageDialog.MessageDialogBuilder(getActivity())
                            .setTitle("温馨提示")
                            .setMessage("签到成功！")
                            .setConfirm(getString(R.string.common_confirm))
                            .setCancel(null)
                            .show();
                }, 3000);
                break;
            case R.id.sb_fabu:
                startActivity(PersonalDetailsActivity.class);
                break;
            case R.id.ll_kefu:
                {
                    // With no stored support text, user info is fetched with showMessage true, so
                    // the text is shown once the response is saved. Otherwise the stored text is
                    // shown at once.
                    UserStore userStore = UserManager.getInstance().getUserStore();
                    if (userStore == null) userStore = new UserStore();
                    if (TextUtils.isEmpty(userStore.getKefuMessage())) {
                        loadUserInfo(true);
                    } else {
                        new MessageDialog.MessageDialogBuilder(getActivity())
                                .setTitle("温馨提示")
                                .setMessage(userStore.getKefuMessage())
                                .setConfirm(getString(R.string.common_confirm))
                                .setCancel(null)
                                .show();
                    }
                }
                break;
            case R.id.sb_jiaochen:
                {
                    UserStore userStore = UserManager.getInstance().getUserStore();
                    if (userStore == null) userStore = new UserStore();
                    // Opens whatever tutorial URL the store holds. The last response with a
                    // non-empty course link sets it.
                    BrowserActivity.start(getActivity(), userStore.getTutorialUrl());
                }
                break;
            case R.id.sb_set:
                startActivity(SetActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFragmentResume(boolean first) {
        // Redraws from the local user data before the base class handles the resume.
        loaclUI();
        super.onFragmentResume(first);
    }

    private void loadUserInfo(boolean showMessage) {
        // With USE_CACHE_AFTER_FAILURE, a cached response is used when the request fails.
        EasyHttp.post(this)
                .tag(PersonalFragment.class.getSimpleName())
                .api(new UserInfoApi()
                        .setCacheMode(CacheMode.USE_CACHE_AFTER_FAILURE))
                .request(new HttpCallback<HttpData<UserInfoApi.Bean>>(this) {
                    // The dialog argument is ignored. Confirming only applies the pending update.
                    private void onConfirmed(UserInfoApi.Bean data, boolean showMessage, BaseDialog dialog) {
                        updateUserInfo(data, showMessage);
                    }

                    @Override
                    public void onSucceed(HttpData<UserInfoApi.Bean> data) {
                        // A missing body or payload ends here without any update. onEnd still
                        // stops the refresh.
                        if (data == null || data.getData() == null) return;
                        final UserInfoApi.Bean bean = data.getData();
                        // A non-empty zx_desc notice is shown first, and the update waits until
                        // the user confirms it. Without a notice, the update is applied at once.
                        if (!TextUtils.isEmpty(bean.getZx_desc())) {
                            new MessageDialog.MessageDialogBuilder(getActivity())
                                    .setTitle("温馨提示")
                                    .setMessage(bean.getZx_desc())
                                    .setConfirm(getString(R.string.common_confirm))
                                    .setCancel(null)
                                    .setListener(dialog -> this.onConfirmed(bean, showMessage, dialog))
                                    .show();
                        } else {
                            updateUserInfo(bean, showMessage);
                        }
                    }

                    public final void updateUserInfo(UserInfoApi.Bean data, boolean showMessage) {
                        // mShownUser is not reassigned here, so these checks compare against what
                        // loaclUI last drew, not against the previous response.
                        if (mShownUser == null || !StringUtils.isEqual(data.getWx_headimg(), mShownUser.getAvatar())) {
                            Glide.with(getContext())
                                    .load(data.getWx_headimg())
                                    .placeholder(R.drawable.avatar_placeholder_ic)
                                    .transform(new MultiTransformation<>(
                                            new CenterCrop(),
                                            new CircleCrop()
                                    ))
                                    .into(mAvatar);
                        }
                        if (mShownUser == null || !StringUtils.isEqual(data.getWx_name(), mShownUser.getNickName())) {
                            mNickName.setText(data.getWx_name());
                        }
                        mVipTime.setVisibility(
                                data.getVip_status() != 1 ? View.INVISIBLE : View.VISIBLE
                        );
                        mVipTime.setText(data.getVip_expire_time());

                        // Views are updated before the stored user is, so the next loaclUI
                        // compares against mShownUser, not this response.
                        UserInfo.update(data, UserManager.getInstance().getUserInfo());

                        // The store changes only when the response has a course block. Each field
                        // is overwritten only when non-empty, so blank values keep the earlier
                        // setting.
                        final UserInfoApi.CourseBean courseBean = data.getCourse();
                        if (courseBean != null) {
                            UserStore userStore = UserManager.getInstance().getUserStore();
                            if (userStore == null) userStore = new UserStore();
                            if (!TextUtils.isEmpty(courseBean.getCourse())) userStore.setTutorialUrl(courseBean.getCourse());
                            if (!TextUtils.isEmpty(courseBean.getYinsi())) userStore.setPrivacyUrl(courseBean.getYinsi());
                            if (!TextUtils.isEmpty(courseBean.getXieyi())) userStore.setAgreementUrl(courseBean.getXieyi());
                            if (!TextUtils.isEmpty(courseBean.getVipxieyi())) userStore.setVipProtocolUrl(courseBean.getVipxieyi());
                            if (!TextUtils.isEmpty(courseBean.getZaixiankefu())) userStore.setKefuMessage(courseBean.getZaixiankefu());
                            UserManager.getInstance().saveUserStore(userStore);
                            // When the course block is absent, no support dialog appears, even
                            // with showMessage true.
                            if (showMessage) {
                                new MessageDialog.MessageDialogBuilder(getActivity())
                                        .setTitle("温馨提示")
                                        .setMessage(userStore.getKefuMessage())
                                        .setConfirm(getString(R.string.common_confirm))
                                        .setCancel(null)
                                        .show();
                            }
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<UserInfoApi.Bean> data, boolean maybeDuplicate) {
                        super.onSucceed(data, maybeDuplicate);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {
                        // Runs after success or failure alike, so the pull-to-refresh indicator
                        // always stops.
                        mRefreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        // While the host activity's isFangke flag is set, the refresh ends at once and no request
        // is sent.
        if (getAttachActivity().isFangke) {
            mRefreshLayout.finishRefresh();
            hideDialog();
            return;
        }

        loadUserInfo(false);
    }
}
