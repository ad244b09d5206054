/*
 * Lists detail entries, where each row shows a time label, a count and a strip of user cards fed
 * by its own nested UserListAdapter. The holder creates that nested adapter once, and every bind
 * replaces its items with the row's user list, so a recycled holder shows only the new row's
 * users.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.org.cqxzch.tiktok.app.AppAdapter;
import com.hjq.base.BaseAdapter;
import androidx.annotation.NonNull;

import com.hjq.shape.view.ShapeTextView;
import com.hjq.widget.layout.WrapRecyclerView;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.http.api.DetailApi;
import com.org.cqxzch.tiktok.ui.activity.DetailsActivity;

import java.util.List;

/**
 * 详情列表的适配器
 */
public final class DetailsAdapter extends AppAdapter<DetailApi.ItemsBean> {

    /**
     * Keeps the same DetailsActivity that the constructor also passes on as the adapter's context.
     */
    public DetailsActivity activity;

    public DetailsAdapter(DetailsActivity context) {
        super(context);
        this.activity = context;
    }

    @Override
    @NonNull
    public DetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DetailsViewHolder();
    }

    public final class DetailsViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        /**
         * 时间
         */
        public final ShapeTextView year;

        /**
         * 播放次数
         */
        public final ShapeTextView people;

        /**
         * 右侧蒙层
         */
        public final AppCompatImageView mask;

        /**
         * 图标集合
         */
        public final WrapRecyclerView iconList;

        /**
         * 图标
         */
        public final UserListAdapter iconAdapter;

        public DetailsViewHolder() {
            super(R.layout.details_item);

            year = findViewById( R.id.tv_year );
            people = findViewById( R.id.tv_people );
            mask = findViewById( R.id.aciv_msk );
            iconList = findViewById( R.id.rv_icon_sliding );

            // There is one nested adapter per holder, built here rather than in onBindView, so
            // rebinding never creates and reattaches a new adapter.
            iconAdapter = new UserListAdapter( DetailsAdapter.this.getContext() );
            iconList.setAdapter(iconAdapter);
        }

        @Override
        public void onBindView(int position) {
            DetailApi.ItemsBean data = DetailsAdapter.this.getItem(position);
            year.setText(data.getTime_str());
            people.setText(data.getCount());

            List<DetailApi.UserList> userList = data.getList();

            iconAdapter.setItems(userList);
            // The mask is hidden on every bind, whatever the row's data holds.
            mask.setVisibility(View.GONE);
        }

    }
}
