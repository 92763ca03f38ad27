/*
 * Shows video search results for a keyword in a two-column grid, with a shimmer overlay while
 * loading and SuperSwipeRefreshLayout for pull-to-refresh and push-to-load-more. initData reads
 * the keyword from the "video_key" argument, builds the refresh header and footer, and calls
 * getDataFromNet for page 1. getDataLoadMore then asks for the next page using the same keyword.
 * Both request paths build the URL as SEARCH_VIDEO_NEW + page + "/" + key and share the fields
 * mKey, pageNum and adapter. Requests are tagged with the fragment so that onDestroy can cancel
 * any still in flight.
 */
package com.neusoft.shared.newwork.fragments;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.neusoft.shared.newwork.adapter.SearchVideoAdapter;
import com.neusoft.shared.newwork.base.BaseFragment;
import com.neusoft.shared.newwork.bean.SearchVideoBean;
import com.neusoft.shared.newwork.bean.SearchVideoCallBack;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.utils.DividerGridItemDecoration;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.view.SuperSwipeRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

public class SearchVideoFragment extends BaseFragment implements NetAddress {

    private RecyclerView recyclerView;
    private ShimmerFrameLayout layout;
    private TextView title;
    private FrameLayout big_layout;
    private SearchVideoAdapter adapter;
    /**
     * Last page loaded. getDataLoadMore increments it before requesting and decrements it on
     * error, and a successful page-1 load resets it to 1. For example, after two successful
     * load-mores it is 3, so the next push requests page 4.
     */
    int pageNum = 1;
    /**
     * Also overwritten by every getDataFromNet call, so a caller that passes a new key changes
     * what later refreshes and load-mores query.
     */
    private String mKey; //保存查询的关键字，方便上下拉刷新

    //swipeRefreshlayout 中的参数
    private TextView textView;  //显示下拉刷新的文字
    /**
     * These header and footer widgets are assigned only in createHeaderView and createFooterView,
     * so they stay null until setRefreshLayout runs from initData. The pull listeners, stopRefresh
     * and stopLoadMore all dereference them.
     */
    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView footerTextView;
    private ImageView footerImageView;
    private ProgressBar footerProgressBar;
    private SuperSwipeRefreshLayout swipeRefreshLayout;

