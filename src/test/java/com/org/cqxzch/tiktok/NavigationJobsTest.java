/*
 * Robolectric tests drive the home screen through the shared base-class helpers and check its view
 * pager, the highlighted navigation tab, the dialogs it raises, the intents it starts and the
 * requests the fake server records. The private helpers read this state straight from the views:
 * the page index from the ViewPager, the highlight by scanning the navigation rows for a selected
 * icon, and the next started intent from the application shadow. recreate imitates a configuration
 * change by saving instance state and building a fresh activity from that bundle, so a test can
 * check what survives. Order matters in every test: a dialog raised by a tab tap is answered
 * before the next assertion, and answered rule dialogs stay recorded in the user store.
 */
package com.org.cqxzch.tiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import com.org.cqxzch.tiktok.ui.activity.FabuActivity;
import com.org.cqxzch.tiktok.ui.activity.HomeActivity;

import app.dialog.StorageRuleDialog2;
import user.UserManager;
import user.UserStore;

/** The home screen: navigation, guest gate, permission rule dialogs, device token, back. */
public class NavigationJobsTest extends AppTestCase {

    private static RecyclerView nav(HomeActivity home) {
        return home.findViewById(R.id.rv_home_navigation);
    }

    private static int page(HomeActivity home) {
        return ((ViewPager) home.findViewById(R.id.vp_home_pager)).getCurrentItem();
    }

    /** The highlighted tab, as the icons show it. */
    private static int highlighted(HomeActivity home) {
        // -1 means no icon is selected; the assertion inside the loop fails the test as soon as a
        // second selected icon is met, so a result of 0 or more is the single highlighted row.
        int found = -1;
        // Only the RecyclerView's attached children are scanned, so the index returned is a child
        // position; the first test checks that all five tabs are attached.
        for (int i = 0; i < nav(home).getChildCount(); i++) {
            if (nav(home).getChildAt(i).findViewById(R.id.iv_home_navigation_icon).isSelected()) {
                assertEquals("one highlight", -1, found);
                found = i;
            }
        }
        return found;
    }

    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // returns the next one or null; the guest test relies on null to mean nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Android rebuilding the screen from its saved state (as after a configuration change). */
    private static HomeActivity recreate(HomeActivity home) throws InterruptedException {
        Bundle state = new Bundle();
        // The live activity writes its state before the new one is built; setup(state) hands this
        // bundle to the new instance's create and restore steps.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, state);
        // The rebuilt screen is given the old instance's intent, so anything it reads from its
        // launch extras is unchanged.
        home = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup(state).get();
        // Lets the rebuilt screen finish its posted start-up work before the caller reads the
        // pager.
        idle(200);
        return home;
    }

    @Test
    public void tabsSwitchPagesThePageSurvivesARestoreAndPublishOpensFabu() throws Exception {
        HomeActivity home = signIn("alice");
        assertEquals(5, nav(home).getChildCount());
        assertNotNull(find(nav(home), "朋友圈"));
        assertEquals(0, page(home));
        assertEquals(0, highlighted(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_hint).getVisibility());

        // Tab 4 raises a rule dialog; it is declined before the page and highlight are checked.
        tab(home, 4);
        click(latestDialog(), "暂不需要");
        assertEquals(4, page(home));
        assertEquals(4, highlighted(home));

        // The restored instance must come back on page 4 with tab 4 still highlighted.
        home = recreate(home);
        assertEquals(4, page(home));
        assertEquals(4, highlighted(home));

        tab(home, 2);
        // peek leaves the intent in the queue for nextController to take; the same intent is later
        // passed back as the request in receiveResult.
        Intent publish = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ActivityController<FabuActivity> fabu = nextController(FabuActivity.class);
        // Tab 2 starts the publish screen instead of switching pages, so page and highlight stay
        // on 4.
        assertEquals(4, page(home));
        assertEquals(4, highlighted(home));
        assertEquals(View.GONE, home.findViewById(R.id.ll_hint).getVisibility());

        // published: the restored pages are the ones refreshed (home list and messages), then the circle page shows the post
        ((EditText) fabu.get().findViewById(R.id.et_input)).setText("after restore");
        fabu.get().findViewById(R.id.tv_fabiao).performClick();
        waitFor("published", () -> fabu.get().isFinishing());
        // The publish screen is taken through the rest of its lifecycle before its result is
        // handed to home.
        fabu.pause().stop().destroy();
        // Counted just before the result is delivered, so the later +1 shows that the result
        // caused exactly one message-list reload.
        int messageLoads = server.requests("article/auth_msg_list").size();
        // Delivers the publish screen's result code and data to the restored home as its activity
        // result.
        shadowOf(home).receiveResult(publish, shadowOf(fabu.get()).getResultCode(), shadowOf(fabu.get()).getResultIntent());
        idle(1000);
        assertEquals(3, page(home));
        assertEquals(3, highlighted(home));
        assertNotNull(find(home.findViewById(R.id.vp_home_pager), "after restore"));
        assertEquals(messageLoads + 1, server.requests("article/auth_msg_list").size());
        screenshot(home, "home_after_restore_and_publish");
    }

