/*
 * Robolectric tests of the first screens: each test starts MainActivity or the login screen
 * against the server, drives the dialogs and buttons a person would, and checks both the screen
 * reached and the requests the server recorded. Screens are detected through started-activity
 * intents, so peekStarted returning null proves that nothing was started. The splash runs on app
 * time, so tests idle in steps until the next intent appears. The static
 * PrivacyConfig.exitOnDisagree flag is reset after every test.
 */
package com.org.cqxzch.tiktok;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonNull;
import com.hjq.http.EasyConfig;
import com.hjq.widget.view.SubmitButton;
import com.org.cqxzch.tiktok.ui.activity.BrowserActivity;
import com.org.cqxzch.tiktok.ui.activity.HomeActivity;
import com.org.cqxzch.tiktok.ui.activity.LoginActivity;
import com.org.cqxzch.tiktok.ui.activity.PlayerActivity;
import com.org.cqxzch.tiktok.ui.activity.UnLockActivity;
import com.org.cqxzch.tiktok.ui.activity.VipActivity;
import com.org.cqxzch.tiktok.ui.fragment.HomeFragment;
import com.org.cqxzch.tiktok.ui.fragment.PersonalFragment;
import com.org.cqxzch.tiktok.wxapi.WXEntryActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import dialog.PrivacyConfig;
import server.ReplacementServer;
import user.UserManager;
import user.UserStore;

/** Start, consent, update check, auto-login, guest mode, WeChat login, unlock gate, token refresh. */
public class StartLoginJobsTest extends AppTestCase {

    @After
    public void restoreConfig() {
        // The flag is static, so a true value set by one test would otherwise carry into later
        // tests of the same run.
        PrivacyConfig.exitOnDisagree = false;
    }

