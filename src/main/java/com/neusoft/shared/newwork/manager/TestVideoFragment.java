/*
 * Shows videos in a two-column grid loaded from the network, with pull-to-refresh,
 * push-to-load-more and a database cache of the first page. initView binds the views and reads the
 * base url from the arguments. initData starts a network load, while initNoData shows the cached
 * rows for that url instead. A refresh fetches url itself, shows the result, and writes it to the
 * cache when the cache is empty or its first title differs; load-more appends the page number to
 * url and appends the items it gets.
 */
package com.neusoft.shared.newwork.manager;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.google.gson.Gson;
import com.neusoft.shared.newwork.adapter.VideoRecycleAdapter;
import com.neusoft.shared.newwork.base.BaseFragment;
import com.neusoft.shared.newwork.bean.MyVideoBean;
import com.neusoft.shared.newwork.bean.VideoCallBack;
import com.neusoft.shared.newwork.db.DBManager;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.utils.DividerGridItemDecoration;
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

/**
 * Helper:$测试视频Fragment类
 */

public class TestVideoFragment extends BaseFragment{

    private RecyclerView recyclerView;
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar,footerProgressBar;
    private TextView textView,footerTextView;
    private ImageView imageView,footerImageView;

    /**
     * Page number of the last load; setInitView and each pull refresh set it to 1, and each
     * load-more increments it.
     */
    private int page;
    private VideoRecycleAdapter adapter;
    /**
     * Base address read from the "video_fragment" argument. It is fetched as is for page one, gets
     * a page number appended for later pages, and is the key for querying and deleting cached
     * rows.
     */
    private String url;

    @Override
    public int initLayout() {
        return R.layout.fragment_news_all;
    }

    @Override
    protected void initView() {

        recyclerView = (RecyclerView) bindView(R.id.hot_news_recycleview);
        swipeRefreshLayout = (SuperSwipeRefreshLayout) bindView(R.id.hot_news_swipelayout);

        setInitView();
    }

    @Override
    protected void initNoData() {
        setRefreshLayout();

        // Cleared before the cached rows are shown; getDataFromNet sets it back to true once it
        // starts a load.
        swipeRefreshLayout.setTargetScrollWithLayout(false);

        getDataFromDB();
    }

    @Override
    protected void initData() {
        setRefreshLayout();
        getDataFromNet();
    }

