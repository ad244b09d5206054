/*
 * Robolectric tests that drive the circle tab of the home screen, image preview, publishing with
 * picked photos, reporting a post, guest mode and the HuFragment queue against the replacement
 * server. Each test checks both what the screens show and the requests the server recorded. Tests
 * find views by the text they show and wait on visible changes. Helper order matters for
 * publishing: openFabu, then openPicker, then pickDone. A finished child activity's result reaches
 * its parent only when returnResult hands it over, so the parent's refresh and tab switch follow
 * that call.
 */
package com.org.cqxzch.tiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.org.cqxzch.tiktok.ui.activity.FabuActivity;
import com.org.cqxzch.tiktok.ui.activity.HomeActivity;
import com.org.cqxzch.tiktok.ui.activity.ImagePreviewActivity;
import com.org.cqxzch.tiktok.ui.activity.ImageSelectActivity;
import com.org.cqxzch.tiktok.ui.activity.JubaoActivity;
import com.org.cqxzch.tiktok.ui.activity.VipActivity;
import com.org.cqxzch.tiktok.http.api.JingXuanApi;
import com.org.cqxzch.tiktok.ui.fragment.CircleFragment;
import com.org.cqxzch.tiktok.ui.fragment.HuFragment;
import com.org.cqxzch.tiktok.wxapi.WXEntryActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import server.ReplacementServer;

/** The circle feed, image preview, publishing a post with images, and reporting a post. */
public class CircleJobsTest extends AppTestCase {

    @Test
    public void circleFeedShowsPostsAndLoadsTheNextPage() throws Exception {
        // openCircle returns only once the feed has rows and they are laid out, so row() below can
        // find them.
        HomeActivity home = openCircle("alice");
        RecyclerView list = circle(home).mRecyclerView;
        // The first page holds 10 posts; the server's one remaining post comes on page 2, which is
        // why later counts are 11.
        assertEquals(10, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertNotNull(find(first, "Bob"));
        assertNotNull(find(first, "今天天气不错"));
        // rv_sliding inside a feed row is that post's image strip; the first post carries one
        // image.
        assertEquals(1, ((RecyclerView) first.findViewById(R.id.rv_sliding)).getAdapter().getItemCount());
        screenshot(home, "circle_feed");

        SmartRefreshLayout refresh = circle(home).getView().findViewById(R.id.rl_status_refresh);
        refresh.autoLoadMore();
        // A count of 11 shows that page 2 was appended to the 10 rows rather than replacing them.
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 11);
        // Index 0 is the first-page request made by openCircle, index 1 the load-more.
        assertEquals("2", server.requests("index/jingxuan").get(1).get("page"));
        assertEquals("no", server.requests("index/jingxuan").get(1).get("tx_wrnm"));
        // After the short second page the adapter reports the last page, so no further load-more
        // is expected.
        assertTrue(circle(home).mAdapter.isLastPage());

        // autoRefresh only starts from the None state, so the load-more must have finished before
        // the pull is requested.
        waitFor("the load to end", () -> refresh.getState() == RefreshState.None);
        refresh.autoRefresh();
        // The refresh replaces the list with page 1, taking the count from 11 back to 10.
        waitFor("page 1 again", () -> list.getAdapter().getItemCount() == 10);
        assertEquals("1", server.requests("index/jingxuan").get(2).get("page"));
    }

    @Test
    public void tappingAPostImageOpensThePreviewOnThatImage() throws Exception {
        HomeActivity home = openCircle("alice");
        // Row 1 is the post with two images, so the preview has two pages to show.
        RecyclerView album = row(circle(home).mRecyclerView, 1).findViewById(R.id.rv_sliding);
        // Tapping the second image (position 1) must open the preview on that image, shown as the
        // 1-based indicator "2/2".
        row(album, 1).performClick();
        ImagePreviewActivity preview = next(ImagePreviewActivity.class);
        RecyclerView pages = preview.findViewById(R.id.rv_image_preview_list);
        assertEquals(2, pages.getAdapter().getItemCount());
        assertNotNull(row(pages, 1));
        TextView indicator = preview.findViewById(R.id.tv_image_preview_indicator);
        assertEquals("2/2", indicator.getText().toString());
        screenshot(preview, "circle_preview");

        // A positive dx drags the finger rightwards, which pages back to the first image and turns
        // the indicator to "1/2".
        swipe(pages, 500);
        waitFor("the first image", () -> indicator.getText().toString().equals("1/2"));
    }

