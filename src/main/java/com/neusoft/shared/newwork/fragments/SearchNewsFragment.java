/*
 * Shows search results for a word in a list with pull-to-refresh and push-to-load-more.
 * getDataFromNet starts a search: it stores the word, resets load-more paging, shows the shimmer
 * loading panel, and then either fills the list or shows the not-found text. Pulling down repeats
 * the search for the stored word. Pushing up requests the next page and appends it, showing a
 * toast when that page comes back empty. The header and footer are built in setRefreshLayout, and
 * their widgets are kept in fields that the refresh callbacks update.
 */
package com.neusoft.shared.newwork.fragments;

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
import com.neusoft.shared.newwork.adapter.SearchNewsAdapter;
import com.neusoft.shared.newwork.base.BaseFragment;
import com.neusoft.shared.newwork.bean.MyNewsBean;
import com.neusoft.shared.newwork.bean.NewsCallBack;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.view.SuperSwipeRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;

public class SearchNewsFragment extends BaseFragment implements NetAddress {

    private RecyclerView recyclerView;
    /**
     * Page number used by a fresh search; getDataFromNet sends it unchanged, and a pull refresh
     * sets it to 1.
     */
    private int page = 1;
    /**
     * Last page fetched for the current word. Each new search resets it to 1, and it is raised
     * before each load-more request, so the first push asks for page 2.
     */
    private int loadMorePage = 1;
    private SearchNewsAdapter adapter;
    private ShimmerFrameLayout layout;
    private TextView title;
    private FrameLayout big_layout;
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Word of the current search, reused by refresh and load-more.
     */
    private String mKey;
    private String key;

    private ProgressBar progressBar;
    private TextView textView;
    private ImageView imageView;
    private ImageView footerImageView;
    private ProgressBar footerProgressBar;
    private TextView footerTextView;

