/*
 * Pairs views across two activities for a shared-element transition by giving both sides the same
 * transition name, built from the view id. The sender calls makeOptionsBundle when starting the
 * next activity. The receiver calls register, which hooks the application's lifecycle callbacks
 * once, and later calls apply, which looks up its provider and names its views. The static map is
 * the state shared between register and apply, and the destroy callback removes an activity's
 * entry so the map stops holding it.
 */
package transition;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import java.util.HashMap;
import java.util.Map;

import shared.SharedView;
import shared.ViewsProvider;

/**
 * desc   : 共享元素转场：发送方用 {@link #makeOptionsBundle} 生成启动参数，
 *          接收方在 initView 中 {@link #register} 并 {@link #apply}
 */
public final class TransitionHelper {

    /** 接收方登记的 View，Activity 销毁时移除 */
    private static final Map<Activity, ViewsProvider> PROVIDERS = new HashMap<>();

    /**
     * Keeps the lifecycle callbacks from being added twice; it is never reset, so it stays true
     * for the process.
     */
    private static boolean sInit;

    public static void init(Application application) {
        if (sInit) {
            return;
        }
        sInit = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {
                PROVIDERS.remove(activity);
            }
        });
    }

    /**
     * 给提供的 View 设置转场名，返回启动下一个 Activity 用的 options
     */
    @SuppressWarnings("unchecked")
    public static Bundle makeOptionsBundle(Activity activity, ViewsProvider provider) {
        SharedView[] views = provider.provideViews();
        Pair<View, String>[] pairs = new Pair[views.length];
        for (int i = 0; i < views.length; i++) {
            String name = views[i].getTransitionName();
            // The sender's view is named as well, so its name matches the one apply gives the
            // receiver's view of the same id.
            ViewCompat.setTransitionName(views[i].getView(), name);
            pairs[i] = Pair.create(views[i].getView(), name);
        }
        return ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs).toBundle();
    }

    public static void register(Activity activity, ViewsProvider provider) {
        init(activity.getApplication());
        PROVIDERS.put(activity, provider);
    }

    /**
     * 给登记的 View 设置与发送方相同的转场名，进入动画据此匹配共享元素
     */
    public static void apply(Activity activity) {
        ViewsProvider provider = PROVIDERS.get(activity);
        // An activity that never registered, or whose entry was removed on destroy, gets no
        // transition names and so no shared elements.
        if (provider == null) {
            return;
        }
        for (SharedView view : provider.provideViews()) {
            ViewCompat.setTransitionName(view.getView(), view.getTransitionName());
        }
    }
}
