/*
 * Shows the user's fans in a paged list. initData and pull-to-refresh request page 1, and
 * load-more requests the page after the adapter's stored page number. Each reply that has a list
 * replaces or appends items and stores the page number and last-page flag in the adapter. The
 * refresh layout's animations stop when the request ends. Requests are tagged with the class name
 * so finish can cancel any that are still running.
 */
package com.org.cqxzch.tiktok.ui.activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.CacheMode;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppActivity;
import com.org.cqxzch.tiktok.http.api.FansListApi;
import com.org.cqxzch.tiktok.http.model.HttpData;
import com.org.cqxzch.tiktok.http.model.HttpListData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import adapter.FansListAdapter;
import okhttp3.Call;

/**
 * 我的粉丝：分页列表，下拉刷新、上拉加载更多
 */
public final class HuFansActivity extends AppActivity implements OnRefreshLoadMoreListener {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private FansListAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.hufans_activity;
    }

    @Override
    public void initView() {
        mRefreshLayout = findViewById(R.id.rl_status_refresh);
        mRecyclerView = findViewById(R.id.rv_hufans_list);

        mAdapter = new FansListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void initData() {
        loadList(1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadList(1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Uses the page of the last reply, not a count of requests. Example: after page 2 has
        // arrived, load-more asks for page 3.
        loadList(mAdapter.getPageNumber() + 1);
    }

    /**
     * 加载第 page 页：第 1 页替换列表，之后的页追加
     */
    private void loadList(int page) {
        EasyHttp.get(this)
                .tag(getClass().getSimpleName())
                .api(new FansListApi()
                        .setCacheMode(CacheMode.NO_CACHE)
                        .setPage(page))
                .request(new HttpCallback<HttpData<HttpListData<FansListApi.Bean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<HttpListData<FansListApi.Bean>> result) {
                        // A reply without data or a list leaves the adapter and the paging state
                        // unchanged; onEnd still stops the animations.
                        if (result.getData() == null || result.getData().getList() == null) {
                            return;
                        }
                        HttpListData.ListBean<FansListApi.Bean> list = result.getData().getList();
                        // The choice follows the page the server reports, so a page of 0 or 1
                        // replaces the items.
                        if (list.getPage() <= 1) {
                            mAdapter.setItems(list.getItems());
                        } else {
                            mAdapter.appendItems(list.getItems());
                        }
                        mAdapter.setPageNumber(list.getPage());
                        mAdapter.setLastPage(list.isLastPage());
                        // Turns off load-more once the last page has arrived; a refresh that
                        // reports more pages turns it back on.
                        mRefreshLayout.setNoMoreData(mAdapter.isLastPage());
                    }

                    @Override
                    public void onEnd(Call call) {
                        // super keeps the base listener's dialog hiding. Both finish calls run
                        // after success or failure, whichever gesture started the request.
                        super.onEnd(call);
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    public void finish() {
        // Cancels the requests tagged in loadList, so none completes after the activity has
        // finished.
        EasyHttp.cancel(getClass().getSimpleName());
        super.finish();
    }
}