    private void setInitView() {
        // FragmentBuilder's video constructor stores the url under this key, and videoBuild
        // attaches that bundle.
        url = getArguments().getString("video_fragment");
        page = 1;
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity(),false));
        // The adapter is created here but attached to the RecyclerView only by setRecycleView,
        // once the first data arrives.
        adapter = new VideoRecycleAdapter(getActivity());
    }


    /**
     * 从数据库获取数据
     */
    private void getDataFromDB() {

        // Cached rows come back as minimal VideoslistBean objects carrying only the image and the
        // create time, which noNetDB stored in the row's url field; titles are not copied. When
        // rows exist, the query runs twice: once to test and once to read.
        if(DBhelper.getInstance().queryOneSearchHis(url).size()>0){
            ArrayList<HistroyBean> list = (ArrayList<HistroyBean>)DBhelper.getInstance().queryOneSearchHis(url);
            ArrayList<MyVideoBean.VideoslistBean> data = new ArrayList<>();
            for(int i = 0;i<list.size();i++){
               MyVideoBean.VideoslistBean bean = new MyVideoBean.VideoslistBean();
                bean.setImage(list.get(i).getImage());
                bean.setCreate_time(list.get(i).getUrl());
                data.add(bean);
            }
            setRecycleView(data);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both listeners are cleared before the layout is dropped, so it no longer calls back into
        // this fragment. Network callbacks that arrive later reach stopRefresh, which catches the
        // resulting exception.
        swipeRefreshLayout.setOnPushLoadMoreListener(null);
        swipeRefreshLayout.setOnPullRefreshListener(null);
        swipeRefreshLayout = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopRefresh();
        stopLoadMore();
        // Cancels a refresh still in flight; the load-more request carries no tag.
        OkHttpUtils.getInstance().cancelTag(this);
        DBManager.getInstance().closeAll();
    }

    /**
     * 获取更多数据
     */
    public void getDataLoadMore() {
        // When offline, the footer is reset at once and page stays unchanged.
        if(!NetUtils.isConnected(getActivity())){
            stopLoadMore();
        }else {
            // page is rolled back on error or a short response, so the next load-more asks for the
            // same page again. After a refresh (page 1), the first load-more asks for page 2.
            page ++;
            // The page number is appended as plain text; for example, page 3 requests url followed
            // by "3".
            String loadURL  = url + String.valueOf(page);
            OkHttpUtils.get()
                    .url(loadURL)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            page--;
                            if(getActivity()!=null){
                                Toast.makeText(getActivity(),"加载数据失败",Toast.LENGTH_SHORT).show();
                            }
                            stopLoadMore();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // A body shorter than 50 characters counts as no more data and is not
                            // parsed. Longer bodies are parsed as MyVideoBean and passed to
                            // adapter.loadData, which is given only the new page's list.
                            if(response.length()<50){
                                page--;
                                if(getActivity()!=null){
                                    Toast.makeText(getActivity(),"暂无更多数据",Toast.LENGTH_SHORT).show();
                                }
                                stopLoadMore();
                            }else {
                                MyVideoBean bean = new Gson().fromJson(response,MyVideoBean.class);
                                ArrayList<MyVideoBean.VideoslistBean> list = (ArrayList<MyVideoBean.VideoslistBean>)bean.getVideoslist();
                                adapter.loadData(list);
                                stopLoadMore();
                            }
                        }
                    });
        }

    }

    /**
     * 获取数据
     */
    private void getDataFromNet() {

        if (!NetUtils.isConnected(getActivity())) {
            stopRefresh();
        } else {
            // Sets back the flag that initNoData cleared before it showed the cached rows.
            if (!swipeRefreshLayout.isTargetScrollWithLayout()) {
                swipeRefreshLayout.setTargetScrollWithLayout(true);
            }

            // Tagged with this, so cancelTag(this) in onStop cancels a refresh in flight. The
            // load-more request carries no tag.
            OkHttpUtils.get()
                    .tag(this)
                    .url(url)
                    .build()
                    .execute(new VideoCallBack() {


                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("BaseVideoFragment","怎嘛就错了呢");
                            stopRefresh();
                        }

                        @Override
                        public void onResponse(MyVideoBean response, int id) {
                            // VideoCallBack delivers an already parsed MyVideoBean, and its list
                            // goes to the grid through setRecycleView.
                            ArrayList<MyVideoBean.VideoslistBean> bean = (ArrayList<MyVideoBean.VideoslistBean>)response.getVideoslist();
                            Log.d("BaseVideoFragment","bean.size():"+bean.size());
                            setRecycleView(bean);
                            stopRefresh();
                            // The cache is updated after the fresh list is already shown; an empty
                            // list leaves it as it is.
                            if(bean.size()>0){
                                noNetDB(bean);
                            }
                        }
                    });
        }
    }




    /**
     * 无数据和最新数据的处理
     * @param bean
     */
    private void noNetDB(final ArrayList<MyVideoBean.VideoslistBean> bean) {

        // bean has at least one item; the only caller checks size() > 0 first.
        boolean isHave = false,isLike = false;
        // The cache is compared only by the title of its first row against the first fresh item,
        // and equal titles mean nothing is written. For example, with cached first title A and
        // fresh first title B, the old rows for url are deleted and the whole fresh list is
        // inserted. With no cached rows, isHave stays false, nothing is deleted and the list is
        // inserted.
        if(DBhelper.getInstance().queryOneSearchHis(url).size()>0){
            isHave = true;
        }
        if(isHave){
            HistroyBean dbBean = DBhelper.getInstance().queryOneSearchHis(url).get(0);
            String dbTitle = dbBean.getTitle();
            String netTitle = bean.get(0).getTitle();
            isLike = dbTitle.equals(netTitle);
        }
        if(isHave&&!isLike){
            DBhelper.getInstance().deleteDataHis(url);
        }
        if(!isLike){
            // The conversion to HistroyBean runs on a computation thread and the insert on the
            // main thread. Each row stores url as its type and the item's create_time in its url
            // field, which getDataFromDB reads back.
            Observable.just(bean)
                    .map(new Func1<ArrayList<MyVideoBean.VideoslistBean>, ArrayList<HistroyBean>>() {
                        @Override
                        public ArrayList<HistroyBean> call(ArrayList<MyVideoBean.VideoslistBean> videoslistBeen) {
                            ArrayList<HistroyBean> list = new ArrayList<>();
                            for (int i = 0;i<videoslistBeen.size();i++){
                                HistroyBean b = new HistroyBean();
                                String title = videoslistBeen.get(i).getTitle();
                                b.setTitle(title);
                                b.setType(url);
                                b.setImage(videoslistBeen.get(i).getImage());
                                b.setUrl(videoslistBeen.get(i).getCreate_time());
                                list.add(b);
                            }
                            return list;
                        }
                    })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ArrayList<HistroyBean>>() {
                        @Override
                        public void call(ArrayList<HistroyBean> histroyBeen) {
                            DBhelper.getInstance().insertListHis(histroyBeen);
                        }
                    });
        }
    }

    /**
     * 让recyclerview加载数据
     *
     * @param bean
     */
    private void setRecycleView(ArrayList<MyVideoBean.VideoslistBean> bean) {
        // addInfo runs on every refresh and every cache load, but the adapter is attached only the
        // first time; after that, addInfo alone updates the shown list.
        adapter.addInfo(bean);
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * 刷新设置
     */
    private void setRefreshLayout() {

        // Each call builds new header and footer views and reassigns the view fields, so the
        // listeners below always update the current views. Both initData and initNoData call it.
        swipeRefreshLayout.setHeaderViewBackgroundColor(Color.parseColor("#ffffff"));
        swipeRefreshLayout.setHeaderView(createHeaderView());
        swipeRefreshLayout.setFooterView(createFooterView());
        swipeRefreshLayout.setTargetScrollWithLayout(true);

        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // The header shows a spinner instead of the arrow until stopRefresh hides it.
                textView.setText("正在刷新");
                imageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                getDataFromNet();
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
                // enable is true once the pull is far enough that releasing starts a refresh;
                // turning the down arrow 180 degrees makes it point up.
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
                // The footer uses the same down-arrow image, but turns it 180 degrees while
                // pushing and 0 once releasing would load, the reverse of the header.
                footerTextView.setText(enable ? "松开加载" : "上拉加载");
                footerImageView.setVisibility(View.VISIBLE);
                footerImageView.setRotation(enable ? 0 : 180);
            }
        });
    }

    /**
     * 产生HeaderView
     *
     * @return
     */
    private View createHeaderView() {
        // Fills the header fields used by the refresh listener; the header starts with a visible
        // down arrow and a hidden spinner.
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

    /**
     * 产生FooterView
     *
     * @return
     */
    private View createFooterView() {
        // Fills the footer fields used by the load-more listener and stopLoadMore; the footer
        // starts with the arrow shown and the spinner hidden.
        View footerView = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_footer, null);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.footer_pb_view);
        footerImageView = (ImageView) footerView.findViewById(R.id.footer_image_view);
        footerTextView = (TextView) footerView.findViewById(R.id.footer_text_view);

        footerProgressBar.setVisibility(View.GONE);
        footerImageView.setVisibility(View.VISIBLE);
        footerImageView.setImageResource(R.drawable.down_arrow);
        footerTextView.setText("\u6d93\u5a43\u5aba\u9354\u72ba\u6d47\u93c7\u6751\ue63f...");

        return footerView;
    }

    /**
     * 停止刷新
     */
    private void stopRefresh(){
        try{
            // This can run from a network callback after onDestroy has set swipeRefreshLayout to
            // null; the exception that follows is caught and printed.
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 停止加载
     */
    private void stopLoadMore(){
        // onDestroy nulls swipeRefreshLayout, so a load-more answering later leaves it alone.
        if(swipeRefreshLayout!=null){
            footerImageView.setVisibility(View.VISIBLE);
            footerProgressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setLoadMore(false);
        }
    }
}
