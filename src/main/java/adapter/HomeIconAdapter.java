package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import app.AppAdapter;
import base.BaseAdapter;
import c.o0_2;

import com.org.cqxzch.tiktok.R;

/**
 * 用户头像
 */
public final class HomeIconAdapter extends AppAdapter<String> {

    public HomeIconAdapter(Context context) {
        super(context);
    }

    @Override
    @o0_2
    public HomeIconViewHolder H(@o0_2 ViewGroup parent, int viewType) {
        return new HomeIconViewHolder();
    }

    public final class HomeIconViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        /**
         * 头像
         */
        public final AppCompatImageView icon;

        public HomeIconViewHolder() {
            super(R.layout.home_item_icon);

            icon = findViewById(R.id.iv_home_sliding_icon);
        }

        @Override
        public void onBindView(int position) {
            // Each item is an avatar address passed directly to t(...). It uses the same n_2 plus
            // p_2 pair as the other avatar lists in this package.
            r8.a_2.j(HomeIconAdapter.this.getContext())
                    .t(HomeIconAdapter.this.getItem(position))
                    .L0(new k4.g_2<>(new u4.n_2(),
                            new u4.p_2()))
                    .k1(icon);
        }
    }
}
