/*
 * Shows a two-column grid of either videos or topics, chosen by the "type_fragment" argument ("1"
 * means topics), filling it from the network or, when offline or a request fails, from a local
 * history table. The first load runs once, when the fragment becomes visible after initData or
 * initNoData has run. The isVisible, isOncreated and second flags coordinate that, and
 * setUserVisibleHint can retrigger the load. Pull-to-refresh reloads page 1 through
 * getDataFromNet, and push-to-load-more moves the shared page counter ahead and appends the next
 * page. Successful video first pages are written to the table under the key VIDEO_ID+url so later
 * offline loads can read them.
 */
package com.neusoft.shared.newwork.base;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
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
import com.google.gson.Gson;
import com.neusoft.shared.newwork.adapter.VideoRecycleAdapter;
import com.neusoft.shared.newwork.bean.MyVideoBean;
import com.neusoft.shared.newwork.bean.MyVideoZtBean;
import com.neusoft.shared.newwork.bean.MyVideoZtCallBack;
import com.neusoft.shared.newwork.bean.VideoCallBack;
import com.neusoft.shared.newwork.db.DBManager;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.intface.NetAddress;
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
 * 功能作用：专题和视频，共用一个fragment
 */
public class BaseVideoFragment extends BaseFragment implements NetAddress {
    /**
     * Created once in setInitView but attached to recyclerView only on the first setRecycleView
     * call. First loads and refreshes add through addInfo, while load-more pages go through
     * loadData.
     */
    private VideoRecycleAdapter adapter;
    private RecyclerView recyclerView;
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private TextView textView;
    private ImageView imageView;

    /**
     * These footer views are assigned in createFooterView, and stopLoadMore touches them only when
     * they are non-null.
     */
    private ProgressBar footerProgressBar;
    private ImageView footerImageView;
    private TextView footerTextView;
    private ShimmerFrameLayout shimmerFrameLayout;
    private FrameLayout loading_bg;
    private TextView loading_text;

    /**
     * Read from the "video_fragment" argument. It is the path segment placed after VIDEO_ID or
     * VIDEO_ZT_SUB, and VIDEO_ID+url is also the key of this list's rows in the history table.
     */
    private String url;
    /**
     * Set to 1 in setInitView and on every pull refresh, and raised only by getDataLoadMore.
     * First-page requests hard-code page 1 and do not read it.
     */
    private int page;

    /**
     * "1" selects the topic endpoints and item conversion; any other value selects the video
     * endpoints.
     */
    private String video_type;

    /**
     * Mirrors the user-visible hint or the value passed to setVisible. It gates whether the first
     * load starts and whether the shimmer animation runs.
     */
    private boolean isVisible = false;
   //首次加载是否已完成
    private boolean isOncreated=false;

    /**
     * Set once initData or initNoData has run. Before that, setUserVisibleHint only records
     * visibility, so a hint that arrives early cannot start a load.
     */
    private boolean second=false;

    @Override
    public int initLayout() {
        return R.layout.fragment_news_all;
    }

    @Override
    protected void initView() {
        shimmerFrameLayout = (ShimmerFrameLayout) bindView(R.id.loading_shimmer_layout);
        loading_text = (TextView) bindView(R.id.loading_text);
        loading_bg = (FrameLayout) bindView(R.id.loading_bg);

        recyclerView = (RecyclerView) bindView(R.id.hot_news_recycleview);
        swipeRefreshLayout = (SuperSwipeRefreshLayout) bindView(R.id.hot_news_swipelayout);
        // setInitView configures swipeRefreshLayout and recyclerView, so both must be bound first.
        setInitView();
    }

    /**
     * Lets the host set the visibility flag directly, which initData (outside a pager) and
     * initNoData then read.
     */
    public void setVisible(boolean result) {
        isVisible=result;
    }

    @Override
    protected void initNoData() {
        // The load starts here only if the fragment is already marked visible; otherwise a later
        // setUserVisibleHint(true) starts it, because second is set just below.
        if(isVisible){
            onVisible();
        }
        second=true;
    }

