/*
 * Robolectric tests that drive the home page, search, item details and the VIP gate on gated items
 * against the replacement server. Each test signs in, taps rows or buttons found by their text,
 * and then checks two things: what the screens show and the requests the server recorded. The home
 * list and search both page through the same LIST endpoint, told apart by the keyword parameter.
 * assertStarted consumes the app's queue of started intents one at a time, so each check sees the
 * next start in order.
 */
package com.org.cqxzch.tiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.org.cqxzch.tiktok.http.api.HomeTagApi;
import com.org.cqxzch.tiktok.ui.activity.BrowserActivity;
import com.org.cqxzch.tiktok.ui.activity.DetailsActivity;
import com.org.cqxzch.tiktok.ui.activity.FabuActivity;
import com.org.cqxzch.tiktok.ui.activity.HomeActivity;
import com.org.cqxzch.tiktok.ui.activity.PersonalDetailsActivity;
import com.org.cqxzch.tiktok.ui.activity.SearchActivity;
import com.org.cqxzch.tiktok.ui.activity.VipActivity;
import com.org.cqxzch.tiktok.ui.fragment.HomeFragment;
import com.org.cqxzch.tiktok.wxapi.WXEntryActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The home page, search, details and the VIP gate on items. */
public class HomeJobsTest extends AppTestCase {

    /**
     * The home list and search both request this path; search adds a keyword parameter.
     */
    private static final String LIST = "index/auth_index_total_two";
    /**
     * Counting these requests shows whether the day of VIP was granted.
     */
    private static final String VIP_ADD = "user/auth_vip_add";

    // ---- jobs ----

    /** Job 1: the first page, today's and the total count, the server's tabs and notices. */
    @Test
    public void homeShowsCountsTabsNoticesAndTheFirstPage() throws Exception {
        HomeActivity home = signIn("alice");
        View page = homePage(home);
        assertEquals("4", text(page, R.id.tv_home_jr_nub));
        assertEquals("7", text(page, R.id.tv_home_sy_nub));
        assertTrue(text(page, R.id.marqueeView).startsWith("欢迎使用        每日访客记录按天统计"));
        // Four item rows; rows() leaves out the home list's header.
        assertEquals(4, rows(page, R.id.rv_home_sliding));
        // The first page is requested as page 1.
        assertEquals("1", last(LIST).get("page"));
        assertEquals(View.GONE, page.findViewById(R.id.ll_nodata).getVisibility());
        screenshot(home, "home");
    }

    /** Job 1: each tab opens its screen by its title. */
    @Test
    public void tabsOpenTheirScreens() throws Exception {
        View page = homePage(signIn("alice"));
        clickRow(page, "我发布的");
        assertStarted(PersonalDetailsActivity.class);
        clickRow(page, "去广告");
        assertStarted(VipActivity.class);
        clickRow(page, "使用教程");
        // The tutorial opens in BrowserActivity with a URL on the server's base address.
        assertEquals(server.baseUrl() + "pages/course", assertStarted(BrowserActivity.class).getStringExtra("url"));
        clickRow(page, "发动态");
        assertStarted(FabuActivity.class);
    }

    /** Job 1: a post deleted under 我发布的 marks the home page, which loads its first page again on return. */
    @Test
    public void homeReloadsOnReturnAfterAPostIsDeleted() throws Exception {
        HomeActivity home = signIn("alice");
        clickRow(homePage(home), "我发布的");
        PersonalDetailsActivity mine = next(PersonalDetailsActivity.class);
        waitFor("my posts", () -> mine.findViewById(R.id.ll_more) != null);
        mine.findViewById(R.id.ll_more).performClick();
        // The delete entry is inside the popup that ll_more opens.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_del).performClick();
        waitFor("the answer", () -> find(latestDialog().getWindow().getDecorView(), "确定") != null);
        click(latestDialog(), "确定");
        // The count is taken just before leaving, so the reload on return shows as exactly one
        // more request.
        int sent = server.requests(LIST).size();
        leaveAndReturn(home, 0);
        waitFor("home reloaded", () -> server.requests(LIST).size() == sent + 1);
        assertEquals("1", last(LIST).get("page"));
        // A second return sends nothing, so the mark is cleared by the one reload.
        leaveAndReturn(home, 0);
        assertEquals(sent + 1, server.requests(LIST).size());
    }

