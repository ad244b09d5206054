/*
 * Lets the user pick up to a maximum number of gallery images, starting from the paths already
 * chosen. The gallery is queried on a background thread, newest first, and handed to the adapter
 * on the UI thread. The adapter is given mSelectImages itself, so toggles made here change the
 * same list. The title bar's right button returns a copy of the selection as RESULT_OK, and start
 * turns the result into onSelected or onCancel.
 */
package com.org.cqxzch.tiktok.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppActivity;

import java.util.ArrayList;
import java.util.List;

import adapter.ImageSelectAdapter;

/**
 * 选择图片：相册里的图片按时间倒序排列，最多选择 maxSelect 张，点击“完成”返回
 */
public final class ImageSelectActivity extends AppActivity {

    private static final String INTENT_KEY_IN_MAX_SELECT = "maxSelect";
    private static final String INTENT_KEY_IN_SELECTED = "selected";
    private static final String INTENT_KEY_OUT_IMAGE_LIST = "imageList";

    /**
     * @param selected 已选的图片路径（空字符串会被忽略）
     */
    public static void start(BaseActivity activity, int maxSelect, ArrayList<String> selected, OnImageSelectListener listener) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra(INTENT_KEY_IN_MAX_SELECT, maxSelect);
        intent.putStringArrayListExtra(INTENT_KEY_IN_SELECTED, selected);
        // The result arrives in this callback through BaseActivity, not in onActivityResult.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            // Leaving with back sets no OK result, so that path reaches onCancel.
            if (resultCode == RESULT_OK && data != null) {
                listener.onSelected(data.getStringArrayListExtra(INTENT_KEY_OUT_IMAGE_LIST));
            } else {
                listener.onCancel();
            }
        });
    }

    private RecyclerView mRecyclerView;
    private ImageSelectAdapter mAdapter;

    /** 最大选择数量 */
    private int mMaxSelect;
    /** 已选的图片路径 */
    private final ArrayList<String> mSelectImages = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.image_select_activity;
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.rv_image_select_list);
        // Passes the same list instance, not a copy.
        mAdapter = new ImageSelectAdapter(this, mSelectImages);
        mAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            String image = mAdapter.getItem(position);
            // A tap toggles the image. A selected image is removed; an unselected one is added
            // while fewer than mMaxSelect are chosen; otherwise a toast appears and nothing
            // changes. Example: with mMaxSelect 3 and three chosen, a fourth image is refused, but
            // tapping a chosen one frees a slot.
            if (mSelectImages.contains(image)) {
                mSelectImages.remove(image);
            } else if (mSelectImages.size() < mMaxSelect) {
                mSelectImages.add(image);
            } else {
                toast("最多只能选择 " + mMaxSelect + " 张图片");
                return;
            }
            mAdapter.notifyItemChanged(position);
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // Defaults to one image when the extra is missing.
        mMaxSelect = getIntent().getIntExtra(INTENT_KEY_IN_MAX_SELECT, 1);
        List<String> selected = getIntent().getStringArrayListExtra(INTENT_KEY_IN_SELECTED);
        if (selected != null) {
            for (String image : selected) {
                // 发布页的“添加”占位是空字符串
                if (!TextUtils.isEmpty(image)) {
                    mSelectImages.add(image);
                }
            }
        }

        // 相册查询放在子线程
        new Thread(() -> {
            List<String> images = queryImages();
            // setItems runs on the UI thread, where the adapter may be changed.
            runOnUiThread(() -> mAdapter.setItems(images));
        }).start();
    }

    /**
     * 查询相册里的全部图片，最新的在前
     */
    @SuppressWarnings("deprecation")
    private List<String> queryImages() {
        List<String> images = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        // DATA holds the file path, and sorting by DATE_MODIFIED DESC puts the latest images
        // first; the try block closes the cursor.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            // A null cursor gives an empty list, so the grid stays empty.
            if (cursor == null) {
                return images;
            }
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                if (!TextUtils.isEmpty(path)) {
                    images.add(path);
                }
            }
        }
        return images;
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        // 返回选中的图片（新列表，调用方可以继续修改）
        Intent intent = new Intent();
        intent.putStringArrayListExtra(INTENT_KEY_OUT_IMAGE_LIST, new ArrayList<>(mSelectImages));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 图片选择监听
     */
    public interface OnImageSelectListener {

        /**
         * 选择完成
         *
         * @param data 选中的图片路径
         */
        void onSelected(List<String> data);

        /**
         * 取消选择
         */
        default void onCancel() {}
    }
}
