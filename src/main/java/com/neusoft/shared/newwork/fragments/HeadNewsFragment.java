/*
 * Builds the headline tab: a pull-to-refresh list of video items whose header is an auto-looping
 * picture pager. initData starts the shimmer loading cover, runs allInitData to set up the
 * handler, refresh layout, adapters, search button and a broadcast receiver, then fetches both the
 * pager feed and the list feed. Each network callback fills its adapter and ends the refresh
 * indicator. A pull-refresh posts GET_DATA to the handler, which refetches the list, and refetches
 * the pager too when the fragment was last set up through initNoData. Views looked up in initView
 * must exist before allInitData or any fetch runs.
 */
package com.neusoft.shared.newwork.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.newwork.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.activities.SearchActivity;
import com.neusoft.shared.newwork.adapter.HeadRecycleAdapter;
import com.neusoft.shared.newwork.adapter.PicLoopAdapter;
import com.neusoft.shared.newwork.base.BaseApplication;
import com.neusoft.shared.newwork.base.BaseFragment;
import com.neusoft.shared.newwork.bean.HeadBean;
import com.neusoft.shared.newwork.bean.HeadVideoBean;
import com.neusoft.shared.newwork.bean.HeadVideoCallBack;
import com.neusoft.shared.newwork.bean.LooperBean;
import com.neusoft.shared.newwork.bean.LooperCallBack;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.manager.StopLooperBroadcast;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.utils.UImageLoaderUtils;
import com.neusoft.shared.newwork.view.IndictorView;
import com.neusoft.shared.newwork.view.OneViewPager;
import com.neusoft.shared.newwork.view.SuperSwipeRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.bugly.Bugly;
import com.zhy.http.okhttp.OkHttpUtils;

