/*
 * Shows the video categories for one address as tabs: each category becomes a fragment from
 * FragmentBuilder, held in a ViewPager that is linked to a TabLayout. initData always runs setData
 * first, which creates the fragment list, reads url and the bar title from the Intent, and wires
 * the buttons. When online it then requests the category list for that url, builds tabs from the
 * reply and replaces the rows stored under mKey+url; if the request fails it rebuilds the tabs
 * from those stored rows. The plus button's start and end callbacks open and close a popup of
 * tags, and a tag click goes through the Handler to move the pager.
 */
package com.neusoft.shared.newwork.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.newwork.R;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.adapter.VideoViewPagerAdapter;
import com.neusoft.shared.newwork.base.BaseActivity;
import com.neusoft.shared.newwork.bean.VideoTitleBean;
import com.neusoft.shared.newwork.bean.VideoTitleCallBack;
import com.neusoft.shared.newwork.db.DBManager;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.intface.RouidImageEndAnim;
import com.neusoft.shared.newwork.intface.RouidImageStartAnim;
import com.neusoft.shared.newwork.manager.FragmentBuilder;
import com.neusoft.shared.newwork.manager.PopupWindowHelper;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.view.RouidImageView;
import me.gujun.android.taggroup.TagGroup;
import com.zhy.http.okhttp.OkHttpUtils;

import greendao.HistroyBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import rx.functions.Action1;

public class VideoActivity extends BaseActivity implements NetAddress{
    private ViewPager viewPager;
    /*加号，跳转*/
    private RouidImageView video_jiahao;
    private FrameLayout video_frame_pop;
    private TextView video_tv;
    /*popwindow布局*/
    private View popWindow;
    /*popupwindow*/
    private PopupWindowHelper popupWindowHelper;
    /*标签组*/
    private TagGroup mTagGroup;
    private ArrayList<String> titles;
    private TabLayout tabLayout;

    private VideoViewPagerAdapter adapter;
    private ArrayList<Fragment> data;

    /**
     * Cleared while the popup is open and set again when it closes.
     */
    private boolean scrollble=true;

    /**
     * Intent extra key for the category address, which is appended both to GET_VIDEO_TITLE and to
     * mKey.
     */
    private String VIDEO_ADDRESS="video_address";
    private String url;

    /*一个判断是否存过数据的标记位*/
    private final String key="base_video_fragment";

    /*一个用来存放新闻左边那些属性的key，后接分类的url，每个分类各存一份*/
    private final String mKey="video_left_fragment";
    private final String get_class_id="get_video_id";

    /**
     * Message code that tag clicks send; onDestroy removes any still queued.
     */
    private final int WHAT=3303;

    private Handler handler;
    /*左边的返回按钮和中间的标题*/
    private ImageButton bar_back,bar_btn;
    private TextView bar_title;
    /*返回按钮*/
    private FrameLayout bar_flayout;
    /*popwindow*/
    private FrameLayout pop_framelayout;
    /*popwindow*/
    private ImageView pop_img;
    private String VIDEO_BAR_TITLE="video_bar_title";

    @Override
    protected int initLayout() {
        return R.layout.fragment_video_left;
    }

    @Override
    protected void initView() {
        bar_flayout=(FrameLayout)bindView(R.id.back_framelayout);
        bar_flayout.setVisibility(View.VISIBLE);
        bar_back=(ImageButton)bindView(R.id.bar_back);
        bar_title=(TextView)bindView(R.id.bar_title);

        bar_btn =(ImageButton)bindView(R.id.bar_img_btn);
        tabLayout=(TabLayout)bindView(R.id.video_tablayout);
        viewPager=(ViewPager)bindView(R.id.video_viewpager);
        video_jiahao=(RouidImageView)bindView(R.id.video_tiaozhuan);
        video_tv=(TextView)bindView(R.id.video_sub_title_tv);
        video_frame_pop=(FrameLayout)bindView(R.id.video_frame_pop);

        // The popup layout is inflated without a parent so it exists before setPopHelper wraps it;
        // its tag group and touch views are found in it, not in the activity layout.
        popWindow= LayoutInflater.from(this).inflate(R.layout.layout_popwindow,null);
        mTagGroup=(TagGroup)popWindow.findViewById(R.id.tag_group2);
        pop_framelayout=(FrameLayout)popWindow.findViewById(R.id.pop_framelayout);
        pop_img =(ImageView)popWindow.findViewById(R.id.pop_img);
    }

