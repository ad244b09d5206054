/*
 * Collects permission names; request() either answers at once when all are granted or adds a
 * headless RequestFragment to the activity. The fragment asks the system for the ungranted runtime
 * permissions. Then, if the notification entry is wanted and notifications are off, it opens
 * notification settings. When those steps return, it re-checks each permission, removes itself,
 * and reports granted and denied lists to the PermissionCallback. The notification entry is never
 * sent to the system dialog; it is checked through NotificationManagerCompat.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *    desc   : 权限申请：运行时权限经由一个无界面的 Fragment 申请，通知权限跳转到应用的通知设置
 */
public final class PermissionRequest {

    private final FragmentActivity mActivity;
    /**
     * Duplicates are kept, so a name added twice is checked and reported twice.
     */
    private final List<String> mPermissions = new ArrayList<>();

    private PermissionRequest(FragmentActivity activity) {
        mActivity = activity;
    }

    /** The context must be (or wrap) a FragmentActivity. */
    public static PermissionRequest with(Context context) {
        // Walks wrappers down to the activity, such as a ContextThemeWrapper around a
        // FragmentActivity. An Application context ends at a base that is not a wrapper, so it
        // throws.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return new PermissionRequest((FragmentActivity) context);
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalArgumentException("The context must be a FragmentActivity");
    }

    public PermissionRequest permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * Same as permission(), for callers that hold an array such as Permission.Group.STORAGE.
     */
    public PermissionRequest permissions(String[] permissions) {
        return permission(permissions);
    }

    /** Answers at once when everything is granted; otherwise asks the user first. */
    public void request(PermissionCallback callback) {
        // An empty list counts as granted, so the callback gets onGranted with an empty list and
        // all set to true.
        if (isGranted(mActivity, mPermissions.toArray(new String[0]))) {
            callback.onGranted(new ArrayList<>(mPermissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // The fields are set directly after construction, so they live only in this instance; a
        // fragment recreated by the system has neither.
        fragment.mPermissions = new ArrayList<>(mPermissions);
        fragment.mCallback = callback;
        // commitAllowingStateLoss lets the request go ahead even after the activity has saved its
        // state; the fragment's onCreate runs the remaining steps.
        mActivity.getSupportFragmentManager().beginTransaction().add(fragment, RequestFragment.class.getName()).commitAllowingStateLoss();
    }

    /**
     * Returns false at the first permission not granted, and true for an empty list; the
     * notification entry counts as granted while notifications are enabled for the app.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (Permission.NOTIFICATION_SERVICE.equals(permission)) {
                if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    return false;
                }
            } else if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens the app's notification settings for the notification permission alone, else the app's details. */
    public static void startSettings(Activity activity, List<String> permissions) {
        // For example, [NOTIFICATION_SERVICE] opens notification settings, while the storage group
        // plus notification opens the app details page.
        if (permissions.size() == 1 && Permission.NOTIFICATION_SERVICE.equals(permissions.get(0))) {
            activity.startActivity(getNotificationSettingsIntent(activity));
        } else {
            activity.startActivity(getDetailsSettingsIntent(activity));
        }
    }

    private static Intent getNotificationSettingsIntent(Context context) {
        // ACTION_APP_NOTIFICATION_SETTINGS exists from API 26, so older systems get the app
        // details page instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return getDetailsSettingsIntent(context);
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        return intent;
    }

    private static Intent getDetailsSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    /**
     * Asks for the runtime permissions, then, if the notification permission is asked for and
     * notifications are off, opens their settings; answers when the user is back, and removes itself.
     */
    public static final class RequestFragment extends Fragment {

        /**
         * Registered as field initializers, during construction, because registerForActivityResult
         * must be called before the fragment is created. Both results are ignored, since answer()
         * re-reads the actual state.
         */
        private final ActivityResultLauncher<String[]> mPermissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> onPermissionsResult());
        private final ActivityResultLauncher<Intent> mSettingsLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> answer());

        private List<String> mPermissions;
        @Nullable
        private PermissionCallback mCallback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // recreated by the system: the request went with the old instance
            if (mCallback == null) {
                // mPermissions is null in that case too, so the steps below could not run.
                remove();
                return;
            }
            List<String> runtimePermissions = new ArrayList<>();
            for (String permission : mPermissions) {
                // Example: with [READ, WRITE, NOTIFICATION_SERVICE] and READ already granted, only
                // [WRITE] goes to the system dialog.
                if (!Permission.NOTIFICATION_SERVICE.equals(permission) && !isGranted(requireContext(), permission)) {
                    runtimePermissions.add(permission);
                }
            }
            if (runtimePermissions.isEmpty()) {
                // Nothing to ask the system for, so this goes straight to the notification step.
                onPermissionsResult();
            } else {
                mPermissionLauncher.launch(runtimePermissions.toArray(new String[0]));
            }
        }

        private void onPermissionsResult() {
            // Settings open only when notification is requested and still off. The answer follows
            // when the settings screen returns, whatever the user did there.
            if (mPermissions.contains(Permission.NOTIFICATION_SERVICE) && !isGranted(requireContext(), Permission.NOTIFICATION_SERVICE)) {
                mSettingsLauncher.launch(getNotificationSettingsIntent(requireContext()));
                return;
            }
            answer();
        }

        private void answer() {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            // permanently denied: the system will not ask again, only the settings can grant it
            boolean never = false;
            for (String permission : mPermissions) {
                if (isGranted(requireContext(), permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    // shouldShowRequestPermissionRationale is false after a permanent denial; the
                    // notification entry is skipped because it never goes through the system
                    // dialog.
                    if (!Permission.NOTIFICATION_SERVICE.equals(permission) && !shouldShowRequestPermissionRationale(permission)) {
                        never = true;
                    }
                }
            }
            // Read before remove(), which clears the field.
            PermissionCallback callback = mCallback;
            remove();
            // Both callbacks can fire for one request. For example, READ granted and WRITE denied
            // gives onGranted([READ], false), then onDenied([WRITE], never).
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.onDenied(denied, never);
            }
        }

        private void remove() {
            mCallback = null;
            // Allowing state loss lets removal go ahead even after the activity has saved its
            // state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
