/*
 * Shows review entries in a list: each row binds one JingXuanApi.Bean to an avatar, nickname,
 * time, description, a slanted status badge and a nested image strip. Each holder owns its own
 * AlbumAdapter, which is created once and refilled on every bind. A tap on an image opens
 * ImagePreviewActivity with that holder's current image list and the tapped index.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.hjq.widget.view.SlantedTextView;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.http.api.JingXuanApi;
import com.org.cqxzch.tiktok.ui.activity.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.Collections;

import com.org.cqxzch.tiktok.app.AppAdapter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public final class JingXuanAdapter2 extends AppAdapter<JingXuanApi.Bean> {

    public JingXuanAdapter2(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public JingXuanHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new JingXuanHolder();
    }

    public final class JingXuanHolder extends ViewHolder {

        public final SlantedTextView statusView;
        public final RecyclerView imageList;
        public final AlbumAdapter imageAdapter;
        public final AppCompatImageView avatarView;
        public final TextView nicknameView;
        public final TextView timeView;
        public final TextView descView;

        /**
         * Runs once per created holder rather than per bind, so the inner adapter and its click
         * wiring are set up only here and reused when the view is recycled.
         */
        public JingXuanHolder() {
            super(R.layout.personaldetails_item);
            // The express section of the shared row layout is hidden for every row of this list.
            findViewById(R.id.express_container).setVisibility(View.GONE);
            statusView = findViewById(R.id.stv_new);
            imageList = findViewById(R.id.rv_sliding);
            imageAdapter = new AlbumAdapter(getContext());
            // getItems() is read at click time, so the preview always gets the images of the row
            // currently bound, not those present when the holder was created.
            imageAdapter.setOnItemClickListener((recyclerView, itemView, position) -> onImageClick(recyclerView, itemView, position));
            imageList.setAdapter(imageAdapter);
            avatarView = findViewById(R.id.iv_avatar);
            nicknameView = findViewById(R.id.tv_nickname);
            timeView = findViewById(R.id.tv_time);
            descView = findViewById(R.id.tv_desc);
        }


        private void onImageClick(RecyclerView recyclerView, View itemView, int position) {
            ImagePreviewActivity.start(getContext(), imageAdapter.getItems(), position);
        }

        @Override
        public void onBindView(int position) {
            JingXuanApi.Bean bean = getItem(position);
            descView.setText( bean.getTitle() );
            nicknameView.setText(  bean.getName());
            timeView.setText(  bean.getCreateTime() );

            // Codes 0, 1 and 2 map to not passed, passed and under review; any other value leaves
            // the badge text and color from the holder's previous binding.
            switch ( bean.getStatus() ){
                case "0":
                    statusView.setColorBackground( getColor(R.color.common_cancel_text_color));
                    statusView.setText("未通过");
                    break;
                case "1":
                    statusView.setColorBackground( getColor(R.color.common_button_def_color_green));
                    statusView.setText("已通过");
                    break;
                case "2":
                    statusView.setColorBackground( getColor(R.color.common_text_bule_color));
                    statusView.setText("审核中");
                    break;
            }
            // The avatar is cropped to fill the view first and then rounded with a dp_5 radius, so
            // the rounding applies to the visible corners of the cropped image.
            Glide.with(getContext()).load( bean.getHeader() )
                    .transform(new MultiTransformation<>(new CenterCrop(),
                            new RoundedCorners((int) getResources().getDimension(com.hjq.base.R.dimen.dp_5)))).into(
                    avatarView
            );


            // A null or empty array hides the strip; otherwise the array is copied into a new list
            // handed to AlbumAdapter.
            String[] arr = bean.getImages();
            if (arr != null && arr.length > 0) {
                imageList.setVisibility(View.VISIBLE);
                ArrayList<String> images = new ArrayList<>();

                Collections.addAll(images, arr);


                imageAdapter.setItems(images);
            } else {
                imageList.setVisibility(View.GONE);
            }
        }
    }
}
