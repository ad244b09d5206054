/*
 * Tests for the message page and the system notifications built from its messages, checked through
 * the NotificationManager shadow, the channel id and the fake server's message store and request
 * log. The private helpers find the message fragment's list and refresh layout, wait until a given
 * number of rows are shown, and read the item's eid from an intent after checking that it opens
 * DetailsActivity. Tests add messages on the server, then pull the refresh layout with true or
 * false to see which of the two actions fetches them. The rule-dialog tests turn notifications off
 * on the shadow to make the dialog appear and back on to check when the channel is created.
 */
package com.org.cqxzch.tiktok;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.org.cqxzch.tiktok.http.api.HomeTagApi;
import com.org.cqxzch.tiktok.ui.activity.DetailsActivity;
import com.org.cqxzch.tiktok.ui.activity.HomeActivity;
import com.org.cqxzch.tiktok.ui.fragment.NotifyFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import user.UserManager;

/** The message page and system notifications. */
public class NotifyJobsTest extends AppTestCase {

    /**
     * Compared verbatim with the channel id the app creates, so the spelling must match exactly.
     */
    private static final String CHANNEL = "tiktok_channleid";

    private static NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    private static RecyclerView list(HomeActivity home) {
        return page(home, NotifyFragment.class).getView().findViewById(R.id.rv_sliding);
    }

    /** The message rows' texts once this many are shown. */
    private static List<String> shown(HomeActivity home, int rows) throws InterruptedException {
        // Waits for exactly this many rows rather than at least this many, so an unexpected extra
        // row keeps the wait from succeeding.
        waitFor(rows + " messages", () -> rows(list(home), R.id.tv_desc).size() == rows);
        return rows(list(home), R.id.tv_desc);
    }

    /** Alice on the 消息 tab, her two messages shown. */
    private static HomeActivity openMessages() throws InterruptedException {
        HomeActivity home = signIn("alice");
        tab(home, 1);
        shown(home, 2);
        return home;
    }

    private static SmartRefreshLayout refresh(HomeActivity home) {
        return page(home, NotifyFragment.class).getView().findViewById(R.id.rl_status_refresh);
    }

    private static String eid(Intent details) {
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // The item extra is cast to HomeTagApi.ItemBean; any other type fails the test with a
        // ClassCastException.
        return ((HomeTagApi.ItemBean) details.getSerializableExtra("item")).getEid();
    }

    @Test
    public void theMessagePageListsTheMessagesNewestFirst() throws Exception {
        HomeActivity home = signIn("alice");
        tab(home, 1);
        // Newest first: the second message comes before the first.
        assertEquals(asList("小丽查看了你的主页", "小明查看了你的作品"), shown(home, 2));
        RecyclerView list = list(home);
        assertEquals(asList("新访客", "新访客"), rows(list, R.id.tv_title));
        for (String time : rows(list, R.id.tv_time)) {
            // Each time is shown as digits in a year-month-day hour:minute pattern, such as
            // 2024-01-31 09:05.
            assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        }
        // The first row shows its new-message badge.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.stv_new).getVisibility());
        screenshot(home, "notify_list");
    }

    @Test
    public void pullToRefreshReadsOnlyTheStoredMessages() throws Exception {
        HomeActivity home = openMessages();
        server.addMessage("alice", "3", "新访客", "小强反复查看了你的作品");
        pull(refresh(home), true);
        // A pull with true leaves the list unchanged: the message added on the server is not
        // fetched.
        assertEquals(asList("小丽查看了你的主页", "小明查看了你的作品"), rows(list(home), R.id.tv_desc));
    }

    @Test
    public void loadMoreAddsTheNewMessagesAndNotifiesThem() throws Exception {
        HomeActivity home = openMessages();
        server.addMessage("alice", "3", "新访客", "小强反复查看了你的作品");
        pull(refresh(home), false);
        assertEquals(asList("小丽查看了你的主页", "小明查看了你的作品", "小强反复查看了你的作品"), shown(home, 3));
        // Three notifications in all: the two posted for the existing messages plus one for the
        // message loaded by load-more.
        assertEquals(3, shadowOf(notifications()).size());
    }

    @Test
    public void theStoredMessagesShowWhenNoNewOnesArrive() throws Exception {
        signIn("alice");
        idle(500);
        // the home screen opened again (as auto-login opens it); the server has nothing new for alice
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tab(home, 1);
        assertEquals(asList("小丽查看了你的主页", "小明查看了你的作品"), shown(home, 2));
    }

