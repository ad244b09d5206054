/*
 * Tests for the personal tab and the screens it opens: my posts, settings, the browser pages,
 * logout and account deletion, run against the fake server. me opens tab 4 and declines the dialog
 * it raises, so most tests start from there; dialogShows and awaitDialog poll the latest dialog
 * for a text, and started consumes the next launched activity and returns its class name. call
 * posts form-encoded requests straight to the server with the stored token, so the server's data
 * can change behind the app's back before the screen reads it. Timed flows such as check-in,
 * logout and deletion are checked by idling to just before and just after their deadline.
 */
package com.org.cqxzch.tiktok;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.bumptech.glide.Glide;
import com.org.cqxzch.tiktok.ui.activity.BrowserActivity;
import com.org.cqxzch.tiktok.ui.activity.HomeActivity;
import com.org.cqxzch.tiktok.ui.activity.LoginActivity;
import com.org.cqxzch.tiktok.ui.activity.PersonalDetailsActivity;
import com.org.cqxzch.tiktok.ui.activity.SetActivity;
import com.org.cqxzch.tiktok.ui.activity.VipActivity;
import com.org.cqxzch.tiktok.ui.activity.ZhuXiaoActivity;
import com.org.cqxzch.tiktok.ui.fragment.HomeFragment;
import com.org.cqxzch.tiktok.ui.fragment.PersonalFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import util.CacheUtils;
import user.UserManager;

/** The personal page, my posts, settings, logout and account deletion. */
public class PersonalJobsTest extends AppTestCase {

    /** Glide outlives a test, with the cache folder of the test before; each app start has its own. */
    @Before
    public void freshGlide() {
        Glide.tearDown();
    }

