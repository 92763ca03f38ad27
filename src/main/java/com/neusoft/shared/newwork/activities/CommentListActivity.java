/*
 * Shows a paged list of comments for one content item and lets a logged-in user post top-level
 * comments or replies. The content ID comes from the launching intent; getDataFromNet fetches page
 * 1 for the first load, for pull-to-refresh and after a successful post. A push up calls
 * getDataLoadMore, which moves pageIndex forward first, and getUrl reads that shared field to
 * build each list request. Tapping the input bar or a reply in the adapter checks the stored
 * token, sets parentId and opens the bottom input panel, and sendCommentToNet reads that same
 * parentId. Every request is tagged with this activity, so onStop cancels all of them at once.
 */
package com.neusoft.shared.newwork.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.neusoft.shared.newwork.intface.IntentName;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.utils.SPUtils;
import com.neusoft.shared.newwork.view.SuperSwipeRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import rx.functions.Action1;

/**
 * 评论列表
 */

public class CommentListActivity extends BaseActivity implements IntentName, NetAddress {


    private TextView title_tv;
    private ImageView back_btn;
    /**
     * One-based page number sent with each list request; reset to 1 on refresh and after posting,
     * advanced before a load-more, and moved back when a load-more fails.
     */
    private int pageIndex;
    private RecyclerView recyclerView;
    private CommentListAdapter adapter;
    private String contentId;

    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    /**
     * Header views created in createHeaderView; the pull listener switches their text, arrow and
     * spinner.
     */
    private TextView textView;
    private ImageView imageView;
    private ImageView footerImageView;
    private ProgressBar footerProgressBar;
    private TextView footerTextView;
    private ShimmerFrameLayout shimmerFrameLayout;
    private TextView loading_text;
    private FrameLayout loading_bg;

    private RelativeLayout enter_common;
    private RelativeLayout rl_bottom;
    private ImageView btn_cancel;
    private ImageView btn_send;
    private EditText et_comment;
    /**
     * Comment being replied to; null marks a top-level comment, and each path that opens or closes
     * the input panel sets or clears it.
     */
    private String parentId;
    private ImageView iv_empty;

    /**
     * Passed to the adapter, which calls it when a comment's reply action is tapped, giving that
     * comment's id and display name.
     */
    private ClickInterface clickInterface = new ClickInterface() {
        @Override
        public void onClick(String parentId, String name) {

            // An empty or missing token counts as logged out; "" is the default when nothing is
            // stored.
            String token = (String) SPUtils.get(CommentListActivity.this, "token", "");

            if (token == null || token.isEmpty()) {
                Intent intent = new Intent(CommentListActivity.this, LoginActivity.class);
                // onActivityResult only calls super, so after logging in the user must tap again
                // to open the panel.
                startActivityForResult(intent, 2222);
            } else {
                CommentListActivity.this.parentId = parentId;
                et_comment.setHint("回复" + name);
                showComment();
            }
        }
    };