    @Test
    public void withNoMessagesThePageStaysEmpty() throws Exception {
        HomeActivity home = signIn("dave");
        tab(home, 1);
        // Exactly one message-list request for the signed-in user with no messages.
        waitFor("the list asked for", () -> server.requests("article/auth_msg_list").size() == 1);
        // An extra idle, so a late row would have time to appear before the empty check.
        idle(500);
        assertTrue(rows(list(home), R.id.tv_desc).isEmpty());
        assertEquals(0, shadowOf(notifications()).size());
        screenshot(home, "notify_empty");
    }

    @Test
    public void guestsAskForNoMessages() throws Exception {
        HomeActivity home = startAsGuest();
        // A guest start is given time to fetch anything before the request log is checked.
        idle(1000);
        assertTrue(server.requests("article/auth_msg_list").isEmpty());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void eachMessageIsNotifiedAndOpensItsDetails() throws Exception {
        signIn("alice");
        waitFor("2 notifications", () -> shadowOf(notifications()).size() == 2);
        List<String> eids = new ArrayList<>();
        Notification first = null;
        // Notification order is not fixed, so the eids are sorted before comparing, and the one to
        // open is picked by its text.
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            assertEquals(CHANNEL, n.getChannelId());
            assertEquals("新访客", n.extras.getString(Notification.EXTRA_TITLE));
            eids.add(eid(shadowOf(n.contentIntent).getSavedIntent()));
            if ("小明查看了你的作品".equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                first = n;
            }
        }
        assertEquals(asList("1", "2"), eids.stream().sorted().collect(java.util.stream.Collectors.toList()));
        assertNotNull(notifications().getNotificationChannel(CHANNEL));
        // Sends the notification's PendingIntent; peek keeps the started intent in the queue so
        // next can open it.
        first.contentIntent.send();
        assertEquals("1", eid(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()));
        screenshot(next(DetailsActivity.class), "notify_opened");
    }

    @Test
    public void tappingAMessageOpensItsDetails() throws Exception {
        HomeActivity home = openMessages();
        // Row 0 is the newest message, whose item has eid 2.
        list(home).getChildAt(0).findViewById(R.id.cv).performClick();
        assertEquals("2", eid(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()));
        DetailsActivity details = next(DetailsActivity.class);
        idle(500);
        assertNotNull(find(details.getWindow().getDecorView(), "主页访客"));
    }

    @Test
    public void agreeingToTheRuleDialogAsksForNotificationsAndCreatesTheChannel() throws Exception {
        HomeActivity home = signIn("dave");
        // Switched off after sign-in and before tab 1, so the rule dialog appears on the first
        // visit.
        shadowOf(notifications()).setNotificationsEnabled(false);
        tab(home, 1);
        screenshot(home, "notify_rule");
        assertTrue(latestDialog().isShowing());
        click(latestDialog(), "同意获取");
        // Agreeing records notification rule version 16 and starts the notification settings
        // screen for a result.
        assertEquals(16, UserManager.getInstance().getUserStore().getNotificationRuleVersion());
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // No channel yet: it is made only after the settings screen returns with notifications
        // enabled.
        assertNull(notifications().getNotificationChannel(CHANNEL));
        shadowOf(notifications()).setNotificationsEnabled(true);
        // A cancelled result still leads to the channel check, so creating the channel depends on
        // the enabled state, not on the result code.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle(300);
        assertNotNull(notifications().getNotificationChannel(CHANNEL));
        assertEquals(1, home.<androidx.viewpager.widget.ViewPager>findViewById(R.id.vp_home_pager).getCurrentItem());
    }

    @Test
    public void theRuleDialogIsSkippedOnceAnsweredOrWhenNotificationsAreOn() throws Exception {
        HomeActivity home = signIn("dave");
        shadowOf(notifications()).setNotificationsEnabled(false);
        tab(home, 1);
        assertTrue(latestDialog().isShowing());
        click(latestDialog(), "暂不需要");
        int shown = ShadowDialog.getShownDialogs().size();
        tab(home, 0);
        tab(home, 1);
        // Once the dialog has been answered, a revisit shows no new dialog and still makes no
        // channel.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertNull(notifications().getNotificationChannel(CHANNEL));
        // notifications on: granted at once, no dialog, the channel is made
        tab(home, 0);
        shadowOf(notifications()).setNotificationsEnabled(true);
        // With notifications on, the tap creates the channel without showing any dialog.
        tab(home, 1);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertNotNull(notifications().getNotificationChannel(CHANNEL));
    }
}
