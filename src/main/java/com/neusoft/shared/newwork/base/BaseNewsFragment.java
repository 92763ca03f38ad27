/*
 * Shows a paged news list for one feed address taken from the fragment arguments, loading it the
 * first time the fragment is both set up and visible. Page one is fetched over HTTP with
 * OkHttpUtils, parsed with Gson, handed to the adapter and then copied into the local history
 * table. With no network, or when that request fails, the rows cached for the same address are
 * shown instead. Pull-to-refresh reloads page one and push-to-load-more appends the next page. The
 * flags isVisible, second and isOncreated together decide when that first load runs.
 */
package com.neusoft.shared.newwork.base;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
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
import com.google.gson.Gson;
import com.neusoft.shared.newwork.adapter.HotNewsAdapter;
import com.neusoft.shared.newwork.bean.HotNewsBean;
import com.neusoft.shared.newwork.db.DBManager;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.view.SuperSwipeRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import greendao.HistroyBean;

import java.util.ArrayList;

import okhttp3.Call;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BaseNewsFragment extends BaseFragment {
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ShimmerFrameLayout shimmerFrameLayout;
    private FrameLayout loading_bg;
    private TextView loading_text;
    private HotNewsAdapter adapter;
    /**
     * Base feed address; page numbers are appended as text, so page 3 is requested as url + "3",
     * and the same string keys the cached rows.
     */
    private String url;
    /**
     * Last page requested; refresh resets it to 1.
     */
    private int pageNumber;
    private ImageView imageView;//下拉刷新
    private TextView textView;//下拉刷新
    private ProgressBar progressBar;//下拉刷新

    private ImageView footerImageView;
    private TextView footerTextView;
    private ProgressBar footerProgressBar;

    /**
     * Mirrors getUserVisibleHint; startLoadingAnim only plays the shimmer while it is true.
     */
    private boolean isVisible = false;
    /**
     * Becomes true only when stopLoadingAnim hides a visible loading_bg; until then every
     * onVisible repeats the first load.
     */
    private boolean isOncreated = false;
    /**
     * Set once initData or initNoData has run, so visibility changes that arrive earlier only
     * record isVisible and leave the load to those hooks.
     */
    private boolean second = false;

    @Override
    public int initLayout() {
        return R.layout.fragment_news_all;
    }

    /**
     * Offline path: hides the loading overlay first, then rebuilds news items from the rows stored
     * under url, mapping image, url, cdio, title and from back to their news fields, the reverse
     * of addDataToDB. With no rows the list stays empty but the overlay is still removed.
     */
    private void getDataFromDB() {
        stopLoadingAnim();
        // The query runs twice, once to test for rows and once to read them.
        if (DBhelper.getInstance().queryOneSearchHis(url).size() > 0) {
            ArrayList<HistroyBean> list = (ArrayList<HistroyBean>) DBhelper.getInstance().queryOneSearchHis(url);
            ArrayList<HotNewsBean.NewsBean> data = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                HotNewsBean.NewsBean bean = new HotNewsBean.NewsBean();
                bean.setImg(list.get(i).getImage());
                bean.setUrl(list.get(i).getUrl());
                bean.setNewsid(list.get(i).getCdio());
                bean.setTitle(list.get(i).getTitle());
                bean.setFtitle(list.get(i).getFrom());
                data.add(bean);
            }
            setRecycleView(data);
        }

    }

    @Override
    protected void initView() {

        shimmerFrameLayout = bindView(R.id.loading_shimmer_layout);
        loading_text = bindView(R.id.loading_text);
        loading_bg = bindView(R.id.loading_bg);
        recyclerView = bindView(R.id.hot_news_recycleview);
        swipeRefreshLayout = bindView(R.id.hot_news_swipelayout);
        setInitView();
    }

    private void setInitView() {
        // The arguments must carry "base_fragment"; its value is used for every request and as the
        // cache key.
        url = getArguments().getString("base_fragment");
        pageNumber = 1;
        // Builds the header and footer views; stopRefresh and stopLoadMore do nothing until this
        // has run, because they check progressBar first.
        setRefreshLayout();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Attached to recyclerView only when the first data arrives in setRecycleView; it also
        // tags load-more requests.
        adapter = new HotNewsAdapter(getActivity());
    }

    @Override
    protected void initNoData() {
        // If the fragment is already visible when setup finishes, load now; otherwise the load
        // waits for setUserVisibleHint.
        if (isVisible) {
            onVisible();
        }
        second = true;
    }

    @Override
    protected void initData() {
        // Same visibility gate as initNoData.
        if (isVisible) {
            onVisible();
        }
        second = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("BaseVideoFragment", "getUserVisibleHint():" + getUserVisibleHint());
        // Updated on every call, even before setup, so the later hooks and startLoadingAnim see
        // the current state.
        isVisible = this.getUserVisibleHint();
        // Example: a true hint arrives before initData; second is false, so nothing loads yet, and
        // initData then sees isVisible true and calls onVisible.
        if (second) {
            if (this.getUserVisibleHint()) {
                Log.d("BaseVideoFragment", "onVisible");
                onVisible();
            } else {
                onNoVisible();
            }
        }

    }

    private void onNoVisible() {
        Log.d("BaseVideoFragment", "不能见到了");
    }

    private void onVisible() {
        Log.d("BaseVideoFragment", "可以见到了");
        //只在第一次可见时加载数据
        if (!isOncreated) {
            // If an earlier load never hid the overlay, isOncreated is still false and the load
            // runs again here.
            setFirstOncreate();
        }
    }

    /**
     * Starts the shimmer and picks the source; offline, scrolling the target with the layout is
     * switched off before cached rows are shown, as setRefreshLayout does when it starts offline.
     */
    private void setFirstOncreate() {
        Log.d("BaseVideoFragment", "加载数据了"+url);
        startLoadingAnim();
        if (NetUtils.isConnected(getActivity())) {
            Log.d("BaseVideoFragment", "走了联网的方法");
            getDataFromNet();
        } else {
            swipeRefreshLayout.setTargetScrollWithLayout(false);
            getDataFromDB();
        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the load-more requests, which carry the adapter as tag; page-one requests carry
        // this and were cancelled in onStop.
        OkHttpUtils.getInstance().cancelTag(adapter);
    }

    private void startLoadingAnim() {
        if (isVisible) {
            if (shimmerFrameLayout != null) {
                shimmerFrameLayout.setDuration(600);
                shimmerFrameLayout.setDropoff(0.8f);
                shimmerFrameLayout.startShimmerAnimation();
                Log.d("BaseVideoFragment", "开始加载动画了");
            }
        }
    }


    /**
     * Acts only before the first load has finished; isOncreated is set only if loading_bg was
     * still visible, so later calls do nothing once the overlay is gone.
     */
    private void stopLoadingAnim() {
        //只要是这个oncreate的一开始就是false
        if (!isOncreated) {
            if (shimmerFrameLayout != null) {
                if (shimmerFrameLayout.isAnimationStarted())
                    shimmerFrameLayout.stopShimmerAnimation();
            }
            if (loading_bg != null) {
                if (loading_bg.getVisibility() == View.VISIBLE) {
                    loading_bg.setVisibility(View.GONE);
                    isOncreated = true;
                }
            }
            Log.d("BaseVideoFragment", "加载动画停止了");
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Cancels the page-one request, resets header and footer spinners so an interrupted
        // refresh or load does not stay spinning, and closes the database through DBManager.
        OkHttpUtils.getInstance().cancelTag(this);
        stopRefresh();
        stopLoadMore();
        DBManager.getInstance().closeAll();
    }

    /**
     * pageNumber is increased before the request and stepped back when it fails. After a refresh
     * it is 1, so the first load-more asks for url + "2". This request is tagged with the adapter,
     * not with this, so onStop leaves it running and onDestroy cancels it.
     */
    public void getDataLoadMore() {
        pageNumber++;
        String loadURL = "";
        loadURL = url + String.valueOf(pageNumber);
        Log.d("BaseNewsFragment",""+loadURL);
        OkHttpUtils.get().tag(adapter).url(loadURL).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Undo the increment so the next push retries the same page: from 2 the failed
                // request for url + "3" leaves pageNumber at 2, and the retry again asks for "3".
                pageNumber--;
                stopLoadMore();
            }

            @Override
            public void onResponse(String response, int id) {
                // A body shorter than 50 characters is taken as no more data and is not parsed;
                // pageNumber keeps its increment here, so the next push asks for the page after
                // it.
                if (response.length() < 50) {
                    Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                    stopLoadMore();
                } else {
                    HotNewsBean bean = new Gson().fromJson(response, HotNewsBean.class);
                    ArrayList<HotNewsBean.NewsBean> list = (ArrayList<HotNewsBean.NewsBean>) bean.getNews();
                    // Appends through loadData, whereas page-one results go through addInfo in
                    // setRecycleView.
                    adapter.loadData(list);
                    stopLoadMore();
                }

            }
        });
    }


    /**
     * Fetches page one (url + "1") for both the first load and pull-to-refresh; the connection is
     * checked again because refresh calls this directly.
     */
    private void getDataFromNet() {
        //没有网络的话就不要读惹啊
        if (!NetUtils.isConnected(getActivity())) {
            stopRefresh();

        } else {
            // Turns target scrolling back on once the network is available, since the offline
            // paths may have switched it off.
            if (!swipeRefreshLayout.isTargetScrollWithLayout()) {
                swipeRefreshLayout.setTargetScrollWithLayout(true);
            }
            OkHttpUtils.get().tag(this)
                    .url(url + "1")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Falls back to the cache; getDataFromDB calls stopLoadingAnim again,
                            // which does nothing once the overlay is hidden.
                            Log.d("BaseNewsFragment", "失败了");
                            stopRefresh();
                            stopLoadingAnim();
                            getDataFromDB();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            HotNewsBean bean = new Gson().fromJson(response, HotNewsBean.class);
                            ArrayList<HotNewsBean.NewsBean> list = (ArrayList<HotNewsBean.NewsBean>) bean.getNews();
                            Log.d("BaseNewsFragment", "成功了");
                            // Shows the list and stops the indicators before caching, so the
                            // database write does not delay the display.
                            setRecycleView(list);
                            stopRefresh();
                            stopLoadingAnim();
                            addDataToDB(list);
                        }
                    });
        }
    }

    /**
     * Compares only the first cached title with the first fresh title. Example: cache starts with
     * "A" and the net list with "A", nothing is written; the net list starts with "B", the rows
     * under url are deleted and the new list inserted. With no cached rows the list is always
     * inserted.
     */
    private void addDataToDB(ArrayList<HotNewsBean.NewsBean> list) {
        //读数据库。如果不一样就删除，然后在重新加入，否则就return
        boolean isHave = DBhelper.getInstance().queryOneSearchHis(url).size() > 0;
        boolean isLike = false;
        if (isHave) {
            HistroyBean dbBean = DBhelper.getInstance().queryOneSearchHis(url).get(0);
            String dbTitle = dbBean.getTitle();
            String netTitle = list.get(0).getTitle();
            isLike = dbTitle.equals(netTitle);
        }
        if (isHave) {
            if (!isLike) {
                DBhelper.getInstance().deleteDataHis(url);
            }
        }
        if (!isLike) {
            //Rxjava
            Observable.just(list).map(new Func1<ArrayList<HotNewsBean.NewsBean>, ArrayList<HistroyBean>>() {
                @Override
                public ArrayList<HistroyBean> call(ArrayList<HotNewsBean.NewsBean> newsBeen) {
                    ArrayList<HistroyBean> lists = new ArrayList<>();
                    for (int i = 0; i < newsBeen.size(); i++) {
                        HistroyBean b = new HistroyBean();
                        b.setTitle(newsBeen.get(i).getTitle());
                        b.setImage(newsBeen.get(i).getImg());
                        b.setType(url);
                        b.setUrl(newsBeen.get(i).getUrl());
                        b.setCdio(newsBeen.get(i).getNewsid());
                        b.setFrom(newsBeen.get(i).getFtitle());
                        lists.add(b);
                    }
                    return lists;
                }
            }).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ArrayList<HistroyBean>>() {
                        @Override
                        public void call(ArrayList<HistroyBean> histroyBeen) {
                            DBhelper.getInstance().insertListHis(histroyBeen);
                            Log.d("BaseNewsFragment", "数据库里有东西");
                        }
                    });
        }
    }

    //刷新RecycleView
    private void setRecycleView(ArrayList<HotNewsBean.NewsBean> list) {

        // addInfo runs on every call; the adapter is attached only once, on the first data.
        adapter.addInfo(list);
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
    }

    //SwipeLayout方法
    private void setRefreshLayout() {
        swipeRefreshLayout.setHeaderViewBackgroundColor(Color.parseColor("#ffffff"));
        swipeRefreshLayout.setHeaderView(createHeaderView());// add headerView
        swipeRefreshLayout.setFooterView(createFooterView());
        //如果第一次进来的时候就是没网络的时候，那么滑动隐藏移动的属性就需要设置成false
        if (!NetUtils.isConnected(getActivity())) {
            swipeRefreshLayout.setTargetScrollWithLayout(false);
        } else {
            swipeRefreshLayout.setTargetScrollWithLayout(true);
        }
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts paging so the next load-more asks for page 2.
                pageNumber = 1;
                textView.setText("正在刷新");
                imageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                getDataFromNet();
            }

            @Override
            public void onPullDistance(int distance) {
                // pull distance
            }

            @Override
            public void onPullEnable(boolean enable) {
                // The arrow points up (180) when releasing would refresh.
                textView.setText(enable ? "松开刷新" : "下拉刷新");
                imageView.setVisibility(View.VISIBLE);
                imageView.setRotation(enable ? 180 : 0);
            }


        });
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

            @Override
            public void onPushEnable(boolean enable) {
                footerTextView.setText(enable ? "松开加载" : "上拉加载");
                footerImageView.setVisibility(View.VISIBLE);
                // The footer uses the same down_arrow drawable, so its rotation is the reverse of
                // the header's: 0 when releasing would load, 180 otherwise.
                footerImageView.setRotation(enable ? 0 : 180);
            }
        });


    }

    private View createHeaderView() {
        // Uses swipeRefreshLayout's context, so that view must be bound first; initView binds it
        // before setInitView runs.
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

    private View createFooterView() {
        View footerView = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_footer, null);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.footer_pb_view);
        footerImageView = (ImageView) footerView.findViewById(R.id.footer_image_view);
        footerTextView = (TextView) footerView.findViewById(R.id.footer_text_view);

        // The footer starts with its spinner hidden and the arrow showing; onPushEnable replaces
        // the text once the user pushes.
        footerProgressBar.setVisibility(View.GONE);
        footerImageView.setVisibility(View.VISIBLE);
        footerImageView.setImageResource(R.drawable.down_arrow);
        footerTextView.setText("\u6d93\u5a43\u5aba\u9354\u72ba\u6d47\u93c7\u6751\ue63f...");
        return footerView;
    }

    //下拉刷新停止
    private void stopRefresh() {
        // progressBar is non-null only after createHeaderView has run.
        if (swipeRefreshLayout != null && progressBar != null) {
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
        }
    }

    //上拉加载停止
    private void stopLoadMore() {
        // The guard tests the header's progressBar rather than the footer views; setRefreshLayout
        // creates header and footer one after the other, so the footer views exist whenever
        // progressBar does.
        if (swipeRefreshLayout != null && progressBar != null) {
            footerImageView.setVisibility(View.VISIBLE);
            footerProgressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setLoadMore(false);
        }
    }

}
