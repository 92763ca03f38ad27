/*
 * Lists the stored search records, or shows the no-data layout when the database has none.
 * getDataFromSQL reads every SearchBean, switches between the two layouts and, with records
 * present, builds an adapter whose callback flips back to the no-data layout once it reports it is
 * empty. An RxJava chain turns the records into their address strings before they reach the
 * adapter. getDataFromSQL is public, so the host can reload the list after the database changes.
 */
package com.neusoft.shared.newwork.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.adapter.NoDataRecycleAdapter;
import com.neusoft.shared.newwork.anim.ScaleInLeftAnimator;
import com.neusoft.shared.newwork.base.BaseFragment;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.intface.SearchCallBack;

import greendao.SearchBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class DataNoSearchFragment extends BaseFragment {
    private LinearLayout data_layout;
    private LinearLayout no_data_layout;
    private RecyclerView recycleview;
    private NoDataRecycleAdapter adapter;

    @Override
    public int initLayout() {
        return R.layout.fragment_no_data;
    }

    @Override
    protected void initView() {
        data_layout = bindView(R.id.data_layout);
        no_data_layout = bindView(R.id.no_data_layout);
        recycleview = bindView(R.id.no_data_recycleview);
        // The layout manager and item animator are set once here, so each reload in setRecycleView
        // only needs a new adapter.
        recycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleview.setItemAnimator(new ScaleInLeftAnimator());
    }

    @Override
    protected void initNoData() {
        getDataFromSQL();
    }

    @Override
    protected void initData() {
        getDataFromSQL();
    }

    public void getDataFromSQL() {

        final List<SearchBean> lists = DBhelper.getInstance().getAllSearch();
        // An empty List prints as "[]", so this branch catches the case of no stored searches; the
        // layout is switched before any adapter is built.
        if (lists.toString().equals("[]")) {
            setNoDataLayoutVis();
        } else {
            setDataLayoutVis();
            setRecycleView(lists);
        }

    }

    private void setRecycleView(List<SearchBean> lists) {
        // Each call makes a fresh adapter, so a reload replaces the old list instead of adding to
        // it.
        adapter = new NoDataRecycleAdapter(getActivity(), new SearchCallBack() {
            @Override
            public void dataIsNothing() {
                setNoDataLayoutVis();
            }
        });
        // Map the stored search records to their address strings for the adapter
        Observable.just(lists).map(new Func1<List<SearchBean>, ArrayList<String>>() {
            @Override
            public ArrayList<String> call(List<SearchBean> homeDatas) {
                ArrayList<String> datas = new ArrayList<String>();
                for (SearchBean bean : homeDatas) {
                    datas.add(bean.getAddress());
                }
                return datas;
            }
        }).subscribe(new Action1<ArrayList<String>>() {
            @Override
            public void call(ArrayList<String> strings) {
                adapter.addInfo(strings);
            }
        });
        recycleview.setAdapter(adapter);
    }

    private void setDataToDataFragment(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Setting VISIBLE on one layout and GONE on the other keeps exactly one of them on screen.
     */
    private void setNoDataLayoutVis() {
        if (data_layout.getVisibility() == View.VISIBLE)
            data_layout.setVisibility(View.GONE);
        no_data_layout.setVisibility(View.VISIBLE);
    }

    private void setDataLayoutVis() {
        if (no_data_layout.getVisibility() == View.VISIBLE)
            no_data_layout.setVisibility(View.GONE);
        data_layout.setVisibility(View.VISIBLE);
    }
}
