package app.dialog;

import android.content.Context;
import android.view.View;

import app.aop.SingleClick;
import app.user.UserManager;
import app.user.UserStore;

import b8.m0_2;

import c.q0_2;

import com.hjq.base.BaseDialog;

import com.org.cqxzch.tiktok.R;

public final class StorageRuleDialog2 {

    /**
     * Saved flag value that marks the storage prompt as answered. Z() tests it with >=, so any
     * stored value of 15 or more suppresses the prompt.
     */
    static public final int MAX_COUNT = 15 ;

    public interface StorageRuleListener {

        void onConfirm(BaseDialog dialog);

        default void onCancel(BaseDialog dialog) {

        }

        default  void onGranted(BaseDialog dialog) {

        }

    }

    public static final class StorageRuleBuilder
            extends CommonDialog.Builder<StorageRuleBuilder> {

        @q0_2
        public StorageRuleListener listener;

        public StorageRuleBuilder(Context context) {
            super(context);

            setCustomView(R.layout.storagerule_dialog);
        }

        /**
         * Falls through to super.Z() only when storage permission is missing and the flag is below
         * MAX_COUNT. Otherwise the listener gets onCancel (flag reached) or onGranted (permission
         * held) instead.
         */
        @Override
        public void Z() {
            // 如果还没有获得存储权限
            if (!m0_2.m(getContext(), b8.j_2.a_2.a)) {
                UserStore user = UserManager.getInstance().getUser() ;
                // With no saved user, a fresh UserStore is checked, so the flag test never hits
                // null.
                if(user==null) user = new UserStore();
                if(user.getStorageRuleFlag()>=MAX_COUNT) {
                    if (listener == null) {
                        return;
                    }

                    listener.onCancel(l());
                    return;
                }
                super.Z();
                return;
            }

            if (listener == null) {
                return;
            }

            listener.onGranted(l());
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

                // Both buttons store MAX_COUNT, so either answer keeps Z() from showing the prompt
                // again.
                UserStore user = UserManager.getInstance().getUser() ;
                if(user==null) user = new UserStore();
                user.setStorageRuleFlag(MAX_COUNT);
                UserManager.getInstance().saveUser(user);

                autoDismiss();
                if (listener == null) {
                    return;
                }

                listener.onConfirm(l());
            } else if (id == R.id.tv_ui_cancel) {
                UserStore user = UserManager.getInstance().getUser() ;
                if(user==null) user = new UserStore();
                user.setStorageRuleFlag(MAX_COUNT);
                UserManager.getInstance().saveUser(user);

                autoDismiss();
                if (listener == null) {
                    return;
                }
                listener.onCancel(l());
            }
        }
    }
}
