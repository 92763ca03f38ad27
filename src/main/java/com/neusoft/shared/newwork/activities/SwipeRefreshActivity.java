/*
 * A screen with a SuperSwipeRefreshLayout wrapped around a RecyclerView; initView binds the two.
 * The private helpers build a custom header holding an arrow, a label and a progress bar. They
 * move that header through three states: pulling, ready to release, and refreshing. stopRefresh
 * ends the refresh and hides the progress bar.
 */
package com.neusoft.shared.newwork.activities;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.base.BaseActivity;
import com.neusoft.shared.newwork.view.SuperSwipeRefreshLayout;

public class SwipeRefreshActivity extends BaseActivity {

    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    /**
     * These three views are assigned only in createHeaderView; the refresh callbacks and
     * stopRefresh dereference them, so the header must be created first.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private ImageView imageView;

    @Override
    protected int initLayout() {
        return R.layout.activity_swipe_refresh;
    }

    @Override
    protected void initView() {
        swipeRefreshLayout = (SuperSwipeRefreshLayout) bindView(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) bindView(R.id.swipe_recycle_view);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setRefreshLayout(){
        swipeRefreshLayout.setHeaderViewBackgroundColor(Color.GRAY);
        // The header is built before the listener is registered, so its views exist by the time
        // any callback fires.
        swipeRefreshLayout.setHeaderView(createHeaderView());
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                textView.setText("正在刷新");
                imageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // When enable is true the arrow turns 180 degrees and the label reads "release to
                // refresh"; otherwise it turns back to 0 with "pull to refresh".
                textView.setText(enable ? "松开刷新" : "下拉刷新");
                imageView.setVisibility(View.VISIBLE);
                imageView.setRotation(enable ? 180 : 0);
            }
        });
    }

    private View createHeaderView(){
        // Inflating with a null parent means the layout params on layout_head's root are not
        // applied.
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

    private void stopRefresh(){
        swipeRefreshLayout.setRefreshing(false);
        // The arrow is not restored here; the next onPullEnable makes it visible again.
        progressBar.setVisibility(View.GONE);
    }
}
