/*
 * Plays one video whose details arrive as Intent extras, and lists the comments for it in a paged
 * view below the player, where logged-in users can post comments or replies. initData loads the
 * extras into the player and sends a click-count request. It then either plays at once or first
 * asks when not on Wi‑Fi, and loads comment page 1. Pull-to-refresh resets pageIndex to 1 and
 * push-to-load raises it; both build their request through getUrl. cdoi, pageIndex and parentId
 * are shared by the list, load-more and send paths. Every request is tagged with the activity so
 * onStop can cancel them together.
 */
package com.neusoft.shared.newwork.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.neusoft.shared.newwork.netutils.NetJson;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.adapter.CommentListAdapter;
import com.neusoft.shared.newwork.base.BaseActivity;
import com.neusoft.shared.newwork.bean.CommentBean;
import com.neusoft.shared.newwork.bean.CommentSucess;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.intface.IntentName;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.utils.SPUtils;
import com.neusoft.shared.newwork.utils.ShareUtils;
import com.neusoft.shared.newwork.view.SuperSwipeRefreshLayout;
import com.neusoft.shared.newwork.view.birdvideoview.BirdBaseVideoView;
import com.neusoft.shared.newwork.view.birdvideoview.BirdLightUtils;
import com.neusoft.shared.newwork.view.birdvideoview.BirdSrcVideoView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import greendao.HistroyBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

import rx.functions.Action1;

/**
 * The constants VIDEO_CLICK_COUNT, COMMENT_LIST, COMMENT_SEND and SHARE_SERVER_IP are read without
 * qualification through the implemented interfaces or the base class.
 */
public class VideoSubActivity extends BaseActivity implements IntentName, NetAddress {


    private BirdSrcVideoView srcVideoView;

    private String m3u8 = "http://devimages.apple.com/iphone/samples/bipbop/gear1/prog_index.m3u8";
    /**
     * Playback address from the VIDEO_PLAY_URL extra; it is also the share fallback when no share
     * address came in, and it is stored in the history record.
     */
    private String url;

    //接收没有最近浏览记录的字段
    private String title;
    /**
     * Share address from the extras; onClickShare rewrites it in place, so later shares start from
     * the already rewritten value.
     */
    private String share_url;
    private String from;
    private String img;


    /**
     * Wi‑Fi confirmation dialog; cancelling it finishes the activity.
     */
    private Dialog dialog;
    private ShimmerFrameLayout shimmerFrameLayout;
    private TextView loading_text;
    private FrameLayout loading_bg;
    private RecyclerView recyclerView;
    private LinearLayout common_shape;



    private ShareUtils shareUtils;

    /**
     * Header and footer widgets of the refresh layout, assigned only in createHeaderView and
     * createFooterView, so setRefreshLayout must run before any refresh or load-more callback
     * touches them.
     */
    private TextView footerTextView;
    private ProgressBar footerProgressBar;
    private ImageView footerImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private ImageView imageView;

    private CommentListAdapter adapter;

    private SuperSwipeRefreshLayout swipeRefreshLayout;

    //分页请求时所需要发送的数字
    private int pageIndex;
    //传给新闻评论页的评论的id
    private String cdoi;


    //底部栏的部分
    private EditText et_comment;
    private RelativeLayout  rl_bottom;
    private ImageView btn_send;
    private ImageView btn_cancel;
    private RelativeLayout enter_common;
    /**
     * Empty-state image, shown only when a first-page response reports a count of 0.
     */
    private ImageView iv_empty;


    /**
     * Brightness read in initData and written back in onDestroy, so any change the player makes
     * during playback is undone on exit.
     */
    private int screenLight;

    /**
     * Wake lock created anew on each onResume and released in onPause.
     */
    PowerManager pManager;
    PowerManager.WakeLock mWakeLock;


    //接口 自定义全屏
    private BirdSrcVideoView.OnClickShareInterface onClickShareInterface;
    private BirdBaseVideoView.OnChangeScreenState onChangeScreenState;
    /**
     * Id of the comment being replied to; null means a top-level comment. Java string
     * concatenation turns null into the text "null" when it is put into the send URL.
     */
    private String parentId;

