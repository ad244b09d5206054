package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import c.c1_2;
import c.v_2;

import com.org.cqxzch.tiktok.R;

/**
 * desc   : 吐司提示弹窗
 */
public final class TipsDialog {

    public static final int TIPS_ICON_1 = 2131165451 ;
    public static final int TIPS_ICON_2 = 2131165450 ;
    public static final int TIPS_ICON_3 = 2131165452 ;

    public static final class TipsBuilder
            extends com.hjq.base.BaseDialog.Builder<TipsBuilder>
            implements Runnable, com.hjq.base.BaseDialog.m_2 {

        public final TextView messageView;
        public final ImageView iconView;

        /**
         * Milliseconds before run() is posted. It is read once in b(), so setDuration must be
         * called before that.
         */
        public int duration = 2000;

        public TipsBuilder(Context context) {
            super(context);
            E(R.layout.tips_dialog);
            u(android.R.style.Animation_Toast);
            z(false);
            C(false);

            messageView = findViewById(R.id.tv_tips_message);
            iconView = findViewById(R.id.iv_tips_icon);

            g(this);
        }

        public TipsBuilder setDuration(int millis) {
            duration = millis;
            return this;
        }

        /**
         * Hands this builder to t() as the Runnable, so run() is the delayed step that ends the
         * tip.
         */
        @Override
        public void b(com.hjq.base.BaseDialog dialog) {
            t(this, duration);
        }

        public TipsBuilder setIconResource(@v_2 int id) {
            iconView.setImageResource(id);
            return this;
        }

        public TipsBuilder setMessageResource(@c1_2 int id) {
            return setMessage(getString(id));
        }

        public TipsBuilder setMessage(CharSequence text) {
            messageView.setText(text);
            return this;
        }

        @Override
        public void run() {
            // By the time the delay ends the tip may be gone; j() is skipped unless p() holds.
            if (!p()) {
                return;
            }
            j();
        }

        @Override
        public com.hjq.base.BaseDialog h() {
            // Building without an icon throws, so setIconResource must be called before h().
            if (iconView.getDrawable() == null) {
                throw new IllegalArgumentException("The display type must be specified");
            }
            TextUtils.isEmpty(messageView.getText().toString());
            return super.h();
        }
    }
}
