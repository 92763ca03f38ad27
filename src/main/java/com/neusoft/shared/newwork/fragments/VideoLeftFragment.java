/*
 * Builds a channel pager: a TabLayout over a ViewPager whose pages are video fragments, one per
 * channel. initData loads the channel list from the network, while initNoData reads it only from
 * the local database. A network success rewrites the stored rows of type video_left_fragment, and
 * a network failure falls back to those rows. setData must run before either source because it
 * creates the data list that both fill and then hand to setMyViewPager. A local broadcast moves
 * the pager to a requested tab, and onDestroy cancels the tagged request and unregisters that
 * receiver.
 */
package com.neusoft.shared.newwork.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.newwork.R;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.activities.SearchActivity;
import com.neusoft.shared.newwork.activities.TabLayoutTitleActivity;
import com.neusoft.shared.newwork.adapter.VideoViewPagerAdapter;
import com.neusoft.shared.newwork.base.BaseFragment;
import com.neusoft.shared.newwork.bean.VideoTitleBean;
import com.neusoft.shared.newwork.bean.VideoTitleCallBack;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.manager.FragmentBuilder;
import com.zhy.http.okhttp.OkHttpUtils;

import greendao.HistroyBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import rx.functions.Action1;

/**
 * 类功能描述:视频频道页面，使用TabLayout和ViewPager展示各频道
 */

public class VideoLeftFragment extends BaseFragment implements NetAddress {
    /**
     * Broadcast action this fragment listens for; senders put the target tab index in the extra
     * title_position.
     */
    private final String key="base_video_fragment";
    /**
     * Type value that marks this fragment's channel rows in the database; used for queries,
     * deletes and as the type of inserted rows.
     */
    private final String mKey="video_left_fragment";
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageButton bar_btn;
    private TextView bar_title;
    /**
     * Page fragments in tab order, recreated empty by setData and filled by getDataFromDb or
     * setMyTitle, so page i matches tab title i.
     */
    private ArrayList<Fragment> data;
    private BroadcastReceiver receiver;
    private FrameLayout bar_back;
    private VideoViewPagerAdapter adapter;
    private LocalBroadcastManager manager;
    private IntentFilter filter;
    private ImageView video_jiahao;
    @Override
    public int initLayout() {
        return R.layout.fragment_video_left;
    }

    @Override
    protected void initView() {
        bar_back= (FrameLayout) bindView(R.id.bar_back);
        // The back area is made visible here; setBarBack wires it to finish the hosting activity.
        bar_back.setVisibility(View.VISIBLE);
        video_jiahao= (ImageView) bindView(R.id.video_tiaozhuan);
        bar_title= (TextView) bindView(R.id.bar_title);
        bar_btn= (ImageButton) bindView(R.id.bar_img_btn);
        tabLayout= (TabLayout) bindView(R.id.video_tablayout);
        viewPager= (ViewPager) bindView(R.id.video_viewpager);
    }

    @Override
    protected void initNoData() {
        setData();
        getDataFromDb();
    }

    @Override
    protected void initData() {
        setData();
        setDataFromNet();
    }

