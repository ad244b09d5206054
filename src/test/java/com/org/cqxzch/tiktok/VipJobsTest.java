/*
 * Robolectric tests of the VIP flow: a signed-in user opens the VIP screen from the 我的 tab, picks
 * a plan, ticks the agreement, chooses a payment way and confirms. The test marks orders paid on
 * the server, or leaves them unpaid, before the 已完成 tap, and the app's order check then leads
 * either to the retry message or to the tutorial player. The helpers build on each other:
 * openMine, then openVip, then pay and payAndPlay, each relying on the screen the previous one
 * left. The video unlock screen is started directly with the page data returned by the app's own
 * AuthPageApi request.
 */
package com.org.cqxzch.tiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import com.google.gson.JsonArray;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.org.cqxzch.tiktok.http.api.AuthPageApi;
import com.org.cqxzch.tiktok.http.model.HttpData;
import com.org.cqxzch.tiktok.ui.activity.BrowserActivity;
import com.org.cqxzch.tiktok.ui.activity.HomeActivity;
import com.org.cqxzch.tiktok.ui.activity.PlayerActivity;
import com.org.cqxzch.tiktok.ui.activity.UnLock2Activity;
import com.org.cqxzch.tiktok.ui.activity.VipActivity;
import com.org.cqxzch.tiktok.widget.PlayerView;

import user.UserManager;

/** VIP purchase, the payment stand-ins, the order check, the tutorial player, the video unlock. */
public class VipJobsTest extends AppTestCase {

    /** Signs in as alice and opens the "我的" page, which holds the VIP entry. */
    private static HomeActivity openMine() throws Exception {
        // Tab 4 opens the 我的 page together with a rule dialog, which must be showing here to be
        // dismissed with 暂不需要.
        HomeActivity home = signIn("alice");
        ((RecyclerView) home.findViewById(R.id.rv_home_navigation)).getChildAt(4).performClick();
        idle(300);
        click(latestDialog(), "暂不需要");
        return home;
    }

    /** Opens the VIP screen from the "我的" page's VIP entry. */
    private static VipActivity openVip() throws Exception {
        HomeActivity home = openMine();
        home.findViewById(R.id.ll_vip).performClick();
        VipActivity vip = awaitNext(VipActivity.class);
        // The plan list loads asynchronously, and waiting for its first row keeps pay from tapping
        // an empty list.
        waitFor("the plans", () -> ((RecyclerView) vip.findViewById(R.id.rv_tab)).getChildCount() > 0);
        return vip;
    }

    /** Ticks the agreement, taps "立即开通" and picks the way titled so (the plan's way list). */
    private static void pay(VipActivity vip, String way) throws Exception {
        // The box is clicked only when unchecked, because a click on a ticked box would clear it.
        if (!((CheckBox) vip.findViewById(R.id.accb_xy)).isChecked()) {
            vip.findViewById(R.id.accb_xy).performClick();
        }
        vip.findViewById(R.id.btn_gm).performClick();
        idle(300);
        Dialog dialog = showing("去支付");
        assertNotNull("no payment way dialog", dialog);
        ((View) find(dialog.getWindow().getDecorView(), way).getParent()).performClick();
        click(dialog, "去支付");
    }

    /** The showing dialog that shows this text, or null. */
    private static Dialog showing(String text) {
        // Checks every dialog shown during the test, skips the closed ones, and returns the first
        // that contains the text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static VideoView video(Activity activity) {
        // The VideoView is taken as the PlayerView's first child; the cast fails if any other view
        // sits there.
        return (VideoView) ((PlayerView) activity.findViewById(R.id.pv_video_play_view)).getChildAt(0);
    }

    /** The video reaches its end: it stops and reports completion, as the media system does. */
    private static void endPlayback(Activity activity) throws InterruptedException {
        video(activity).pause();
        shadowOf(video(activity)).getOnCompletionListener().onCompletion(null);
        idle(200);
    }

