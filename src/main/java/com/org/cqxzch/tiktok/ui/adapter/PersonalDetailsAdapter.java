/*
 * Shows posted items as cards with a title, author name, time, colored review-status tag, rounded
 * avatar and an optional nested row of images. Each holder owns a nested adapter, wired once in
 * the constructor, so tapping an image opens ImagePreviewActivity with that card's images and the
 * tapped index. On bind, the record's image array is copied into a new list for the nested
 * adapter, or the row is hidden when there are no images.
 */
package com.org.cqxzch.tiktok.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.hjq.widget.view.SlantedTextView;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppAdapter;
import com.org.cqxzch.tiktok.http.api.JingXuanApi;
import com.org.cqxzch.tiktok.ui.activity.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.bumptech.glide.load.MultiTransformation;

import com.bumptech.glide.Glide;

public final class PersonalDetailsAdapter extends AppAdapter<JingXuanApi.Bean> {

    public PersonalDetailsAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public DetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DetailsViewHolder();
    }

    private final class DetailsViewHolder extends AppAdapter<?>.ViewHolder {

        private final SlantedTextView statusView;
        private final RecyclerView imagesView;
        private final CircleImgAdapter imagesAdapter;
        private final AppCompatImageView avatarView;
        private final TextView nameView;
        private final TextView timeView;
        private final TextView titleView;

        private DetailsViewHolder() {
            super(R.layout.personaldetails_item);
            // The express container is hidden once per holder, and this adapter never shows it
            // again.
            findViewById(R.id.express_container).setVisibility(View.GONE);
            statusView = findViewById(R.id.stv_new);
            imagesView = findViewById(R.id.rv_sliding);
            imagesAdapter = new CircleImgAdapter(getContext());

            // The lambda reads the nested adapter's items at click time, so it previews the images
            // of whichever card the holder is bound to now.
            imagesAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
                ImagePreviewActivity.start(getContext(), imagesAdapter.getItems(), position);
            });
            imagesView.setAdapter(imagesAdapter);
            avatarView = findViewById(R.id.iv_avatar);
            nameView = findViewById(R.id.tv_nickname);
            timeView = findViewById(R.id.tv_time);
            titleView = findViewById(R.id.tv_desc);
        }

        @Override
        public void onBindView(int position) {
            JingXuanApi.Bean item = getItem(position);
            titleView.setText(item.getTitle());
            nameView.setText(item.getName());
            timeView.setText(item.getCreateTime());
            // Status codes map to labels: "0" not passed, "1" passed, "2" under review. A switch
            // on a null String throws NullPointerException, and any other code leaves the tag as
            // it was.
            switch (item.getStatus()) {
                case "0":
                    statusView.setColorBackground(getColor(R.color.common_cancel_text_color));
                    statusView.setText("未通过");
                    break;
                case "1":
                    statusView.setColorBackground(getColor(R.color.common_button_def_color_green));
                    statusView.setText("已通过");
                    break;
                case "2":
                    statusView.setColorBackground(getColor(R.color.common_text_bule_color));
                    statusView.setText("审核中");
                    break;
                default:
                    break;
            }
            Glide.with(getContext())
                    .load(item.getHeader())
                    .transform(new MultiTransformation<>(
                            new CenterCrop(),
                            new RoundedCorners((int) getResources().getDimension(R.dimen.dp_5))
                    ))
                    .into(avatarView);
            final String[] images = item.getImages();
            // A null array and an empty array are handled alike: the nested list is hidden, and
            // setItems is not called.
            if (images != null && images.length > 0) {
                imagesView.setVisibility(View.VISIBLE);
                // A new list on each bind, filled element by element, so the nested adapter never
                // shares storage with the record's array.
                List<String> list = new ArrayList<>();
                Collections.addAll(list, images);
                imagesAdapter.setItems(list);
            } else {
                imagesView.setVisibility(View.GONE);
            }
        }
    }
}