    //设置接受广播,用于指定ViewPager跳到的位置
    public void setBroadcastReceiver(){
        // The null check keeps registration to one receiver; stopBroadcastReceiver clears manager
        // so a later call can register again.
        if (manager==null){
            filter=new IntentFilter();
            filter.addAction(key);
            receiver=new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(key)){
                        // A missing extra gives 0, so the pager goes to the first tab.
                        int pos= intent.getIntExtra("title_position",0);
                        setViewPagerToPosition(pos);
                    }
                }
            };
            manager=LocalBroadcastManager.getInstance(getActivity());
            manager.registerReceiver(receiver,filter);
        }
    }
    //设置ViewPager跳到指定的页面,false表示没有动画效果
    private void setViewPagerToPosition(int pos){
        // ViewPager clamps an index past its page count to the last page, and ignores the call
        // when there are no pages.
        viewPager.setCurrentItem(pos,false);
    }
    //停止接受广播
    public void stopBroadcastReceiver(){
        if (manager!=null){
            // receiver and manager are nulled after unregistering, so a second call does nothing.
            manager.unregisterReceiver(receiver);
            receiver=null;
            manager=null;
        }
    }
    //从网络中获取数据，失败时改从数据库读取
    private void setDataFromNet(){
        // The request is tagged with this fragment so that onDestroy can cancel it with
        // cancelTag(this).
        OkHttpUtils
                .get()
                .tag(this)
                .url(GET_VIDEO_TITLE)
                .build()
                .execute(new VideoTitleCallBack() {
                    @Override
                    public void onError(Call call, Exception e,int id) {
                        // On any request failure the tabs come from the last list saved in the
                        // database, which is empty if nothing has been stored yet.
                        getDataFromDb();
                    }
                    @Override
                    public void onResponse(VideoTitleBean response,int id) {
                        setMyTitle(response.getCatagory());
                    }
                });
    }

    //从数据库中获取数据
    private void getDataFromDb() {
        ArrayList<String> title=new ArrayList<>();
        // With no stored rows both lists stay empty and setMyViewPager builds a pager with no
        // tabs.
        if (isHave()){
            ArrayList<HistroyBean> beans= (ArrayList<HistroyBean>) DBhelper.getInstance().queryOneSearchHis(mKey);
            for (int i = 0; i <beans.size() ; i++) {
                title.add(beans.get(i).getTitle());
                // The stored url column holds the bare channel id, so prefixing VIDEO_ID rebuilds
                // the same page address that setMyTitle uses.
                data.add(new FragmentBuilder(VIDEO_ID+beans.get(i).getUrl(), true).videoBuild());
            }
        }
        setMyViewPager(title);
    }

    //从网络获取数据到设置TabLayout的title,名称会通过data传进去，然后insert到数据库中去
    private void setMyTitle(List<VideoTitleBean.CatagoryBean> catagory) {
        ArrayList<String> title=new ArrayList<>();
        ArrayList<HistroyBean> beans=new ArrayList<>();
        for (int i = 0; i <catagory.size() ; i++) {
            title.add(catagory.get(i).getClassname());
            // The page gets the id prefixed with VIDEO_ID, while the bare id goes into the row's
            // url column for getDataFromDb to reuse.
            data.add(new FragmentBuilder(VIDEO_ID+catagory.get(i).getClassid(), true).videoBuild());
            HistroyBean histroyBean=new HistroyBean();
            histroyBean.setTitle(catagory.get(i).getClassname());
            histroyBean.setUrl(catagory.get(i).getClassid());
            histroyBean.setType(mKey);
            beans.add(histroyBean);
        }
        // The pager is set up from the network list first; the stored rows are replaced
        // afterwards.
        setMyViewPager(title);
        //先删除数据库中该类型的数据，然后重新插入一份数据
        if (isHave()){
            // Deleting this type's rows before inserting keeps a single copy of the channel list;
            // without it each successful fetch would append another full set.
            DBhelper.getInstance().deleteDataHis(mKey);
        }
        DBhelper.getInstance().insertListHis(beans);
    }
    //将获取到的数据设置进ViewPager中去，所有Fragment都是动态返回的
    private void setMyViewPager(ArrayList<String> title) {
        // Each time a source finishes, a new adapter over the shared data list replaces any
        // previous one.
        adapter=new VideoViewPagerAdapter(getChildFragmentManager(),data);
        adapter.setTabTitle(title);
        viewPager.setAdapter(adapter);
        // More than four tabs switch to scrollable mode, e.g. 6 channels scroll while 4 keep the
        // tab layout's existing mode.
        if (title.size()>4){
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        tabLayout.setupWithViewPager(viewPager);
        // Keeps every page alive, e.g. 6 channels keep all 6 loaded; with an empty list ViewPager
        // raises the limit to 1.
        viewPager.setOffscreenPageLimit(data.size());
        //先切到第二页再切回第一页
        viewPager.setCurrentItem(1);
        viewPager.setCurrentItem(0);
    }

    //判断数据库中是否存在有数据,返回的是true或false
    private boolean isHave(){
        // Runs a full query for this type on each call, and callers such as getDataFromDb then
        // query again to read the rows.
        return DBhelper.getInstance().queryOneSearchHis(mKey).size() > 0;
    }
    //设置Title
    private void setData() {
        bar_title.setText("频道");
        // Creating a fresh list here is why setData must come before getDataFromDb or
        // setDataFromNet; it also drops pages from any earlier load.
        data=new ArrayList<>();
        setBroadcastReceiver();
        setJiaHaoBtn();
        setSearchBtn();
        setBarBack();
    }
    //设置加号点击事件，数据库中有频道时把标题列表传给TabLayoutTitleActivity
    private void setJiaHaoBtn() {
        RxView.clicks(video_jiahao).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // With no stored channels the click is ignored, so the button does nothing until a
                // list has been saved.
                if (isHave()){
                    Intent intent = new Intent(getActivity(), TabLayoutTitleActivity.class);
                    intent.putExtra("type","视频");
                    ArrayList<HistroyBean> list= (ArrayList<HistroyBean>) DBhelper.getInstance().queryOneSearchHis(mKey);
                    ArrayList<String> new_titles=new ArrayList<String>();
                    for (int i = 0; i <list.size() ; i++) {
                        String title=list.get(i).getTitle();
                        new_titles.add(title);
                    }
                    // Only titles are passed, and they are read from the database rather than from
                    // the current tabs; the extra key is video_list, and the type extra is 视频.
                    intent.putStringArrayListExtra("video_list",new_titles);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    //设置搜索按钮，按钮在上面的Bar上面,设置200ms的检测时间，如果在200ms内有多次点击事件，则只接受一次点击事件
    private void setSearchBtn() {
        // With throttleFirst at 200 ms, taps at 0, 150 and 250 ms start SearchActivity at 0 and
        // 250 ms.
        RxView.clicks(bar_btn).throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        startActivity(intent);
                    }
                });
    }
    //设置返回按钮，作用为结束这一层的Activity
    private void setBarBack() {
        RxView.clicks(bar_back).throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Log.d("VideoLeftFragment","点击了返回按钮");
                        getActivity().finish();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request tagged in setDataFromNet, then removes the receiver so no tab-change
        // broadcast reaches this destroyed fragment.
        OkHttpUtils.getInstance().cancelTag(this);
        stopBroadcastReceiver();
    }
}