    //视频点击计数的请求地址
    private final String ONCLICK_COUNT = VIDEO_CLICK_COUNT;



    @Override
    protected int initLayout() {
        return R.layout.activity_video_sub;
    }

    @Override
    protected void initView() {
        // Views are bound first; setInitView runs last because it needs swipeRefreshLayout and
        // recyclerView.
        srcVideoView = bindView(R.id.src_video_view);
        shimmerFrameLayout = bindView(R.id.loading_shimmer_layout);
        loading_text = bindView(R.id.loading_text);
        loading_bg = bindView(R.id.loading_bg);
        recyclerView = bindView(R.id.comment_list_recycleview);
        swipeRefreshLayout = bindView(R.id.comment_list_swipelayout);
        enter_common = bindView(R.id.enter_common);
        rl_bottom = bindView(R.id.rl_bottom);
        btn_cancel = bindView(R.id.btn_cancle);
        btn_send = bindView(R.id.btn_send);
        et_comment = bindView(R.id.et_comment);
        loading_text = bindView(R.id.loading_text);
        loading_bg = bindView(R.id.loading_bg);
        iv_empty = bindView(R.id.iv_empty);
        iv_empty.setVisibility(View.GONE);
        common_shape = bindView(R.id.common_shape);

        setInitView();

    }

    private void setInitView() {
        // Comment paging starts at page 1; load-more raises this and refresh sets it back to 1.
        pageIndex = 1;
        setRefreshLayout();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached to the RecyclerView only when the first page arrives in
        // setRecycleView.
        adapter = new CommentListAdapter(this);
        adapter.setClickInterface(clickInterface);
    }

    @Override
    protected void initData() {

        //屏幕亮度，在退出之后会使用
        screenLight = BirdLightUtils.getScreenBrightness(this);



        //下面是接收别的包传递的数据，然后展现
        title = getIntent().getStringExtra("VIDEO_PLAY_TITLE");
        // Extras are read once here and copied into the player, the share callback and the history
        // record.
        url = getIntent().getStringExtra("VIDEO_PLAY_URL");
        share_url = getIntent().getStringExtra("VIDEO_SHARE_URL");
        from = getIntent().getStringExtra("VIDEO_PLAY_FROM");
        img =  getIntent().getStringExtra("VIDEO_PLAY_IMG");


        //这些个就是传递值给视频的
        srcVideoView.setVideoUri(url);
        srcVideoView.setTitle(title);
        srcVideoView.setMy_title(title);
        srcVideoView.setMyFrom(from);
        srcVideoView.setImg_url(img);
        srcVideoView.setShare_url(share_url);


        // Content id, used for the click count, the comment list and sending comments.
        cdoi = getIntent().getStringExtra("VIDEO_PLAY_CDOI");


        // Sent without waiting for the result; success and failure are only logged.
        getOnClickCount(cdoi);

        // Playback may start here or wait for the Wi‑Fi dialog, so history is written only once
        // the video actually plays.
        setPlayVideo();


        // 分享
        shareUtils = new ShareUtils(this);
        onClickShareInterface = new BirdSrcVideoView.OnClickShareInterface() {

            @Override
            public void onClickShare() {

                // With no share address, the playback URL is shared instead.
                if(share_url==null||share_url.isEmpty()){
                    shareUtils.showShareCustonUiVideo(title, url, "   ", img);
                }else {
                    if (!share_url.startsWith("http://") && !share_url.startsWith("https://")) {
                        share_url = "http://" + share_url;
                    }
                    // The fixed host prefix is swapped for SHARE_SERVER_IP; the result stays in
                    // the field for later shares.
                    share_url = share_url.replace("http://www.share-site.example", SHARE_SERVER_IP);
                    shareUtils.showShareCustonUiVideo(title, share_url, "   ", img);
                }

            }
        };
        srcVideoView.setOnClickShareInterface(onClickShareInterface);

        // Going fullscreen hides the comment bar and also closes any open input and keyboard;
        // leaving fullscreen only shows the bar again.
        onChangeScreenState = new BirdBaseVideoView.OnChangeScreenState() {
            @Override
            public void isFull(boolean isFull) {

                if (isFull) {
                    //全屏时隐藏评论栏
                    common_shape.setVisibility(View.GONE);
                    closeComment();
                } else {
                    //非全屏时显示评论栏
                    common_shape.setVisibility(View.VISIBLE);
                }
            }
        };
        srcVideoView.setOnChangeScreenState(onChangeScreenState);

        setAllOnClick();



        // The shimmer runs until getDataFromNet calls stopLoadingAnim in either callback.
        startLoadingAnim();


        //从网络加载评论数据展示
        if (NetUtils.isConnected(this)) {
            Log.d("VideoSubActivity", "走了联网的方法");
            getDataFromNet();

        } else {
            swipeRefreshLayout.setTargetScrollWithLayout(false);
            loading_text.setText("请检查网络连接");
        }


    }

