/*
 * Hosts the main screen: a five-page ViewPager driven by a bottom navigation RecyclerView, where
 * each tab index maps to the page at the same index. initView() reads the stored user type to
 * decide whether the user is a guest. Guests are sent to a welcome and privacy dialog chain
 * instead of most tabs. Logged-in users switch pages and see permission dialogs on tabs 1, 3 and
 * 4. The publish tab and the floating hint open a publish screen whose result is put at the top of
 * the circle list and refreshes the home page. Local notifications need getNotifyChannel() to set
 * notificationManagerCompat first, and a shared counter keeps notification ids and PendingIntent
 * request codes apart.
 */
package com.org.cqxzch.tiktok.ui.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import com.hjq.base.BaseActivity;
import base.AppFragmentAdapter;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.CacheMode;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppActivity;
import com.org.cqxzch.tiktok.app.AppFragment;
import com.org.cqxzch.tiktok.http.api.AddddtApi;
import com.org.cqxzch.tiktok.http.api.BindDeviceApi;
import com.org.cqxzch.tiktok.http.api.JingXuanApi;
import com.org.cqxzch.tiktok.http.model.HttpData;
import com.org.cqxzch.tiktok.ui.fragment.BlankFragment;
import com.org.cqxzch.tiktok.ui.fragment.CircleFragment;
import com.org.cqxzch.tiktok.ui.fragment.HomeFragment;
import com.org.cqxzch.tiktok.ui.fragment.HuFragment;
import com.org.cqxzch.tiktok.ui.fragment.NotifyFragment;
import com.org.cqxzch.tiktok.ui.fragment.PersonalFragment;

import androidx.core.content.ContextCompat;

import manager.AppManager;

import app.dialog.LocationRuleDialog;
import app.dialog.MessageDialog;
import app.dialog.NotificationRuleDialog;
import app.dialog.PrivacyRuleDialog;
import app.dialog.StorageRuleDialog2;
import dialog.WelcomeDialog;

import adapter.JingXuanAdapter;

import java.util.List;

import log.Logger;

import adapter.NavigationAdapter;

import androidx.core.app.NotificationManagerCompat;

import okhttp3.Call;

import permission.PermissionCallback;
import permission.Permission;
import permission.PermissionRequest;

import user.UserInfo;
import user.UserManager;
import user.UserStore;

import util.ExitHelper;
import util.StringUtils;

/**
 *    desc   : 主页界面
 */
