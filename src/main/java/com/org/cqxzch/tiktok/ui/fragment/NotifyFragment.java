/*
 * Lists notification messages fetched from a server, raises a system notification for each fetched
 * one, and keeps them in a local database through MessageDbHelper. initData creates the helper and
 * runs a refresh-mode fetch. That fetch replaces the list, reads stored messages on a worker
 * thread and puts them at the top, then saves the fetched messages on another thread 100 ms later.
 * Pull-to-refresh only reads the database, while load-more fetches from the server and appends.
 * dbHelper is shared by these worker threads and finish, and every use locks on it.
 */
package com.org.cqxzch.tiktok.ui.fragment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.CacheMode;
import com.hjq.widget.layout.WrapRecyclerView;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.TitleBarFragment;
import com.org.cqxzch.tiktok.http.api.HomeTagApi;
import com.org.cqxzch.tiktok.http.api.NotifyApi;
import com.org.cqxzch.tiktok.http.model.HttpData;
import com.org.cqxzch.tiktok.http.model.HttpMsgListData;
import com.org.cqxzch.tiktok.ui.activity.DetailsActivity;
import com.org.cqxzch.tiktok.ui.activity.HomeActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import adapter.NotifyAdapter;

import com.hjq.base.BaseAdapter.OnItemClickListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import db.MessageDbHelper;

import okhttp3.Call;

import log.Logger;

/**
 * desc   : 消息数据
 */
public final class NotifyFragment extends TitleBarFragment<HomeActivity> implements OnRefreshLoadMoreListener {

    private WrapRecyclerView mRecyclerView;
    private NotifyAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;

    /**
     * Set from the first row's mid before each database read and passed to queryMessages. It keeps
     * its previous value, starting at 0, while the list is empty.
     */
    private int mid = 0;

    /**
     * Created in initData. Reads, writes and close all synchronize on this object so they never
     * overlap.
     */
    private MessageDbHelper dbHelper;

    public static NotifyFragment newInstance() {
        return new NotifyFragment();
    }

    @Override
    public void finish() {
        EasyHttp.cancel(NotifyFragment.class.getSimpleName());
        // The database helper is created in initData, so it is closed here after pending requests
        // are cancelled, once no worker thread is using it.
        synchronized (dbHelper) {
            dbHelper.close();
        }
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.notify_fragment;
    }

    @Override
    public void initView() {

        mRecyclerView = findViewById(R.id.rv_sliding);
        mRefreshLayout = findViewById(R.id.rl_status_refresh);

        mAdapter = new NotifyAdapter(getAttachActivity());
        OnItemClickListener itemClickListener = (recyclerView, itemView, position) -> {
            // Opens DetailsActivity with an ItemBean holding the message's aid as eid and its
            // title, the same extras the notifications below carry.
            if(itemView.getId() == R.id.cv) {
                NotifyApi.Bean item = mAdapter.getItem(position);
                HomeTagApi.ItemBean detailsOption = new HomeTagApi.ItemBean();
                detailsOption.setEid(item.getAid());
                detailsOption.setTitle(item.getTitle());
                Intent detailsIntent = new Intent(getContext(), DetailsActivity.class);
                detailsIntent.putExtra("item", detailsOption);
                startActivity(detailsIntent);
            }
        };
        mAdapter.setOnChildClickListener(R.id.cv,itemClickListener);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addFooterView(R.layout.item_footer);

        mRefreshLayout.setOnRefreshLoadMoreListener(this);

    }

    /**
     * Public entry that starts a server load only while isLoading() returns true.
     */
    public void onLoadMore() {
        if (isLoading()) {
            onLoadMore(mRefreshLayout);
        }
    }

    @Override
    public void initData() {
        // The helper must exist before the first load, because a refresh-mode load reads and
        // writes the database.
        dbHelper = new MessageDbHelper(getContext());
        loadList(true);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return !super.isStatusBarEnabled();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadDB();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadList(false);
    }