    @Test
    public void publishingTextWithTwoImagesPutsThePostOnTopOfTheCircle() throws Exception {
        // The first photo is a large noise image and the second a small flat one, so the upload
        // sizes below can tell compressed from untouched.
        List<String> photos = takePhotos(2);
        HomeActivity home = openCircle("alice");
        ActivityController<FabuActivity> fabu = openFabu(home);
        ActivityController<ImageSelectActivity> picker = openPicker(fabu.get());
        RecyclerView gallery = picker.get().findViewById(R.id.rv_image_select_list);
        row(gallery, 0).performClick();
        row(gallery, 1).performClick();
        screenshot(picker.get(), "fabu_picker");
        pickDone(fabu.get(), picker);
        screenshot(fabu.get(), "fabu_picked");
        // Three items are the two picked photos plus the trailing add tile that openPicker taps.
        assertEquals(3, grid(fabu.get()).getAdapter().getItemCount());

        ((EditText) fabu.get().findViewById(R.id.et_input)).setText("两张新图");
        click(fabu.get(), "发表");
        // The publish runs against the server, so the test waits until FabuActivity finishes
        // itself.
        waitFor("published", () -> fabu.get().isFinishing());
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        // Home refreshes the circle and moves to its tab only after it receives FabuActivity's
        // result.
        returnResult(home, fabu);

        // The newest recorded post is the one just published.
        ReplacementServer.Post post = server.posts().get(server.posts().size() - 1);
        assertEquals("两张新图", post.content);
        assertEquals(2, post.images.size());
        // One token request served both images, so the app fetches it once per publish, not once
        // per image.
        assertEquals(1, server.requests("card/auth_jstoken").size());
        // the large photo went up compressed, the small one as it was
        long a = download(post.images.get(0)), b = download(post.images.get(1));
        // Even the larger upload is smaller than the large original file, so that photo went up
        // compressed.
        assertTrue(Math.max(a, b) < new File(photos.get(0)).length());
        // The smaller upload matches the small file byte for byte, so that photo was sent
        // unchanged.
        assertEquals(new File(photos.get(1)).length(), Math.min(a, b));
        RecyclerView list = circle(home).mRecyclerView;
        // Index 3 of the home ViewPager is the circle tab; the guest test checks the same index.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.vp_home_pager)).getCurrentItem());
        // The 10 first-page posts plus the new one placed at row 0.
        assertEquals(11, list.getAdapter().getItemCount());
        assertNotNull(find(row(list, 0), "两张新图"));
        assertEquals(2, ((RecyclerView) row(list, 0).findViewById(R.id.rv_sliding)).getAdapter().getItemCount());
        screenshot(home, "fabu_published");
    }

    @Test
    public void publishingWithoutTextIsRefused() throws Exception {
        HomeActivity home = signIn("alice");
        // This starts from the home screen's own 点这里发布动态 entry instead of the 发布 tab.
        tap(home.getWindow().getDecorView(), "点这里发布动态");
        ActivityController<FabuActivity> fabu = nextController(FabuActivity.class);
        click(fabu.get(), "发表");
        // A fixed idle is used because a refusal leaves nothing to wait for except the toast.
        idle(500);
        assertEquals("还是说点什么吧!", ShadowToast.getTextOfLatestToast());
        assertFalse(fabu.get().isFinishing());
        // No token and no add request reached the server, so the empty text is refused on the
        // device.
        assertTrue(server.requests("card/auth_jstoken").isEmpty());
        assertTrue(server.requests("marketing/auth_addddt").isEmpty());
    }

