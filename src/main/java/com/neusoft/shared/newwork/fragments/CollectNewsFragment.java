/*
 * Shows the stored history records of one fixed type in a vertical list, or leaves the empty-state
 * layout visible when there are none. Both start-up hooks run the same check: the database is
 * queried, and only if it has records is the layout hidden and the RecyclerView filled. Dragging
 * the list signals the adapter and an optional CollectNewsInterface listener. The host can read
 * and set the layout's visibility and get the adapter, which stays null until records were found.
 */
package com.neusoft.shared.newwork.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.adapter.CollectNewsAdapter;
import com.neusoft.shared.newwork.base.BaseFragment;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.intface.CollectNewsInterface;

import greendao.HistroyBean;

import java.util.ArrayList;

public class CollectNewsFragment extends BaseFragment {

    private RelativeLayout layout;
    private RecyclerView recyclerView;
    /**
     * Record type passed to DBhelper.queryOneSearchHis; only records of this type are shown.
     */
    private String mType = "head_web_activity";
    private CollectNewsAdapter adapter;
    @Override
    protected void initNoData() {
        initAll();
    }

    @Override
    protected void initView() {
        layout = bindView(R.id.look_histroy_layout);
        recyclerView = bindView(R.id.collect_news_recycle);
    }


    @Override
    protected void initData() {
        initAll();
    }
    @Override
    public int initLayout() {
        return R.layout.fragment_collect_news;
    }
    /**
     * Both initNoData and initData come here, so the list loads the same way whatever path
     * BaseFragment takes.
     */
    private void initAll() {
        setGoneLayout();
    }
    /**
     * Optional listener set by the host; null means drag events only reach the adapter.
     */
    private CollectNewsInterface newsInterface;
    public void setCollNewInterface(CollectNewsInterface newsInterface) {
        this.newsInterface = newsInterface;
    }
    private void setDataFromDb() {
        // The cast expects queryOneSearchHis to hand back an ArrayList; another List type would
        // throw ClassCastException here.
        ArrayList<HistroyBean> datas= (ArrayList<HistroyBean>) DBhelper.getInstance().queryOneSearchHis(mType);
       adapter=new CollectNewsAdapter(datas,getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("CollectNewsFragment", "newState:" + newState);
                // Only the move into the dragging state reacts, so one drag triggers this once,
                // not per scrolled pixel.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                   adapter.cleadImg();
                    if (newsInterface!=null) newsInterface.doSomeThing();
                }
            }
        });
    }
    /**
     * The empty-state layout is hidden only when records exist; otherwise it keeps its
     * layout-defined visibility and no adapter is made.
     */
    private void setGoneLayout() {
        if (isHave()) {
            layout.setVisibility(View.GONE);
            setDataFromDb();
        }
    }

    public void setVisLayout() {
        layout.setVisibility(View.VISIBLE);
    }

    private boolean isHave() {
       return DBhelper.getInstance().queryOneSearchHis(mType).size()>0;
    }
    /**
     * Falls back to GONE if reading fails, for example when called before initView has bound the
     * layout.
     */
    public int getLayoutVis(){
        int vis =View.GONE;
        try {
                vis= layout.getVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vis;
    }
    public CollectNewsAdapter getAdapter(){
        return adapter;
    }
}