    /**
     * Wires the comment entry, send and cancel buttons through RxView click streams.
     */
    private void setAllOnClick() {

        //设置一下所有的点击
        RxView.clicks(enter_common)//登录进入才能评论
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                        // An empty or missing token counts as not logged in; the login screen is
                        // opened for result code 2222, and that result is passed on only to
                        // shareUtils.
                        String token = (String) SPUtils.get(VideoSubActivity.this, "token", "");

                        if (token == null || token.equals("")) {
                            //跳转到登录页面登录
                            if (srcVideoView != null) {
                                srcVideoView.pauseVideoUi();//当跳转登录时 暂停视频
                            }

                            Intent intent = new Intent(VideoSubActivity.this, LoginActivity.class);
                            startActivityForResult(intent, 2222);
                        } else {
                            //进行评论
                            parentId = null; //发表评论是  将parentId置空
                            et_comment.setHint("请发表您的看法...");
                            showComment();
                        }

                    }
                });


        // Only empty text is rejected here; anything else goes to sendCommentToNet.
        RxView.clicks(btn_send)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        String commnet = et_comment.getText().toString();
                        if (commnet.isEmpty()) {
                            Toast.makeText(VideoSubActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                        } else {
                            //把评论发送到网络
                            sendCommentToNet(commnet);
                        }
                    }
                });


        RxView.clicks(btn_cancel)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        closeComment();
                    }
                });

    }

    /**
     * Shimmer set to a 600 ms cycle with a 0.8 dropoff before it starts; a null layout skips it.
     */
    private void startLoadingAnim() {
        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.setDuration(600);
            shimmerFrameLayout.setDropoff(0.8f);
            shimmerFrameLayout.startShimmerAnimation();
            Log.d("VideoSubActivity", "开始加载动画了");
        }
    }

    /**
     * Stops the shimmer only if it is running and hides the loading background only if visible, so
     * a second call changes nothing and only logs.
     */
    private void stopLoadingAnim() {
        if (shimmerFrameLayout != null && shimmerFrameLayout.isAnimationStarted()) {
            shimmerFrameLayout.stopShimmerAnimation();
        }

        if (loading_bg != null && loading_bg.getVisibility() == View.VISIBLE) {
            loading_bg.setVisibility(View.GONE);
        }
        Log.d("VideoSubActivity", "加载动画停止了");
    }


    /**
     * GET to VIDEO_CLICK_COUNT with the id appended as is; skipped for a null or empty id.
     */
    private void getOnClickCount(String cdoi) {
        if (cdoi != null && !cdoi.equals("")) {
            OkHttpUtils
                    .get()
                    .tag(this)
                    .url(ONCLICK_COUNT + cdoi)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("VideoSubActivitycdoi", "点击视频播放请求失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            Log.d("VideoSubActivitycdoi", "点击请求视频播放");
                        }
                    });
        }
    }


    /**
     * Plays at once if the "isopen" preference is set or the device is on Wi‑Fi; otherwise it asks
     * through the dialog first.
     */
    private void setPlayVideo() {
        boolean isHave = isHave();
        if (!isHave) {
            if (!isWifi()) {
                setDialog();
            } else {
                playVideo();
            }
        } else {
            playVideo();
        }
    }

    private boolean isWifi() {
        return NetUtils.isWifi(this);
    }

    /**
     * Every actual playback adds a history record, including plays that start from the dialog.
     */
    private void playVideo() {
        srcVideoView.playVideo();

        //播放后就去加入到最近浏览里面去
        dbAddHisBean();
    }

    /**
     * Builds a history record from the extras. The "from" slot gets the current time formatted as
     * yyyy-MM-dd HH:mm:ss, not the source name, and time and type are fixed values.
     */
    private void dbAddHisBean() {
        HistroyBean bean = new HistroyBean();
        bean.setImage(img);
        bean.setTitle(title);
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = sdf.format(date);
        bean.setFrom(str);
        bean.setUrl(url);
        bean.setShare_video_url(share_url);
        bean.setTime(2);
        bean.setType("look_histroy");
        DBhelper.getInstance().insertOneHis(bean);
    }

    /**
     * Confirming plays the video. The negative button's cancel fires the cancel listener below,
     * which finishes the activity, as does a back-key cancel; touching outside does nothing.
     */
    private void setDialog() {


        dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setMessage("WIFI未开启，确定播放视频吗")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        playVideo();

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        dialog.cancel();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                VideoSubActivity.this.finish();
            }
        });


        dialog.show();
    }

    /**
     * Any non-empty "isopen" preference counts as set; only an absent or empty value returns
     * false.
     */
    private boolean isHave() {
        String isopen = (String) SPUtils.get(this, "isopen", "");
        if (isopen.equals("")) {
            return false;
        }

        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while the activity is in front;
        // ON_AFTER_RELEASE keeps it on a little longer after the release in onPause.
        pManager = ((PowerManager) getSystemService(POWER_SERVICE));
        mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, TAG);
        mWakeLock.acquire();


    }

    /**
     * Wake lock tag; the field initializer runs at construction, before onResume reads it.
     */
    String TAG = "alayslight";


    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Lets the player pick up again after onStop paused it.
        srcVideoView.setReStart();


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses playback and cancels every request tagged with this activity. Error callbacks
        // check isCanceled so these cancellations show no toast. Both progress indicators are then
        // reset.
        srcVideoView.pauseVideo();

        OkHttpUtils.getInstance().cancelTag(this);


        stopRefresh();
        stopLoadMore();

    }



    /**
     * pageIndex is raised before getUrl reads it, and rolled back on failure or an empty page.
     * Example: after page 3, a push asks for page 4; if it fails, pageIndex returns to 3 and the
     * next push asks for 4 again.
     */
    private void getDataLoadMore() {
        pageIndex = pageIndex + 1;
        String loadURL = getUrl();
        Log.d("VideoSubActivity", loadURL);
        OkHttpUtils
                .get()
                .tag(this)
                .url(loadURL)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The rollback runs before the cancel check, so a request cancelled in
                        // onStop also restores the page number.
                        pageIndex = pageIndex - 1;
                        if (call != null && call.isCanceled()) {//onStop取消的请求不再提示
                            return;
                        }
                        Toast.makeText(VideoSubActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
                        stopLoadMore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //解析加载的返回值
                        if (response.length() < 50) {
                            pageIndex = pageIndex - 1;
                            Toast.makeText(VideoSubActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                            stopLoadMore();
                        } else {
                            CommentBean commentBean = new NetJson().beanFromString(response, CommentBean.class);
                            if (commentBean == null) {
                                // Unparseable text goes through onError with a null call, which
                                // rolls back once, shows the failure toast and stops the footer.
                                onError(null, null, id);//不是服务器的JSON，按失败处理
                                return;
                            }
                            ArrayList<CommentBean.CommentListBean> commentListBeens = (ArrayList<CommentBean.CommentListBean>) commentBean.getList();

                            // loadData adds the new page to the existing list; the first page goes
                            // through addInfo instead.
                            adapter.loadData(commentListBeens);
                            stopLoadMore();
                        }

                    }
                });


    }

    /**
     * Plain notice dialog with one OK button; unlike the Wi‑Fi dialog it has no cancel listener,
     * so closing it leaves the activity open.
     */
    private void setDialog(String message) {
        Dialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        dialog.cancel();
                    }
                })
                .create();
        dialog.show();

    }

    /**
     * Loads whatever page pageIndex holds; callers set it to 1 first. When offline it only stops
     * the refresh indicator and leaves the loading state as it is.
     */
    private void getDataFromNet() {

        if (!NetUtils.isConnected(this)) {
            stopRefresh();
            return;
        }
        // Turns target scrolling back on when it was turned off because the device was offline.
        if (!swipeRefreshLayout.isTargetScrollWithLayout()) {
            swipeRefreshLayout.setTargetScrollWithLayout(true);
        }

        String url = getUrl();

        OkHttpUtils.get()
                .tag(this)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        stopRefresh();
                        stopLoadingAnim();
                        // The toast is skipped only for requests cancelled by onStop; a null call,
                        // from the parse-failure path, still shows it.
                        if (call == null || !call.isCanceled())//onStop取消的请求不再提示
                            Toast.makeText(VideoSubActivity.this, "加载数据失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                        iv_empty.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A null bean means the body was not the server's JSON and is handled as
                        // an error.
                        CommentBean commentBean = new NetJson().beanFromString(response, CommentBean.class);
                        if (commentBean == null) {
                            onError(null, null, id);//不是服务器的JSON，按失败处理
                            return;
                        }
                        ArrayList<CommentBean.CommentListBean> commentListBeens = (ArrayList<CommentBean.CommentListBean>) commentBean.getList();

                        Log.d("VideoSubActivity","成功了");
                        setRecycleView(commentListBeens);
                        stopRefresh();
                        stopLoadingAnim();
                        // The empty image depends on the reported count, not on the size of the
                        // returned list.
                        if (commentBean.getCount() == 0) {
                            iv_empty.setVisibility(View.VISIBLE);
                        } else {
                            iv_empty.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Passes the first page to adapter.addInfo and attaches the adapter on the first call only.
     */
    private void setRecycleView(ArrayList<CommentBean.CommentListBean> arrayList) {
        //设置recycleview

        adapter.addInfo(arrayList);
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * Header and footer are created before the listeners are set, because the listeners write to
     * their widgets.
     */
    private void setRefreshLayout() {


        swipeRefreshLayout.setHeaderViewBackgroundColor(Color.parseColor("#ffffff"));
        swipeRefreshLayout.setHeaderView(createHeaderView());//add headerView
        swipeRefreshLayout.setFooterView(createFooterView());
        if (!NetUtils.isConnected(this)) {//没网
            swipeRefreshLayout.setTargetScrollWithLayout(false);
        } else {
            //TargetScrollWithLayout:Sets the target scrolling with layout,Set to false，the layout scroll with the gesture pull
            swipeRefreshLayout.setTargetScrollWithLayout(true);
        }
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh always starts over from page 1.
                pageIndex = 1;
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
                // The arrow turns 180 degrees once the pull is far enough to release.
                textView.setText(enable ? "松开刷新" : "下拉刷新");
                imageView.setVisibility(View.VISIBLE);
                imageView.setRotation(enable ? 180 : 0);
            }
        });

        //底部加载刷新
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
                // The footer arrow turns the other way from the header: 0 degrees when release
                // will load, 180 otherwise.
                footerTextView.setText(enable ? "松开加载" : "上拉加载");
                footerImageView.setVisibility(View.VISIBLE);
                footerImageView.setRotation(enable ? 0 : 180);
            }
        });

    }

    /**
     * Inflated with no parent, then handed to the refresh layout; the header fields are set here.
     */
    private View createHeaderView() {


        View headView = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_head, null);
        progressBar = ((ProgressBar) headView.findViewById(R.id.pb_view));
        textView = ((TextView) headView.findViewById(R.id.text_view));
        textView.setText("下拉刷新");
        imageView = ((ImageView) headView.findViewById(R.id.image_view));
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.down_arrow);
        progressBar.setVisibility(View.GONE);
        return headView;
    }

    private View createFooterView() {


        // Footer fields are set here; the progress bar starts hidden and the arrow visible.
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
     * The null check on progressBar skips the call until the header exists.
     */
    private void stopRefresh() {
        if (swipeRefreshLayout != null && progressBar != null) {
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Guarded by the header progress bar; header and footer are built together in
     * setRefreshLayout, so the footer fields exist once that check passes.
     */
    private void stopLoadMore() {
        if (swipeRefreshLayout != null && progressBar != null) {
            footerImageView.setVisibility(View.VISIBLE);
            footerProgressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setLoadMore(false);
        }
    }




    /**
     * Example: cdoi "42" and pageIndex 2 give COMMENT_LIST +
     * "contentId=42&pageSize=10&pageIndex=2". The page size is fixed at 10 and cdoi is not
     * encoded.
     */
    private String getUrl() {

        String url = COMMENT_LIST + "contentId=" + cdoi + "&pageSize=10&pageIndex=" + pageIndex;
        return url;
    }

    /**
     * Opens an empty input bar; the hint and parentId are set by the caller beforehand.
     */
    private void showComment() {
        rl_bottom.setVisibility(View.VISIBLE);
        et_comment.setText("");
        showKeyBoard();

    }

    /**
     * Hiding the bar also clears parentId, so a reply that was started and then cancelled does not
     * carry over to the next comment.
     */
    private void closeComment() {
        rl_bottom.setVisibility(View.GONE);
        et_comment.setText("");
        parentId =null;
        closeKeyBoard();
    }

    /**
     * The field is made focusable and focused first, because the input method shows the keyboard
     * only for the focused view.
     */
    private void showKeyBoard() {
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) et_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et_comment, 0);
    }

    private void closeKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
    }

    /**
     * Sends a comment or reply as a GET request. URLEncoder turns "nice video" into "nice+video".
     * UTF-8 is always available in Java, so the unencoded fallback is not reached in practice.
     * userId is empty when no "id" preference is stored.
     */
    private void sendCommentToNet(String content) {

        if (!NetUtils.isConnected(this)) {
            Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }

        String userId = (String) SPUtils.get(this, "id", "");
        //评论内容编码后再拼进请求地址
        String encodedContent;
        try {
            encodedContent = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedContent = content;
        }
        String url = COMMENT_SEND + "contentId=" + cdoi + "&content=" + encodedContent + "&parentId=" + parentId + "&userId=" + userId;

        OkHttpUtils
                .get()
                .tag(this)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        if (!call.isCanceled())//onStop取消的请求不再提示
                            Toast.makeText(VideoSubActivity.this, "该评论无法发送，请输入文本！", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        CommentSucess commentSucess = new NetJson().beanFromString(response, CommentSucess.class);

                        // A flag of 1 counts as success. The list then reloads from page 1 and the
                        // input closes; anything else, including unparseable text, shows the
                        // failure toast.
                        if (commentSucess != null && commentSucess.getFlag() == 1) {
                            et_comment.setText("");
                            parentId = null;
                            pageIndex = 1;
                            getDataFromNet();
                            closeComment();
                            Toast.makeText(VideoSubActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(VideoSubActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

    }

    @Override
    protected void onDestroy() {

        // Brightness is restored before the player is stopped and its handler removed.
        BirdLightUtils.setScreenBrightness(this, screenLight);
        super.onDestroy();
        srcVideoView.stopVideo();
        srcVideoView.removeHandler();
        shareUtils.onDestory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press, with a repeat count of 0, goes to the player's back handling and
        // is consumed; repeats from a held key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            srcVideoView.onClickBackBtn();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Reply callback from the comment adapter. A logged-out user is sent to login; otherwise the
     * parent id and a reply hint naming the author are set before the input opens.
     */
    private CommentListActivity.ClickInterface clickInterface = new CommentListActivity.ClickInterface() {
        @Override
        public void onClick(String parentID, String name) {
            String token = (String) SPUtils.get(VideoSubActivity.this, "token", "");

            if (token == null || token.equals("")) {
                //跳转到登录页面登录
                Intent intent = new Intent(VideoSubActivity.this, LoginActivity.class);
                startActivityForResult(intent, 2222);
            } else {
                //点击父评的回复按钮  弹出键盘输入内容
                VideoSubActivity.this.parentId = parentID;
                et_comment.setHint("回复" + name);
                showComment();

            }

        }

    };


    //返回结果交给分享工具处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from any request code are passed on to shareUtils; the login result from request
        // 2222 gets no other handling here.
        super.onActivityResult(requestCode, resultCode, data);
        shareUtils.onActivityResult(requestCode, resultCode, data);
    }


}