    @Override
    public int initLayout() {
        return R.layout.fragment_search_news;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) bindView(R.id.search_news_recycleview);
        layout = (ShimmerFrameLayout) bindView(R.id.shimmerFrameLayout);
        title = (TextView) bindView(R.id.search_search_loading);
        big_layout = (FrameLayout) bindView(R.id.big_layout);
        swipeRefreshLayout = (SuperSwipeRefreshLayout) bindView(R.id.search_news_swipelayout);
    }

    /**
     * Opened offline: the same set-up runs, so a search works once the network is back.
     */
    @Override
    protected void initNoData() {
        // opened offline: the same set-up, so a search works once the network is back
        initData();
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchNewsAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        setRefreshLayout();
        setShimmerLayout();
    }

    private void setShimmerLayout() {
        // Shimmer sweep lasts 800 ms, with a dropoff of 0.3.
        layout.setDuration(800);
        layout.setDropoff(0.3f);
    }


    /**
     * Swaps the list for the loading panel and starts the shimmer; the visibility check means a
     * repeated call only restarts the shimmer.
     */
    private void setFrameLayout() {
        if (big_layout.getVisibility() == View.GONE) {
            big_layout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        layout.startShimmerAnimation();
    }

    /**
     * Acts only while the panel is visible, stopping the shimmer before hiding the panel.
     */
    private void goneFrameLayout() {
        if (big_layout.getVisibility() == View.VISIBLE) {
            layout.stopShimmerAnimation();
            big_layout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves the panel visible but stopped, and replaces the loading text with the not-found text.
     */
    private void onErrorFrameLayout() {
        if (big_layout.getVisibility() == View.GONE) {
            big_layout.setVisibility(View.VISIBLE);
        }
        layout.stopShimmerAnimation();
        title.setText("搜索不到该信息");
    }

    public void stopAnim() {
        if (layout.isAnimationStarted() && layout != null) {
            layout.stopShimmerAnimation();
        }
    }

    /**
     * 将搜索词编码后放入URL，避免其中的特殊字符改变请求参数
     */
    private String encodeWord(String word) {
        // A null word returns null, which the string concatenation in the URL writes as the text
        // "null".
        if (word == null) {
            return null;
        }
        try {
            // For example, "a b&c" becomes "a+b%26c", so an & in the word cannot start a new
            // parameter.
            return URLEncoder.encode(word, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on the platform, so this fallback keeps the raw word.
            return word;
        }
    }


    public void getDataFromNet(final String key) {
        mKey = key;
        loadMorePage = 1;
        title.setText("搜索中...");
        setFrameLayout();
        // Builds SEARCH_MAIN?word=<encoded>&page=<page>; for example, the word "news" on page 1
        // gives SEARCH_MAIN + "?word=news&page=1".
        OkHttpUtils.get().url(SEARCH_MAIN + "?word=" + encodeWord(key) + "&page=" + String.valueOf(page)).tag(this).build().execute(new NewsCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // stopRefresh runs on both outcomes, so a pull-refresh spinner ends either way.
                stopRefresh();
                onErrorFrameLayout();
            }

            @Override
            public void onResponse(MyNewsBean response, int id) {
                stopRefresh();
                ArrayList<MyNewsBean.NewsBean> list = (ArrayList<MyNewsBean.NewsBean>) response.getNews();
                // An empty list prints as "[]", so this branch means no results were found.
                if (list.toString().equals("[]")) {
                    onErrorFrameLayout();
                } else {
                    goneFrameLayout();
                    // key is the method's final parameter, captured by this callback.
                    adapter.addInfo(list, key);
                }
            }
        });

    }

    private void setRefreshLayout() {
        swipeRefreshLayout.setHeaderViewBackgroundColor(Color.parseColor("#ffffff"));
        swipeRefreshLayout.setHeaderView(createHeaderView());
        swipeRefreshLayout.setFooterView(createFooterView());
        // Checked once at set-up: offline, the list does not move with the header; online, it
        // does.
        if (!NetUtils.isConnected(getActivity())) {
            swipeRefreshLayout.setTargetScrollWithLayout(false); //是否跟随Layout滚动（可多次setting）
        } else {
            swipeRefreshLayout.setTargetScrollWithLayout(true); //是否跟随Layout滚动（可多次setting）
        }
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                //触发刷新事件
                page = 1;
                // The header switches to its spinner, and stopRefresh hides it when the request
                // ends.
                textView.setText("正在刷新");
                imageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                Log.d("SearchNewsFragment", String.valueOf(mKey));
                // Repeats the search for the stored word, which also resets loadMorePage to 1.
                getDataFromNet(mKey);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // enable is true when releasing now would refresh; the arrow then turns 180°.
                textView.setText(enable ? "松开刷新" : "下拉刷新");
                imageView.setVisibility(View.VISIBLE);
                imageView.setRotation(enable ? 180 : 0);
            }
        });

        swipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //触发加载更多事件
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
                // The footer arrow uses the opposite rotations to the header: 0° when releasing
                // would load, 180° otherwise.
                footerTextView.setText(enable ? "松开加载" : "上拉加载");
                footerImageView.setVisibility(View.VISIBLE);
                footerImageView.setRotation(enable ? 0 : 180);
            }

        });
    }


    private void getDataLoadMore() {
        // Raised before the request is built, so this call fetches the page after the last one
        // loaded.
        loadMorePage++;
        Log.d("SearchNewsFragment", "a:" + loadMorePage);
        OkHttpUtils.get().url(SEARCH_MAIN + "?word=" + encodeWord(mKey) + "&page=" + String.valueOf(loadMorePage)).tag(this).build().execute(new NewsCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                stopLoadMore();
                Log.d("SearchNewsFragment", "失败了");
            }

            @Override
            public void onResponse(MyNewsBean response, int id) {
                ArrayList<MyNewsBean.NewsBean> list = (ArrayList<MyNewsBean.NewsBean>) response.getNews();
                // stopLoadMore runs before the list is checked, so the footer resets whether or
                // not data came back.
                stopLoadMore();
                if (list.size() == 0) {
                    // An empty page means no more results for this word.
                    Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                } else {
                    // Appends the new page after the rows already shown.
                    adapter.addMoreData(list);
                }

            }
        });
    }

    /**
     * 创建头部view
     */
    private View createHeaderView() {
        // The widgets kept here are changed by the pull-refresh callbacks, so this must run before
        // any refresh, as setRefreshLayout does.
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
     * 创建底部view
     */
    private View createFooterView() {
        // The footer widgets kept here are changed by the load-more callbacks and by stopLoadMore.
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
     * 显示完毕刷新事件，将下拉刷新置为初始状态
     */
    private void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 显示完毕加载更多事件，将上拉加载置为初始状态
     */
    private void stopLoadMore() {
        // Restores the arrow and hides the spinner shown by onLoadMore, then ends the load-more
        // state.
        footerImageView.setVisibility(View.VISIBLE);
        footerProgressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setLoadMore(false);
    }
}
