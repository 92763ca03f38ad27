/*
 * Shows the viewing history stored in the database under the look_histroy key in a RecyclerView,
 * with a separate layout swapped in when the list is cleared. initData builds the list only when
 * isHave finds rows. The clear action deletes those rows, shows the other layout and empties the
 * adapter, and the adapter can request the same swap through its LookHisInterface callback. The
 * back button, the back key and the sliding layout all close the screen.
 */
package com.neusoft.shared.newwork.activities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.newwork.R;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.adapter.LookHisRecycleAdapter;
import com.neusoft.shared.newwork.base.BaseActivity;
import com.neusoft.shared.newwork.db.DBManager;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.intface.LookHisInterface;
import com.neusoft.shared.newwork.view.SildingFinishLayout;

import greendao.HistroyBean;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class LookHistroyActivity extends BaseActivity
{
    private SildingFinishLayout look_back_layout;
    private RecyclerView recycleview;
    private ImageButton look_back_btn;
    private TextView look_del_tv;
    private LookHisRecycleAdapter adapter;
    private RelativeLayout look_histroy_layout;
    private TextView bar_title;
    /**
     * The query in isHave and initData and the delete all use this key, so all three act on the
     * same history rows.
     */
    private final String LOOK_HISTROY = "look_histroy";

    @Override
    protected int initLayout()
    {
        return R.layout.activity_look_histroy;
    }

    @Override
    protected void initView()
    {
        bar_title = bindView(R.id.look_title_tv);
        look_back_layout = bindView(R.id.look_back_layout);
        recycleview = bindView(R.id.look_histroy_recycleview);
        look_back_btn = bindView(R.id.look_back_btn);
        look_del_tv = bindView(R.id.look_del_tv);
        look_histroy_layout = bindView(R.id.look_histroy_layout);

        bar_title.setText("观看历史");
        look_del_tv.setText("清空");
    }

    @Override
    protected void initData()
    {
        setAllOnClick();
        setBackLayout();
        // The adapter is created only here, when rows exist; with no rows the RecyclerView gets no
        // adapter and look_histroy_layout keeps its layout-defined visibility.
        if (isHave())
        {
            ArrayList<HistroyBean> list = (ArrayList<HistroyBean>) DBhelper.getInstance().queryOneSearchHis(LOOK_HISTROY);
            getDataFromDb(list);
            // With data present, the alternative layout is hidden, which is the state goneLayout
            // checks before swapping it back in.
            look_histroy_layout.setVisibility(View.GONE);
        }
    }

    private void getDataFromDb(ArrayList<HistroyBean> list)
    {
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LookHisRecycleAdapter(list, this);
        // The adapter calls doSomething to have the activity replace the list with the other
        // layout.
        adapter.addInterface(new LookHisInterface()
        {
            @Override
            public void doSomething()
            {
                goneLayout();
            }
        });
        recycleview.setAdapter(adapter);
        recycleview.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change closes all open items in the adapter, so no item stays
                // open while the list scrolls.
                adapter.closedALLItem();
            }
        });
    }

    private void goneLayout()
    {
        // Acts only while the list is showing; a second call finds the layout visible and does
        // nothing.
        if (look_histroy_layout.getVisibility() == View.GONE)
        {
            look_histroy_layout.setVisibility(View.VISIBLE);
            recycleview.setVisibility(View.GONE);
        }
    }

    private void setBackLayout()
    {
        look_back_layout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener()
        {
            @Override
            public void onSildingFinish()
            {
                finish();
            }
        });
        look_back_layout.setTouchView(look_back_layout);
    }

    private void setAllOnClick()
    {
        RxView.clicks(look_back_btn).throttleFirst(1500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>()
        {
            @Override
            public void call(Void aVoid)
            {
                overridePendingTransition(0, R.anim.translate_right_out);
                finish();
            }
        });
        // throttleFirst lets one click through and drops the rest for 1500 ms; for taps at 0 s,
        // 0.8 s and 1.6 s, the first and third run.
        RxView.clicks(look_del_tv).throttleFirst(1500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>()
        {
            @Override
            public void call(Void aVoid)
            {
                // With no stored rows a tap does nothing; otherwise the rows are deleted, the
                // views are swapped, and the adapter's list is emptied.
                if (isHave())
                {
                    DBhelper.getInstance().deleteDataHis(LOOK_HISTROY);
                    goneLayout();
                    adapter.delAllBean();
                }
            }
        });
    }

    private boolean isHave()
    {
        // Runs a fresh query on each call, so the answer reflects deletions made earlier on this
        // screen.
        return DBhelper.getInstance().queryOneSearchHis(LOOK_HISTROY).size() > 0;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.translate_right_out);
        // super.onBackPressed has already finished the activity; the override sets the right
        // slide-out exit.
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        DBManager.getInstance().closeAll();
    }
}