public final class HomeActivity extends AppActivity
        implements NavigationAdapter.OnNavigationItemSelectedListener{
    /**
     * Set only inside getNotifyChannel(), so showNotification() must call that method before it
     * uses this field.
     */
    NotificationManagerCompat notificationManagerCompat;
    /**
     * Creates or re-registers the app's single notification channel on every call and returns its
     * fixed id. Registering an id that already exists does not create a second channel. Because
     * the id is a constant, the method never returns an empty string.
     */
    private String getNotifyChannel() {
        notificationManagerCompat = NotificationManagerCompat.from(this);
        String channelName = "tiktok_channlename";
        String channelId = "tiktok_channleid";
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true);
        channel.setShowBadge(true);
        // VISIBILITY_SECRET keeps this channel's notifications off a secure lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        notificationManagerCompat.createNotificationChannel(channel);
        return channelId;
    }

    /**
     * True means guest mode. It starts as true and stays so until initView() finds a logged-in
     * user type. While it is true, navigation and switchFragment() show the welcome dialog instead
     * of changing pages.
     */
    public boolean isFangke=true;
    /**
     * 生成一个notification
     */
    Notification.Builder notificationBuilder;
    /**
     * Extra key holding the AppFragment class that onNewIntent() turns into a page index.
     */
    private static final String INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass";
    /**
     * Bundle key under which the current page index is saved across recreation.
     */
    private static final String INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex";

    private ViewPager mViewPager;
    private RecyclerView mNavigationView;

    private NavigationAdapter mNavigationAdapter;
    private AppFragmentAdapter<AppFragment<?>> mPagerAdapter;

    private NotifyFragment notifyFragment;
    /**
     * Opens the home screen on HomeFragment, the page at index 0.
     */
    public static void start(Context context) {
        start(context, HomeFragment.class);
    }

    /**
     * Passes the wanted page as a Class extra, which onNewIntent() maps to a pager index through
     * the adapter.
     */
    public static void start(Context context, Class<? extends AppFragment<?>> fragmentClass) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_activity;
    }

    @Override
    @NonNull
    public ImmersionBar createStatusBarConfig() {

        return super.createStatusBarConfig().statusBarColor(R.color.white);
    }

    /**
     * 上次更新devicetoken的时间
     */
    private long upedDTokenTime;
    /**
     * Sends the stored device token to the server at most once every ten seconds, and only when a
     * user store exists and its token is non-empty. Example: with a previous send at t=0, a call
     * at t=5000 ms is skipped and one at t=10001 ms sends again.
     */
    private void upDToken(){
        UserStore user = UserManager.getInstance().getUserStore();
        if(System.currentTimeMillis()-upedDTokenTime>10*1000
                &&user!=null&&!TextUtils.isEmpty(user.getDeviceToken())) {
            // The timestamp is set before the request goes out, so repeated taps while it is in
            // flight do not send duplicates.
            upedDTokenTime=System.currentTimeMillis();
            EasyHttp.post(this)
                    .tag(HomeActivity.class.getSimpleName())
                    .api(new BindDeviceApi()
                    .setCacheMode(CacheMode.NO_CACHE)
                            .setDevice_tokens(user.getDeviceToken()))
                    .request(new HttpCallback<HttpData<BindDeviceApi.Bean>>(this) {


                        @Override
                        public void onStart(Call call) {

                        }

                        @Override
                        public void onSucceed(HttpData<BindDeviceApi.Bean> result) {
                            // A null result leaves the pre-request timestamp in place, so the
                            // throttle still holds.
                            if(result==null){
                                return;
                            }
                            // Re-stamps on success, so the ten-second window counts from the
                            // server's reply.
                            upedDTokenTime=System.currentTimeMillis();
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            // Resetting to 0 makes the next navigation tap retry at once instead
                            // of waiting out the window.
                            upedDTokenTime=0;
                        }

                        @Override
                        public void onEnd(Call call) {

                        }
                    });
        }
    }

    @Override
    public void initView() {
        // A missing store is replaced by an empty one, so a user with no saved state is treated by
        // its default type, which is a guest unless it equals TYPE_LOGIN.
        UserStore userStore = UserManager.getInstance().getUserStore();
        if(userStore==null){
            userStore=new UserStore();
        }
        if(userStore.getType()==UserStore.TYPE_LOGIN){
            isFangke=false;
        }else {
            isFangke=true;
        }
        mViewPager = findViewById(R.id.vp_home_pager);
        mNavigationView = findViewById(R.id.rv_home_navigation);

        LinearLayout hintView = findViewById(R.id.ll_hint);
        // The publish hint stays hidden for guests and shows only for logged-in users on the
        // non-hu branch.
        if(isFangke){
            hintView.setVisibility(View.GONE);
        }else  if(ishufen()){
            hintView.setVisibility(View.GONE);
        }else {
            // The publish hint bobs between -5 and 5 px once a second, forever (INFINITE repeats
            // without end), until it is tapped.
            AnimatorSet set = new AnimatorSet();
            hintView.setPivotX(hintView.getWidth() / 2.0F);
            hintView.setPivotY(hintView.getHeight() / 2.0F);
            ObjectAnimator animator = ObjectAnimator.ofFloat(hintView, "translationY",
                    -5,
                    0,
                    5,
                    -5
            ).setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            set.playTogether(animator);
            set.start();
            // Tapping the hint hides it, stops the endless animation and opens publishing, the
            // same path as the publish tab.
            setOnClickListener(view -> {
                view.setVisibility(View.GONE);
                set.cancel();
                fabu();
            },R.id.ll_hint);
        }

        // The order of items here must match the order of fragments added in initData(): 0 home, 1
        // notify, 2 publish, 3 circle or hu, 4 personal. Both navigation and switchFragment() use
        // one index for both.
        mNavigationAdapter = new NavigationAdapter(this);
        mNavigationAdapter.addItem(new NavigationAdapter.NavigationItem(getString(R.string.home_nav_index),
                ContextCompat.getDrawable(this, R.drawable.home_home_selector)));
        mNavigationAdapter.addItem(new NavigationAdapter.NavigationItem(getString(R.string.home_nav_notify),
                ContextCompat.getDrawable(this, R.drawable.home_found_selector)));
        mNavigationAdapter.addItem(new NavigationAdapter.NavigationItem(getString(R.string.home_nav_fabu),
                ContextCompat.getDrawable(this, R.drawable.snde_pyq_btn)));
        // Uses the same ishufen() test as initData(), so tab 3 and page 3 always describe the same
        // section.
        if(ishufen()){
            mNavigationAdapter.addItem(new NavigationAdapter.NavigationItem(getString(R.string.home_nav_hu),
                    ContextCompat.getDrawable(this, R.drawable.home_message_selector)));
        }else {
            mNavigationAdapter.addItem(new NavigationAdapter.NavigationItem(getString(R.string.home_nav_circle),
                    ContextCompat.getDrawable(this, R.drawable.home_message_selector)));
        }
        mNavigationAdapter.addItem(new NavigationAdapter.NavigationItem(getString(R.string.home_nav_me),
                ContextCompat.getDrawable(this, R.drawable.home_me_selector)));
        // The activity receives tab taps through onNavigationItemSelected(). onDestroy() clears
        // this listener again.
        mNavigationAdapter.setListener(HomeActivity.this);
        mNavigationView.setAdapter(mNavigationAdapter);


    }

    /**
     * 是否是户分人
     */
    private boolean ishufen() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return false;
    }

    @Override
    public void initData() {
        // Fragments are added in tab order, and the indices used elsewhere (1 notify, 3 circle, 0
        // home) depend on this order.
        mPagerAdapter = new AppFragmentAdapter<>(this);
        mPagerAdapter.addFragment(HomeFragment.newInstance());

       notifyFragment= NotifyFragment.newInstance();
        mPagerAdapter.addFragment(notifyFragment);
        // A blank page fills index 2 so that the tab and page indices stay aligned. The publish
        // tab opens an activity and never shows this page.
        mPagerAdapter.addFragment(BlankFragment.newInstance());
        if(ishufen()){
            mPagerAdapter.addFragment(HuFragment.newInstance());
        }else {
            mPagerAdapter.addFragment(CircleFragment.newInstance());
        }
        mPagerAdapter.addFragment(PersonalFragment.newInstance());

        // With five pages and an offscreen limit of 5, every page is kept alive. This lets
        // getFragment(index) in fabu() and onLoadMore() find the live fragment.
        mViewPager.setAdapter(mPagerAdapter);
        // 限制页面数量
        mViewPager.setOffscreenPageLimit(5);
        // Picks the first page from the launch intent through the same path as later intents.
        onNewIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(ishufen()){
            switchFragment(3);
        }else {
            // The Class extra becomes a page index. switchFragment() ignores -1, so an unknown or
            // missing class leaves the pager on its default page.
            switchFragment(mPagerAdapter.getFragmentIndex((Class) getExtra(INTENT_KEY_IN_FRAGMENT_CLASS)));
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored index goes through switchFragment(), so guest checks and the notify page's
        // loading still apply.
        switchFragment(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the visible page index, which onRestoreInstanceState() replays.
        outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, mViewPager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        // The first press only shows an exit hint. The task is left only when ExitHelper reports a
        // second press.
        if (!ExitHelper.isDoubleClick()) {
            toast(R.string.home_exit_hint);
            return;
        }

        // 将任务移到后台
        moveTaskToBack(false);
        // After the task moves to the back, all tracked activities are finished 300 ms later.
        postDelayed(() -> {
            // 清除临时数据
            AppManager.getInstance().finishAll();
        }, 300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Adapters and the listener are detached after super.onDestroy() so that these views and
        // the adapter no longer point back to this activity.
        mViewPager.setAdapter(null);
        mNavigationView.setAdapter(null);
        mNavigationAdapter.setListener(null);
    }

    @Override
    public boolean onNavigationItemSelected(int position) {
        if(isFangke){
            showFangkeDialog();
            return false;
        }
        upDToken();
        switch (position) {
            // Tabs 0, 3 and 4 share an inner switch in which every branch returns, so control
            // never falls through into case 1.
            case 0:
            case 3:
            case 4:
                switch (position) {
                    case 0:
                    default:
                        mViewPager.setCurrentItem(position);
                        return true;
                    case 3:
                        // The storage dialog appears on every visit to tab 3. The page changes
                        // right away without waiting for the user's answer.
                        new StorageRuleDialog2.StorageRuleBuilder(this)
                                .setTitle("温馨提示")
                                .setCancel("暂不需要")
                                .setConfirm("同意获取")
                                .setCancelable(false)
                                .setListener(new StorageRuleDialog2.StorageRuleListener() {
                                    @Override
                                    public void onConfirm(BaseDialog dialog) {
                                        permissionStorage();
                                    }
                                })
                                .show();
                        mViewPager.setCurrentItem(position);
                        return true;
                    case 4:
                        // Tab 4 shows the location dialog the same way, and the permission is
                        // requested only when the user confirms.
                        new LocationRuleDialog.LocationRuleDialogBuilder(this)
                                .setTitle("温馨提示")
                                .setCancel("暂不需要")
                                .setConfirm("同意获取")
                                .setCancelable(false)
                                .setListener(new LocationRuleDialog.LocationRuleListener() {
                                    @Override
                                    public void onConfirm(BaseDialog dialog) {
                                        permissionLocation();
                                    }
                                })
                                .show();
                        mViewPager.setCurrentItem(position);
                        return true;
                }
            case 1:
                // Tab 1 shows the notification dialog. Its granted callback sets up the channel
                // directly, while confirming starts the permission request.
                new NotificationRuleDialog.NotificationRuleDialogBuilder(this)
                        .setTitle("温馨提示")
                        .setCancel("暂不需要")
                        .setConfirm("同意获取")
                        .setCancelable(false)
                        .setListener(new NotificationRuleDialog.NotificationRuleListener() {
                            @Override
                            public void onGranted(BaseDialog dialog) {
                                getNotifyChannel();
                            }

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                permissionNotification();
                            }
                        })
                        .show();
                mViewPager.setCurrentItem(position);
                return true;
            // The publish tab hides the floating hint for good and opens the publish screen,
            // returning false because no page change happened.
            case 2:
                findViewById(R.id.ll_hint).setVisibility(View.GONE);
                fabu();
                return false;
            default:
                return false;
        }
    }

    /**
     * Asks for the permission string given below. On a grant it checks that permission again and
     * sets up the notification channel only if the check passes. A permanent denial offers a
     * dialog that opens the app's permission settings.
     */
    private void permissionNotification() {
        PermissionRequest request = PermissionRequest.with(getContext());
        request.permission("android.permission.NOTIFICATION_SERVICE");
        request.request(new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                if (PermissionRequest.isGranted(getContext(), "android.permission.NOTIFICATION_SERVICE")) {
                    Logger.tag("权限").debug("拥有NotificationRuleDialog-->%s", 16);
                    getNotifyChannel();
                } else {
                    Logger.tag("权限").debug("未拥有NotificationRuleDialog-->%s", 16);
                }


            }

            /**
             * 权限申请被拒绝回调
             * @param permissions                                           权限列表
             * @param never                                                 是否被永久拒绝授权
             */
            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // never is true when the user has permanently refused, so asking again would not
                // show a system prompt. The only way left is the settings page.
                if (never) {
                    Logger.tag("权限").debug("NotificationRuleDialog被永久拒绝授权，请手动授予权限");
                    // 如果是被永久拒绝就跳转到应用权限系统设置页面

                    new MessageDialog.MessageDialogBuilder(getActivity())
                            .setTitle("温馨提示")
                            .setMessage("申请通知权限被永久拒绝授权，请手动授予权限!")
                            .setConfirm(getString(R.string.common_confirm))
                            // 设置 null 表示不显示取消按钮

                            .setListener(dialog1 -> {
                                openSettings(permissions, dialog1);
                            })
                            .setCancel(null)
                            .show();
                } else {
                    Logger.tag("权限").debug("NotificationRuleDialog获取权限失败");
                }
            }

            private void openSettings(List<String> permissions, BaseDialog dialog1) {
                PermissionRequest.startSettings(HomeActivity.this, permissions);
            }
        });
    }

    /**
     * Requests fine location after the rationale dialog is confirmed. A grant is only logged, and
     * a permanent denial leads to the settings dialog.
     */
    private void permissionLocation() {
        PermissionRequest request = PermissionRequest.with(getContext());
        request.permission(Manifest.permission.ACCESS_FINE_LOCATION);
        request.request(new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                if (PermissionRequest.isGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Logger.tag("权限").debug("拥有LocationRuleDialog-->%s", 15);
                } else {
                    Logger.tag("权限").debug("未拥有LocationRuleDialog-->%s", 15);
                }
            }

            /**
             * 权限申请被拒绝回调
             * @param permissions                                           权限列表
             * @param never                                                 是否被永久拒绝授权
             */
            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    Logger.tag("权限").debug("LocationRuleDialog被永久拒绝授权，请手动授予权限");
                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                    new MessageDialog.MessageDialogBuilder(getActivity())
                            .setTitle("温馨提示")
                            .setMessage("申请定位权限被永久拒绝授权，请手动授予权限!")
                            .setConfirm(getString(R.string.common_confirm))
                            // 设置 null 表示不显示取消按钮

                            .setListener(dialog1 -> {
                                openSettings(permissions, dialog1);

                            })
                            .setCancel(null)
                            .show();
                } else {
                    Logger.tag("权限").debug("LocationRuleDialog获取权限失败");
                }
            }

            private void openSettings(List<String> permissions, BaseDialog dialog1) {
                PermissionRequest.startSettings(HomeActivity.this, permissions);
            }
        });
    }

    /**
     * Requests the whole storage group. onGranted checks the full group again, so a partial grant
     * logs "未拥有".
     */
    private void permissionStorage() {
        PermissionRequest request = PermissionRequest.with(getContext());
        request.permissions(Permission.Group.STORAGE);
        request.request(new PermissionCallback() {
            private void openSettings(List<String> permissions, BaseDialog dialog1) {
                PermissionRequest.startSettings(HomeActivity.this, permissions);

            }

            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                if (PermissionRequest.isGranted(getContext(), Permission.Group.STORAGE)) {
                    Logger.tag("权限").debug("拥有StorageRule-->%s", 15);
                } else {
                    Logger.tag("权限").debug("未拥有StorageRule-->%s", 15);
                }
            }

            /**
             * 权限申请被拒绝回调
             * @param permissions                                           权限列表
             * @param never                                                 是否被永久拒绝授权
             */
            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    Logger.tag("权限").debug("StorageRule被永久拒绝授权，请手动授予权限");
                    // 如果是被永久拒绝就跳转到应用权限系统设置页面

                    new MessageDialog.MessageDialogBuilder(getActivity())
                            .setTitle("温馨提示")
                            .setMessage("申请文件读取权限被永久拒绝授权，请手动授予权限!")
                            .setConfirm(getString(R.string.common_confirm))
                            // 设置 null 表示不显示取消按钮
                            .setListener(dialog1 -> openSettings(permissions, dialog1))
                            .setCancel(null)
                            .show();
                } else {
                    Logger.tag("权限").debug("StorageRule获取权限失败");
                }
            }
        });
    }
    /**
     * Forwards a load-more request to the notify page at index 1, and only after initData() has
     * created notifyFragment.
     */
    public void onLoadMore() {
        if(notifyFragment!=null) {
            ((NotifyFragment) mPagerAdapter.getFragment(1)).onLoadMore();
        }

    }

    /**
     * Moves both the pager and the navigation selection to the given index, so the two stay in
     * step. -1 is ignored.
     */
    public void switchFragment(int position) {
        if (position == -1) {
            return;
        }
        // Guests can reach only page 3. Any other index shows the welcome dialog and leaves the
        // page as it is.
        if(isFangke) {
            if (position==3) {
                mViewPager.setCurrentItem(position);
                mNavigationAdapter.setSelectedPosition(position);
                return;
            }
            showFangkeDialog();
            return;
        }
        // Pages 0, 1, 3 and 4 are switched to. Index 2 (publish) and any other value return
        // without moving, so publishing can never be reached from here.
        switch (position) {
            case 0:
            case 3:
            case 4:
                break;
            case 1:
                // Entering the notify page first asks it to load more. The instanceof check skips
                // this when page 1 is missing or of another type.
                AppFragment fragment = mPagerAdapter.getFragment(1);
                if (fragment == null || !(fragment instanceof NotifyFragment)) {
                    break;
                }
                ((NotifyFragment) fragment).onLoadMore();
                break;
            default:
                return;
        }
        mViewPager.setCurrentItem(position);
        mNavigationAdapter.setSelectedPosition(position);
    }

    /**
     * The welcome dialog cannot be dismissed. "查看协议" opens the privacy dialog and "同意并继续" restarts
     * the app through toMain().
     */
    public void showFangkeDialog() {

        new WelcomeDialog.WelcomeDialogBuilder(this)
                .setTitle("欢迎使用悄悄朋友圈！")
                .setCancel("查看协议")
                .setNeutral("仍不同意")
                .setConfirm("同意并继续")
                .setCancelable(false)
                .setListener(new WelcomeDialog.WelcomeDialogListener() {
                    @Override
                    public void onCancel(BaseDialog dialog) {
                        yinsiRule();
                    }

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        toMain();
                    }
                })
                .show();
    }

    /**
     * The privacy dialog cannot be dismissed. Its cancel keeps the current guest state, and its
     * confirm restarts the app like the welcome dialog.
     */
    public void yinsiRule() {
        new PrivacyRuleDialog.PrivacyRuleBuilder(this)
                .setTitle("温馨提示")
                .setCancel("不同意，进入访客模式")
                .setConfirm("同意并继续")
                .setCancelable(false)
                .setListener(new PrivacyRuleDialog.PrivacyRuleListener() {
                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }

                    @Override
                    public void onConfirm(BaseDialog dialog) {

                        toMain();
                    }
                })
                .show();
    }

    /**
     * Restarts through RestartActivity and finishes this instance, so the new screen rebuilds its
     * state, guest mode included, from the stored user.
     */
    public void toMain() {

        RestartActivity.restart(this);

        finish();

    }

    /**
     * 打开发布页面，并在发布成功后刷新列表
     */
    public void fabu() {

        // The result reaches this callback instead of onActivityResult. Only RESULT_OK is handled,
        // and its extra under "updata" must be an AddddtApi.Bean.
        startActivityForResult(new Intent(getContext(), FabuActivity.class), new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                if (resultCode == RESULT_OK) {
                    AddddtApi.Bean updataBean = (AddddtApi.Bean) data.getSerializableExtra("updata");
                    // Copies the published post field by field into the bean type that the circle
                    // list shows.
                    tempBean = new JingXuanApi.Bean();
                    tempBean.setAid(updataBean.getAid());
                    tempBean.setContent(updataBean.getContent());
                    tempBean.setCreateTime(updataBean.getCreateTime());
                    tempBean.setDesc(updataBean.getDesc());
                    tempBean.setHeader(updataBean.getHeader());
                    tempBean.setImages(updataBean.getImages());

                    tempBean.setName(updataBean.getName());
                    tempBean.setShare_pic(updataBean.getShare_pic());
                    tempBean.setShareurl(updataBean.getShareurl());
                    tempBean.setTitle(updataBean.getTitle());
                    // The post is put at the top of the circle list only when page 3 is a
                    // CircleFragment whose adapter and RecyclerView both exist.
                    Fragment temp = mPagerAdapter.getFragment(3);
                    if (temp instanceof CircleFragment) {
                        CircleFragment fragment = (CircleFragment) temp;
                        if (fragment != null) {
                            JingXuanAdapter mAdapter = fragment.mAdapter;
                            if (mAdapter != null && fragment.mRecyclerView != null) {
                                mAdapter.insertItem(0, tempBean);
                                fragment.mRecyclerView.smoothScrollToPosition(0);
                                // tempBean is cleared only after a successful insert. Otherwise it
                                // keeps the converted post in this public field.
                                tempBean = null;
                            }

                        }
                    }
                    // Whatever happens to the circle list, the home page at index 0 is refreshed.
                    HomeFragment fragment = (HomeFragment) mPagerAdapter.getFragment(0);
                    if (fragment != null) {
                        fragment.onRefresh();
                    }
                    // The publish result names a target page: "3" goes to the circle page, and any
                    // other value goes to home. Both go through switchFragment().
                    if (StringUtils.isEqual(updataBean.getSelected_index(), "3")) {
                        switchFragment(3);
                    } else {
                        switchFragment(0);
                    }


                }
            }
        });
    }


    /**
     * The last converted post that could not yet be put into the circle list, or null once it has
     * been.
     */
    public JingXuanApi.Bean tempBean;
    /**
     * Raised only in getPendingIntent(). It makes ids distinct when two notifications are posted
     * in the same millisecond.
     */
    private int notifyCount;

    /**
     * Posts a local notification with the given title, text and tap Intent. It first calls
     * getNotifyChannel(), which also sets notificationManagerCompat. Example: at time t with a
     * count of 0, getPendingIntent() raises the count to 1 and uses t+1 as its request code, and
     * notify then uses id t+1 too. The long time is cast to int, keeping only its low 32 bits.
     */
    public void showNotification( @NonNull String title, @NonNull String context, Intent intent) {

        String notifyChannelid = getNotifyChannel();
        if(TextUtils.isEmpty(notifyChannelid)){
            return;
        }
        // A fresh builder on each call, so settings from an earlier notification never carry over.
        notificationBuilder = new Notification.Builder(getContext(), notifyChannelid);
        notificationBuilder
                .setContentTitle(title)
                .setContentText(context)
                .setContentIntent(getPendingIntent(intent))
                .setSmallIcon(R.drawable.vip_icon)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true);
        // The id is the current time plus a count, so each notification gets its own entry instead of
        // replacing the previous one.
        notificationManagerCompat.notify((int) System.currentTimeMillis() + notifyCount, notificationBuilder.build());
    }

    /**
     * Called while the builder is being set up, before notify(), so the raised counter here is the
     * one notify() adds to its id.
     */
    private PendingIntent getPendingIntent(Intent intent) {
        // A request code from the time plus a count gives each notification its own PendingIntent.
        // FLAG_UPDATE_CURRENT therefore does not overwrite the extras of an earlier one.
        return PendingIntent.getActivity(getContext(), (int) System.currentTimeMillis() + ++notifyCount, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