    /** The personal page ("我的"), after declining the location prompt it brings. */
    private static View me(HomeActivity home) throws InterruptedException {
        tab(home, 4);
        click(latestDialog(), "暂不需要");
        return page(home, PersonalFragment.class).getView();
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // False while no dialog exists or the dialog is hidden, so waitFor can poll before any
        // dialog has appeared.
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    private static void awaitDialog(String text) throws InterruptedException {
        waitFor("a dialog showing " + text, () -> dialogShows(text));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String rightText(View root, int id) {
        // Takes child 1 of the setting bar as its right-hand text; if the bar's children are
        // reordered, this reads the wrong view.
        return ((TextView) ((ViewGroup) root.findViewById(id)).getChildAt(1)).getText().toString();
    }

    private static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Consumes the intent, so repeated calls report each start once and return null when
        // nothing was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Sends a request of the app's server API with alice's token, as her other device would. */
    private static void call(String path, String... params) throws Exception {
        // Only parameter values are URL-encoded; the token and the names go in as they are.
        StringBuilder body = new StringBuilder("token=" + UserManager.getInstance().getUserStore().getToken());
        // params holds name and value pairs, so an odd count throws ArrayIndexOutOfBoundsException
        // at params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // Writing a body through HttpURLConnection turns the default GET into a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before the app is touched.
        assertEquals(200, connection.getResponseCode());
    }

    private static PersonalDetailsActivity myPosts(HomeActivity home) throws InterruptedException {
        me(home).findViewById(R.id.sb_fabu).performClick();
        PersonalDetailsActivity posts = next(PersonalDetailsActivity.class);
        // Waits for at least one post, then idles so the rows are bound before they are read.
        waitFor("my posts", () -> posts.mAdapter.getItemCount() > 0);
        idle(200);
        return posts;
    }

    private static List<String> badges(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The badge text is read from the private mText field by reflection; renaming that
            // field breaks this helper.
            texts.add(ReflectionHelpers.getField(list.getChildAt(i).findViewById(R.id.stv_new), "mText"));
        }
        return texts;
    }

    private static SetActivity settings(HomeActivity home) throws InterruptedException {
        me(home).findViewById(R.id.sb_set).performClick();
        return next(SetActivity.class);
    }

    /** Alice's 注销账号 screen, opened from the settings. */
    private static ZhuXiaoActivity openAccountDeletion() throws InterruptedException {
        SetActivity set = settings(signIn("alice"));
        set.findViewById(R.id.sb_setting_zhuxiao).performClick();
        return next(ZhuXiaoActivity.class);
    }

    @Test
    public void pullToRefreshShowsTheServersProfileAndVipExpiry() throws Exception {
        HomeActivity home = signIn("alice");
        View me = me(home);
        assertEquals("Alice", text(me, R.id.tv_nickname));
        // The expiry label is hidden before the user is a VIP.
        assertEquals(View.INVISIBLE, me.findViewById(R.id.tv_viptime).getVisibility());
        server.user("alice").name = "Alice Liu";
        // 30 days × 86400000 ms = 2,592,000,000, which is more than the int maximum, so the L
        // suffix keeps the product from overflowing.
        server.user("alice").vipUntil = System.currentTimeMillis() + 30 * 86400000L;
        pull(me.findViewById(R.id.rl_status_refresh), true);
        assertEquals("Alice Liu", text(me, R.id.tv_nickname));
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_viptime).getVisibility());
        // The expiry date is shown as year, month and day followed by 到期.
        assertTrue(text(me, R.id.tv_viptime).matches("\\d{4}年\\d\\d月\\d\\d日到期"));
        // The refresh also updates the cached user info to VIP status 1.
        assertEquals(1, UserManager.getInstance().getUserInfo().getVipStatus());
        screenshot(home, "personal_vip");
    }

    @Test
    public void theEntriesOpenTheirScreensAndMessages() throws Exception {
        HomeActivity home = signIn("alice");
        View me = me(home);
        me.findViewById(R.id.ll_vip).performClick();
        assertEquals(VipActivity.class.getName(), started());
        me.findViewById(R.id.sb_fabu).performClick();
        assertEquals(PersonalDetailsActivity.class.getName(), started());
        me.findViewById(R.id.sb_set).performClick();
        assertEquals(SetActivity.class.getName(), started());
        me.findViewById(R.id.sb_jiaochen).performClick();
        // The tutorial entry opens BrowserActivity with the server's course page URL.
        assertEquals(server.baseUrl() + "pages/course", next(BrowserActivity.class).getIntent().getStringExtra("url"));
        me.findViewById(R.id.ll_kefu).performClick();
        awaitDialog("客服微信：qqpyq_kefu（工作日 9:00-18:00）");
        click(latestDialog(), "确定");
        assertEquals("观看视频，立即签到", ((com.hjq.widget.layout.SettingBar) me.findViewById(R.id.sb_qiandao)).getLeftText().toString());
        me.findViewById(R.id.sb_qiandao).performClick();
        // The check-in dialog appears between 2900 and 3100 ms after the tap, not at once.
        idle(2900);
        assertFalse(dialogShows("签到成功！"));
        idle(200);
        assertTrue(dialogShows("签到成功！"));
    }

    @Test
    public void myPostsShowTheirReviewStateOnOneLastPage() throws Exception {
        PersonalDetailsActivity posts = myPosts(signIn("alice"));
        RecyclerView list = posts.findViewById(R.id.rv_sliding);
        assertEquals(asList("我的第一条动态", "审核中的动态", "未通过的动态"), rows(list, R.id.tv_desc));
        assertEquals(asList("已通过", "审核中", "未通过"), badges(list));
        // All three posts fit on one page, so the layout reports no more data.
        assertTrue(noMoreData(posts.findViewById(R.id.rl_status_refresh)));
        screenshot(posts, "my_posts");
    }

    @Test
    public void myPostsLoadTheNextPageUntilTheLast() throws Exception {
        HomeActivity home = signIn("alice");
        // Nine more posts added on the server make twelve; the first page shows ten.
        for (int i = 1; i <= 9; i++) {
            call("marketing/auth_addddt", "content", "动态" + i);
        }
        PersonalDetailsActivity posts = myPosts(home);
        SmartRefreshLayout layout = posts.findViewById(R.id.rl_status_refresh);
        assertEquals(10, posts.mAdapter.getItemCount());
        assertFalse(noMoreData(layout));
        pull(layout, false);
        // Load-more brings the last two posts; index 11, the oldest post, is the one that was not
        // approved.
        assertEquals(12, posts.mAdapter.getItemCount());
        assertEquals("未通过的动态", posts.mAdapter.getItem(11).getTitle());
        assertTrue(noMoreData(layout));
    }

    @Test
    public void deletingAPostRemovesItsRowAndMarksHomeForRefresh() throws Exception {
        PersonalDetailsActivity posts = myPosts(signIn("alice"));
        RecyclerView list = posts.findViewById(R.id.rv_sliding);
        // The static flag is reset first, so true afterwards can only come from this delete.
        HomeFragment.needSX = false;
        // Row 0 is post 103, the one the server is then checked to no longer hold.
        list.getChildAt(0).findViewById(R.id.ll_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_del).performClick();
        awaitDialog("删除成功");
        assertTrue(server.posts().stream().noneMatch(p -> p.aid.equals("103")));
        click(latestDialog(), "确定");
        idle(500);
        assertFalse(menu.isShowing());
        assertEquals(asList("审核中的动态", "未通过的动态"), rows(list, R.id.tv_desc));
        assertTrue(HomeFragment.needSX);
    }

    @Test
    public void aFailedDeleteKeepsTheRow() throws Exception {
        PersonalDetailsActivity posts = myPosts(signIn("alice"));
        RecyclerView list = posts.findViewById(R.id.rv_sliding);
        // The post is deleted on the server first, so the app's delete fails and shows the
        // server's message as a toast.
        call("marketing/auth_airw_del", "wid", "103");
        list.getChildAt(0).findViewById(R.id.ll_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_del).performClick();
        waitFor("the failure shown", () -> "动态不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(menu.isShowing());
        assertEquals(3, rows(list, R.id.tv_desc).size());
    }

    @Test
    public void settingsOpenTheStoredLinksShowTheVersionAndClearTheCache() throws Exception {
        HomeActivity home = signIn("alice");
        View me = me(home);
        me.findViewById(R.id.sb_fabu).performClick();
        next(PersonalDetailsActivity.class);
        // the pictures of my posts fill Glide's disk cache
        waitFor("pictures cached", () -> !CacheUtils.getCacheSize(home).equals("0B"));
        me.findViewById(R.id.sb_set).performClick();
        SetActivity set = next(SetActivity.class);
        // The shown version must equal the package's versionName.
        String version = set.getPackageManager().getPackageInfo(set.getPackageName(), 0).versionName;
        assertEquals(version, rightText(set.getWindow().getDecorView(), R.id.sb_setting_version));
        assertFalse(rightText(set.getWindow().getDecorView(), R.id.sb_setting_cache).equals("0B"));
        screenshot(set, "settings");
        set.findViewById(R.id.sb_setting_yinsi).performClick();
        BrowserActivity privacy = next(BrowserActivity.class);
        // The privacy entry opens BrowserActivity, and its WebView loads the server's privacy
        // page.
        assertEquals(server.baseUrl() + "pages/yinsi", shadowOf((WebView) privacy.findViewById(R.id.wv_browser_view)).getLastLoadedUrl());
        set.findViewById(R.id.sb_setting_xieyi).performClick();
        assertEquals(server.baseUrl() + "pages/xieyi", next(BrowserActivity.class).getIntent().getStringExtra("url"));
        set.findViewById(R.id.sb_setting_cache).performClick();
        // Clearing the cache brings the shown size back to 0B.
        waitFor("the cache cleared", () -> rightText(set.getWindow().getDecorView(), R.id.sb_setting_cache).equals("0B"));
    }

    @Test
    public void logoutEndsTheLoginAndOpensTheLoginScreenAfterFiveSeconds() throws Exception {
        SetActivity set = settings(signIn("alice"));
        // Read before the tap, because logout clears the stored token right away.
        String token = UserManager.getInstance().getUserStore().getToken();
        set.findViewById(R.id.sb_setting_exit).performClick();
        assertNotNull(find(latestDialog().getWindow().getDecorView(), "正在退出登录..."));
        // Token, login key and user info are cleared at the tap, before the five-second delay runs
        // out.
        assertEquals("", UserManager.getInstance().getUserStore().getToken());
        assertEquals("", UserManager.getInstance().getUserStore().getLoginKey());
        assertNull(UserManager.getInstance().getUserInfo());
        idle(4900);
        // Nothing has started at 4900 ms; the login screen starts between 4900 and 5100 ms.
        assertNull(started());
        idle(200);
        assertEquals(LoginActivity.class.getName(), started());
        waitFor("the logout sent", () -> !server.requests("user/auth_loginout").isEmpty());
        // The logout request carries the token the user held before logging out.
        assertEquals(token, server.requests("user/auth_loginout").get(0).get("token"));
    }

    @Test
    public void decliningAccountDeletionReturns() throws Exception {
        ZhuXiaoActivity delete = openAccountDeletion();
        click(delete, "再想想");
        assertTrue(delete.isFinishing());
        assertNotNull(server.user("alice"));
    }

    @Test
    public void confirmingAccountDeletionRemovesTheUserAfterFiveSeconds() throws Exception {
        ZhuXiaoActivity delete = openAccountDeletion();
        screenshot(delete, "delete_account");
        click(delete, "确认注销");
        assertNotNull(find(latestDialog().getWindow().getDecorView(), "注销中..."));
        idle(4700);
        // The deletion request is not sent before 4700 ms; it is sent by 5100 ms, and the result
        // dialog follows.
        assertTrue(server.requests("user/auth_zhuxiao").isEmpty());
        idle(400);
        awaitDialog("账号已注销");
        // The user is removed on the server and the local user info is cleared.
        assertNull(server.user("alice"));
        assertNull(UserManager.getInstance().getUserInfo());
        click(latestDialog(), "确定");
        assertEquals(LoginActivity.class.getName(), started());
    }
}
