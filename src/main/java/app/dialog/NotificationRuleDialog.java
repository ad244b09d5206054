/*
 * Applies the same gating pattern to notification permission. show() skips the dialog when
 * Permission.NOTIFICATION_SERVICE is already granted, or when the stored notification rule version
 * already reaches MIN_VERSION; otherwise it displays it. Both buttons save MIN_VERSION to the user
 * store before dismissing, so the next show() takes the onCancel path. The listener learns which
 * path was taken through onGranted, onCancel or onConfirm.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import permission.Permission;
import permission.PermissionRequest;

import androidx.annotation.Nullable;

import com.hjq.base.BaseDialog;
import com.org.cqxzch.tiktok.R;

import aop.SingleClick;

import user.UserManager;
import user.UserStore;

/**
 *    desc   : 通知规则对话框
 */
public final class NotificationRuleDialog {

    // 最小弹窗版本
    public static final int MIN_VERSION = 16;

    public static final class NotificationRuleDialogBuilder
            extends CommonDialog.Builder<NotificationRuleDialogBuilder> {

        @Nullable
        public NotificationRuleListener listener;

        public NotificationRuleDialogBuilder(Context context) {
            super(context);

            setContentView(R.layout.notificationrule_dialog);
        }

        public NotificationRuleDialogBuilder setListener(NotificationRuleListener listener) {
            this.listener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {

                // The version is written even when the store was null, by saving a newly created
                // UserStore.
                UserStore userStore = UserManager.getInstance().getUserStore();
                if (userStore == null) {
                    userStore = new UserStore();
                }

                userStore.setNotificationRuleVersion(MIN_VERSION);

                UserManager.getInstance().saveUserStore(userStore);

                autoDismiss();
                if (listener == null) {
                    return;
                }

                listener.onConfirm(getDialog());
            } else if (viewId == R.id.tv_ui_cancel) {

                UserStore userStore = UserManager.getInstance().getUserStore();
                if (userStore == null) {
                    userStore = new UserStore();
                }

                userStore.setNotificationRuleVersion(MIN_VERSION);

                UserManager.getInstance().saveUserStore(userStore);

                autoDismiss();
                if (listener == null) {
                    return;
                }

                listener.onCancel(getDialog());
            }
        }

        /**
         * Example: with permission denied and a stored version of 15, 15 < 16, so the dialog
         * shows. Once a button stores 16, the check passes and onCancel fires without any UI. A
         * granted permission returns through onGranted before the store is read at all.
         */
        @Override
        public void show() {

            boolean granted = PermissionRequest.isGranted(getContext(), Permission.NOTIFICATION_SERVICE);
            if (granted) {
                if (listener == null) {
                    return;
                }
                listener.onGranted(getDialog());
                return;
            }

            UserStore userStore = UserManager.getInstance().getUserStore();
            if (userStore == null) {
                userStore = new UserStore();
            }

            if (userStore.getNotificationRuleVersion() >= MIN_VERSION) {
                if (listener == null) {
                    return;
                }
                listener.onCancel(getDialog());
                return;
            }

            super.show();
        }
    }

    /**
     * Only onConfirm is abstract; the bypass callbacks default to no-ops.
     */
    public interface NotificationRuleListener {

        default void onGranted(BaseDialog dialog) {}

        default void onCancel(BaseDialog dialog) {}

        void onConfirm(BaseDialog dialog);

    }
}