    /** Job 2: a non-VIP gets the dialog; the link; back after more than 5 s: a day of VIP and the item's details. */
    @Test
    public void nonVipReturningFromTheLinkGetsADayOfVipAndTheDetails() throws Exception {
        HomeActivity home = signIn("alice");
        clickRow(homePage(home), "深度访客");
        screenshot(home, "home_gate");
        click(latestDialog(), "去开通");
        // The link intent has no component, since it is an ACTION_VIEW for another app.
        Intent link = assertStarted(null);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.baseUrl() + "pages/vipxieyi", link.getDataString());
        // Six seconds away is more than the 5 s the gate requires before granting VIP.
        leaveAndReturn(home, 6000);
        DetailsActivity details = awaitNext(DetailsActivity.class);
        // The details opened are those of item 3, the gated one.
        assertEquals("3", last("total/auth_total_detail_two").get("eid"));
        assertEquals(1, server.requests(VIP_ADD).size());
        assertTrue(server.user("alice").isVip());
        assertTrue(details.isVip());
        // The gate dialog is gone once the details open.
        assertFalse(latestDialog().isShowing());
    }

    /** Job 3: from the home search box; the keyword's page; an empty box turns the button into 关闭. */
    @Test
    public void searchFindsByKeywordAndAnEmptyBoxCloses() throws Exception {
        HomeActivity home = signIn("alice");
        SearchActivity search = openSearch(home);
        View root = search.getWindow().getDecorView();
        assertNotNull(root.findViewById(R.id.cet_home_hint).getTransitionName());
        // Home and search share one transition name on their search boxes.
        assertEquals(homePage(home).findViewById(R.id.cet_home_hint).getTransitionName(), root.findViewById(R.id.cet_home_hint).getTransitionName());
        // With no text, the button reads 关闭.
        assertEquals("关闭", text(root, R.id.tv_ss));
        search("深度", search);
        assertEquals(1, rows(root, R.id.rv_sliding));
        assertEquals("深度", last(LIST).get("keyword"));
        assertEquals("1", last(LIST).get("page"));
        screenshot(search, "search");

        ((EditText) search.findViewById(R.id.cet_home_hint)).setText("");
        // Clearing the box turns the button back to 关闭.
        assertEquals("关闭", text(root, R.id.tv_ss));
        int sent = server.requests(LIST).size();
        search.findViewById(R.id.tv_ss).performClick();
        assertTrue(search.isFinishing());
        // Pressing 关闭 finishes SearchActivity without sending a search request.
        assertEquals(sent, server.requests(LIST).size());
    }

    /** Job 3: a non-VIP's row taps show their dialogs: watch a video for a plain item, the VIP link for item 3. */
    @Test
    public void searchRowsShowTheirDialogs() throws Exception {
        SearchActivity search = openSearch(signIn("alice"));
        View root = search.getWindow().getDecorView();
        search("访客", search);
        clickRow(root, "作品访客");
        assertTrue(latestDialog().isShowing());
        click(latestDialog(), "立即观看");
        // The plain item's video path opens the details with autoshow set to true.
        assertTrue(assertStarted(DetailsActivity.class).getBooleanExtra("autoshow", false));

        clickRow(root, "深度访客");
        assertNotNull(find(latestDialog().getWindow().getDecorView(), "开通会员查看深度访客"));
        screenshot(search, "search_gate");
        click(latestDialog(), "关闭");
        assertFalse(latestDialog().isShowing());
        // Closing the VIP dialog starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** Job 4: details by eid: title, counts, days with their viewers; 查看 opens the link; share goes to WeChat. */
    @Test
    public void detailsShowDaysAndViewersOpenTheLinkAndShare() throws Exception {
        HomeActivity home = signIn("alice");
        clickRow(homePage(home), "作品访客");
        DetailsActivity details = next(DetailsActivity.class);
        View root = details.getWindow().getDecorView();
        waitFor("viewers", () -> find(root, "小刚") != null);
        assertEquals("1", last("total/auth_total_detail_two").get("eid"));
        assertEquals("作品访客", text(root, R.id.tv_details_title));
        assertEquals("2", text(root, R.id.tv_details_jrnub));
        assertEquals("3", text(root, R.id.tv_details_zjnub));
        assertNotNull(find(root, "小明"));
        assertNotNull(find(root, "95秒"));
        assertEquals(View.GONE, details.findViewById(R.id.ll_nodata).getVisibility());
        screenshot(details, "details");

        // rl_next is the 查看 entry; it opens the share page in BrowserActivity.
        details.findViewById(R.id.rl_next).performClick();
        assertEquals(server.baseUrl() + "pages/share", assertStarted(BrowserActivity.class).getStringExtra("url"));
        idle(600);
        details.findViewById(R.id.btn_fabu).performClick();
        awaitStart(WXEntryActivity.class);
        // awaitStart waits for the share to start; assertStarted then takes that intent from the
        // queue.
        Intent share = assertStarted(WXEntryActivity.class);
        assertEquals(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, BaseResp.typeOf(share.getExtras()));
    }

    /** Job 4: an item no one has visited shows the empty view. */
    @Test
    public void detailsOfAnUnvisitedItemShowTheEmptyView() throws Exception {
        server.addItem("5", "新增访客");
        HomeActivity home = signIn("alice");
        RecyclerView list = homePage(home).findViewById(R.id.rv_home_sliding);
        // Item 5 is past the first rows, so it is scrolled into view before clickRow looks for its
        // title.
        list.scrollToPosition(5);
        idle(200);
        clickRow(list, "新增访客");
        DetailsActivity details = next(DetailsActivity.class);
        idle(500);
        assertEquals("5", last("total/auth_total_detail_two").get("eid"));
        // An item with no visitors shows ll_nodata instead of rows.
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_nodata).getVisibility());
        screenshot(details, "details_empty");
    }

    // ---- rules ----

    /** Paging, home and search: load more asks for the next page and appends it; on the last page no more is asked; a pull starts over. */
    @Test
    public void loadMoreAppendsTheNextPageUntilTheLast() throws Exception {
        // Eight added items plus the four existing ones make 12, split into 10 on page 1 and 2 on
        // page 2.
        for (int i = 5; i <= 12; i++) {
            server.addItem(String.valueOf(i), "新增访客" + i);
        }
        HomeActivity home = signIn("alice");
        View page = homePage(home);
        SmartRefreshLayout refresh = page.findViewById(R.id.rl_status_refresh);
        assertEquals(10, rows(page, R.id.rv_home_sliding));
        refresh.autoLoadMore();
        // Twelve rows show that page 2 was appended to page 1.
        waitFor("page 2", () -> rows(page, R.id.rv_home_sliding) == 12);
        assertEquals("2", last(LIST).get("page"));
        waitFor("loaded", () -> refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        idle(1000);
        // On the last page a further load-more sends nothing, so the last request is still page 2.
        assertEquals("2", last(LIST).get("page"));
        refresh.autoRefresh();
        // The pull starts over from page 1 and drops back to 10 rows.
        waitFor("page 1 again", () -> rows(page, R.id.rv_home_sliding) == 10);
        assertEquals("1", last(LIST).get("page"));

        SearchActivity search = openSearch(home);
        search("访客", search);
        ((SmartRefreshLayout) search.findViewById(R.id.rl_status_refresh)).autoLoadMore();
        // Search pages the same way, on the same endpoint with its keyword.
        waitFor("page 2 of 访客", () -> rows(search.getWindow().getDecorView(), R.id.rv_sliding) == 12);
        assertEquals("访客", last(LIST).get("keyword"));
        assertEquals("2", last(LIST).get("page"));
    }

    /** The gate: back within 5 s grants nothing; 关闭 shows no details. */
    @Test
    public void theGateHoldsForShortVisitsAndOnClose() throws Exception {
        HomeActivity home = signIn("alice");
        View page = homePage(home);
        clickRow(page, "深度访客");
        click(latestDialog(), "去开通");
        assertStarted(null);
        // Three seconds away is under 5 s, so nothing is granted and no details open.
        leaveAndReturn(home, 3000);
        idle(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertTrue(server.requests(VIP_ADD).isEmpty());
        assertFalse(home.isVip());

        clickRow(page, "深度访客");
        click(latestDialog(), "关闭");
        assertFalse(latestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(home.isVip());
    }

    /** The gate: a VIP opens item 3 at once. */
    @Test
    public void vipOpensTheGatedItemAtOnce() throws Exception {
        HomeActivity home = signIn("carol");
        clickRow(homePage(home), "深度访客");
        // The item is handed to DetailsActivity as a serialized HomeTagApi.ItemBean, here with eid
        // 3.
        assertEquals("3", ((HomeTagApi.ItemBean) assertStarted(DetailsActivity.class).getSerializableExtra("item")).getEid());
        // No VIP grant is requested for an account that already opens the item.
        assertTrue(server.requests(VIP_ADD).isEmpty());
    }

    // ---- helpers ----

    private static View homePage(HomeActivity home) {
        // The page is the view of the first HomeFragment in home's fragment manager; the test
        // fails if none is attached.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no HomeFragment");
    }

    private static SearchActivity openSearch(HomeActivity home) throws InterruptedException {
        // Tapping the home hint box opens SearchActivity.
        homePage(home).findViewById(R.id.cet_home_hint).performClick();
        return next(SearchActivity.class);
    }

    private static void search(String keyword, SearchActivity search) throws InterruptedException {
        ((EditText) search.findViewById(R.id.cet_home_hint)).setText(keyword);
        click(search, "搜索");
        // The helper returns only once the search has at least one row.
        waitFor("results", () -> rows(search.getWindow().getDecorView(), R.id.rv_sliding) > 0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Rows of the list with this id, without its header. */
    private static int rows(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // The home list's adapter counts a header item, so one is taken off; e.g. five adapter
        // items on the home list give 4 rows, while other lists are counted as they stand.
        return list.getAdapter().getItemCount() - (id == R.id.rv_home_sliding ? 1 : 0);
    }

    /** Taps the row showing this title. */
    private static void clickRow(View root, String title) throws InterruptedException {
        View view = find(root, title);
        assertNotNull("no row " + title, view);
        // The walk climbs from the title's view to the row view directly under the RecyclerView,
        // whose click opens the item.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(200);
    }

    private static Map<String, String> last(String path) {
        List<Map<String, String>> requests = server.requests(path);
        assertFalse("no request " + path, requests.isEmpty());
        // The newest recorded request to this path; the test fails if none was sent.
        return requests.get(requests.size() - 1);
    }

    /** The intent the app started last, which must open this screen (null: another app's). */
    private static Intent assertStarted(Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check
        // consecutive starts.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // An implicit intent has no component, which is matched by passing null.
        assertEquals(type == null ? null : type.getName(), intent.getComponent() == null ? null : intent.getComponent().getClassName());
        return intent;
    }
}