    /*判断网络是否连接，从而展示不同的界面*/
    @Override
    protected void initData() {
       // Offline only setData runs, so no tabs are built on this path.
       if(NetUtils.isConnected(this)){
           setNet();
       }else{
           setNoNet();
       }
    }


    private void setNet(){
        setData();
        setDataFromNet();
    }
    private void setNoNet(){
        setData();
    }
    /*跳转到指定position*/
    private void setViewPagerToPosition(int pos){
        // Passing false jumps straight to the page with no scroll animation.
        viewPager.setCurrentItem(pos,false);
    }

    /*从网络加载子页面标题，失败时读取数据库*/
    private void setDataFromNet(){
        // url is read in setData, which runs before this request.
        Log.d("VideoActivity",GET_VIDEO_TITLE+url);
            OkHttpUtils
                    .get()
                    .tag(this)
                    .url(GET_VIDEO_TITLE+url)
                    .build()
                    .execute(new VideoTitleCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Any failure falls back to the rows saved by the last successful
                            // reply.
                            getDataFromDb();
                        }

                        @Override
                        public void onResponse(VideoTitleBean response, int id) {
                            setMyTitle(response.getCatagory());
                        }
                    });
    }
    /*从数据库中拿出一个title来*/
    private void getDataFromDb(){
        ArrayList<String> title=new ArrayList<String>();
        if(isHave()){
            // Rows are read in the order they were saved: url holds the class id and from holds
            // the type, as setMyTitle writes them. Each row adds one title and one fragment, so
            // index i of title and data describe the same category.
            ArrayList<HistroyBean> beans=(ArrayList<HistroyBean>)DBhelper.getInstance().queryOneSearchHis(mKey+url);
            for (int i = 0; i <beans.size() ; i++) {
                title.add(beans.get(i).getTitle());
                Log.d("VideoActivity",VIDEO_ID+beans.get(i).getUrl());
                data.add(new FragmentBuilder(beans.get(i).getUrl(),true).addType(beans.get(i).getFrom()).videoBuild());
            }
        }
        // Runs even when nothing is stored, giving the pager an empty adapter.
        setMyViewPager(title);
    }
    /*加载标签的数据*/
    private void setRecycleview(){
        /*链接上等待的过程中，需要在这个地方判断一下哪些是已经在数据库中存在的*/
        Boolean contain=DBhelper.getInstance().queryOneSearchHis(mKey+url)!=null;
        if(contain){
            ArrayList<HistroyBean> list=(ArrayList<HistroyBean>)DBhelper.getInstance().queryOneSearchHis(mKey+url);
            titles=new ArrayList<String>();
            for (int i = 0; i <list.size() ; i++) {
                    String title=list.get(i).getTitle();
                    titles.add(title);
            }
            // Tags appear in stored order, so a tag's index equals its tab's index when the stored
            // rows match the current tabs.
            mTagGroup.setTags(titles);

            // The listener is set again each time the popup opens and replaces the one before it.
            mTagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                @Override
                public void onTagClick(String tag) {
                    for (int i = 0; i <titles.size() ; i++) {
                        // Matching is by text, and the matching index becomes arg1. If two titles
                        // are equal, one message is sent for each match.
                        if (tag.equals(titles.get(i))){
                            Message message=Message.obtain();
                            message.what=WHAT;
                            message.arg1=i;
                            // Sending through the handler moves the pager after the click handling
                            // returns rather than during it.
                            handler.sendMessage(message);
                        }
                    }
                }
            });
        }

    }
    /*加载子页面标题信息*/
    private void setMyTitle(List<VideoTitleBean.CatagoryBean> catagory){

        // Titles, fragments and rows are built in one pass, so index i in all three refers to the
        // same category.
        ArrayList<String> title=new ArrayList<String>();
        ArrayList<HistroyBean> beans=new ArrayList<HistroyBean>();
        for (int i = 0; i <catagory.size() ; i++) {
            title.add(catagory.get(i).getClassname());
            data.add(new FragmentBuilder(catagory.get(i).getClassid(),true).addType(catagory.get(i).getType()).videoBuild());
            /*存入数据*/
            HistroyBean histroyBean=new HistroyBean();
            histroyBean.setTitle(catagory.get(i).getClassname());
            histroyBean.setUrl(catagory.get(i).getClassid());
            histroyBean.setFrom(catagory.get(i).getType());
            // Stamping every row with mKey+url groups it under this address, so
            // queryOneSearchHis(mKey+url) returns exactly this set.
            histroyBean.setType(mKey+url);
            beans.add(histroyBean);
        }
        // The tabs are shown before the stored rows are rewritten.
        setMyViewPager(title);
        /*当数据库中存在该标记位的时候,删除改类数据库*/
        if(isHave()){
            // Old rows are deleted before the insert, so the stored set mirrors the latest reply
            // instead of growing on each visit.
            DBhelper.getInstance().deleteDataHis(mKey+url);
        }
        DBhelper.getInstance().insertListHis(beans);
        Log.d("VideoActivity","DBhelper.getInstance().queryOneSearchHis(mKey):"+DBhelper.getInstance().queryOneSearchHis(mKey+url));
        // get(0) would throw on an empty list, so the log only runs when something was inserted.
        if(beans.size()>0){
            Log.d("VideoActivity",DBhelper.getInstance().queryOneSearchHis(mKey+url).get(0).getTitle());
        }

    }
    /*加载viewpager*/
    private void setMyViewPager(ArrayList<String> title){
        setViewPagerScroll();
        // The adapter receives the same data list the loaders filled, in title order.
        adapter=new VideoViewPagerAdapter(getSupportFragmentManager(),data);
        adapter.setTabTitle(title);
        viewPager.setAdapter(adapter);
        // With four or more titles the tabs scroll; with three or fewer the mode is left as it
        // was.
        if(title.size()>3){
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        tabLayout.setupWithViewPager(viewPager);
        // The limit equals the fragment count, so every page stays alive once created. For
        // example, six categories keep all six fragments.
        viewPager.setOffscreenPageLimit(data.size());
        // Moving to page 1 and back to 0 makes the pager register a change of selection that ends
        // on the first tab. With a single page, the first call is clamped to 0.
        viewPager.setCurrentItem(1);
        viewPager.setCurrentItem(0);
    }
    /*用来判断是存过该表，如果存下该表，就删除改表，如果没存过，就直接插入即可*/
    private boolean isHave(){
        // True when at least one row is stored under mKey+url; it decides whether setMyTitle
        // deletes rows before inserting.
        return DBhelper.getInstance().queryOneSearchHis(mKey+url).size()>0;
    }

    private void setData(){
        // A fresh list must exist before either loader adds fragments to it.
        data=new ArrayList<Fragment>();
        // Must come before setDataFromNet, which appends url to the request address.
        getIntentFromFragment();
        // The handler must exist before any tag can be clicked.
        setHandler();
        setPopHelper();
        setJiaHaoBtn();
        setSearchBtn();
        setBarBack();
    }
    /*是否可以点击外部取消*/
    private void setPopHelper(){
        popupWindowHelper=new PopupWindowHelper(popWindow);
        popupWindowHelper.setCancelable(false);
        /*取消点击事件*/
        setPopWindow();

    }
    /*popwindow界面上setonTouch事件，消除点击事件*/
    private void setPopWindow(){
        // Returning true consumes every touch on the popup background and image, so nothing else
        // reacts to them.
        pop_framelayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        pop_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
    private void setHandler(){
        // Created without a Looper, so it uses the thread that builds it, which here is the UI
        // thread.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(WHAT==msg.what){
                    // Runs the plus button's animation, then jumps to the chosen tab.
                    video_jiahao.doAniming();
                    setViewPagerToPosition(msg.arg1);
                }
            }
        };
    }
    private void startPopWindow(){
        // The popup is anchored below video_frame_pop.
        popupWindowHelper.showAsDropDown(video_frame_pop);
        // Tags are reloaded from the database each time the popup opens, so they reflect the last
        // saved reply.
        setRecycleview();
    }

    private void disPopWindow(){
       popupWindowHelper.dismiss();
    }
    /*加号按钮*/
    private void setJiaHaoBtn(){
        // The start callback fades video_tv in, blocks touches on it and opens the popup; the end
        // callback undoes these same three steps.
        video_jiahao.setStartAnim(new RouidImageStartAnim() {
            @Override
            public void doSameThing() {
                setStartDownAnim();
                setTabNoListener();
                startPopWindow();
            }
        });
        video_jiahao.setEndAnim(new RouidImageEndAnim() {
            @Override
            public void doSameThing() {
                setStartUpAnim();
                setTabHaveListener();
                disPopWindow();
            }
        });
    }
    /*加号按钮弹窗时候，tab下面itemview点击事件消失*/
    private void setTabNoListener(){
        // While the popup is open, every touch on video_tv is swallowed.
        video_tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        scrollble=false;
    }
    private void setTabHaveListener(){
        video_tv.setOnTouchListener(null);
        scrollble=true;
    }
    private void setViewPagerScroll(){
        viewPager.setOnTouchListener(null);
    }
    /*搜索按钮*/
    private void setSearchBtn(){
        // throttleFirst passes the first click and drops others within 200 ms, so a double tap
        // opens SearchActivity once.
        RxView
                .clicks(bar_btn)
                .throttleFirst(200,TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Intent intent=new Intent(VideoActivity.this, SearchActivity.class);
                        startActivity(intent);
                    }
                });
    }
    /*返回按钮*/
    private void setBarBack(){
        RxView
                .clicks(bar_back)
                .throttleFirst(200,TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Log.d("VideoLeftFragment","点击了返回按钮");
                        finish();
                    }
                });
    }
    /*加号按钮向下*/
    private void setStartDownAnim(){
        // Alpha goes from 0 to 1 over 320 ms, so video_tv appears as the popup opens; the upward
        // animation reverses this.
        ObjectAnimator animator=ObjectAnimator.ofFloat(video_tv,"alpha",0f,1f);
        animator.setDuration(320);
        animator.start();
    }
    /*加号按钮向上*/
    private void setStartUpAnim(){
        ObjectAnimator animator=ObjectAnimator.ofFloat(video_tv,"alpha",1f,0f);
        animator.setDuration(320);
        animator.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled (repeat count 0). If the popup is
        // showing, the plus button is animated instead of the screen closing.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if(popupWindowHelper.isShowing())
            {
                video_jiahao.doAniming();
            }
            else {
                finish();
            }
        }
        // Returns false for every key without calling the superclass handler.
        return false;
    }

    public void doClosePopWindow(){

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping tagged requests keeps their callbacks from touching views after destruction.
        OkHttpUtils.getInstance().cancelTag(this);
        DBManager.getInstance().closeAll();
        // Removes queued tag messages so the handler cannot move the pager afterwards.
        handler.removeMessages(WHAT);
    }

    public void getIntentFromFragment(){
        url=getIntent().getStringExtra(VIDEO_ADDRESS);
        Log.d("VideoActivity",url);
        String bar_titles=getIntent().getStringExtra(VIDEO_BAR_TITLE);
        // The bar title comes from the VIDEO_BAR_TITLE extra.
        bar_title.setText(bar_titles);
    }
}
