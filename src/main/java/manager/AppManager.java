/*
 * Tracks live activities in creation order through lifecycle callbacks that init registers on the
 * Application, and treats the newest created one as the top. Activities are added in
 * onActivityCreated and removed in onActivityDestroyed. finishAllExcept finishes every tracked
 * activity except those of one class.
 */
package manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : Activity 栈管理（由 Application 注册的生命周期回调维护）
 */
public final class AppManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Single shared instance; init must run before activities are created for the list to be
     * complete.
     */
    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> mActivities = new ArrayList<>();

    private Application mApplication;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        mApplication = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * 栈顶的 Activity，栈为空时为 null
     */
    public Activity getTopActivity() {
        // The last one added, meaning the most recently created activity not yet destroyed; this
        // follows creation order, not focus.
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    public void finishAll() {
        finishAllExcept(null);
    }

    public void finishAllExcept(Class<? extends Activity> keep) {
        // Iterates over a copy because finishing leads to onActivityDestroyed, which removes
        // entries from the list.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Compares exact classes, so subclasses of keep are finished too; a null keep finishes
            // all.
            if (keep == null || activity.getClass() != keep) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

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
}
