package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.AppAdapter;
import base.BaseAdapter;
import c.o0_2;

import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.http.api.FansListApi;

/**
 * 我关注-粉丝
 */
public final class FansListAdapter extends AppAdapter<FansListApi.Bean> {

    public FansListAdapter(Context context) {
        super(context);
    }

    @Override
    @o0_2
    public FansListViewHolder H(@o0_2 ViewGroup parent, int viewType) {
        return new FansListViewHolder();
    }

    public final class FansListViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        /**
         * 昵称
         */
        public final TextView nickname;

        /**
         * 头像
         */
        public final AppCompatImageView avatar;

        public FansListViewHolder() {
            super(R.layout.hufans_item);
            nickname = findViewById( R.id.tv_nickname );
            avatar = findViewById( R.id.iv_avatar );
        }

        @Override
        public void onBindView(int position) {
            // Only the nickname and avatar are bound.
            FansListApi.Bean data = FansListAdapter.this.getItem(position);

            nickname.setText( data.getF_name() );

            // The avatar uses the same n_2 plus p_2 pair as AuthListAdapter.
            r8.a_2.j( FansListAdapter.this.getContext() )
                    .t( data.getF_headImg() )
                    .L0( new k4.g_2<>( new u4.n_2(), new u4.p_2()) )
                    .k1( avatar );
        }
    }
}
