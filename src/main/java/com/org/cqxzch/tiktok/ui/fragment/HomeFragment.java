/*
 * Runs the home feed screen: a search entry, a header with two counters, a scrolling notice, a tab
 * grid and a paged list of posts fetched with EasyHttp. Pull-to-refresh and load-more both go
 * through loadList, which fills the header only on a fresh load and either replaces or appends
 * list items based on the page the server returns. Clicking a post either opens DetailsActivity
 * or, for a non-VIP user on a post carrying all three change_to_vip fields, shows a dialog whose
 * confirm opens an external URL. The haoping fields record that confirm. If onResume runs more
 * than five seconds later, vipadd marks the user VIP locally for one day and opens the post. When
 * the activity's isFangke flag is set, both network calls are skipped.
 */
package com.org.cqxzch.tiktok.ui.fragment;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.CacheMode;
import com.hjq.widget.layout.WrapRecyclerView;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.TitleBarFragment;
import com.org.cqxzch.tiktok.http.api.HomeTagApi;
import com.org.cqxzch.tiktok.http.api.VipAddApi;
import com.org.cqxzch.tiktok.http.model.HttpData;
import com.org.cqxzch.tiktok.http.model.HttpListData;
import com.org.cqxzch.tiktok.ui.activity.BrowserActivity;
import com.org.cqxzch.tiktok.ui.activity.DetailsActivity;
import com.org.cqxzch.tiktok.ui.activity.HomeActivity;
import com.org.cqxzch.tiktok.ui.activity.PersonalDetailsActivity;
import com.org.cqxzch.tiktok.ui.activity.SearchActivity;
import com.org.cqxzch.tiktok.ui.activity.VipActivity;
import com.org.cqxzch.tiktok.widget.MarqueeTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import transition.TransitionHelper;

import shared.SharedView;
import shared.ViewsProvider;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import adapter.HomeTagAdapter;
import adapter.TabAdapter;

import app.dialog.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.List;

import okhttp3.Call;

import user.UserInfo;
import user.UserManager;
import user.UserStore;

import util.DensityUtils;
import com.org.cqxzch.tiktok.other.RecyclerItemDecoration;

import androidx.core.content.ContextCompat;

public final class HomeFragment extends TitleBarFragment<HomeActivity> implements OnRefreshLoadMoreListener{
    /**
     * Public static flag that other code can set. The next onResume clears it and runs one
     * refresh.
     */
    public static boolean needSX = false;
    private TextView mJr, mJrNub, mSyNub;
    private LinearLayout mNodata;
    private WrapRecyclerView mRecyclerView;