    /** Pays the year plan by WeChat, the order marked paid by the test; returns the tutorial player. */
    private static ActivityController<PlayerActivity> payAndPlay(VipActivity vip) throws Exception {
        ((RecyclerView) vip.findViewById(R.id.rv_tab)).getChildAt(1).performClick();
        // Row 1 of the plan list is the year plan. WeChat payment must record exactly one order
        // and open the server's pay/ page for its oid.
        pay(vip, "微信");
        waitFor("wechat pay page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(1, server.orders().size());
        assertEquals(server.baseUrl() + "pay/" + server.orders().get(0).oid, view.getDataString());
        // Marking the order paid before 已完成 is tapped is what lets the order check succeed and
        // start the player.
        server.markPaid(server.orders().get(0).oid);
        click(showing("已完成支付？"), "已完成");
        awaitStart(PlayerActivity.class);
        return nextController(PlayerActivity.class);
    }

    @Test
    public void vipScreenShowsTheUserThePlansAndTheAgreement() throws Exception {
        VipActivity vip = openVip();
        assertEquals("Alice", ((TextView) vip.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("普通会员", ((TextView) vip.findViewById(R.id.tv_status)).getText().toString());
        RecyclerView plans = vip.findViewById(R.id.rv_tab);
        assertEquals(2, plans.getChildCount());
        View month = plans.getChildAt(0), year = plans.getChildAt(1);
        // Equal tops mean the two plans sit side by side in one row.
        assertEquals(month.getTop(), year.getTop());
        assertNotNull(find(year, "99.00"));
        // The first plan is preselected, and the total follows the selection: 19.90 for the month
        // plan, then 99.00 once the year plan is tapped.
        assertTrue(month.findViewById(R.id.tv_title).isSelected());
        assertEquals("共计：19.90", ((TextView) vip.findViewById(R.id.tv_total)).getText().toString());

        year.performClick();
        idle(100);
        assertFalse(plans.getChildAt(0).findViewById(R.id.tv_title).isSelected());
        assertTrue(plans.getChildAt(1).findViewById(R.id.tv_title).isSelected());
        assertEquals("共计：99.00", ((TextView) vip.findViewById(R.id.tv_total)).getText().toString());
        screenshot(vip, "vip");

        vip.findViewById(R.id.stv_vipxy).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(server.baseUrl() + "pages/vipxieyi", browser.getStringExtra("url"));
    }

    @Test
    public void buyingNeedsTheAgreementAndTheLoadedPlans() throws Exception {
        HomeActivity home = openMine();
        // Stopping the server after sign-in makes the plan list request fail, which a new toast
        // shows.
        stopServer();
        int toasts = ShadowToast.shownToastCount();
        home.findViewById(R.id.ll_vip).performClick();
        VipActivity vip = awaitNext(VipActivity.class);
        waitFor("the plan list to fail", () -> ShadowToast.shownToastCount() > toasts);

        // Without the agreement the buy button only shows a toast; with the agreement ticked but
        // no plans loaded, no payment way dialog opens.
        vip.findViewById(R.id.btn_gm).performClick();
        assertEquals("尚未同意《会员服务协议》", ShadowToast.getTextOfLatestToast());
        vip.findViewById(R.id.accb_xy).performClick();
        vip.findViewById(R.id.btn_gm).performClick();
        idle(300);
        assertNull(showing("去支付"));
    }

    @Test
    public void anEmptyPlanListLeavesNothingToBuy() throws Exception {
        HomeActivity home = openMine();
        // The next plan list answer gets an empty pay_config array, so no plan rows are shown.
        server.changeNext("vipbuy/auth_buy_list", edited(answer -> answer.getAsJsonObject("data").add("pay_config", new JsonArray())));
        home.findViewById(R.id.ll_vip).performClick();
        VipActivity vip = awaitNext(VipActivity.class);
        waitFor("the plan list", () -> !server.requests("vipbuy/auth_buy_list").isEmpty());
        idle(500);
        assertEquals(0, ((RecyclerView) vip.findViewById(R.id.rv_tab)).getChildCount());
        vip.findViewById(R.id.accb_xy).performClick();
        vip.findViewById(R.id.btn_gm).performClick();
        idle(300);
        assertNull(showing("去支付"));
    }

    @Test
    public void unpaidOrdersEndInTheRetryMessage() throws Exception {
        VipActivity vip = openVip();
        pay(vip, "支付宝");
        waitFor("the order check", () -> showing("支付失败，请重试！") != null);
        // Nothing marks the Alipay order paid, so the check ends in the retry dialog; the order
        // carries way zfb and plan id 1, the preselected first plan.
        assertEquals("zfb", server.orders().get(0).way);
        assertEquals("1", server.orders().get(0).pid);
        assertEquals(server.orders().get(0).oid, server.requests("vipbuy/auth_chek_verify").get(0).get("oid"));
        click(showing("支付失败，请重试！"), "确定");

        pay(vip, "微信");
        waitFor("wechat pay page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        click(showing("已完成支付？"), "已完成");
        // The retry message must not appear within 4 s of the tap, only later.
        idle(4000);
        assertNull(showing("支付失败，请重试！"));
        waitFor("the order check", () -> showing("支付失败，请重试！") != null);
        assertEquals(server.orders().get(1).oid, server.requests("vipbuy/auth_chek_verify").get(1).get("oid"));
        // After two unpaid orders the user is still a normal member, both on screen and on the
        // server.
        assertEquals("普通会员", ((TextView) vip.findViewById(R.id.tv_status)).getText().toString());
        assertFalse(server.user("alice").isVip());
        screenshot(vip, "vip_unpaid");
    }

    @Test
    public void aPaidOrderMakesVipPlaysTheTutorialAndReturns() throws Exception {
        VipActivity vip = openVip();
        ActivityController<PlayerActivity> player = payAndPlay(vip);
        assertEquals(server.baseUrl() + "files/tutorial.mp4", player.get().getIntent().getStringExtra("url"));
        // The status now ends with an expiry text, and the stored user info reports VIP status 1.
        assertTrue(((TextView) vip.findViewById(R.id.tv_status)).getText().toString().endsWith("到期"));
        assertEquals(1, UserManager.getInstance().getUserInfo().getVipStatus());
        assertNotNull(showing("支付成功！"));
        // After 4.5 s the status flash is over. Each flash colour and the final white must reach a
        // contrast of at least 4.5 against the chip fill, the usual threshold for normal text.
        idle(4500);
        TextView status = vip.findViewById(R.id.tv_status);
        assertEquals("the flash ends white", Color.WHITE, status.getCurrentTextColor());
        int fill = ((GradientDrawable) status.getBackground().getCurrent()).getColor().getDefaultColor();
        for (int flash : new int[] {0xFFFFFF00, 0xFF00FF00, 0xFFFF0000, Color.WHITE}) {
            assertTrue("readable on its chip", ColorUtils.calculateContrast(flash, fill) >= 4.5);
        }
        screenshot(vip, "vip_paid");
        HttpURLConnection tutorial = (HttpURLConnection) new URL(server.baseUrl() + "files/tutorial.mp4").openConnection();
        assertEquals(200, tutorial.getResponseCode());
        assertEquals("video/mp4", tutorial.getContentType());
        // Bytes 4 to 7 of an MP4 file hold the ftyp box type, so reading them checks that the
        // server really serves a video.
        assertEquals("ftyp", new String(tutorial.getInputStream().readNBytes(8), 4, 4, StandardCharsets.US_ASCII));

        endPlayback(player.get());
        click(showing("教程已经播放完毕！是否重新学习！"), "返回");
        assertTrue(player.get().isFinishing());
        // The player's result is handed to the VIP screen by hand; VIP then finishes with
        // RESULT_OK, the result the unlock gate waits for.
        shadowOf(vip).receiveResult(player.get().getIntent(), shadowOf(player.get()).getResultCode(), null);
        assertTrue(vip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
    }

    @Test
    public void thePlayerShowsItsBarAsksAtTheEndAndGoesBack() throws Exception {
        PlayerActivity player = payAndPlay(openVip()).get();
        assertEquals(server.baseUrl() + "files/tutorial.mp4", shadowOf(video(player)).getVideoPath());
        // Playback of the tutorial URL starts as soon as the player opens.
        assertEquals(ShadowVideoView.START, shadowOf(video(player)).getCurrentVideoState());
        assertNotNull(find(player.getWindow().getDecorView(), "教程"));
        screenshot(player, "player");

        endPlayback(player);
        screenshot(player, "player_end");
        // Choosing 确定 at the end restarts the video and keeps the player open; only 返回 closes it.
        click(showing("教程已经播放完毕！是否重新学习！"), "确定");
        assertEquals(ShadowVideoView.START, shadowOf(video(player)).getCurrentVideoState());
        assertFalse(player.isFinishing());
        click(player, "返回");
        assertTrue(player.isFinishing());
    }

    /** Starts the unlock screen as its starter would: with the server's page 2 data under "data". */
    private static UnLock2Activity openUnlock() throws Exception {
        HomeActivity home = signIn("alice");
        // The one-element array lets the callback hand the page back to the test, and the wait
        // polls it until the request has succeeded.
        AuthPageApi.Page2Bean[] page = new AuthPageApi.Page2Bean[1];
        EasyHttp.post(home).api(new AuthPageApi()).request(new HttpCallback<HttpData<AuthPageApi.Bean>>(home) {
            @Override
            public void onSucceed(HttpData<AuthPageApi.Bean> data) {
                page[0] = data.getData().getPage_2();
            }
        });
        waitFor("the unlock page data", () -> page[0] != null);
        // The unlock screen receives the page object under the extra key data.
        home.startActivity(new Intent(home, UnLock2Activity.class).putExtra("data", page[0]));
        return next(UnLock2Activity.class);
    }

    @Test
    public void unlockPlaysTheVideoAndTheButtonUnlocks() throws Exception {
        UnLock2Activity unlock = openUnlock();
        assertNotNull(find(unlock.getWindow().getDecorView(), "请看完下面的视频"));
        assertEquals(server.baseUrl() + "files/tutorial.mp4", shadowOf(video(unlock)).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video(unlock)).getCurrentVideoState());
        screenshot(unlock, "unlock2");

        // The confirm button reports the video id v1 to auth_f_status, and then the screen closes
        // with RESULT_OK.
        click(unlock, "我已看完");
        waitFor("the unlock to close", unlock::isFinishing);
        assertEquals("v1", server.requests("user/auth_f_status").get(0).get("video_id"));
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }

    @Test
    public void unlockShowsTheErrorStateWhenTheRequestFails() throws Exception {
        UnLock2Activity unlock = openUnlock();
        // With the server down, the confirm request fails and shows a toast.
        stopServer();
        int toasts = ShadowToast.shownToastCount();
        click(unlock, "我已看完");
        waitFor("the failure", () -> ShadowToast.shownToastCount() > toasts);
        idle(2500);
        // performClick returns false while the button has no click listener; it returns true again
        // later, and the screen stays open throughout.
        assertFalse(unlock.findViewById(R.id.btn_js).performClick());
        screenshot(unlock, "unlock2_error");
        idle(2000);
        assertFalse(unlock.isFinishing());
        assertTrue(unlock.findViewById(R.id.btn_js).performClick());
    }
}
