/*
 * Binds the user cards shown inside each DetailsAdapter row: name, time, view count, time spent,
 * progress and a circular avatar. The holder looks up its six views once, and each bind fills all
 * of them from the row's DetailApi.UserList bean.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.org.cqxzch.tiktok.app.AppAdapter;
import com.hjq.base.BaseAdapter;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.hjq.shape.view.ShapeTextView;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.http.api.DetailApi;

/**
 * 滚动用户头像集合
 */
public final class UserListAdapter extends AppAdapter<DetailApi.UserList> {

    public UserListAdapter(Context context) {
        super(context);
    }

    @Override
    @NonNull
    public UserListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserListViewHolder();
    }

    /**
     * Holder for one user card. Its fields are final and found once, so rebinding costs only five
     * text updates and one image request.
     */
    public final class UserListViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        /**
         * 姓名
         */
        public final ShapeTextView name;
        /**
         * 时间
         */
        public final ShapeTextView time;
        /**
         * 播放次数
         */
        public final ShapeTextView count;
        /**
         * 停留时长
         */
        public final ShapeTextView viewTime;
        /**
         * 进度
         */
        public final ShapeTextView progress;
        /**
         * 头像
         */
        public final AppCompatImageView image;

        public UserListViewHolder() {

            // The details_item_icon layout provides every view id that the constructor looks up
            // below.
            super(R.layout.details_item_icon);
            name = findViewById( R.id.tv_name );
            time = findViewById( R.id.tv_time );
            count = findViewById( R.id.tv_nub );
            viewTime = findViewById( R.id.tv_second );
            progress = findViewById( R.id.tv_progress );
            image = findViewById( R.id.iv_img );
        }

        @Override
        public void onBindView(int position) {
            // Every field is set on each bind, so a recycled card never keeps text from the user
            // it showed before.
            DetailApi.UserList data = UserListAdapter.this.getItem(position);
            name.setText( data.getInfo_name() );
            time.setText( data.getVtime_str() );
            count.setText( data.getTotal_view_count_str() );
            viewTime.setText( data.getTotal_view_time_str() );
            progress.setText( data.getTotal_jindu_str() );

            // The avatar passes CircleCrop as the second transform. The album images instead pass
            // RoundedCorners built from the dp_5 dimension.
            Glide.with( UserListAdapter.this.getContext() )
                    .load( data.getInfo_headimg() )
                    .transform( new MultiTransformation<>( new CenterCrop(), new CircleCrop()) )
                    .into( image );
        }
    }
}