    private RecyclerView mTabView;
	private HomeTagAdapter mHomeAdapter;
	private TabAdapter mTabAdapter;
    /**
     * Made focusable only between onStart and onStop.
     */
    private MarqueeTextView mMarqueeView;
    /**
     * 下拉刷新布局
     */
    private SmartRefreshLayout mRefreshLayout;
    private Toolbar mToolbar;
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    public void initView() {
        Application application = getApplication();

        // Initialised here because makeOptionsBundle is called in the search click listener below.
        TransitionHelper.init(application);
        // 设置点击事件
        setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), SearchActivity.class);
            // Passes the search hint view as a shared view, so tapping either ll_ss or
            // cet_home_hint opens SearchActivity with that view as the transition element.
            // ContextCompat.startActivity then applies the bundle.
            Bundle bundle = TransitionHelper.makeOptionsBundle(getAttachActivity(), new ViewsProvider() {
                @Override
                public SharedView[] provideViews() {
                    return new SharedView[]{
                            new SharedView<>(findViewById(R.id.cet_home_hint))
                    };
                }
            });
            ContextCompat.startActivity(getContext(), intent, bundle);
        }, R.id.ll_ss,R.id.cet_home_hint);

        mJr = findViewById(R.id.tv_home_jr);
        mJrNub = findViewById(R.id.tv_home_jr_nub);
        mSyNub = findViewById(R.id.tv_home_sy_nub);
        mRecyclerView = findViewById(R.id.rv_home_sliding);
        mRefreshLayout = findViewById(R.id.rl_status_refresh);
        // 设置适配器
        mHomeAdapter = new HomeTagAdapter(getAttachActivity());

        // If any of the title, url or button text is empty, the post opens directly with autoshow
        // set to false. Only when all three are present does the VIP check decide between opening
        // details and showing the dialog.
        mHomeAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            final HomeTagApi.ItemBean item = mHomeAdapter.getItem(position);
            if(TextUtils.isEmpty(item.getChange_to_vip_title()) || TextUtils.isEmpty(item.getChange_to_vip_url()) || TextUtils.isEmpty(item.getChange_to_vip_btn())){
                startActivity(new Intent(getContext(),DetailsActivity.class).putExtra("item",item).putExtra("autoshow",false));
            }else{
                if(getAttachActivity().isVip()){
                    startActivity(new Intent(getContext(), DetailsActivity.class).putExtra("item",item));
                }else{
                    // The dialog's message and confirm label come from the clicked item, and the
                    // cancel label is fixed.
                    new MessageDialog.MessageDialogBuilder(getActivity()).setTitle("温馨提示").setMessage(item.getChange_to_vip_title()).setConfirm(item.getChange_to_vip_btn()).setCancel("关闭").setListener(new MessageDialog.MessageListener() {

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            // Opens details only if haopingitem was already set by an earlier
                            // confirm. Either way the pending state is reset and the dialog
                            // dismissed.
                            haopingdialog = dialog;

                            if (haopingitem != null) startActivity(new Intent(getContext(), DetailsActivity.class).putExtra("item",haopingitem));
                            haopingtime = 0;
                            haopingitem = null;
                            haopingdialog.dismiss();
                        }

                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            // Stores the time, item and dialog before leaving the app, so onResume
                            // can later measure how long the user was away.
                            haopingtime = System.currentTimeMillis();
                            haopingitem = item;
                            haopingdialog = dialog;
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(item.getChange_to_vip_url()));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // When no installed app can handle the URL, the post opens at once
                                // and the pending state is cleared, so onResume has nothing to act
                                // on.
                                startActivity(new Intent(getContext(), DetailsActivity.class).putExtra("item",haopingitem));
                                haopingtime = 0;
                                haopingitem = null;
                                haopingdialog.dismiss();
                            }

                        }
                    }).show();
                }

            }
        });

        mRecyclerView.setAdapter(mHomeAdapter);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        // The header is added to the wrapping list after its adapter is set. The no-data view,
        // publish button, marquee and tab list all live inside this header.
        View headerView = mRecyclerView.addHeaderView(R.layout.home_header);
        mNodata = headerView.findViewById(R.id.ll_nodata);
        headerView.findViewById(R.id.btn_fabu).setOnClickListener(view -> {
            getAttachActivity().fabu();
        });
        mMarqueeView = headerView.findViewById(R.id.marqueeView);
        mTabView = headerView.findViewById(R.id.rv_home_tab);

        mTabAdapter = new TabAdapter(getAttachActivity());
        
        // Both spacing arguments are 10dp converted to pixels for the current screen density.
        mTabView.addItemDecoration(new RecyclerItemDecoration(DensityUtils.dp2px(getContext(), 10), DensityUtils.dp2px(getContext(), 10), 4));
        
        mTabAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
        	// Behaviour is chosen by matching the tab's display title. Titles not in this switch
        	// fall through to default and do nothing.
        	final String title = mTabAdapter.getItem(position).getTitle();
			switch (title) {
				case "我发布的":
	                startActivity(PersonalDetailsActivity.class);
					break;
				case "发动态":
					getAttachActivity().fabu();
					break;
				case "去广告":
					startActivity(VipActivity.class);
					break;
                case "使用教程":
                    // A new empty UserStore stands in when the manager has none, so getTutorialUrl
                    // is never called on null.
                    UserStore userStore =  UserManager.getInstance().getUserStore();
                    if (userStore == null) {
                        userStore = new UserStore();
                    }
                    BrowserActivity.start(getActivity(), userStore.getTutorialUrl());
                    break;
				default:
					break;
			}
        });
        mTabView.setAdapter(mTabAdapter);

        // Posted so it runs after layout, when mJr has a measured height. For example, a 100px
        // header on a 60px status bar becomes 160px before setTitleBar offsets the toolbar.
        mJr.post(() -> {
            ViewGroup.LayoutParams layoutParams = mJr.getLayoutParams();
            int statusBarHeight = ImmersionBar.getStatusBarHeight(getAttachActivity());
            layoutParams.height += statusBarHeight;
            mJr.setLayoutParams(layoutParams);
            //设置标题栏高度偏移
            ImmersionBar.setTitleBar(getAttachActivity(), mJr.getHeight(), mToolbar);
        });
    }

    /**
     * Time in milliseconds of the last dialog confirm, or 0 when nothing is pending.
     */
    private long haopingtime;
    private BaseDialog haopingdialog;
    private HomeTagApi.ItemBean haopingitem;

    @Override
    public void initData() {
            // Four empty placeholder tags. They are shown until the first non-load-more response
            // replaces them with the server's cat list.
            mTabAdapter.addItem(new HomeTagApi.TagBean());
            mTabAdapter.addItem(new HomeTagApi.TagBean());
            mTabAdapter.addItem(new HomeTagApi.TagBean());
            mTabAdapter.addItem(new HomeTagApi.TagBean());

           // 显示加载对话框
           showDialog();
           // The loading dialog shown above is hidden in loadList, either on the isFangke early
           // return or in the request's onEnd.
           loadNewList();
    }
    @Override
    public void onResume() {
        // Consumes the flag before the reward check, so one resume triggers at most one refresh.
        if(needSX){
            needSX = false;
            onRefresh();
        }
            // Grants the reward only when a confirm is pending and more than 5000ms have passed.
            // Coming back after 3000ms takes the else branch instead, which drops the pending
            // state without opening the post.
            if (haopingdialog != null && haopingitem != null && haopingtime != 0 &&(System.currentTimeMillis() - haopingtime) > 5000) {


                vipadd();
            } else {
                haopingtime = 0;
                haopingitem = null;
                haopingdialog = null;
        }

        super.onResume();


    }

    private void vipadd(){
        // Returns before any request when isFangke is set.
        if(((HomeActivity)getAttachActivity()).isFangke) return;
        EasyHttp.post(this)
                .tag(HomeFragment.class.getSimpleName())
                .api(new VipAddApi().setCacheMode(CacheMode.NO_CACHE))

                .request(new HttpCallback<HttpData<VipAddApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<VipAddApi.Bean> result) {
                    }

                    @Override
                    public void onStart(Call call) {

                    }


                    // The local VIP update is done here in onEnd rather than in onSucceed, whose
                    // body is empty.
                    @Override
                    public void onEnd(Call call) {

                        UserInfo userInfo = UserManager.getInstance().getUserInfo();
                        userInfo.setVipStatus(1);
                        try {
                            // Adds 86400000ms, which is 24 hours, so the stored expiry text is
                            // tomorrow's date in the given pattern followed by 到期.
                            Long tsLong = System.currentTimeMillis()+86400000;
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                            userInfo.setVipExpireTime(simpleDateFormat.format(tsLong)+"到期");
                        }catch (Exception e){

                        }
                        UserManager.getInstance().saveUserInfo(userInfo);
                        // Opens the post that was recorded at confirm time, then clears the
                        // pending state and dismisses the dialog.
                        startActivity(new Intent(getContext(), DetailsActivity.class).putExtra("item",haopingitem));
                        haopingtime = 0;
                        haopingitem = null;
                        haopingdialog.dismiss();
                    }
                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }
    private void loadMoreList() {
        loadList(true);
    }
    /**
     * Resets the adapter to page 1 before requesting, and also calls the activity's onLoadMore on
     * every fresh load.
     */
    private void loadNewList() {
        mHomeAdapter.setPageNumber(1);
        loadList(false);
        getAttachActivity().onLoadMore();
    }
	/**
	 * loadMore selects both the page requested and which refresh indicator is finished in onEnd.
	 */
	private void loadList(boolean loadMore) {
        if(getAttachActivity().isFangke){
            mRefreshLayout.finishRefresh();
            hideDialog();
            return;
        }
		// A fresh load asks for the stored page number, which is 1 after loadNewList. Load-more
		// asks for the next page, so after page 2 has loaded it requests page 3. A failed request
		// falls back to cached data.
		EasyHttp.get(this)
                .tag(HomeFragment.class.getSimpleName())
                .api(new HomeTagApi()
                .setCacheMode(CacheMode.USE_CACHE_AFTER_FAILURE)
				.setPage(loadMore ? mHomeAdapter.getPageNumber() + 1 : mHomeAdapter.getPageNumber())
		)
                .request(new HttpCallback<HttpData<HomeTagApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<HomeTagApi.Bean> result) {
                    	// On a null result or null data, the adapter is left unchanged. onEnd
                    	// still stops the indicator and hides the dialog.
                    	if(null == result || null == result.getData()) return;
                    	// The counters, tabs and notice are refreshed only on a fresh load, not
                    	// when appending.
                    	if(!loadMore){
                    		mJrNub.setText(result.getData().getToday_all() + "");
                            mSyNub.setText(result.getData().getAll() + "");
                    		mTabAdapter.setItems(result.getData().getCat());

                            String notice = "";
                            // Eight spaces follow each notice to space them out in the marquee. An
                            // empty list gives empty text.
                            for(String v:result.getData().getNotice()){
                                notice += v+"        ";
                            }
                            mMarqueeView.setText(notice);
                    	}
                        HttpListData.ListBean<HomeTagApi.ItemBean> listBean =  result.getData().getAlist();
                        List<HomeTagApi.ItemBean> items = listBean.getItems();

                        // The page number reported by the server decides this, not the page that
                        // was requested. Page 1 or lower replaces the list, and any later page
                        // appends to it.
                        if (listBean.getPage() <= 1) {
                            // 如果是第一页就清空数据
                            mHomeAdapter.setItems(items);
                        } else {
                            // 如果是加载更多就往后面追加
                            mHomeAdapter.appendItems(items);
                        }
                        // 设置当前第几页
                        mHomeAdapter.setPageNumber(listBean.getPage());
                        // 设置是否已经加载完成
                        mHomeAdapter.setLastPage(listBean.isLastPage());

                        // Once the last page is reached, the refresh layout stops offering
                        // load-more.
                        mRefreshLayout.setNoMoreData(mHomeAdapter.isLastPage());
                    }
                    @Override
                    public void onStart(Call call) {

                    }
                    @Override
                    public void onEnd(Call call) {

                        // Finishes only the indicator that started this request.
                        if(loadMore) {
                            mRefreshLayout.finishLoadMore();
                            mRefreshLayout.setNoMoreData(mHomeAdapter.isLastPage());
                        }else{

                            mRefreshLayout.finishRefresh();

                        }

                        // The header's no-data view shows whenever the adapter holds zero items,
                        // including after a failed first load.
                        mNodata.setVisibility( mHomeAdapter.getItemCount() == 0 ?View.VISIBLE : View.GONE);

                        hideDialog();

                    }

                });

	}

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadNewList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMoreList();
    }

    /**
     * Overload with no argument, used by onResume to run the same path as a pull-to-refresh.
     */
    public void onRefresh() {
        onRefresh(mRefreshLayout);
    }

    /**
     * Returns the opposite of the superclass value.
     */
    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Focus is granted while the fragment is started and removed in onStop.
        mMarqueeView.setFocusable(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        mMarqueeView.setFocusable(false);
    }
    /**
     * Cancels every request tagged with this class's simple name, which covers both loadList and
     * vipadd.
     */
    @Override
    public void finish() {
        // 取消当前的网络请求
        EasyHttp.cancel(HomeFragment.class.getSimpleName());
        super.finish();
    }
}
