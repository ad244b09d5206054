/*
 * Shows candidate image addresses in a three-column grid, with a checkbox on each cell marking
 * whether that address is in the selected list. The selected list is held by reference, so entries
 * the caller adds or removes show up on the next bind.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.org.cqxzch.tiktok.app.AppAdapter;
import com.hjq.base.BaseAdapter;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.org.cqxzch.tiktok.R;

import java.util.List;

public final class ImageSelectAdapter extends AppAdapter<String> {

    /**
     * 已选择图片集合
     */
    public final List<String> selected;

    public ImageSelectAdapter(Context context, List<String> list) {
        super(context);
        // Stores the given list itself rather than a copy, so later changes made by the caller are
        // what contains() sees on rebind.
        selected = list;
    }

    /**
     * 三列显示
     *
     * @param context 上下文
     * @return 布局管理器
     */
    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, 3);
    }

    @Override
    @NonNull
    public ImageSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageSelectViewHolder();
    }

    public final class ImageSelectViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        public final ImageView image;
        public final CheckBox checkBox;

        public ImageSelectViewHolder() {
            super(R.layout.image_select_item);

            image = findViewById(R.id.iv_image_select_image);
            checkBox = findViewById(R.id.iv_image_select_check);
        }

        @Override
        public void onBindView(int position) {
            String data = ImageSelectAdapter.this.getItem(position);
            // asBitmap loads a still bitmap, so an animated image shows as a single frame.
            Glide.with(ImageSelectAdapter.this.getContext())
                    .asBitmap()
                    .load(data)
                    .into(image);
            // The check state is set on every bind because holders are recycled. Matching uses
            // String.equals, so the same address at two positions shows as checked at both.
            checkBox.setChecked(ImageSelectAdapter.this.selected.contains(data));
        }
    }
}
