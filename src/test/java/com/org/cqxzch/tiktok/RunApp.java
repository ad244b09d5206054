/*
 * Drives the app through a first use in one Robolectric test: the splash consent, the login screen
 * with the agreement ticked and the WeChat button, the WeChat entry screen, and then three
 * bottom-navigation tabs of the home screen. At each stop, show prints every visible non-empty
 * text of the activity window and of each showing dialog, then saves a screenshot under the given
 * name. Each screen is reached by waiting for the start of the next activity and taking it, so the
 * steps must run in this order. The login screen is paused around the WeChat entry and resumed
 * afterwards, before home is awaited.
 */
package com.org.cqxzch.tiktok;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.org.cqxzch.tiktok.ui.activity.HomeActivity;
import com.org.cqxzch.tiktok.ui.activity.LoginActivity;
import com.org.cqxzch.tiktok.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test (surefire's default includes skip the name): the start command of the README,
 *   mvn -q test -Dtest=RunApp
 * Starts the replacement server and the app, goes where a person goes on first use, prints the
 * texts of each screen and saves its screenshot under target/screens/run-*.png.
 */
public class RunApp extends AppTestCase {

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(300);
        show(main.get(), "run-1-splash");
        // Accepting the consent dialog is what lets the splash go on to LoginActivity, which is
        // awaited next.
        click(latestDialog(), "同意");

        awaitStart(LoginActivity.class);
        ActivityController<LoginActivity> login = nextController(LoginActivity.class);
        show(login.get(), "run-2-login");
        // The agreement box is ticked before the WeChat button is pressed; without it, the button
        // only shows a toast and starts nothing.
        login.get().findViewById(R.id.accb_xy).performClick();
        login.get().findViewById(R.id.btn_wx).performClick();
        idle(200);
        show(login.get(), "run-3-login-consent");
        click(latestDialog(), "同意获取");
        // Pausing and resuming the login screen around the start of WXEntryActivity mirrors
        // leaving the app for the sign-in and returning to it.
        login.pause();
        awaitStart(WXEntryActivity.class);
        nextController(WXEntryActivity.class);
        login.resume();

        awaitStart(HomeActivity.class);
        HomeActivity home = next(HomeActivity.class);
        idle(1000);
        show(home, "run-4-home");
        RecyclerView navigation = home.findViewById(R.id.rv_home_navigation);
        // The array is indexed by navigation position, and the empty strings at 0 and 2 are never
        // used by the loop, so the screenshot names stay aligned with the tab index.
        String[] pages = {"", "messages", "", "circle", "me"};
        // Tab 1 gives run-5-messages, and run-5-messages-rule if a rule dialog appeared; tab 3
        // gives run-7-circle and tab 4 gives run-8-me.
        for (int tab : new int[] {1, 3, 4}) {
            navigation.getChildAt(tab).performClick();
            idle(300);
            // A tab may open a rule dialog, which is captured and dismissed before the page itself
            // is shown; a null or already closed dialog skips this step.
            Dialog rule = ShadowDialog.getLatestDialog();
            if (rule != null && rule.isShowing()) {
                show(home, "run-" + (4 + tab) + "-" + pages[tab] + "-rule");
                click(rule, "暂不需要");
            }
            idle(1000);
            show(home, "run-" + (4 + tab) + "-" + pages[tab]);
        }
    }

    /**
     * Prints a header with the screen name and activity class, then the texts of the window and of
     * each dialog still showing, so dialogs that were dismissed are left out, and then saves the
     * screenshot.
     */
    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        print(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("  -- dialog");
                print(dialog.getWindow().getDecorView());
            }
        }
        screenshot(activity, name);
    }

    /**
     * Walks the view tree depth first and prints each non-empty TextView text. A hidden view, or
     * one lying wholly left or right of the screen width, is skipped together with its subtree.
     * Example on a 1080 px wide screen: a view at x = 1080 is skipped, and so is one at x = -1080
     * with width 1080, since -1080 + 1080 <= 0.
     */
    private static void print(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int width = view.getResources().getDisplayMetrics().widthPixels;
        if (!view.isShown() || at[0] >= width || at[0] + view.getWidth() <= 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