    /** Code 100: the post is refused and the VIP page offered; code 250: shared first, then returned. */
    @Test
    public void theServersAnswerDecidesWhatFollowsAPost() throws Exception {
        HomeActivity home = signIn("alice");
        ActivityController<FabuActivity> fabu = openFabu(home);
        ((EditText) fabu.get().findViewById(R.id.et_input)).setText("只有文字");
        // The rule changes only what the server answers to the next publish; the text stays in the
        // input for the second attempt.
        server.setPublishRule("vip");
        click(fabu.get(), "发表");
        waitFor("the VIP offer", () -> find(latestDialog().getWindow().getDecorView(), "立即升级") != null);
        assertNotNull(find(latestDialog().getWindow().getDecorView(), "发布动态需要开通会员"));
        screenshot(fabu.get(), "fabu_code100");
        click(latestDialog(), "立即升级");
        // getNextStartedActivity removes the intent it returns, so later peeks start from an empty
        // queue.
        assertEquals(VipActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(fabu.get().isFinishing());
        // The VIP refusal stored nothing, so this count is the base for exactly one post added by
        // the share path.
        int before = server.posts().size();

        server.setPublishRule("share");
        click(fabu.get(), "发表");
        // After the share answer the app first opens WXEntryActivity, and only then finishes
        // FabuActivity with the post stored.
        awaitNext(WXEntryActivity.class);
        waitFor("the post returned after the share", () -> fabu.get().isFinishing());
        assertEquals(before + 1, server.posts().size());
        returnResult(home, fabu);
        assertNotNull(find(row(circle(home).mRecyclerView, 0), "只有文字"));
    }

    @Test
    public void thePickerTakesNineImagesAndTheAddTileComesBackAfterARemoval() throws Exception {
        // Ten photos, one more than the picker accepts.
        takePhotos(10);
        HomeActivity home = signIn("alice");
        ActivityController<FabuActivity> fabu = openFabu(home);
        ActivityController<ImageSelectActivity> picker = openPicker(fabu.get());
        RecyclerView gallery = picker.get().findViewById(R.id.rv_image_select_list);
        for (int i = 0; i < 10; i++) {
            // row() only finds laid-out rows, so each gallery row is scrolled into view and the
            // layout given time before the click.
            gallery.scrollToPosition(i);
            idle(50);
            row(gallery, i).performClick();
        }
        // The tenth click is refused with this toast.
        assertEquals("最多只能选择 9 张图片", ShadowToast.getTextOfLatestToast());
        pickDone(fabu.get(), picker);
        RecyclerView grid = grid(fabu.get());
        // Nine photos fill the grid and no add tile is shown, so the last item, position 8, is a
        // photo with its delete button visible.
        assertEquals(9, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(grid, 8).findViewById(R.id.iv_del).getVisibility());

        row(grid, 0).findViewById(R.id.iv_del).performClick();
        idle(200);
        // Removing one photo leaves eight plus the returning add tile, so the count stays 9.
        assertEquals(9, grid.getAdapter().getItemCount());
        // Position 8 is now the add tile, which has no delete button.
        assertEquals(View.GONE, row(grid, 8).findViewById(R.id.iv_del).getVisibility());
        screenshot(fabu.get(), "fabu_add_tile_back");
    }

    @Test
    public void reportingAPostFromItsMoreMenu() throws Exception {
        HomeActivity home = openCircle("alice");
        // ll_more is the row's menu button; it opens a PopupWindow rather than a dialog.
        row(circle(home).mRecyclerView, 0).findViewById(R.id.ll_more).performClick();
        idle(200);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(find(popup.getContentView(), "分享"));
        tap(popup.getContentView(), "举报");
        // Tapping 举报 also dismisses the popup before JubaoActivity starts.
        assertFalse(popup.isShowing());

        ActivityController<JubaoActivity> jubao = nextController(JubaoActivity.class);
        tap(jubao.get().getWindow().getDecorView(), "欺诈");
        waitFor("the answer", () -> find(latestDialog().getWindow().getDecorView(), "举报成功，我们会尽快处理") != null);
        screenshot(jubao.get(), "jubao_answer");
        // The report is read from the server's record, so the mid, reason and uid all come from
        // what the app sent.
        ReplacementServer.Report report = server.reports().get(0);
        assertEquals("101", report.mid);
        assertEquals("欺诈", report.content);
        assertEquals("1001", report.uid);
        click(latestDialog(), "确定");
        // Confirming the answer dialog finishes JubaoActivity with RESULT_OK for its caller.
        assertTrue(jubao.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(jubao.get()).getResultCode());
    }

    @Test
    public void aGuestSeesTheCircleButEveryActionAsksToSignIn() throws Exception {
        HomeActivity home = startAsGuest();
        waitFor("the feed", () -> circle(home).mRecyclerView.getAdapter().getItemCount() == 10);
        // The guest's feed request carries "yes" where a signed-in user's carries "no".
        assertEquals("yes", server.requests("index/jingxuan").get(0).get("tx_wrnm"));
        // A guest lands straight on the circle tab, index 3, without tapping it.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.vp_home_pager)).getCurrentItem());
        assertNotNull(find(circle(home).getView(), "退出访客模式"));
        screenshot(home, "circle_guest");

        row(circle(home).mRecyclerView, 0).findViewById(R.id.ll_more).performClick();
        idle(200);
        // A guest gets no menu popup; the sign-in dialog is shown in its place.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertNotNull(find(latestDialog().getWindow().getDecorView(), "欢迎使用悄悄朋友圈！"));
        click(latestDialog(), "仍不同意");
        tap(home.getWindow().getDecorView(), "发布");
        // 发布 starts no activity for a guest and shows the same dialog again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertTrue(latestDialog().isShowing());
        click(latestDialog(), "仍不同意");
        tap(circle(home).getView(), "退出访客模式");
        // Leaving guest mode asks through a dialog offering 退出应用.
        assertNotNull(find(latestDialog().getWindow().getDecorView(), "退出应用"));
    }

    @Test
    public void leavingTheCircleReportsThePostsItShowed() throws Exception {
        HomeActivity home = openCircle("alice");
        LinearLayoutManager layout = (LinearLayoutManager) circle(home).mRecyclerView.getLayoutManager();
        Set<String> shown = new TreeSet<>();
        // These are the aids of the rows actually on screen, which is what the statistics must
        // name.
        for (int i = layout.findFirstVisibleItemPosition(); i <= layout.findLastVisibleItemPosition(); i++) {
            shown.add(circle(home).mAdapter.getItem(i).getAid());
        }
        JingXuanApi.Bean first = circle(home).mAdapter.getItem(0);
        assertTrue(server.requests("article/auth_total").isEmpty());
        // The statistics request is sent only when the user leaves the circle for another tab.
        tab(home, 0);
        waitFor("the statistics", () -> !server.requests("article/auth_total").isEmpty());
        Map<String, String> sent = server.requests("article/auth_total").get(0);
        Set<String> reported = new TreeSet<>();
        // Each reported post has a key of the form id[<aid>][jindu].
        for (String key : sent.keySet()) {
            if (key.endsWith("][jindu]")) {
                // substring(3, …) strips "id[" at the front and "][jindu]" at the end, e.g.
                // "id[101][jindu]" gives "101"; every value must be "100".
                reported.add(key.substring(3, key.length() - "][jindu]".length()));
                assertEquals("100", sent.get(key));
            }
        }
        // The reported aids must match the shown rows exactly: no post that was never on screen,
        // and none missing.
        assertEquals(shown, reported);
        // The post's uid is sent under the matching id[<aid>][uid] key.
        assertEquals(first.getUid(), sent.get("id[" + first.getAid() + "][uid]"));
    }

    /** HuFragment stands in the circle's place when HomeActivity.ishufen() holds; here it is added over the home screen. */
    @Test
    public void theQueueJumpMovesTheUserToTheFront() throws Exception {
        HomeActivity home = signIn("alice");
        HuFragment hu = HuFragment.newInstance();
        // commitNow attaches the fragment at once, so hu.mAdapter and hu.getView() exist before
        // the waits below.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hu).commitNow();
        // The server's queue holds two entries.
        waitFor("the queue", () -> hu.mAdapter.getItemCount() == 2);
        click(hu.getView(), "立即上车");
        waitFor("joined", () -> find(hu.getView(), "您有一次插队机会，快点击使用吧！") != null);
        click(hu.getView(), "插队");
        waitFor("the jump", () -> "插队成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After the jump, a pull-to-refresh reloads the queue, and alice's uid must lead it.
        pull(hu.getView().findViewById(R.id.rl_status_refresh), true);
        assertEquals(server.user("alice").uid, hu.mAdapter.getItem(0).getUid());
    }

    /** 关注 opens the follow page and counts the follow on return, also when the list came without queue info; no page, no wait. */
    @Test
    public void followingFromTheQueueIsCheckedOnReturn() throws Exception {
        HomeActivity home = signIn("alice");
        // The next queue answer loses its data.info, which covers a list that came without queue
        // info; the queue still shows two rows.
        server.changeNext("friend/auth_list", edited(answer -> answer.getAsJsonObject("data").remove("info")));
        HuFragment hu = HuFragment.newInstance();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hu).commitNow();
        waitFor("the queue", () -> hu.mAdapter.getItemCount() == 2);
        // Only the next follow answer gets an empty url, so the first tap opens nothing and just
        // closes the dialog.
        server.changeNext("friend/auth_goGuanzhu", edited(answer -> answer.getAsJsonObject("data").addProperty("url", "")));
        row(hu.mRecyclerView, 1).findViewById(R.id.btn_gz).performClick();
        waitFor("the dialog to close", () -> !home.isShowDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // The second tap gets the unedited answer, whose url opens the follow page.
        row(hu.mRecyclerView, 1).findViewById(R.id.btn_gz).performClick();
        waitFor("the follow page", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        // The follow is checked after the user comes back, which yields the 关注成功！ toast.
        leaveAndReturn(home, 300);
        waitFor("the check", () -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers ----

    /** Signs in and opens the circle tab, declining the storage rule it shows. */
    private static HomeActivity openCircle(String account) throws Exception {
        HomeActivity home = signIn(account);
        tap(home.getWindow().getDecorView(), "朋友圈");
        // 暂不需要 turns down the storage rule's dialog that the circle tab shows on opening.
        click(latestDialog(), "暂不需要");
        waitFor("the feed", () -> circle(home).mRecyclerView.getAdapter().getItemCount() > 0);
        // The extra idle lets the first rows be laid out, so row() can find them.
        idle(200);
        return home;
    }

    private static ActivityController<FabuActivity> openFabu(HomeActivity home) throws Exception {
        // 发布 must be showing on the home screen; nextController then returns the FabuActivity it
        // started.
        tap(home.getWindow().getDecorView(), "发布");
        return nextController(FabuActivity.class);
    }

    /** Taps the add tile, agrees to the storage rule and allows the system's permission request. */
    private static ActivityController<ImageSelectActivity> openPicker(FabuActivity fabu) throws Exception {
        // The add tile is always the grid's last item.
        row(grid(fabu), grid(fabu).getAdapter().getItemCount() - 1).performClick();
        click(latestDialog(), "同意获取");
        ShadowActivity.PermissionsRequest request = shadowOf(fabu).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Robolectric does not answer permission requests by itself; new int[n] is all zeros,
        // which is PackageManager.PERMISSION_GRANTED for each permission.
        fabu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        ActivityController<ImageSelectActivity> picker = nextController(ImageSelectActivity.class);
        RecyclerView gallery = picker.get().findViewById(R.id.rv_image_select_list);
        // The gallery fills from MediaStore, so the wait holds until at least one photo is listed.
        waitFor("the gallery", () -> gallery.getAdapter().getItemCount() > 0);
        return picker;
    }

    private static void pickDone(FabuActivity fabu, ActivityController<ImageSelectActivity> picker) throws Exception {
        // 完成 sets the picker's result and finishes it; the result still has to be handed to
        // FabuActivity.
        click(picker.get(), "完成");
        returnResult(fabu, picker);
    }

    /** The finished activity's result handed back to the one that started it; the finished one goes. */
    private static void returnResult(Activity parent, ActivityController<? extends Activity> child) throws Exception {
        // receiveResult matches the child's starting intent to find its request code, then
        // delivers the child's result code and data to the parent's onActivityResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child.get()).getResultCode(), shadowOf(child.get()).getResultIntent());
        // Taking the child through pause, stop and destroy keeps it from lingering among the
        // controllers.
        child.pause().stop().destroy();
        // The idle lets the parent finish the work it starts on receiving the result.
        idle(500);
    }

    private static RecyclerView grid(FabuActivity fabu) {
        // In FabuActivity, rv_sliding is the grid of picked photos ending in the add tile.
        return fabu.findViewById(R.id.rv_sliding);
    }

    private static View row(RecyclerView list, int position) {
        // findViewByPosition returns null for rows not laid out, so callers scroll far rows into
        // view first.
        View view = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("no row " + position, view);
        return view;
    }

    private static CircleFragment circle(HomeActivity home) {
        // The first CircleFragment in home's fragment manager is used; the test fails if the
        // circle tab was never created.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CircleFragment) {
                return (CircleFragment) fragment;
            }
        }
        throw new AssertionError("no circle page");
    }

    /** Taps the clickable view that holds this text. */
    private static void tap(View root, String text) throws InterruptedException {
        View view = find(root, text);
        assertNotNull("nothing shows \"" + text + "\"", view);
        // The text often sits in a non-clickable child, so the walk climbs to the nearest
        // clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(200);
    }

    /** A finger drawn across the list by dx pixels. */
    private static void swipe(View view, int dx) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // The finger starts dx/2 before the centre and ends dx/2 past it; for dx 500 on a 1000 px
        // wide view it goes from x 250 to x 750.
        float x = view.getWidth() / 2f - dx / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of dx/10 each, 20 ms apart, give a steady drag ending at 200 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
        }
        // Lifting at 220 ms with the full offset completes the swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle(200);
    }

    private static long download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Only the length of the downloaded body is returned, to compare against the original
            // file sizes.
            return in.readAllBytes().length;
        }
    }

    /** Photos taken with the phone's camera, in the gallery (MediaStore); the first is large. */
    private static List<String> takePhotos(int count) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        List<String> paths = new ArrayList<>();
        // A fixed seed makes the large photo's pixels, and so its file size, the same on every
        // run.
        Random random = new Random(7);
        for (int i = 0; i < count; i++) {
            // Photo 0 is 1200 × 1600, the others 300 × 400.
            int w = i == 0 ? 1200 : 300, h = i == 0 ? 1600 : 400;
            int[] pixels = new int[w * h];
            for (int k = 0; k < pixels.length; k++) {
                // Random noise compresses poorly, so photo 0 is large; every other photo is a
                // single colour that differs with i.
                pixels[k] = 0xFF000000 | (i == 0 ? random.nextInt() : 0x3366CC + i * 0x140800);
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + i + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
            // The inserted row's DATA column gives the file path where MediaStore expects the
            // image.
            try (Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                    new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
                row.moveToFirst();
                paths.add(row.getString(0));
            }
            // The camera directory may not exist yet, so it is created before writing.
            new File(paths.get(i)).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(paths.get(i))) {
                // The bitmap is written as a JPEG at quality 95 to the path MediaStore returned.
                Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        return paths;
    }
}