    @Override
    protected int initLayout() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) bindView(R.id.look_title_tv);
        back_btn = (ImageView) bindView(R.id.look_back_btn);

        shimmerFrameLayout = (ShimmerFrameLayout) bindView(R.id.loading_shimmer_layout);
        loading_text = (TextView) bindView(R.id.loading_text);
        loading_bg = (FrameLayout) bindView(R.id.loading_bg);

        recyclerView = (RecyclerView) bindView(R.id.comment_list_recycleview);
        swipeRefreshLayout = (SuperSwipeRefreshLayout) bindView(R.id.comment_list_swipelayout);

        enter_common = (RelativeLayout) bindView(R.id.enter_common);

        rl_bottom = (RelativeLayout) bindView(R.id.rl_bottom);
        btn_cancel = (ImageView) bindView(R.id.btn_cancle);
        btn_send = (ImageView) bindView(R.id.btn_send);
        et_comment = (EditText) bindView(R.id.et_comment);

        loading_text = (TextView) bindView(R.id.loading_text);
        loading_bg = (FrameLayout) bindView(R.id.loading_bg);

        iv_empty = (ImageView) bindView(R.id.iv_empty);
        // Stays hidden until a successful first-page response reports a count of zero.
        iv_empty.setVisibility(View.GONE);
        setInitView();
    }

    /**
     * setRefreshLayout builds the header and footer views whose fields the listeners and stop
     * methods use; the adapter is built here but attached to the list only when data first
     * arrives.
     */
    private void setInitView() {
        pageIndex = 1;
        setRefreshLayout();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentListAdapter(this);
        adapter.setClickInterface(clickInterface);
    }

    @Override
    protected void initData() {
        // The list and send URLs both read contentId.
        contentId = getIntent().getStringExtra("MY_CONTENT_ID");
        title_tv.setText(getResources().getString(R.string.title_comment));

        setAllOnClick();
        startLoadingAnim();

        // Offline, the shimmer keeps running with a network message, and only a later
        // pull-to-refresh retries through getDataFromNet.
        if (NetUtils.isConnected(this)) {
            Log.d("CommentListActivity", "走了联网的方法");

            getDataFromNet();
        } else {
            swipeRefreshLayout.setTargetScrollWithLayout(false);
            loading_text.setText("请检查网络连接");
        }


    }

    private void setAllOnClick() {
        // throttleFirst passes only the first click in each 1500 ms window, so a quick double tap
        // triggers onBackPressed once.
        RxView.clicks(back_btn)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        onBackPressed();
                    }
                });
        //点击主评论
        RxView.clicks(enter_common).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String token = (String) SPUtils.get(CommentListActivity.this, "token", "");

                if (token == null || token.isEmpty()) {
                    Intent intent = new Intent(CommentListActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 2222);
                } else {
                    // Clears any earlier reply target so this post goes out as a top-level
                    // comment.
                    parentId = null;
                    et_comment.setHint("请发表您的看法...");
                    showComment();
                }

            }
        });
        RxView.clicks(btn_send).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String s = et_comment.getText().toString();
                // Only an empty string is rejected; text made only of spaces is still sent.
                if (s.isEmpty()) {
                    Toast.makeText(CommentListActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    sendCommentToNet(s);
                }
            }
        });
        RxView.clicks(btn_cancel).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                closeComment();
            }
        });
    }

    /**
     * Starts a 600 ms shimmer sweep with a 0.8 dropoff over the loading overlay.
     */
    private void startLoadingAnim() {
        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.setDuration(600);
            shimmerFrameLayout.setDropoff(0.8f);
            shimmerFrameLayout.startShimmerAnimation();

            Log.d("CommentListActivity", "开始加载动画了");
        }
    }

    /**
     * Both checks make repeated calls harmless, since success and error paths can each call this.
     */
    private void stopLoadingAnim() {
        if (shimmerFrameLayout != null && shimmerFrameLayout.isAnimationStarted()) {
            shimmerFrameLayout.stopShimmerAnimation();
        }
        if (loading_bg != null && loading_bg.getVisibility() == View.VISIBLE) {
            loading_bg.setVisibility(View.GONE);
        }

        Log.d("CommentListActivity", "加载动画停止了");

    }

    /**
     * Callback from the comment adapter to this activity for reply taps.
     */
    public interface ClickInterface {
        void onClick(String parentId, String name);
    }

    /**
     * Runs whenever the activity stops; the stop methods are guarded, so this is fine even if no
     * request was running.
     */
    @Override
    public void onStop() {
        super.onStop();
        //用于停止网络请求
        OkHttpUtils.getInstance().cancelTag(this);
        //停止刷新控件的转动
        stopRefresh();
        stopLoadMore();
    }


    /**
     * Advances the page before building the URL, so after page 1 has loaded getUrl asks for
     * pageIndex=2.
     */
    private void getDataLoadMore() {

        pageIndex = pageIndex + 1;
        String loadURL = getUrl();
        Log.d("CommentListActivity", loadURL);
        OkHttpUtils
                .get()
                .tag(this)
                .url(loadURL)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // the page was not shown, so the next pull asks for it again
                        pageIndex = pageIndex - 1;
                        if (call != null && call.isCanceled()) {//onStop取消的请求不再提示
                            return;
                        }
                        Toast.makeText(CommentListActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
                        stopLoadMore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A body under 50 characters is taken as "no more data" without being
                        // parsed.
                        if (response.length() < 50) {
                            Toast.makeText(CommentListActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                            stopLoadMore();
                        } else {
                            CommentBean commentBean = new NetJson().beanFromString(response, CommentBean.class);
                            if (commentBean == null) {
                                // Calling onError with a null call skips its cancel check, so the
                                // page number rolls back, the failure toast shows and the footer
                                // resets.
                                onError(null, null, id);//不是服务器的JSON，按失败处理
                                return;
                            }
                            List<CommentBean.CommentListBean> commentBeens = commentBean.getList();
                            // The cast relies on getList returning an ArrayList.
                            ArrayList<CommentBean.CommentListBean> newCommentBeens = (ArrayList<CommentBean.CommentListBean>) commentBeens;
                            adapter.loadData(newCommentBeens);
                            stopLoadMore();
                        }
                    }
                });
    }


    /**
     * Shared by the first load, pull-to-refresh and the reload after a successful post, all of
     * which expect pageIndex to be 1 already.
     */
    private void getDataFromNet() {

        if (!NetUtils.isConnected(this)) {
            stopRefresh();
        } else {

            // Scrolling with the layout may have been turned off when the screen started offline,
            // so it is turned back on before loading.
            if (!swipeRefreshLayout.isTargetScrollWithLayout()) {
                swipeRefreshLayout.setTargetScrollWithLayout(true);
            }

            OkHttpUtils
                    .get()
                    .tag(this)
                    .url(getUrl())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            stopRefresh();
                            stopLoadingAnim();
                            loading_text.setText("请检查网络连接");
                            iv_empty.setVisibility(View.GONE);

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ArrayList<CommentBean.CommentListBean> commentListBeens;
                            CommentBean commentBean = new NetJson().beanFromString(response, CommentBean.class);
                            if (commentBean == null) {
                                // Unparseable bodies take the same path as a network error,
                                // clearing the spinner and overlay.
                                onError(null, null, id);//不是服务器的JSON，按失败处理
                                return;
                            }
                            commentListBeens = (ArrayList<CommentBean.CommentListBean>) commentBean.getList();
                            Log.d("CommentListActivity", "成功了");

                            setRecycleView(commentListBeens);

                            stopRefresh();
                            stopLoadingAnim();

                            // The empty-state image follows the server's total count, not the size
                            // of the returned page.
                            if (commentBean.getCount() == 0) {
                                iv_empty.setVisibility(View.VISIBLE);
                            } else {
                                iv_empty.setVisibility(View.GONE);
                            }


                        }
                    });
        }
    }


    /**
     * The adapter is attached only once, on the first successful load; later loads just pass their
     * list to addInfo.
     */
    private void setRecycleView(ArrayList<CommentBean.CommentListBean> commentListBeens) {

        adapter.addInfo(commentListBeens);
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }


    }


    /**
     * 设置刷新控件
     */
    private void setRefreshLayout() {
        // Header and footer must be created before the listeners below, which use their fields.
        swipeRefreshLayout.setHeaderViewBackgroundColor(Color.parseColor("#ffffff"));
        swipeRefreshLayout.setHeaderView(createHeaderView());     // add headerView
        swipeRefreshLayout.setFooterView(createFooterView());
        if (!NetUtils.isConnected(this)) {
            swipeRefreshLayout.setTargetScrollWithLayout(false);
        } else {
            swipeRefreshLayout.setTargetScrollWithLayout(true);
        }

        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page 1.
                pageIndex = 1;
                textView.setText("正在刷新");
                imageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                getDataFromNet();
            }

            @Override
            public void onPullDistance(int distance) {
                // nothing to do
            }

            @Override
            public void onPullEnable(boolean enable) {
                textView.setText(enable ? "松开刷新" : "下拉刷新");
                imageView.setVisibility(View.VISIBLE);
                // The arrow turns 180 degrees while letting go would trigger a refresh.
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
                // nothing to do
            }

            @Override
            public void onPushEnable(boolean enable) {
                footerTextView.setText(enable ? "松开加载" : "上拉加载");
                footerImageView.setVisibility(View.VISIBLE);
                // The footer uses the same down arrow, so its rotation is the opposite of the
                // header's: 180 points it up while pulling, 0 when release will load.
                footerImageView.setRotation(enable ? 0 : 180);
            }
        });
    }

    private View createHeaderView() {
        // Inflated without a parent; the refresh layout adds it as its header.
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
        footerProgressBar.setVisibility(View.GONE);
        footerImageView.setVisibility(View.VISIBLE);
        footerImageView.setImageResource(R.drawable.down_arrow);
        footerTextView.setText("\u6d93\u5a43\u5aba\u9354\u72ba\u6d47\u93c7\u6751\ue63f...");
        return footerView;
    }

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        // Guards cover calls from onStop or callbacks before the views exist.
        if (swipeRefreshLayout != null && progressBar != null) {
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * 停止加载
     */
    private void stopLoadMore() {
        // Header and footer views are created together in setRefreshLayout, so a set progressBar
        // means the footer fields are set as well.
        if (swipeRefreshLayout != null && progressBar != null) {
            footerImageView.setVisibility(View.VISIBLE);
            footerProgressBar.setVisibility(View.GONE);

            swipeRefreshLayout.setLoadMore(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private String getUrl() {
        // COMMENT_LIST must already end with a query separator, since none is added; with
        // pageIndex 3 the tail is contentId=<id>&pageSize=10&pageIndex=3.
        String url = COMMENT_LIST + "contentId=" + contentId + "&" + "pageSize=" + 10 + "&" + "pageIndex=" + pageIndex;
        return url;
    }


    //发表评论的网络请求以及一些动画交互
    private void showComment() {
        // Clearing the text drops any draft left from a different reply target.
        rl_bottom.setVisibility(View.VISIBLE);
        et_comment.setText("");

        showKeyBoard();
    }

    private void closeComment() {
        rl_bottom.setVisibility(View.GONE);
        et_comment.setText("");
        // Dropping parentId here keeps a cancelled reply from carrying over into the next post.
        parentId = null;
        closeKeyBoard();
    }


    private void showKeyBoard() {
        // The soft keyboard is shown only for a focused view, so focus is forced before
        // showSoftInput.
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)
                et_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et_comment, 0);

    }

    private void closeKeyBoard() {
        // Hiding uses the edit text's window token, so it works whichever view currently has
        // focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
    }

    private void sendCommentToNet(String s) {
        if (!NetUtils.isConnected(this)) {
            Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            // The stored user id, or "" when none is stored.
            String userId = (String) SPUtils.get(this, "id", "");

            // 评论内容需编码，避免 & 或 # 截断参数
            String encoded;
            try {
                // Encoding keeps &, # and spaces in the text from breaking the query string; UTF-8
                // is always supported, so the fallback is not reached in practice.
                encoded = URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                encoded = s;
            }
            // String concatenation writes a null parentId as the text null, which is what a
            // top-level comment sends.
            String url = COMMENT_SEND + "contentId=" + contentId + "&content=" + encoded + "&" + "parentId=" + parentId + "&userId=" + userId;
            OkHttpUtils
                    .get()
                    .tag(this)
                    .url(url)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (!call.isCanceled())//onStop取消的请求不再提示
                                Toast.makeText(CommentListActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            CommentSucess commentSucess = new NetJson().beanFromString(response, CommentSucess.class);
                            // Only a parsed reply with flag 1 counts as success; a parse failure
                            // or any other flag shows the failure toast.
                            if (commentSucess != null && commentSucess.getFlag() == 1) {
                                et_comment.setText("");
                                parentId = null;
                                // Resetting to page 1 before reloading puts the list back at the
                                // first page, where the new comment is fetched again.
                                pageIndex = 1;
                                getDataFromNet();

                                closeComment();
                                Toast.makeText(CommentListActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                            } else Toast.makeText(CommentListActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }


}
