/*
 * Shows a storage-permission explanation dialog unless the storage permission group is already
 * granted. In that case it reports onGranted instead of showing. Both buttons write
 * StorageRuleDialog2.MIN_VERSION as the storage rule version into the user store, save it and
 * dismiss before notifying the listener. StorageRuleListener requires both onGranted and
 * onConfirm, so callers must handle the bypass path themselves.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import permission.PermissionRequest;
import permission.Permission;

import androidx.annotation.Nullable;

import com.hjq.base.BaseDialog;
import com.org.cqxzch.tiktok.R;

import aop.SingleClick;

import user.UserManager;
import user.UserStore;

/**
 *    desc   : 存储权限规则对话框
 */
public final class StorageRuleDialog {

    public static final class StorageRuleDialogBuilder
            extends CommonDialog.Builder<StorageRuleDialogBuilder> {

        @Nullable
        public StorageRuleListener listener;

        public StorageRuleDialogBuilder(Context context) {
            super(context);

            setContentView(R.layout.storage2rule_dialog);
        }

        public StorageRuleDialogBuilder setListener(StorageRuleListener listener) {
            this.listener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                // A null store is replaced by a new UserStore so the write and save below still
                // happen.
                UserStore userStore = UserManager.getInstance().getUserStore();
                if (userStore == null) {
                    userStore = new UserStore();
                }

                // Both buttons store StorageRuleDialog2.MIN_VERSION as the storage rule version.
                // show() never reads this value, so the dialog reappears whenever storage is still
                // not granted.
                userStore.setStorageRuleVersion(StorageRuleDialog2.MIN_VERSION);

                UserManager.getInstance().saveUserStore(userStore);

                autoDismiss();

                if (listener == null) {
                    return;
                }

                listener.onConfirm(getDialog());
            } else if (viewId == R.id.tv_ui_cancel) {

                // Cancel saves the same version as confirm, so both answers are recorded the same
                // way.
                UserStore userStore = UserManager.getInstance().getUserStore();
                if (userStore == null) {
                    userStore = new UserStore();
                }

                userStore.setStorageRuleVersion(StorageRuleDialog2.MIN_VERSION);

                UserManager.getInstance().saveUserStore(userStore);

                autoDismiss();

                if (listener == null) {
                    return;
                }

                listener.onCancel(getDialog());
            }
        }

        /**
         * Granted storage returns before any UI is built; with no listener the call then has no
         * visible effect. Otherwise the dialog is shown through super.show().
         */
        @Override
        public void show() {

            boolean granted = PermissionRequest.isGranted(getContext(), Permission.Group.STORAGE);
            if (granted) {
                if (listener == null) {
                    return;
                }
                listener.onGranted(getDialog());
                return;
            }

            super.show();
        }
    }

    /**
     * onGranted has no default here, unlike the other rule listeners, so every implementation must
     * supply it.
     */
    public interface StorageRuleListener {

        void onGranted(BaseDialog dialog);

        default void onCancel(BaseDialog dialog) {}

        void onConfirm(BaseDialog dialog);
    }
}