    @Override
    protected void initData() {
        Log.d("BaseVideoFragment","getArguments().getBoolean):"+getArguments().getBoolean("isViewPager"));
        // Inside a pager the first load starts unconditionally; otherwise it waits for isVisible.
        // getArguments() must be non-null here.
        boolean notInViewPager=!getArguments().getBoolean("isViewPager");

        if(notInViewPager){
            if(isVisible){
                onVisible();
            }
        }else{
            onVisible();
        }
        second=true;

    }

    /**
     * Starts the shimmer, then takes the network path when connected. Offline, it turns off target
     * scrolling with the layout and reads the cache; getDataFromNet turns it back on later.
     */
    private void setFirstOncreate(){
        startLoadingAnim();
        if(NetUtils.isConnected(getActivity())){
            Log.d("BaseVideoFragment","走了联网的方法");
            getDataFromNet();
        }else{
            swipeRefreshLayout.setTargetScrollWithLayout(false);
            getDataFromDB();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("BaseVideoFragment","getUserVisibleHint():"+getUserVisibleHint());

        isVisible=getUserVisibleHint();
        // Hints that arrive before initialization are only stored in isVisible above.
        if(second){
            if(getUserVisibleHint()){
                onVisible();
            }else{
                onNoVisible();
            }
        }
    }

    private void onNoVisible() {


    }

    private void onVisible(){
        // The load repeats until stopLoadingAnim has hidden the overlay; after that, becoming
        // visible again does nothing.
        if(!isOncreated){
            setFirstOncreate();
        }
    }


    //设置初始化的View
    private void setInitView(){
        // The URL segment and the item type come from fragment arguments, so both must be set
        // before the view is built.
        url =getArguments().getString("video_fragment");
        video_type=getArguments().getString("type_fragment");

        Log.d("BaseVideoFragment","走了base");
        setRefreshLayout();
        // Reset here so a recreated view starts paging from the first page.
        page=1;
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity(),false));
        adapter = new VideoRecycleAdapter(getActivity());

    }


    //从数据库获取数据
    private void getDataFromDB(){
        // The overlay is stopped before the query, so the first load ends even when the cache
        // holds no rows.
        stopLoadingAnim();

        // Only cached video lists are stored, under VIDEO_ID+url, so topic mode reads that same
        // key as well.
        if(DBhelper.getInstance().queryOneSearchHis(VIDEO_ID+url).size()>0){
            ArrayList<HistroyBean> list= (ArrayList<HistroyBean>) DBhelper.getInstance().queryOneSearchHis(VIDEO_ID+url);

            ArrayList<MyVideoBean.VideoslistBean> data=new ArrayList<>();
            for (int i = 0; i <list.size() ; i++) {
                MyVideoBean.VideoslistBean bean=new MyVideoBean.VideoslistBean();
                bean.setImage(list.get(i).getImage());
                // The table's url column holds create_time, because noNetDB writes it there, so it
                // is read back into create_time.
                bean.setCreate_time(list.get(i).getUrl());
                bean.setTitle(list.get(i).getTitle());
                data.add(bean);
            }
            setRecycleView(data);
        }
    }

    //开始加载动画
    private void startLoadingAnim(){
        // When hidden, the shimmer is not started, but stopLoadingAnim still hides the overlay and
        // marks the first load done.
        if(!isVisible){
            return;
        }
        if(shimmerFrameLayout!=null){
            shimmerFrameLayout.setDuration(600);
            shimmerFrameLayout.setDropoff(0.8f);
            shimmerFrameLayout.startShimmerAnimation();
        }
    }

    //停止加载动画
    private void stopLoadingAnim(){
        // Acts only until the first load completes. isOncreated flips only when loading_bg was
        // visible and gets hidden, so later refreshes leave the overlay alone.
        if(!isOncreated){

            if(shimmerFrameLayout!=null&&shimmerFrameLayout.isAnimationStarted()){
                shimmerFrameLayout.stopShimmerAnimation();
            }
            if(loading_bg!=null&&loading_bg.getVisibility()==View.VISIBLE){
                loading_bg.setVisibility(View.GONE);
                isOncreated=true;
            }
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners are cleared and the field is nulled, which is why stopRefresh and
        // stopLoadMore check it for null.
        swipeRefreshLayout.setOnPushLoadMoreListener(null);
        swipeRefreshLayout.setOnPullRefreshListener(null);
        swipeRefreshLayout=null;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopRefresh();
        stopLoadMore();
        // First-page requests are built with tag(this), so this cancels any that are still pending
        // when the fragment stops.
        OkHttpUtils.getInstance().cancelTag(this);
        DBManager.getInstance().closeAll();
    }

    //上拉获取更多数据
    public void getDataLoadMore(){
       //判断网络是否有连接
        if(!NetUtils.isConnected(getActivity())){
            stopLoadMore();
            return;
        }
        // The page counter moves ahead before the request and is stepped back on an empty reply
        // or a failed request, so the next pull asks for the same page again.
        page++;
        if(video_type.equals("1")){
            getVideoZtDataLoadMore();
        }else{
            getVideoDataLoadMore();
        }

    }

    //上拉加载更多视频专题
    private void getVideoZtDataLoadMore(){
        // Requests VIDEO_ZT_SUB + url + "/" + page. For example, after one load-more from page 1
        // the path ends in "/2".
        OkHttpUtils
                .get()
                .url(VIDEO_ZT_SUB + url+"/"+page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Undoes the increment made in getDataLoadMore, so a retry asks for the
                        // same page.
                        page--;
                        if(getActivity()!=null){
                            Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
                        }
                        stopLoadMore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A body under 50 characters counts as "no more data". The counter steps
                        // back one, e.g. 4 becomes 3, so the next pull asks for 4 again.
                        if(response.length()<50){
                            if(getActivity()!=null){
                                Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                            }
                            if(page>1){
                                page--;
                            }
                            stopLoadMore();
                        }else{
                            // Each topic entry becomes a VideoslistBean with its classid in
                            // video_url, so the adapter handles one item type for both modes.
                            MyVideoZtBean beans=new Gson().fromJson(response,MyVideoZtBean.class);
                            ArrayList<MyVideoBean.VideoslistBean>list=new ArrayList<MyVideoBean.VideoslistBean>();
                            for (MyVideoZtBean.CatagoryBean bean : beans.getCatagory()) {
                                MyVideoBean.VideoslistBean vb=new MyVideoBean.VideoslistBean();
                                vb.setTitle(bean.getTitle());
                                vb.setImage(bean.getImage());
                                vb.setVideo_url(bean.getClassid());
                                list.add(vb);
                            }

                            // Appends through loadData, rather than the addInfo call used for
                            // first pages.
                            adapter.loadData(list);

                            stopLoadMore();

                        }
                    }
                });
    }

    //获取视频的数据
    private void getVideoDataLoadMore(){
        OkHttpUtils
                .get()
                .url(VIDEO_ID + url+"/"+page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        page--;
                        if(getActivity()!=null){
                            Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
                        }
                        stopLoadMore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The same under-50-character rule as the topic path marks the end of the
                        // list.
                        if(response.length()<50){
                            if(getActivity()!=null){
                                Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                            }
                            if(page>1){
                                page--;
                            }
                            stopLoadMore();
                        }else{
                            // The body is parsed here with Gson, whereas first-page requests get
                            // an already-parsed bean from their callback.
                            MyVideoBean bean=new Gson().fromJson(response,MyVideoBean.class);
                            ArrayList<MyVideoBean.VideoslistBean> list= (ArrayList<MyVideoBean.VideoslistBean>) bean.getVideoslist();
                            adapter.loadData(list);

                            stopLoadMore();

                        }
                    }
                });
    }

    //从网络获取数据
    private void getDataFromNet(){
        // Refresh calls this directly, so connectivity is checked again. Offline, it only closes
        // the refresh header and nothing loads.
        if(!NetUtils.isConnected(getActivity())){
           stopRefresh();
            return;
        }else{
            //如果该listview没有平铺，再次设定listview的状态
            if(!swipeRefreshLayout.isTargetScrollWithLayout()){
                swipeRefreshLayout.setTargetScrollWithLayout(true);
            }
        }

        if(video_type.equals("1")){
            getVideoZtDataFromNet();
        }else{
            getVideoDataFromNet();
        }
    }

    //专题的url和数据
    private void getVideoZtDataFromNet(){

        OkHttpUtils
                .get()
                .tag(this)
                .url(VIDEO_ZT_SUB + url+"/"+1)
                .build()
                .execute(new MyVideoZtCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                       // On failure it falls back to the cached list. Then stopLoadingAnim ends
                       // the first-load overlay and stopRefresh closes any pull header.
                       getDataFromDB();
                        stopLoadingAnim();
                        stopRefresh();
                    }

                    @Override
                    public void onResponse(MyVideoZtBean response, int id) {
                        ArrayList<MyVideoZtBean.CatagoryBean> beans= (ArrayList<MyVideoZtBean.CatagoryBean>) response.getCatagory();
                        ArrayList<MyVideoBean.VideoslistBean> list=new ArrayList<MyVideoBean.VideoslistBean>();
                        // Converted with the same mapping as the load-more path: title, image, and
                        // classid into video_url.
                        for (MyVideoZtBean.CatagoryBean bean : beans) {
                            MyVideoBean.VideoslistBean vb=new MyVideoBean.VideoslistBean();
                            vb.setTitle(bean.getTitle());
                            vb.setImage(bean.getImage());
                            vb.setVideo_url(bean.getClassid());
                            list.add(vb);
                        }

                        // setRecycleView attaches the adapter if this is the first data to arrive.
                        setRecycleView(list);
                        stopLoadingAnim();
                        stopRefresh();
                    }
                });
    }

    //得到数据
    private void getVideoDataFromNet(){

        OkHttpUtils
                .get()
                .tag(this)
                .url(VIDEO_ID + url+"/"+1)
                .build()
                .execute(new VideoCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                       getDataFromDB();
                        stopLoadingAnim();
                        stopRefresh();
                    }

                    @Override
                    public void onResponse(MyVideoBean response, int id) {
                        ArrayList<MyVideoBean.VideoslistBean> bean= (ArrayList<MyVideoBean.VideoslistBean>) response.getVideoslist();
                        Log.d("BaseVideoFragment","请求网络数据成功");

                        setRecycleView(bean);
                        stopLoadingAnim();
                        stopRefresh();
                        // Only non-empty pages are cached, because noNetDB compares against the
                        // first item.
                        if(bean.size()>0){
                            noNetDB(bean);
                        }
                    }
                });
    }

    /**
     * Sends an empty local broadcast with action "base_video_fragment" to receivers registered
     * inside this app process.
     */
    private void setBroatCastIntent(){
        Intent intent=new Intent();
        intent.setAction("base_video_fragment");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    //将获取到的数据存入到数据库
    private void noNetDB(final ArrayList<MyVideoBean.VideoslistBean> bean){
        if(bean.size()>0){

        }
       boolean isHave=false;
        if(DBhelper.getInstance().queryOneSearchHis(VIDEO_ID+url).size()>0){
            isHave=true;
        }
       boolean isLike=false;
        if(isHave){
            HistroyBean dbBean= DBhelper.getInstance().queryOneSearchHis(VIDEO_ID+url).get(0);
            String dbTitle=dbBean.getTitle();
            String netTitle=bean.get(0).getTitle();
            isLike=dbTitle.equals(netTitle);
        }
        if(isHave&&!isLike){
            DBhelper.getInstance().deleteDataHis(VIDEO_ID+url);
        }
        // With no cached rows, isHave and isLike both stay false, so the page is inserted without
        // a delete.
        if(!isLike){
            // Conversion to table rows runs on a computation thread, and the insert is delivered
            // back on the main thread.
            Observable.just(bean).map(new Func1<ArrayList<MyVideoBean.VideoslistBean>, ArrayList<HistroyBean>>() {
                @Override
                public ArrayList<HistroyBean> call(ArrayList<MyVideoBean.VideoslistBean> videoslistBeen) {

                    ArrayList<HistroyBean>list=new ArrayList<HistroyBean>();
                    for (int i = 0; i <videoslistBeen.size() ; i++) {
                       HistroyBean b=new HistroyBean();
                        String title=videoslistBeen.get(i).getTitle();
                        b.setTitle(title);

                        // Every row is stamped with VIDEO_ID+url, the key that queryOneSearchHis
                        // and deleteDataHis use for this list.
                        b.setType(VIDEO_ID+url);
                        b.setImage(videoslistBeen.get(i).getImage());
                        b.setUrl(videoslistBeen.get(i).getCreate_time());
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
            }
          });
        }
    }

    //把数据设置到recyclerview中
    private void setRecycleView(ArrayList<MyVideoBean.VideoslistBean> list){
        // The type is passed before items are added, so the adapter knows which mode the rows
        // belong to.
        adapter.setVideo_type(video_type);

        adapter.addInfo(list);
        // Attaching only once keeps later refreshes on the same adapter instance.
        if(recyclerView.getAdapter()==null){
            recyclerView.setAdapter(adapter);
        }

    }

    //设置runfreshlayout
    private void setRefreshLayout(){

        //设置头部view
        swipeRefreshLayout.setHeaderViewBackgroundColor(Color.parseColor("#ffffff"));
        // The header and footer builders fill the progress, text and arrow fields that the
        // listeners below update.
        swipeRefreshLayout.setHeaderView(createHeaderView());
        swipeRefreshLayout.setFooterView(createFooterView());
        swipeRefreshLayout.setTargetScrollWithLayout(true);

        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts paging, so the next load-more asks for page 2.
                page=1;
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
                textView.setText(enable?"松开刷新":"下拉刷新");
                imageView.setVisibility(View.VISIBLE);
                // The arrow turns 180 degrees once releasing would refresh, and back to 0
                // otherwise.
                imageView.setRotation(enable?180:0);
            }
        });

        swipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                footerTextView.setText("正在加载...");
                footerImageView.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
                // The footer shows progress until stopLoadMore resets it in every outcome of
                // getDataLoadMore.
                getDataLoadMore();
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {
                footerTextView.setText(enable?"松开加载":"上拉加载");
                footerImageView.setVisibility(View.VISIBLE);
                // The footer arrow uses the opposite rotations: 0 when releasing would load, 180
                // otherwise.
                footerImageView.setRotation(enable?0:180);
            }
        });
    }

    //header View
    private View createHeaderView() {
        // Inflated with no parent, because the refresh layout takes ownership of the view through
        // setHeaderView.
        View headerView = LayoutInflater.from(swipeRefreshLayout.getContext())
                .inflate(R.layout.layout_head, null);
        progressBar = (ProgressBar) headerView.findViewById(R.id.pb_view);
        textView = (TextView) headerView.findViewById(R.id.text_view);
        textView.setText("下拉刷新");
        imageView = (ImageView) headerView.findViewById(R.id.image_view);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.down_arrow);
        progressBar.setVisibility(View.GONE);
        return headerView;
    }

    //footer View
    private View createFooterView() {
        // Inflated without a parent and handed to setFooterView, as with the header.
        View footerView = LayoutInflater.from(swipeRefreshLayout.getContext())
                .inflate(R.layout.layout_footer, null);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.footer_pb_view);
        footerImageView = (ImageView) footerView.findViewById(R.id.footer_image_view);
        footerTextView = (TextView) footerView.findViewById(R.id.footer_text_view);
        footerProgressBar.setVisibility(View.GONE);
        footerImageView.setVisibility(View.VISIBLE);
        footerImageView.setImageResource(R.drawable.down_arrow);
        footerTextView.setText("\u6d93\u5a43\u5aba\u9354\u72ba\u6d47\u93c7\u6751\ue63f...");
        return footerView;
    }

    private void stopRefresh(){
        // progressBar exists only after createHeaderView, and swipeRefreshLayout is nulled in
        // onDestroy; both checks prevent late callbacks from touching missing views.
        if(swipeRefreshLayout!=null&&progressBar!=null){
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
        }

    }
    /**
     * The footer is reset only after both footer views exist.
     */
    private void stopLoadMore(){
        // onDestroy nulls swipeRefreshLayout, so a load-more answering later leaves it alone.
        if(swipeRefreshLayout!=null&&footerImageView!=null&&footerProgressBar!=null){
            footerImageView.setVisibility(View.VISIBLE);
            footerProgressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setLoadMore(false);
        }
    }

}