    //定义布局
    @Override
    public int initLayout() {
        return R.layout.fragment_search_news;
    }
    @Override
    protected void initView() {
        recyclerView = (RecyclerView) bindView(R.id.search_news_recycleview);
        big_layout = (FrameLayout) bindView(R.id.big_layout);
        layout = (ShimmerFrameLayout) bindView(R.id.shimmerFrameLayout);
        title = (TextView) bindView(R.id.search_search_loading);
        big_layout = (FrameLayout) bindView(R.id.big_layout);
        swipeRefreshLayout= (SuperSwipeRefreshLayout) bindView(R.id.search_news_swipelayout);
    }
    @Override
    protected void initNoData() {
        // opened offline: the same set-up, so a search works once the network is back
        initData();
    }
    @Override
    protected void initData() {
        // The fragment must be created with an arguments Bundle holding "video_key"; with no
        // arguments set, getArguments() returns null and this line throws.
        mKey=getArguments().getString("video_key");
        // Must run before the first request, because the request callbacks call stopRefresh, which
        // uses the header views created here.
        setRefreshLayout();
        setShimmerLayout();
        //设置布局及间隔
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity(),false));
        //开始获取数据
        getDataFromNet(mKey);
    }
    /**
     * Loads page 1 for key. It first shows the loading overlay. On a non-empty result it reveals
     * the grid and resets pageNum to 1; on an error or an empty list it shows the no-result text.
     * This method is public and is also called by the pull-to-refresh listener.
     */
    public void getDataFromNet(String key) {
        mKey=key;
        title.setText("搜索中...");
        setFrameLayout();
        //完善请求参数,并且创建视图（刷新和加载更多）
        Log.d("SearchVideoFragment", SEARCH_VIDEO_NEW + mKey);
        // The page is fixed at 1 here. With key "cat", the URL is SEARCH_VIDEO_NEW + "1/cat".
        String getUrl=SEARCH_VIDEO_NEW+"1/"+mKey;
        OkHttpUtils
                .get()
                .url(getUrl)
                .tag(this)
                .build()
                .execute(new SearchVideoCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Ends the header spinner even when the load came from initData rather
                        // than from a pull.
                        stopRefresh();
                        onErrorFrameLayout();
                    }
                    @Override
                    public void onResponse(SearchVideoBean response, int id) {
                        Log.d("SearchVideoFragment", "response:" + response);

                        stopRefresh();
                        // The cast requires getVideoslist to return an ArrayList. A null list
                        // passes the cast and falls into the else branch below.
                        ArrayList<SearchVideoBean.VideoslistBean> list = (ArrayList<SearchVideoBean.VideoslistBean>) response.getVideoslist();
                        if(list!=null && list.size()>=1)
                        {
                            goneFrameLayout();

                            Log.d("SearchVideoFragment", "list.size():" + list.size());
                            // The adapter is created only on the first non-empty result. Later
                            // refreshes reuse it and pass both the list and the key to addInfo.
                            if (recyclerView.getAdapter() == null) {
                                adapter = new SearchVideoAdapter(getActivity());
                                adapter.addInfo(list,key);
                                recyclerView.setAdapter(adapter);
                            }
                            adapter.addInfo(list,key);
                            // Resets paging so the next load-more asks for page 2.
                            pageNum=1;
                        }
                        else
                        {
                            onErrorFrameLayout();
                        }
                    }
                });
    }
    //设置动画
    private void setShimmerLayout() {
        // Shimmer sweep of 800 ms with a dropoff of 0.3.
        layout.setDuration(800);
        layout.setDropoff(3f/10);
    }
    private void setFrameLayout() {
        // Views are switched only when the overlay is hidden. A repeated call while already
        // loading just restarts the shimmer.
        if(big_layout.getVisibility()==View.GONE)
        {
            big_layout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        layout.startShimmerAnimation();//加载动画
    }
    private void goneFrameLayout() {
        // Guarded on VISIBLE, so this does nothing when the grid is already shown, as on each
        // successful load-more.
        if(big_layout.getVisibility()==View.VISIBLE)
        {
            layout.stopShimmerAnimation();
            big_layout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
    private void onErrorFrameLayout(){//搜索不到结果的时候调用方法
        // Keeps or re-shows the overlay and replaces the loading text. The grid's own visibility
        // is left unchanged.
        if(big_layout.getVisibility()==View.GONE){
            big_layout.setVisibility(View.VISIBLE);
        }
        layout.stopShimmerAnimation();
        title.setText("搜索不到该信息");
    }
    public void stopAnim(){
        // Stops the shimmer only if it is currently running.
        if(layout.isAnimationStarted()){
            if(layout!=null){
                layout.stopShimmerAnimation();
            }
        }
    }
    private void setRefreshLayout(){
        //下拉刷新
        swipeRefreshLayout.setHeaderViewBackgroundColor(Color.parseColor("#ffffff"));
        swipeRefreshLayout.setHeaderView(createHeaderView());
        swipeRefreshLayout.setFooterView(createFooterView());
        // The flag passed to setTargetScrollWithLayout depends on connectivity at set-up time only
        // and is not updated when the network state later changes.
        if(!NetUtils.isConnected(getActivity()))
        {
            swipeRefreshLayout.setTargetScrollWithLayout(false);
        }
        else
        {
            swipeRefreshLayout.setTargetScrollWithLayout(true);
        }

        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            //下拉刷新的调用方法
            @Override
            public void onRefresh() {
                //开始获取数据
                textView.setText("正在刷新");
                imageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // Refresh reruns the page-1 request with the saved keyword. Its callbacks call
                // stopRefresh to hide the spinner again.
                getDataFromNet(mKey);
            }
            @Override
            public void onPullDistance(int distance) {
            }
            //松开刷新与下拉刷新
            @Override
            public void onPullEnable(boolean enable) {
                // enable becomes true once the pull passes the release threshold. The header arrow
                // then flips 180 degrees and the text switches to "release to refresh".
                textView.setText(enable ? "松开刷新" : "下拉刷新");
                imageView.setVisibility(View.VISIBLE);
                imageView.setRotation(enable ? 180 : 0);
            }
        });
        //加载更多
        swipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                footerTextView.setText("正在加载...");
                footerImageView.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
                getDataLoadMore();
            }
            @Override
            public void onPushDistance(int distance) {
            }
            //松开加载与上拉加载
            @Override
            public void onPushEnable(boolean enable) {
                footerTextView.setText(enable ? "松开加载" : "上拉加载");
                footerImageView.setVisibility(View.VISIBLE);
                // The footer arrow rotates the opposite way to the header: 0 degrees when release
                // would load, 180 degrees otherwise.
                footerImageView.setRotation(enable ? 0 : 180);

            }
        });
    }
    public void getDataLoadMore(){
        // When offline, only the footer is closed and pageNum is left unchanged, so no page is
        // skipped.
        if(!NetUtils.isConnected(getActivity()))
        {
            stopLoadMore();
        }
        else
        {
            // Incremented before sending. With pageNum 1 and key "cat", the URL ends in "2/cat".
            pageNum=pageNum+1;
            String loadURL=SEARCH_VIDEO_NEW+String.valueOf(pageNum)+"/"+mKey;
            Log.d("SearchVideoFragment==", loadURL);
            OkHttpUtils
                    .get()
                    .url(loadURL)
                    .tag(this)
                    .build()
                    .execute(new SearchVideoCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            pageNum=pageNum-1;//这一页没有加载到，下次再取这一页
                            if(!call.isCanceled())//onDestroy取消的请求不再提示
                            {
                                Toast.makeText(getActivity(),"加载数据失败",Toast.LENGTH_SHORT).show();
                            }
                            stopLoadMore();
                        }
                        @Override
                        public void onResponse(SearchVideoBean response, int id) {
                            // An empty page only shows a toast and closes the footer; pageNum
                            // keeps its incremented value.
                            if(response.getVideoslist().size()==0)
                            {
                                Toast.makeText(getActivity(),"暂无更多数据",Toast.LENGTH_SHORT).show();
                                stopLoadMore();
                            }
                            else
                            {
                                Log.d("SearchVideoFragment", "response:" + response);
                                stopRefresh();
                                ArrayList<SearchVideoBean.VideoslistBean> list = (ArrayList<SearchVideoBean.VideoslistBean>) response.getVideoslist();
                                if(list!=null && list.size()>=1)
                                {
                                    goneFrameLayout();
                                    Log.d("SearchVideoFragment", "list.size():" + list.size());
                                    // Uses the one-argument addInfo to append to the existing
                                    // adapter. This relies on an earlier successful page-1 load
                                    // having created the adapter.
                                    adapter.addInfo(list);
                                    stopLoadMore();
                                }
                                else
                                {
                                    onErrorFrameLayout();
                                }
                            }
                        }
                    });
        }
    }
    //创建"下拉刷新"视图
    private View createHeaderView() {
        // Assigns the header fields used by the pull listener and stopRefresh. The arrow starts
        // visible and the spinner hidden.
        View headerView = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_head, null);
        progressBar = (ProgressBar) headerView.findViewById(R.id.pb_view);
        textView = (TextView) headerView.findViewById(R.id.text_view);
        textView.setText("下拉刷新");
        imageView = (ImageView) headerView.findViewById(R.id.image_view);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.down_arrow);
        progressBar.setVisibility(View.GONE);
        return headerView;
    }
    //创建"上拉加载更多"视图
    private View createFooterView() {
        View footerView = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_footer, null);
        // Assigns the footer fields used by the push listener and stopLoadMore, with the same
        // starting state as the header: arrow shown, spinner hidden.
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.footer_pb_view);
        footerImageView = (ImageView) footerView.findViewById(R.id.footer_image_view);
        footerTextView = (TextView) footerView.findViewById(R.id.footer_text_view);
        footerProgressBar.setVisibility(View.GONE);
        footerImageView.setVisibility(View.VISIBLE);
        footerImageView.setImageResource(R.drawable.down_arrow);
        footerTextView.setText("\u6d93\u5a43\u5aba\u9354\u72ba\u6d47\u93c7\u6751\ue63f...");
        return footerView;
    }
    private void stopRefresh() {
        // Ends the refreshing state and hides the header spinner. The header arrow reappears only
        // on the next onPullEnable.
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
    }
    private void stopLoadMore() {
        // Restores the footer arrow, hides its spinner and ends the load-more state. It is called
        // on every load-more exit path.
        footerImageView.setVisibility(View.VISIBLE);
        footerProgressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setLoadMore(false);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);//离开时取消还在进行的请求
    }

}