    private static Intent peekStarted() {
        // peekNextStartedActivity leaves the intent queued, so a later next or
        // getNextStartedActivity still sees it; it returns null while nothing has been started.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The splash ticker takes about 20 s to run out: waits up to 40 s of app time for the next screen. */
    private static <T extends Activity> T awaitSplashEnd(Class<T> type) throws InterruptedException {
        // 800 steps of 50 ms make up the 40 s. The loop stops at the first started intent, so a
        // quick splash costs only the time it takes.
        for (int i = 0; i < 800 && peekStarted() == null; i++) {
            idle(50);
        }
        return next(type);
    }

    private static MainActivity start() throws InterruptedException {
        // setup takes the activity through create, start and resume; the 300 ms idle that follows
        // lets the first dialog show before callers look for it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        return main;
    }

    private static UserStore store() {
        return UserManager.getInstance().getUserStore();
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list, so a check that expects a request which was never sent fails at
        // this point.
        return list.get(list.size() - 1);
    }

    // ---- 1. splash: update check, stored login, warm-up ----

    /** Back, then a touch outside the dialog, as a person would try to get past it. */
    private static void backAndTouchOutside(Dialog dialog) {
        // Both key events are sent because a dialog acts on back at the up event after a matching
        // down; the ACTION_OUTSIDE touch then tries the touch-outside path.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
    }

    /** Taps the consent text's link at this character offset; returns the page it opens. */
    private static String consentLink(Dialog dialog, int offset) throws InterruptedException {
        TextView rule = dialog.findViewById(R.id.actv_rule);
        ((Spanned) rule.getText()).getSpans(offset, offset, ClickableSpan.class)[0].onClick(rule);
        return next(BrowserActivity.class).getIntent().getStringExtra("url");
    }

    /** Both policy links on the login screen open the server's pages. */
    private static void assertLoginLinksOpenTheirPages(LoginActivity login) throws InterruptedException {
        // Each click must start a BrowserActivity whose url extra is the page address built on the
        // server's base URL.
        login.findViewById(R.id.stv_yhxy).performClick();
        assertEquals(server.baseUrl() + "pages/xieyi", next(BrowserActivity.class).getIntent().getStringExtra("url"));
        login.findViewById(R.id.stv_yszc).performClick();
        assertEquals(server.baseUrl() + "pages/yinsi", next(BrowserActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void firstStartChecksForAnUpdateAndWithoutStoredLoginOpensLogin() throws Exception {
        MainActivity main = start();
        Dialog consent = latestDialog();
        backAndTouchOutside(consent);
        assertTrue("the consent must be answered", consent.isShowing());
        // Characters 8 to 11 hold the title 隐私政策, which is why offset 8 is used for its link;
        // offset 13 lies after it, inside the link that opens the xieyi page.
        assertEquals("隐私政策", ((TextView) consent.findViewById(R.id.actv_rule)).getText().subSequence(8, 12).toString());
        assertEquals(server.baseUrl() + "pages/yinsi", consentLink(consent, 8));
        assertEquals(server.baseUrl() + "pages/xieyi", consentLink(consent, 13));
        click(consent, "同意");
        LoginActivity login = awaitSplashEnd(LoginActivity.class);
        // The update check is sent with in_v set; with no stored login, no auto-login request
        // follows.
        assertEquals("tiktok", server.requests("user/userInfo_DDD").get(0).get("in_v"));
        assertTrue(server.requests("user/auto_login").isEmpty());
        // The splash finishes itself once login has started.
        assertTrue(main.isFinishing());
        screenshot(login, "start_login");
        assertLoginLinksOpenTheirPages(login); // before the first login
    }

    @Test
    public void secondStartLogsInFromTheStoredLoginWithoutAskingConsentAgain() throws Exception {
        signIn("alice");
        server.setNotice("服务条款已更新");
        // Counting the dialogs shown so far lets the next check prove that this start showed no
        // new consent dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        MainActivity main = start();
        assertEquals("consent is remembered", dialogs, ShadowDialog.getShownDialogs().size());
        // The server's notice appears as a dialog during the splash, and home is started only
        // after it is dismissed.
        waitFor("notice", () -> find(latestDialog().getWindow().getDecorView(), "服务条款已更新") != null);
        // The stored login key from signIn is what the auto-login sends.
        assertEquals("key-alice", server.requests("user/auto_login").get(0).get("login_key"));
        String token = store().getToken();
        // Both later requests carry the token from the auto-login; last picks the newest request,
        // because signIn may have sent earlier ones.
        assertEquals(token, last(server.requests("index/auth_index_total_two")).get("token"));
        assertEquals(token, last(server.requests("user/auth_userinfo")).get("token"));
        screenshot(main, "start_notice");
        idle(1000);
        assertNull("home waits for the notice", peekStarted());
        click(latestDialog(), "确定");
        HomeActivity home = awaitSplashEnd(HomeActivity.class);
        assertFalse(home.isFangke);
    }

    /** Back online, a request that carries no token yet logs in again and is sent once more. */
    @Test
    public void offlineStartGoesOnToHome() throws Exception {
        signIn("alice");
        EasyConfig.getInstance().removeParam("token"); // a new process holds no token yet
        // The port is kept so that the server can be brought back at the same address the app uses
        // as its base URL.
        int port = Uri.parse(server.baseUrl()).getPort();
        server.stop();
        HomeActivity home;
        try {
            // With the server stopped the auto-login cannot reach it, yet the splash still goes on
            // to home as a signed-in user.
            start();
            home = awaitSplashEnd(HomeActivity.class);
            assertFalse(home.isFangke);
        } finally {
            // Restarting inside finally keeps the server field usable for the rest of the test
            // even when the start fails.
            server = ReplacementServer.start(port);
        }
        // The first refresh after the restart carries no token, so it must be rejected, followed
        // by a new auto-login, and replayed.
        refreshWithExpiredToken(home, HomeFragment.class, "index/auth_index_total_two");
    }

    /** Also a refresh of the 我的 page whose user info holds no data just ends. */
    @Test
    public void aStartWhoseLoginAndUserInfoHoldNoDataStillReachesHome() throws Exception {
        signIn("alice");
        // changeNext alters the next answer on that path; here the data member of both the
        // auto-login and the user info answers is replaced by JSON null.
        server.changeNext("user/auto_login", edited(answer -> answer.add("data", JsonNull.INSTANCE)));
        server.changeNext("user/auth_userinfo", edited(answer -> answer.add("data", JsonNull.INSTANCE)));
        start();
        HomeActivity home = awaitSplashEnd(HomeActivity.class);
        assertFalse(home.isFangke);

        SmartRefreshLayout refresh = page(home, PersonalFragment.class).getView().findViewById(R.id.rl_status_refresh);
        // The first load must end first, so that autoRefresh starts a new refresh instead of
        // meeting one still running.
        waitFor("the page loaded", () -> refresh.getState() == RefreshState.None);
        // The count taken before the refresh tells the wait below when the new user info request
        // has been sent.
        int sent = server.requests("user/auth_userinfo").size();
        server.changeNext("user/auth_userinfo", edited(answer -> answer.add("data", JsonNull.INSTANCE)));
        refresh.autoRefresh();
        waitFor("the user info", () -> server.requests("user/auth_userinfo").size() > sent);
        // The refresh must return to None even though the reply held no data.
        waitFor("the refresh to end", () -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void unknownLoginKeyGoesToLoginWhereConsentAndLinksAreKept() throws Exception {
        signIn("alice");
        // Changing the server's key for this user makes the stored key unknown, so the auto-login
        // fails and the splash goes to login.
        server.user("alice").loginKey = "key-renewed";
        start();
        LoginActivity login = awaitSplashEnd(LoginActivity.class);
        assertLoginLinksOpenTheirPages(login);
        login.findViewById(R.id.accb_xy).performClick();
        login.findViewById(R.id.btn_wx).performClick();
        idle(200);
        // The query-all consent, answered once during signIn, is not asked again, and the WeChat
        // tap starts WXEntryActivity directly.
        assertEquals("the query-all consent is remembered", WXEntryActivity.class.getName(), peekStarted().getComponent().getClassName());
    }

    // ---- 2. decline ----

    @Test
    public void declineEntersGuestModeOnTheCirclePage() throws Exception {
        MainActivity main = start();
        // This decline button enters guest mode; the 2100 ms idle covers the wait before home is
        // started.
        click(latestDialog(), "不同意，进入访客模式");
        idle(2100);
        HomeActivity home = next(HomeActivity.class);
        idle(1000);
        assertTrue(main.isFinishing());
        assertTrue(home.isFangke);
        // Guests land on pager page 3, the page RunApp names circle.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.vp_home_pager)).getCurrentItem());
        ((ViewGroup) home.findViewById(R.id.rv_home_navigation)).getChildAt(0).performClick();
        idle(200);
        assertNotNull("visitors get the welcome dialog", find(latestDialog().getWindow().getDecorView(), "欢迎使用悄悄朋友圈！"));
        assertEquals(3, ((ViewPager) home.findViewById(R.id.vp_home_pager)).getCurrentItem());
        screenshot(home, "guest_welcome");
    }

    @Test
    public void declineExitsTheAppWhenConfiguredSo() throws Exception {
        // With the flag set, the decline button reads differently and closes the app without
        // starting another screen.
        PrivacyConfig.exitOnDisagree = true;
        MainActivity main = start();
        click(latestDialog(), "不同意，退出软件");
        idle(2500);
        assertTrue(main.isFinishing());
        assertNull(peekStarted());
    }

    // ---- 3. forced update ----

    @Test
    public void forcedUpdateDownloadsThePackageIntact() throws Exception {
        String url = server.updateApkUrl();
        // setUpdate takes the download address and the release note as Base64 of their UTF-8
        // bytes; the decoded note is what the dialog must show.
        server.setUpdate(Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8)),
                Base64.getEncoder().encodeToString("1. 修复了已知问题".getBytes(StandardCharsets.UTF_8)));
        MainActivity main = startAndAgree().get();
        waitFor("update dialog", () -> find(latestDialog().getWindow().getDecorView(), "1. 修复了已知问题") != null);
        Dialog dialog = latestDialog();
        // A forced update offers no later button, and back or an outside touch leaves the dialog
        // open.
        assertNull("a forced update cannot be closed", find(dialog.getWindow().getDecorView(), "以后再说"));
        backAndTouchOutside(dialog);
        assertTrue(dialog.isShowing());
        click(dialog, "立即更新");
        waitFor("download", () -> find(dialog.getWindow().getDecorView(), "下载完成，点击安装") != null);
        screenshot(main, "update_done");
        byte[] expected;
        // The expected bytes are read straight from the server, so the comparison holds whatever
        // package it serves.
        try (InputStream in = new URL(url).openStream()) {
            expected = in.readAllBytes();
        }
        // The download is saved in the app's external Downloads folder under the app name followed
        // by _v.apk.
        File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), main.getString(R.string.app_name) + "_v.apk");
        assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
        // The first notification belongs to the download, and its progress reads 100 once the
        // download is done.
        Notification done = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(100, done.extras.getInt(Notification.EXTRA_PROGRESS));
        // After the download, an intent with the APK MIME type is started to install the package.
        assertEquals("application/vnd.android.package-archive", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
        // No auto-login is sent while the update dialog holds the start.
        assertTrue("the start stops at the update", server.requests("user/auto_login").isEmpty());
    }

    // ---- 4. login screen ----

    @Test
    public void wechatLoginNeedsTheAgreementAndStoresLoginTokenAndLinks() throws Exception {
        ActivityController<LoginActivity> login = openLogin();
        // Without the agreement ticked, the WeChat button only shows the toast and starts nothing.
        login.get().findViewById(R.id.btn_wx).performClick();
        idle(200);
        assertEquals("尚未同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertNull(peekStarted());
        // wechatLogin ticks the box and signs in; the checks below read the login key, token and
        // privacy URL kept in the user store.
        wechatLogin(login, "alice");
        awaitStart(HomeActivity.class);
        HomeActivity home = next(HomeActivity.class);
        assertFalse(home.isFangke);
        assertEquals("key-alice", store().getLoginKey());
        assertEquals(store().getToken(), last(server.requests("user/auth_userinfo")).get("token"));
        assertEquals(server.baseUrl() + "pages/yinsi", store().getPrivacyUrl());
        assertEquals("Alice", UserManager.getInstance().getUserInfo().getNickName());
    }

    @Test
    public void cancellingTheQueryAllConsentExits() throws Exception {
        LoginActivity login = openLogin().get();
        login.findViewById(R.id.accb_xy).performClick();
        login.findViewById(R.id.btn_wx).performClick();
        idle(200);
        // Choosing exit on the query-all consent closes the login screen without starting the
        // WeChat sign-in.
        click(latestDialog(), "退出软件");
        idle(2500);
        assertTrue(login.isFinishing());
        assertNull("no WeChat sign-in", peekStarted());
    }

    /** A sign-in or user info reply without data resets the button, as an error does. */
    @Test
    public void signInRepliesWithoutDataResetTheButton() throws Exception {
        ActivityController<LoginActivity> login = openLogin();
        // Each path in turn gets one reply with null data. The WeChat row becoming visible again
        // and the button leaving its progress state show that the sign-in was reset.
        for (String path : new String[] {"user/login", "user/auth_userinfo"}) {
            server.changeNext(path, edited(answer -> answer.add("data", JsonNull.INSTANCE)));
            wechatLogin(login, "alice");
            waitFor(path, () -> login.get().findViewById(R.id.ll_wx).getVisibility() == View.VISIBLE);
            assertFalse(path, ((SubmitButton) login.get().findViewById(R.id.btn_wx)).isProgress());
            login.get().findViewById(R.id.accb_xy).performClick(); // wechatLogin ticks the box again
        }
        // Neither reply without data closes the login screen.
        assertFalse(login.get().isFinishing());
    }

    @Test
    public void loginErrorResetsTheButtonAndDoubleBackExits() throws Exception {
        // An empty user name makes the server reject the sign-in with the toast checked next.
        LoginActivity login = wechatLogin(openLogin(), "").get();
        idle(500);
        assertEquals("登录失败：授权码无效", ShadowToast.getTextOfLatestToast());
        // The longer idle lets the failure play out before the row and button state are read.
        idle(4500);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_wx).getVisibility());
        assertFalse(((SubmitButton) login.findViewById(R.id.btn_wx)).isProgress());
        assertNull(peekStarted());
        // The first back press leaves the screen open, and only the second one closes it.
        login.onBackPressed();
        assertFalse(login.isFinishing());
        login.onBackPressed();
        idle(400);
        assertTrue(login.isFinishing());
    }

    // ---- 5. is_s routing and the unlock gate ----

    @Test
    public void isS0OpensTheUnlockGateAndDecliningGoesHome() throws Exception {
        // Signing in as bob leads to UnLockActivity instead of home.
        ActivityController<LoginActivity> login = wechatLogin(openLogin(), "bob");
        awaitStart(UnLockActivity.class);
        UnLockActivity unlock = next(UnLockActivity.class);
        screenshot(unlock, "unlock");
        click(unlock, "暂不开通");
        // returnResult hands the unlock screen's result back to login, which then goes on to home;
        // the result code 0 is RESULT_CANCELED.
        returnResult(unlock, login.get());
        awaitStart(HomeActivity.class);
        assertEquals(0, shadowOf(unlock).getResultCode());
    }

    @Test
    public void payingForVipClosesTheUnlockGate() throws Exception {
        ActivityController<LoginActivity> login = wechatLogin(openLogin(), "bob");
        awaitStart(UnLockActivity.class);
        UnLockActivity unlock = next(UnLockActivity.class);
        click(unlock, "开通会员");
        VipActivity vip = next(VipActivity.class);
        vip.findViewById(R.id.accb_xy).performClick();
        vip.findViewById(R.id.btn_gm).performClick();
        idle(300);
        Dialog way = latestDialog();
        View row = find(way.getWindow().getDecorView(), "微信");
        // The text view of the way row has no click listener, so the walk climbs the parents until
        // it reaches the clickable row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        click(way, "去支付");
        waitFor("order", () -> !server.orders().isEmpty());
        idle(300);
        // Paying by WeChat opens the pay page with ACTION_VIEW. The order is marked paid on the
        // server before 已完成 is tapped, so the order check finds it paid.
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        server.markPaid(server.orders().get(0).oid);
        click(latestDialog(), "已完成");
        // The 6 s idle lets the order check finish and PlayerActivity start.
        idle(6000);
        PlayerActivity player = next(PlayerActivity.class);
        // Invoking the completion listener ends the video as the media system would, which brings
        // up the end dialog answered next.
        shadowOf(findVideo(player.getWindow().getDecorView())).getOnCompletionListener().onCompletion(null);
        idle(300);
        click(latestDialog(), "返回");
        // Results pass back along the chain from player to VIP to unlock to login, and the unlock
        // screen must report RESULT_OK before login goes on to home.
        returnResult(player, vip);
        returnResult(vip, unlock);
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        returnResult(unlock, login.get());
        awaitStart(HomeActivity.class);
    }

    private static VideoView findVideo(View view) {
        // Depth-first search that returns the first VideoView in tree order, or null when there is
        // none; a view that is not a ViewGroup ends the loop at once.
        if (view instanceof VideoView) {
            return (VideoView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            VideoView found = findVideo(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---- 6. token refresh ----

    @Test
    public void expiredTokenLogsInAgainAndReplaysGetAndPost() throws Exception {
        HomeActivity home = signIn("alice");
        idle(1000);
        refreshWithExpiredToken(home, HomeFragment.class, "index/auth_index_total_two");
        refreshWithExpiredToken(home, PersonalFragment.class, "user/auth_userinfo");
        // While the automatic login again succeeds, no token-expired toast is shown.
        assertFalse(ShadowToast.showedToast("token expired"));

        // an auto-login that answers nothing leaves the request's own failure
        SmartRefreshLayout refresh = page(home, PersonalFragment.class).getView().findViewById(R.id.rl_status_refresh);
        waitFor("the last refresh to end", () -> refresh.getState() == RefreshState.None);
        server.expireTokens();
        // An empty auto-login body yields no new token, so the refresh ends in the request's own
        // failure toast.
        server.changeNext("user/auto_login", body -> "");
        refresh.autoRefresh();
        waitFor("the token failure", () -> ShadowToast.showedToast("token expired"));
        idle(500);
    }

    /** Pulls the page's list down after the server dropped every token: the 403 is answered by a new auto-login and a replay. */
    private static void refreshWithExpiredToken(HomeActivity home, Class<? extends Fragment> page, String path) throws InterruptedException {
        // The counts taken before the refresh make the checks relative: exactly two new requests
        // on the path (the rejected one and its replay) with differing tokens, and at least one
        // new auto-login. Example: with 3 earlier requests, entries 3 and 4 are compared.
        server.expireTokens();
        int sent = server.requests(path).size();
        int logins = server.requests("user/auto_login").size();
        // Each fragment instance of the given page class gets its refresh started.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                ((SmartRefreshLayout) f.getView().findViewById(R.id.rl_status_refresh)).autoRefresh();
            }
        }
        waitFor("replay", () -> server.requests(path).size() >= sent + 2);
        // The 500 ms idle lets any extra request arrive, so the exact count of sent + 2 also
        // catches a second replay.
        idle(500);
        List<Map<String, String>> requests = server.requests(path);
        assertEquals(sent + 2, requests.size());
        assertNotEquals(requests.get(sent).get("token"), requests.get(sent + 1).get("token"));
        assertTrue(server.requests("user/auto_login").size() > logins);
    }
}