import greendao.HistroyBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HeadNewsFragment extends BaseFragment implements NetAddress {

    private RecyclerView recyclerView;
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private TextView textView;
    private ImageView imageView;
    private ProgressBar progressBar;
    /**
     * Message codes for the handler; only GET_DATA triggers work, and onPause drops both from the
     * queue.
     */
    private final int LOAD_MORE = 1002;
    private final int GET_DATA = 1001;
    private HeadRecycleAdapter adapter;
    private PicLoopAdapter loopAdapter;
    private OneViewPager viewPager;
    private ArrayList<View> views;
    private View head_view;
    private Handler handler;
    /**
     * Feed keys written as the type of cached HistroyBean rows and passed to the database query
     * and delete calls for each feed.
     */
    private String url_recycle = "headnewfragment_recycleview";
    private String url_loop = "headnewfragment_viewpager";
    private StopLooperBroadcast broadcast;
    private TextView bar_title;
    private LinearLayout bar_img_layout;
    private ImageButton bar_img_btn;
    private TextView head_title;
    private IndictorView indictorView;
    private boolean isLooping;
    /**
     * Set by initNoData so that the next handler refresh loads the pager feed as well as the list,
     * because the pager was never filled.
     */
    private boolean noNet = false;
    private FrameLayout loading_bg;
    private ShimmerFrameLayout shimmerFrameLayout;
    private TextView loading_text;

    private ImageView footerImageView;
    private TextView footerTextView;
    private ProgressBar footerProgressBar;
    private TextView head_tv;
    private ImageView head_iv;
    /**
     * Rebuilt on each pager response, one entry per page, in the same order as the pages in views.
     */
    private ArrayList<HistroyBean> hisList;
    private int load_data;
    private DisplayImageOptions options;

    @Override
    protected void initView() {
        bar_title = bindView(R.id.bar_title);
        bar_img_layout = bindView(R.id.bar_img_layout);
        bar_title.setText("文传天下  服务万家");
        recyclerView = bindView(R.id.head_recycleview);
        swipeRefreshLayout = bindView(R.id.head_refresh_layout);
        // Inflated with no parent so setAdapterAndRecycle can hand it to the list adapter as its
        // header row.
        head_view = LayoutInflater.from(getActivity()).inflate(R.layout.head_head_view, null, false);
        viewPager = (OneViewPager) head_view.findViewById(R.id.head_viewpager);
        head_title = (TextView) head_view.findViewById(R.id.head_item_viewpager_title);
        indictorView = (IndictorView) head_view.findViewById(R.id.head_item_indictor_view);
        bar_img_btn = bindView(R.id.bar_img_btn);

        shimmerFrameLayout = bindView(R.id.loading_shimmer_layout);
        loading_text = bindView(R.id.loading_text);
        loading_bg = bindView(R.id.loading_bg);
    }

    /**
     * 当网络没有数据时，把没有获取到的数据给它赋上，否则程序报错退出
     */
    @Override
    protected void initNoData() {
        // Set before allInitData so the flag is already true when the first pull-refresh reaches
        // getDataFromNet.
        noNet = true;
        allInitData();
        if (shimmerFrameLayout != null && shimmerFrameLayout.isAnimationStarted()) {
            shimmerFrameLayout.stopShimmerAnimation();
        }
        loading_text.setText("请检查网络连接");
    }

    /**
     * 开始加载动画
     */
    private void startLoadingAnim() {
        // Each shimmer sweep lasts 600 ms, with a dropoff of 0.8.
        shimmerFrameLayout.setDuration(600);
        shimmerFrameLayout.setDropoff(0.8f);
        shimmerFrameLayout.startShimmerAnimation();
    }

    /**
     * 停止加载动画
     */
    private void stopLoadingAnim() {
        if (shimmerFrameLayout != null) {
            if (shimmerFrameLayout.isAnimationStarted()) {
                shimmerFrameLayout.stopShimmerAnimation();
            }
        }
        // The visibility check lets this run from several places (fetch errors, the pager timer,
        // onDestroy) without side effects after the first run.
        if (loading_bg.getVisibility() == View.VISIBLE) {
            loading_bg.setVisibility(View.GONE);
        }
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_headnews;
    }

    @Override
    protected void initData() {
        // Unlike initNoData, this path clears noNet, and getDataFromNet(false) always loads both
        // feeds.
        noNet = false;
        startLoadingAnim();
        allInitData();
        getDataFromNet(false);
        Bugly.init(BaseApplication.getContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * 所有的初始化Data,
     */
    private void allInitData() {
        // Each call creates a new handler, new adapters and a new image option set, and registers
        // a new receiver.
        isLooping = true;
        options = new UImageLoaderUtils().getOption();
        // setViewDatas appends the pager pages to this list.
        views = new ArrayList<>();
        setMyHandler();
        setRefreshLayout();
        setAdapterAndRecycle();
        setSearchBtn();

        // The receiver is given the pager and registered under "looper"; onDestroy unregisters it.
        broadcast = new StopLooperBroadcast("looper", getActivity(), viewPager);
        broadcast.setBroadcastReceiver();
    }


    private void setAdapterAndRecycle() {
        // The list adapter is not attached here; setRecycleView attaches it when the first list
        // data arrives, so the header and the items appear together.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HeadRecycleAdapter(getActivity());
        adapter.setHeaderView(head_view);
        loopAdapter = new PicLoopAdapter(getActivity());
    }

    private void setSearchBtn() {
        // 扩大搜索按钮的点击区域
        TouchDelegate td = new TouchDelegate(new Rect(0, 0, 200, 200), bar_img_btn);
        bar_img_layout.setTouchDelegate(td);
        // throttleFirst keeps only the first click in each 500 ms window, so a quick double tap
        // opens a single SearchActivity.
        RxView.clicks(bar_img_btn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

    }


    /**
     * 设置ViewPager上的Item结构
     */
    private void setViewDatas(List<LooperBean.VideoslistBean> datas) {
        Log.d("HeadNewsFragment", "datas.size():" + datas.size());
        // The position is read before the pages are built, so that on a later response the pager
        // can step one page on from where it was.
        int postion = viewPager.getCurrentItem();
        hisList = new ArrayList<>();
        // Each item yields one page, tagged with its index, and one HistroyBean copy of its
        // fields, so index i in views and hisList refer to the same item.
        for (int i = 0; i < datas.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.head_viewpager_item, null);
            ImageView head_iv = (ImageView) view.findViewById(R.id.head_viewpager_item_img);
            TextView head_tv = (TextView) view.findViewById(R.id.head_item_viewpager_title);
            head_tv.setText(datas.get(i).getTitle());
            ImageLoader.getInstance().displayImage(datas.get(i).getImage(), head_iv, options);
            view.setTag(i);
            HistroyBean bean = new HistroyBean();
            bean.setImage(datas.get(i).getImage());
            bean.setTitle(datas.get(i).getTitle());
            bean.setFrom(datas.get(i).getFtitle());
            bean.setUrl(datas.get(i).getFile_url());
            bean.setType(datas.get(i).getFile_type());
            bean.setCdio(datas.get(i).getCdoiid());
            hisList.add(bean);
            views.add(view);
        }
        // Only the first pager response installs the adapter, through setLoopAdapter; after that
        // the pager only advances one page.
        if (viewPager.getAdapter() != null) {
            viewPager.setCurrentItem(postion + 1);
        } else {
            setLoopAdapter(views, hisList);
        }

    }

    private void setLoopAdapter(ArrayList<View> list, ArrayList<HistroyBean> lists) {

        loopAdapter.addInfo(list, lists);
        viewPager.setAdapter(loopAdapter);
        indictorView.setViewPager(viewPager);
        viewPager.setCurrentItem(50000);
        // The timer fires one second later on the main thread, which is needed because
        // stopLoadingAnim changes views; until then the cover stays over the filled pager.
        Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                stopLoadingAnim();
            }
        });
    }

    private void setRecycleView(List<HeadVideoBean.VideoslistBean> list) {
        adapter.addInfo((ArrayList<HeadVideoBean.VideoslistBean>)
                list);
        // The adapter is attached only once; later responses add their data to the same adapter.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onStart() {
        Log.d("HeadNewsFragment", "走了onStart");
        // Restarts the pager loop that onPause stopped.
        viewPager.startLoopView();
        load_data = 1;
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("HeadNewsFragment", "走了onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("HeadNewsFragment", "走了onPause");
        // Stopping the loop and dropping queued refresh messages keeps a fetch from firing while
        // the fragment is paused.
        viewPager.stopLoop();
        handler.removeMessages(GET_DATA);
        handler.removeMessages(LOAD_MORE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests still in flight (a stop lets them finish, as nothing loads them
        // again on return), clears any refresh indicator and loading cover left running, then
        // unregisters the receiver registered in allInitData.
        OkHttpUtils.getInstance().cancelTag(this);
        stopRefresh();
        stopLoadingAnim();
        broadcast.stopBroadcastReceiver();
    }


    private void setRefreshLayout() {
        //设置下拉刷新的按钮的背景颜色
        swipeRefreshLayout.setHeaderViewBackgroundColor(Color.parseColor("#ffffff"));

        //设置下拉刷新箭头
        swipeRefreshLayout.setHeaderView(createHeaderView());
        // When there is no network at setup, the list does not move with the pull header;
        // getDataFromNet switches this back on once a fetch runs with a connection.
        if (!NetUtils.isConnected(getActivity())) {
            swipeRefreshLayout.setTargetScrollWithLayout(false);
        } else {
            swipeRefreshLayout.setTargetScrollWithLayout(true);
        }
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner replaces the arrow, and the loop is paused until getDataFromNet
                // restarts it (when noNet is false); the fetch is posted to the handler rather
                // than called directly.
                textView.setText("正在刷新");
                imageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                viewPager.stopLoop();
                handler.sendEmptyMessage(GET_DATA);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // enable is true once the pull passes the release point; the arrow is turned 180
                // degrees to point up, and back to 0 below that point.
                textView.setText(enable ? "松开刷新" : "下拉刷新");
                imageView.setVisibility(View.VISIBLE);
                imageView.setRotation(enable ? 180 : 0);
            }
        });
    }

    /*
     * 上拉加载自定义视图
     */
    @SuppressWarnings("unused")
    private View createFooterView() {
        // Builds a pull-up footer with the same layout pattern as the header, storing its parts in
        // the footer fields.
        View footerView = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_footer, null);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.footer_pb_view);
        footerImageView = (ImageView) footerView.findViewById(R.id.footer_image_view);
        footerTextView = (TextView) footerView.findViewById(R.id.footer_text_view);
        footerProgressBar.setVisibility(View.GONE);
        footerImageView.setVisibility(View.VISIBLE);
        //箭头
        footerImageView.setImageResource(R.drawable.down_arrow);
        footerTextView.setText("上拉加载");
        return footerView;

    }

    /*
     * 下拉刷新自定义视图
     */
    private View createHeaderView() {

        // This sets textView, imageView and progressBar, which the pull listener and stopRefresh
        // use, so it has to run before any pull or fetch callback.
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

    private void stopRefresh() {
        // Both feed callbacks call this, so the indicator ends when the first of the two requests
        // finishes.
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
    }

    private void setMyHandler() {
        // A Handler built without a Looper binds to the current thread's looper, which is the main
        // thread here; message codes other than GET_DATA are ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case GET_DATA:
                        getDataFromNet(true);
                        break;
                }
            }
        };
    }

    private void getDataFromNet(boolean isHandler) {
        load_data = 1;
        // Offline, the refresh is only ended: nothing is fetched and noNet stays as it was, so the
        // next pull with network still loads both feeds.
        if (!NetUtils.isConnected(getActivity())) {
            stopRefresh();
            return;
        }

        if (!swipeRefreshLayout.isTargetScrollWithLayout()) {
            swipeRefreshLayout.setTargetScrollWithLayout(true);
        }
        // Example: after initNoData, noNet is true, so the first pull loads both feeds and clears
        // the flag; later pulls refetch only the list and restart the pager loop.
        if (isHandler) {
            if (noNet) {
                noNet = false;
                getLoopDataFromNet();
                getRecycleDataFromNet();
            } else {
                getRecycleDataFromNet();
                viewPager.startLoopView();
            }

        } else {
            getLoopDataFromNet();
            getRecycleDataFromNet();
        }
    }

    private void getRecycleDataFromNet() {
        // tag(this) groups the request so that onDestroy can cancel it through cancelTag.
        OkHttpUtils
                .get()
                .tag(this)
                .url(HEAD_VIDEO)
                .build()
                .execute(new HeadVideoCallBack() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Stopping the cover here keeps it from staying up when this feed fails,
                        // because only a successful pager response starts the timer that removes
                        // it.
                        stopLoadingAnim();
                        stopRefresh();
                    }

                    @Override
                    public void onResponse(HeadVideoBean response, int id) {
                        setRecycleView(response.getVideoslist());
                        stopRefresh();
                    }
                });
    }

    private void getLoopDataFromNet() {
        OkHttpUtils
                .get()
                .tag(this)
                .url(LOOPER_VIEW)
                .build()
                .execute(new LooperCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        stopLoadingAnim();
                        stopRefresh();
                    }

                    @Override
                    public void onResponse(LooperBean response, int id) {
                        // Rebuilds the pager pages from the response, then ends the refresh
                        // indicator.
                        setViewDatas(response.getVideoslist());
                        stopRefresh();
                    }
                });
    }

    private void addRecycleDataToDB(ArrayList<HeadBean.NewsBean> response) {
        // Compares the first cached row's title with the response's first title; if they match,
        // nothing is written, and otherwise the old rows for this key are deleted and the new ones
        // inserted.
        boolean isHave;
        if (DBhelper.getInstance().queryOneSearchHis(url_recycle).size() > 0) {
            isHave = true;
        } else {
            isHave = false;
        }
        Log.d("BaseNewsFragment", "isHave:" + isHave);
        boolean isLike = false;
        if (isHave) {
            HistroyBean bean = DBhelper.getInstance().queryOneSearchHis(url_recycle).get(0);
            String title = bean.getTitle();
            // With cached rows present, an empty response makes get(0) throw
            // IndexOutOfBoundsException.
            String my_title = response.get(0).getTitle();
            isLike = title.equals(my_title);
        }
        if (isHave && !isLike) {
            DBhelper.getInstance().deleteDataHis(url_recycle);
        }
        if (!isLike) {
//        数据添加到数据库
            Observable.just(response)
                    .map(new Func1<ArrayList<HeadBean.NewsBean>, ArrayList<HistroyBean>>() {
                        @Override
                        public ArrayList<HistroyBean> call(ArrayList<HeadBean.NewsBean> newsBeen) {
                            ArrayList<HistroyBean> list = new ArrayList<>();
                            for (int i = 0; i < newsBeen.size(); i++) {
                                HistroyBean b = new HistroyBean();
                                b.setTitle(newsBeen.get(i).getTitle());
                                b.setImage(newsBeen.get(i).getImg());
                                b.setType(url_recycle);
                                b.setUrl(newsBeen.get(i).getUrl());
                                list.add(b);
                            }
                            return list;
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

    private void addViewpagerDataToDB(ArrayList<HeadBean.SlidesBean> response) {
        // Follows the same flow as addRecycleDataToDB, for the pager slides under the url_loop
        // key.
        boolean isHave;
        if (DBhelper.getInstance().queryOneSearchHis(url_loop).size() > 0) {
            isHave = true;
        } else {
            isHave = false;
        }
        Log.d("BaseNewsFragment222", "isHave:" + isHave);
        boolean isLike = false;
        if (isHave) {
            HistroyBean bean = DBhelper.getInstance().queryOneSearchHis(url_loop).get(0);
            String title = bean.getTitle();
            String my_title = response.get(0).getTitle();
            isLike = title.equals(my_title);
        }
        if (isHave && !isLike) {
            DBhelper.getInstance().deleteDataHis(url_loop);
        }
        if (!isLike) {
//        数据添加到数据库
            Observable.just(response)
                    .map(new Func1<ArrayList<HeadBean.SlidesBean>, ArrayList<HistroyBean>>() {
                        @Override
                        public ArrayList<HistroyBean> call(ArrayList<HeadBean.SlidesBean> newsBeen) {
                            ArrayList<HistroyBean> list = new ArrayList<>();
                            for (int i = 0; i < newsBeen.size(); i++) {
                                HistroyBean b = new HistroyBean();
                                b.setTitle(newsBeen.get(i).getTitle());
                                b.setImage(newsBeen.get(i).getImg());
                                b.setType(url_loop);
                                b.setUrl(newsBeen.get(i).getUrl());
                                list.add(b);
                            }
                            return list;
                        }
                    }).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ArrayList<HistroyBean>>() {
                        @Override
                        public void call(ArrayList<HistroyBean> histroyBeen) {
                            DBhelper.getInstance().insertListHis(histroyBeen);
                            Log.d("BaseNewsFragment222", "数据库里有东西");
                        }
                    });
        }
    }

}