    @Test
    public void guestReachesOnlyTheCirclePageAndAgreeingRestartsTheApp() throws Exception {
        HomeActivity home = startAsGuest();
        assertTrue(home.isFangke);
        assertEquals(3, page(home));
        assertEquals(3, highlighted(home));
        assertEquals(View.GONE, home.findViewById(R.id.ll_hint).getVisibility());

        // For a guest, tab 0 leaves the pager on page 3 and raises a dialog chain instead.
        tab(home, 0);
        assertEquals(3, page(home));
        assertEquals(3, highlighted(home));
        screenshot(home, "home_guest_welcome");
        click(latestDialog(), "查看协议");
        click(latestDialog(), "不同意，进入访客模式");
        // Picking guest mode in the second dialog keeps the home screen open.
        assertFalse(home.isFinishing());

        tab(home, 2);
        // Tab 2 starts nothing before its dialog is answered.
        assertNull(nextStarted());
        click(latestDialog(), "同意并继续");
        Intent restart = nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must clear the task; the flag is tested with a bit mask because other flags
        // may be set too.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void ruleDialogsAskThePermissionAndAPermanentDenialOffersTheSettings() throws Exception {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are switched off before sign-in, so tab 1 shows its notification rule
        // dialog.
        shadowOf(notifications).setNotificationsEnabled(false);
        HomeActivity home = signIn("alice");

        tab(home, 1);
        click(latestDialog(), "同意获取");
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted().getAction());

        tab(home, 4);
        click(latestDialog(), "同意获取");
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // Robolectric only records the permission request, so the test answers it itself with a
        // denial.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        idle(200);
        screenshot(home, "home_location_denied");
        // After the denial a dialog offers the app's details settings page.
        click(latestDialog(), "确定");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void aRuleDialogAnsweredBeforeIsNotShownAgain() throws Exception {
        HomeActivity home = signIn("alice");
        tab(home, 3);
        click(latestDialog(), "暂不需要");
        // Answering with 暂不需要 stores StorageRuleDialog2.MIN_VERSION as the user's storage rule
        // version.
        assertEquals(StorageRuleDialog2.MIN_VERSION, UserManager.getInstance().getUserStore().getStorageRuleVersion());
        // Clears Robolectric's dialog record, so a null latest dialog below means no dialog was
        // shown when tab 3 was revisited.
        ShadowDialog.reset();
        tab(home, 0);
        tab(home, 3);
        assertEquals(3, page(home));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void aTabTapBindsTheStoredDeviceTokenAtMostOncePer10Seconds() throws Exception {
        HomeActivity home = signIn("alice");
        tab(home, 1);
        // No device token is stored yet, so the tap binds nothing.
        assertEquals(0, server.requests("push/auth_bind_device").size());

        // What the push service's registration would store (the tree has no push service).
        UserStore store = UserManager.getInstance().getUserStore();
        store.setDeviceToken("device-a");
        UserManager.getInstance().saveUserStore(store);
        tab(home, 0);
        // The next tap binds the newly saved token; the wait ends once the fake server holds it.
        waitFor("the token bound", () -> server.deviceTokens().containsValue("device-a"));
        tab(home, 1);
        idle(500);
        // A tap inside the 10-second window sends no second bind request.
        assertEquals(1, server.requests("push/auth_bind_device").size());
        Thread.sleep(10_000); // the window is measured in wall-clock time
        tab(home, 0);
        idle(500);
        // After the sleep a tap binds again, making two requests in total.
        assertEquals(2, server.requests("push/auth_bind_device").size());
    }

    @Test
    public void backShowsTheHintAndAQuickSecondBackLeaves() throws Exception {
        HomeActivity home = signIn("alice");
        // the app clock restarts with each test while ExitHelper keeps its last press: start later than any
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // Baseline count, since toasts from sign-in may already be counted.
        int toasts = ShadowToast.shownToastCount();
        home.onBackPressed();
        assertEquals(home.getString(R.string.home_exit_hint), ShadowToast.getTextOfLatestToast());
        // A second press 2500 ms later is treated as a first press again: another hint toast and
        // no exit, so the quick-press window is shorter than 2500 ms.
        idle(2500);
        home.onBackPressed();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(shadowOf(home).isTaskMovedToBack());

        home.onBackPressed();
        // A third press inside the window moves the task to the back first; the activity finishes
        // only after a delay of under 400 ms.
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
        idle(400);
        assertTrue(home.isFinishing());
    }
}