    /**
     * 从本地数据库读取消息
     */
    private void loadDB() {
        NotifyApi.Bean item = mAdapter.getDataSize() > 0 ? mAdapter.getItem(0) : null;
        if(item != null) {
            mid = item.getMid();
        }
        HomeActivity activity = getAttachActivity();
        // The query runs off the main thread. The activity is captured beforehand so the results
        // can be applied on its UI thread.
        new Thread(()->{
            ArrayList<NotifyApi.Bean> msgs;
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                msgs = dbHelper.queryMessages(db,mid);
            }
            activity.runOnUiThread(() -> {
                // Stored messages go in at position 0, above the rows already shown, and only then
                // is the refresh indicator finished.
                mAdapter.insertItems(0,msgs);
                mRefreshLayout.finishRefresh();
            });

        }).start();

    }


    /**
     * 入库
     */
    private void insertDB(List<NotifyApi.Bean> msgs) {
        // Null or empty input starts no thread.
        if (msgs == null || msgs.isEmpty()) {
            return;
        }

        new Thread(()->{
            synchronized (dbHelper) {
                //获取可写数据库
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                //执行插入语句
                dbHelper.insertMessages(db,msgs);
            }
        }).start();
    }

    /**
     * 加载后台数据
     */
    public void loadList(boolean isRefresh) {

        // In isFangke mode nothing is fetched; the load-more indicator and dialog are just closed.
        if(getAttachActivity().isFangke) {
            mRefreshLayout.finishLoadMore();
            hideDialog();
            return;
        }


        // Always asks for page 1 with up to 100 messages, whichever mode is loading.
        EasyHttp.get(this)
                .tag(NotifyFragment.class.getSimpleName())
                .api(new NotifyApi()
                        .setCacheMode(CacheMode.NO_CACHE)
                        .setPage(1)
                        .setPageSize(100)
                )
                .request(new HttpCallback<HttpData<HttpMsgListData<NotifyApi.Bean>>>(isLoading() ? this : null) {
                    // Runs on the main thread through postDelayed and hands the list to insertDB,
                    // which writes it on its own thread.
                    private void saveToDb(ArrayList<NotifyApi.Bean> msgs) {
                        //提交数据入库
                        insertDB(msgs);
                    }

                    @Override
                    public void onEnd(Call call) {
                        // Only the load-more indicator is finished here; in refresh mode loadDB
                        // finishes the refresh indicator once its read completes.
                        mRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<HttpMsgListData<NotifyApi.Bean>> result) {

                        if(result != null && result.getData() != null && result.getData().getMsg_list() != null) {

                            HttpMsgListData.ListBean<NotifyApi.Bean> data = result.getData().getMsg_list();

                            List<NotifyApi.Bean> list = data.getItems();

                            ArrayList<NotifyApi.Bean> items = new ArrayList<>();
                            //接受到消息进行系统推送

                            Logger.log("新到消息：" + (list == null?String.valueOf(0):(list.size()+"条")));

                            if (list != null) {
                                for(NotifyApi.Bean item : list) {
                                    //新进来的消息置顶
                                    items.add(0,item);

                                    //消息推送
                                    HomeTagApi.ItemBean detailsOption = new HomeTagApi.ItemBean();
                                    detailsOption.setEid(item.getAid());
                                    detailsOption.setTitle(item.getTitle());
                                    Intent detailsIntent = new Intent(getContext(), DetailsActivity.class);
                                    detailsIntent.putExtra("item", detailsOption);

                                    // A notification is raised for every message in each
                                    // successful response, in both modes.
                                    getAttachActivity().showNotification(item.getTitle(),item.getDesc(),detailsIntent);

                                }
                            }

                            //新加载的数据
                            if (isRefresh == false) {
                                // Load-more appends the fetched messages after the current rows.
                                mAdapter.appendItems(items, true);
                            } else {

                                mAdapter.setItems(items);

                                //加载数据库数据
                                loadDB();

                                //提交数据入库
                                postDelayed(()-> saveToDb(items), 100);
                            }

                            //分页跟随加载数据
                            mAdapter.setPageNumber(data.getPage());
                            //是否加载完最后一页
                            mAdapter.setLastPage(data.isLastPage());
                        } else {
                            // On an empty or malformed response, refresh mode still falls back to
                            // showing stored messages.
                            Logger.log("新到消息：00条");
                            if (isRefresh) {
                                loadDB();
                            }
                        }
                    }
                });
    }


}
