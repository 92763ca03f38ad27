/*
 * Shows the stored history records of a fixed type in a two-column grid, with an empty-state
 * layout that stays visible when there are none. Setup runs only if the database query returns
 * records; the adapter then gets a callback that shows the empty-state layout again once its item
 * count drops below one. Dragging the grid calls the adapter's cloesdALL, and the host can clear
 * all items through goneBg.
 */
package com.neusoft.shared.newwork.fragments;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.adapter.CollectVideoRecycleAdapter;
import com.neusoft.shared.newwork.base.BaseFragment;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.utils.DividerGridItemDecoration;

import greendao.HistroyBean;

import java.util.ArrayList;
import java.util.List;

public class CollectVideoFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RelativeLayout look_histroy_layout;
    private CollectVideoRecycleAdapter adapter;
    /**
     * Record type used to filter DBhelper.queryOneSearchHis; both isHave and getDataFromNet query
     * with it.
     */
    private String type = "birdsrcview";
    @Override
    public int initLayout() {
        return R.layout.fragment_collect_video;
    }

    @Override
    protected void initNoData() {
        setAllData();
    }

    @Override
    protected void initView() {
        recyclerView = bindView(R.id.collect_video_recycle);
        look_histroy_layout = bindView(R.id.look_histroy_layout);
    }

    @Override
    protected void initData() {
        setAllData();
    }

    /**
     * Both lifecycle hooks lead here, so the database decides the layout either way.
     */
    private void setAllData() {
        if (isHave()){
            look_histroy_layout.setVisibility(View.GONE);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            recyclerView.addItemDecoration(new DividerGridItemDecoration(
                    getActivity(), false));
            // The adapter decides when to run this callback; it only re-shows the empty-state
            // layout, with count 0 giving VISIBLE and count 1 or more leaving it as is.
            adapter = new CollectVideoRecycleAdapter(getActivity(), getDataFromNet(), new Runnable() {
                @Override
                public void run() {
                    if (adapter.getItemCount()<1) look_histroy_layout.setVisibility(View.VISIBLE);
                }
            });
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        adapter.cloesdALL();
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Reads the local database, not the network; the cast needs queryOneSearchHis to return an
     * ArrayList.
     */
    private ArrayList<HistroyBean> getDataFromNet() {
        List<HistroyBean> lsit= DBhelper.getInstance().queryOneSearchHis(type);
        return (ArrayList<HistroyBean>) lsit;
    }

    private boolean isHave() {
        return DBhelper.getInstance().queryOneSearchHis(type).size()>0;
    }
    public CollectVideoRecycleAdapter getAdapter(){
        return adapter;
    }

    /**
     * Does nothing when no records were found at start, since adapter is then still null; errors
     * from deleteAll are printed, not thrown.
     */
    public void goneBg() {
        if (adapter!=null)
            try {
                adapter.deleteAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
