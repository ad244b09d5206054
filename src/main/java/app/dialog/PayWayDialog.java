/*
 * Lets the user pick one payment way from a list of BuyListApi.WayBean items shown in a
 * RecyclerView. PayWayAdapter keeps the single selected position, which starts at 0 and moves on
 * each row tap. The builder reads that position when confirm is tapped and passes the chosen item
 * to PayWayListener.onSelect. After items are set, the builder waits for one layout pass and then
 * caps the dialog content at three fifths of the screen height, letting shorter lists wrap their
 * content.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.base.BaseDialog;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.http.api.BuyListApi;

import java.util.List;

import aop.SingleClick;

import com.org.cqxzch.tiktok.app.AppAdapter;
import com.hjq.base.BaseAdapter;

/**
 *    desc   : 支付方式对话框
 */
public final class PayWayDialog {

    public static final class PayWayDialogBuilder
            extends CommonDialog.Builder<PayWayDialogBuilder>
            implements View.OnLayoutChangeListener, Runnable {

        public final View contentView;
        public final RecyclerView recyclerView;

        public final PayWayAdapter adapter;

        @Nullable
        public PayWayListener listener;

        public PayWayDialogBuilder(Context context) {
            super(context);

            setContentView(R.layout.payway_dialog);

            contentView = findViewById(com.hjq.base.R.id.layout);

            recyclerView = findViewById(R.id.rv_select_list);
            // Item animations are off, so the two rows refreshed on each selection change update
            // without a change animation.
            recyclerView.setItemAnimator(null);
            adapter = new PayWayAdapter(getContext());
            recyclerView.setAdapter(adapter);
        }

        /**
         * Each call replaces the adapter items and arms a one-shot layout listener, so the height
         * check runs again for the new list.
         */
        public PayWayDialogBuilder setItems(List<BuyListApi.WayBean> items) {
            adapter.setItems(items);
            recyclerView.addOnLayoutChangeListener(this);
            return this;
        }

        public PayWayDialogBuilder setListener(PayWayListener listener) {
            this.listener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                // The selected item is read before autoDismiss, from the adapter's current
                // selectedIndex.
                BuyListApi.WayBean item = adapter.getSelectedItem();

                autoDismiss();

                if (listener == null) {
                    return;
                }
                listener.onSelect(getDialog(), item);

            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();

                if (listener == null) {
                    return;
                }
                listener.onCancel(getDialog());
            }
        }

        /**
         * Unregisters itself on the first layout so the resize runs once per setItems. It then
         * posts run so the height is read after this layout pass finishes.
         */
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            recyclerView.removeOnLayoutChangeListener(this);
            post(this);
        }

        /**
         * Caps the content view at screen height / 5 * 3, with the integer division done first: a
         * 2400 px screen gives 480 * 3 = 1440. Content taller than that is fixed at 1440;
         * otherwise the height returns to WRAP_CONTENT. Layout params are reassigned only when the
         * value changes, avoiding needless relayouts.
         */
        @Override
        public void run() {

            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            int maxHeight = getScreenHeight() / 5 * 3;
            if (contentView.getHeight() > maxHeight) {
                if (layoutParams.height != maxHeight) {
                    layoutParams.height = maxHeight;
                    contentView.setLayoutParams(layoutParams);
                }
            } else {
                if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    contentView.setLayoutParams(layoutParams);
                }
            }
        }

        /**
         * 获取屏幕宽度
         */
        public final int getScreenWidth() {
            return getResources().getDisplayMetrics().widthPixels;
        }

        /**
         * 获取屏幕高度
         */
        public final int getScreenHeight() {
            return getResources().getDisplayMetrics().heightPixels;
        }
    }

    /**
     * Single-choice adapter: selectedIndex is shared by item clicks, row binding and
     * getSelectedItem, and starts at the first row.
     */
    public static final class PayWayAdapter extends AppAdapter<BuyListApi.WayBean>
            implements BaseAdapter.OnItemClickListener {

        // 选中位置
        public int selectedIndex;

        public PayWayAdapter(Context context) {
            super(context);
            selectedIndex = 0;
            setOnItemClickListener(this);
        }

        public BuyListApi.WayBean getSelectedItem() {
            return getItem(selectedIndex);
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        /**
         * Refreshes only the previous and the new row, so the old check mark clears and the new
         * one appears. Tapping the already-selected row notifies the same position twice, which
         * just rebinds it.
         */
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // 记录选中的位置
            int oldSelectedIndex = selectedIndex;
            selectedIndex = position;
            // 局部刷新
            notifyItemChanged(oldSelectedIndex);
            notifyItemChanged(position);
        }

        public final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

            public final TextView titleView;
            public final CheckBox checkView;

            public ViewHolder() {
                super(R.layout.pay_item);
                titleView = findViewById(R.id.actv_title);
                checkView = findViewById(R.id.accb);
            }

            /**
             * Both the check state and the accent title color follow position == selectedIndex, so
             * only the row at selectedIndex is highlighted.
             */
            @Override
            public void onBindView(int position) {
                BuyListApi.WayBean item = getItem(position);

                titleView.setText(item.getTitle());

                checkView.setChecked(position == selectedIndex);
                titleView.setTextColor(getColor(position == selectedIndex ? R.color.common_accent_color : com.hjq.base.R.color.black60));
            }
        }
    }

    /**
     * onSelect is required; cancel defaults to a no-op.
     */
    public interface PayWayListener {

        void onSelect(BaseDialog dialog, BuyListApi.WayBean wayBean);

        default void onCancel(BaseDialog dialog) {}

    }
}
