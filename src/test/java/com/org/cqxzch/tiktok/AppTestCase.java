package com.org.cqxzch.tiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.org.cqxzch.tiktok.ui.activity.HomeActivity;
import com.org.cqxzch.tiktok.ui.activity.LoginActivity;
import com.org.cqxzch.tiktok.wxapi.WXEntryActivity;

import server.ReplacementServer;

/**
 * Runs the app as a person would, under Robolectric, against the replacement server listening at
 * the app's own server setting. Started activities are taken from the intents the app sends and
 * built in turn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {

    protected static ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
            server = ReplacementServer.start(port);
        }
        server.reset();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Lets the app run for this long: main-looper time, and real time for the network threads. */
    protected static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Lets the app run until the condition holds (at most 15 s of app time). */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The activity the app started last, built and shown; it must be of this type. */
    protected static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        return nextController(type).get();
    }

    protected static <T extends Activity> ActivityController<T> nextController(Class<T> type) throws InterruptedException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        idle(200);
        return controller;
    }

    /** Waits until the app starts an activity of this type, then builds it. */
    protected static <T extends Activity> T awaitNext(Class<T> type) throws InterruptedException {
        awaitStart(type);
        return next(type);
    }

    protected static void awaitStart(Class<? extends Activity> type) throws InterruptedException {
        waitFor(type.getSimpleName() + " started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** The splash as a person meets it: started, and the privacy dialog agreed to. */
    protected static ActivityController<MainActivity> startAndAgree() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(300);
        click(latestDialog(), "同意");
        return main;
    }

    /** Declines the privacy dialog on the splash: the home screen in guest mode. */
    protected static HomeActivity startAsGuest() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(300);
        click(latestDialog(), "不同意，进入访客模式");
        return awaitNext(HomeActivity.class);
    }

    /**
     * Signs in as a person does: splash, privacy consent, the login screen's agreement box and
     * WeChat button, the WeChat stand-in's answer for this account; returns the home screen.
     */
    protected static HomeActivity signIn(String account) throws InterruptedException {
        wechatLogin(openLogin(), account);
        awaitStart(HomeActivity.class);
        return next(HomeActivity.class);
    }

    /** The login screen as the first start opens it. */
    protected static ActivityController<LoginActivity> openLogin() throws InterruptedException {
        startAndAgree();
        awaitStart(LoginActivity.class);
        return nextController(LoginActivity.class);
    }

    /** Ticks the agreement box, taps WeChat login, agrees to the query-all rule; the WeChat stand-in answers for this account. */
    protected static ActivityController<LoginActivity> wechatLogin(ActivityController<LoginActivity> login, String account) throws InterruptedException {
        System.setProperty("wechat.account", account);
        login.get().findViewById(R.id.accb_xy).performClick();
        login.get().findViewById(R.id.btn_wx).performClick();
        idle(200);
        click(latestDialog(), "同意获取");
        login.pause();
        awaitStart(WXEntryActivity.class);
        nextController(WXEntryActivity.class);
        login.resume();
        return login;
    }

    protected static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /** Clicks the visible view showing exactly this text in the view tree. */
    protected static void click(View root, String text) throws InterruptedException {
        View view = find(root, text);
        assertNotNull("nothing shows \"" + text + "\"", view);
        assertTrue(view.performClick() || view.isClickable());
        idle(100);
    }

    protected static void click(Dialog dialog, String text) throws InterruptedException {
        click(dialog.getWindow().getDecorView(), text);
    }

    protected static void click(Activity activity, String text) throws InterruptedException {
        click(activity.getWindow().getDecorView(), text);
    }

    protected static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Saves what a person sees to target/screens/NAME.png: the activity and the dialogs over it. */
    protected static void screenshot(Activity activity, String name) throws Exception {
        Bitmap bitmap = draw(activity.getWindow().getDecorView());
        Canvas canvas = new Canvas(bitmap);
        Paint dim = new Paint();
        dim.setColor(0x66000000);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().getDecorView().getWidth() > 0) {
                Bitmap layer = draw(dialog.getWindow().getDecorView());
                canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), dim);
                canvas.drawBitmap(layer, (bitmap.getWidth() - layer.getWidth()) / 2f, (bitmap.getHeight() - layer.getHeight()) / 2f, null);
            }
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Hands a finished activity's result to the activity that started it for a result, as the system does. */
    protected static void returnResult(Activity child, Activity parent) throws InterruptedException {
        assertTrue(child.getClass().getSimpleName() + " finished", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(100);
    }

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    /** The person leaves this screen (built by next) for another app and comes back this much later. */
    protected static void leaveAndReturn(Activity activity, long millis) throws InterruptedException {
        ActivityController<?> controller = CONTROLLERS.get(activity);
        controller.pause().stop();
        Thread.sleep(millis); // System.currentTimeMillis() is real time
        idle(millis);
        controller.restart().resume();
        idle(200);
    }

    /** For server.changeNext: the answer with this edit made to its JSON (code, code_str, data). */
    protected static UnaryOperator<String> edited(Consumer<JsonObject> edit) {
        return body -> {
            JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
            edit.accept(answer);
            return answer.toString();
        };
    }

    /** Taps the home screen's bottom tab at this index. */
    protected static void tab(HomeActivity home, int index) throws InterruptedException {
        RecyclerView nav = home.findViewById(R.id.rv_home_navigation);
        nav.getChildAt(index).performClick();
        idle(300);
    }

    /** The home screen's page of this type. */
    protected static <F extends Fragment> F page(HomeActivity home, Class<F> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Pulls the list down (refresh) or up (load more) as a swipe does, and waits until it settles. */
    protected static void pull(SmartRefreshLayout layout, boolean down) throws InterruptedException {
        assertTrue(down ? layout.autoRefresh() : layout.autoLoadMore());
        idle(500);
        waitFor("the list settled", () -> layout.getState() == RefreshState.None);
    }

    protected static boolean noMoreData(SmartRefreshLayout layout) {
        return ReflectionHelpers.getField(layout, "mFooterNoMoreData");
    }

    /** The texts the list's laid-out rows show in their view of this id, top to bottom. */
    protected static List<String> rows(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
