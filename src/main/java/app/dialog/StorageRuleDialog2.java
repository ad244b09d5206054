package app.dialog;

import android.content.Context;
import android.view.View;

import aop.SingleClick;
import user.UserManager;
import user.UserStore;

import permission.Permission;
import permission.PermissionRequest;

import androidx.annotation.Nullable;

import com.hjq.base.BaseDialog;

import com.org.cqxzch.tiktok.R;

public final class StorageRuleDialog2 {

    /**
     * Saved flag value that marks the storage prompt as answered. show() tests it with >=, so any
     * stored value of 15 or more suppresses the prompt.
     */
    static public final int MIN_VERSION = 15 ;

    public interface StorageRuleListener {

        void onConfirm(BaseDialog dialog);

        default void onCancel(BaseDialog dialog) {

        }

        default  void onGranted(BaseDialog dialog) {

        }

    }

    public static final class StorageRuleBuilder
            extends CommonDialog.Builder<StorageRuleBuilder> {

        @Nullable
        public StorageRuleListener listener;

        public StorageRuleBuilder(Context context) {
            super(context);

            setContentView(R.layout.storagerule_dialog);
        }

        /**
         * Falls through to super.show() only when storage permission is missing and the flag is below
         * MIN_VERSION. Otherwise the listener gets onCancel (flag reached) or onGranted (permission
         * held) instead.
         */
        @Override
        public void show() {
            // 如果还没有获得存储权限
            if (!PermissionRequest.isGranted(getContext(), Permission.Group.STORAGE)) {
                UserStore user = UserManager.getInstance().getUserStore() ;
                // With no saved user, a fresh UserStore is checked, so the flag test never hits
                // null.
                if(user==null) user = new UserStore();
                if(user.getStorageRuleVersion()>=MIN_VERSION) {
                    if (listener == null) {
                        return;
                    }

                    listener.onCancel(getDialog());
                    return;
                }
                super.show();
                return;
            }

            if (listener == null) {
                return;
            }

            listener.onGranted(getDialog());
        }

        public StorageRuleBuilder setListener(StorageRuleListener listener) {
            this.listener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int id = view.getId();

            if (id == R.id.tv_ui_confirm) {

                // Both buttons store MIN_VERSION, so either answer keeps show() from showing the prompt
                // again.
                UserStore user = UserManager.getInstance().getUserStore() ;
                if(user==null) user = new UserStore();
                user.setStorageRuleVersion(MIN_VERSION);
                UserManager.getInstance().saveUserStore(user);

                autoDismiss();
                if (listener == null) {
                    return;
                }

                listener.onConfirm(getDialog());
            } else if (id == R.id.tv_ui_cancel) {
                UserStore user = UserManager.getInstance().getUserStore() ;
                if(user==null) user = new UserStore();
                user.setStorageRuleVersion(MIN_VERSION);
                UserManager.getInstance().saveUserStore(user);

                autoDismiss();
                if (listener == null) {
                    return;
                }
                listener.onCancel(getDialog());
            }
        }
    }
}
