/*
 * Shows the on-demand page: a bar titled 点播 with a search button and nine category buttons, each
 * of which opens VideoActivity for one category. initView binds the views, and then initData or
 * initNoData, which both call setAllData, sets the title and attaches the click streams. The views
 * must be bound first because setAllOnClick subscribes to them. A category click passes its index
 * to toNextActivity, which checks connectivity and sends the matching entries of the two parallel
 * arrays as intent extras.
 */
package com.neusoft.shared.newwork.fragments;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.activities.SearchActivity;
import com.neusoft.shared.newwork.activities.VideoActivity;
import com.neusoft.shared.newwork.base.BaseFragment;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.utils.NetUtils;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 类功能描述:点播页面,点击各分类按钮跳转到VideoActivity
 */

public class VideoFragment extends BaseFragment implements NetAddress{
    /**
     * Intent extra key under which toNextActivity sends the category path from titles;
     * VIDEO_BAR_TITLE is the key for the display name from bar_titles.
     */
    private String VIDEO_ADDRESS="video_address";
    private String VIDEO_BAR_TITLE="video_bar_title";
    private final String key="base_video_fragment";
    private LinearLayout btn_vcrx1;
    private LinearLayout btn_micx2;
    private LinearLayout btn_edux3;
    private LinearLayout btn_penx4;
    private LinearLayout btn_agrx5;
    private LinearLayout btn_bookx6;
    private LinearLayout btn_healthx7;
    private LinearLayout btn_videox8;
    private LinearLayout btn_bdcastx9;
    private TextView bar_title;
    private ImageButton bar_btn;
    /**
     * Category paths indexed 0–8 in the same order as bar_titles and the buttons in setAllOnClick;
     * entry i is always sent together with bar_titles[i], so both arrays must keep the same length
     * and order.
     */
    private String[] titles={"/CCE996AC22D54564BFCFA2C9DA7D7414",//文艺专题片
            "/BBEB391F1A4B42A98736E58C162E7DFA",//文艺演出
            "/4AE8CE4C785745C395724C457013F925",//教育园地
            "/39BD3BC462B348C6AA1F3A76CD08A7C0",//国学讲座
            "/40CFCD1AD50645A980CDAFD5615D8F91",//聚焦三农
            "/F4835FD003364873B6CA22EF6CBA287E",//文化博览
            "/AE480E6BBFEA4CD38CF458BBAFCA8EC4",//健康生活
            "/26689710833A4727A78B1B3C4B627A88",//影视综艺
            "/28E517CB840D4B32BE87B3BAB3F6B0F2",//文化播报
    };
    private String[] bar_titles={"文艺专题片",//文艺专题片
            "文艺演出",//文艺演出
            "教育园地",//教育园地
            "国学讲座",//国学讲座
            "聚焦三农",//聚焦三农
            "文化博览",//文化博览
            "健康生活",//健康生活
            "影视综艺",//影视综艺
            "文化播报"//文化播报
    };
    @Override
    public int initLayout() {
        return R.layout.fragment_video;
    }

    @Override
    protected void initView() {
        bar_btn= (ImageButton) bindView(R.id.bar_img_btn);
        bar_title= (TextView) bindView(R.id.bar_title);
        btn_vcrx1 = (LinearLayout) bindView(R.id.btn_vcrx);
        btn_micx2= (LinearLayout) bindView(R.id.btn_micx);
        btn_edux3= (LinearLayout) bindView(R.id.btn_edux);
        btn_penx4= (LinearLayout) bindView(R.id.btn_penx);
        btn_agrx5= (LinearLayout) bindView(R.id.btn_agrx);
        btn_bookx6= (LinearLayout) bindView(R.id.btn_bookx);
        btn_healthx7= (LinearLayout) bindView(R.id.btn_healthx);
        btn_videox8= (LinearLayout) bindView(R.id.btn_videox);
        btn_bdcastx9= (LinearLayout) bindView(R.id.btn_bdcastx);
    }

    @Override
    protected void initNoData() {
        // Does exactly what initData does, so whichever path the base class takes, the page ends
        // up with the same title and listeners.
        setAllData();
    }

    @Override
    protected void initData() {
        setAllData();
    }

    private void setAllData() {
        bar_title.setText("点播");
        setAllOnClick();
    }

    /**
     * 设置点击事件，分类按钮使用throttleFirst限制600ms内只响应一次点击，防止快速多次点击而导致的界面混乱
     */
    private void setAllOnClick() {
        //搜索按钮点击跳转到搜索页面
        RxView.clicks(bar_btn).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Unlike the category buttons, this stream has no throttleFirst, so every tap
                // starts SearchActivity.
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        //设置各个点击事件
        RxView.clicks(btn_vcrx1).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // throttleFirst passes the first click and drops the others for 600 ms
                        // after it: taps at 0, 300 and 700 ms open the activity at 0 and 700 ms
                        // only. Index 0 selects titles[0] and bar_titles[0].
                        toNextActivity(0);
                    }
                });
        // Each following button repeats the same pattern with the next index, 1 here up to 8 for
        // btn_bdcastx9; changing a button's index changes which category it opens.
        RxView.clicks(btn_micx2).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                       toNextActivity(1);
                    }
                });
        RxView.clicks(btn_edux3).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        toNextActivity(2);
                    }
                });
        RxView.clicks(btn_penx4).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        toNextActivity(3);
                    }
                });
        RxView.clicks(btn_agrx5).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        toNextActivity(4);
                    }
                });
        RxView.clicks(btn_bookx6).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        toNextActivity(5);
                    }
                });
        RxView.clicks(btn_healthx7).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        toNextActivity(6);
                    }
                });
        RxView.clicks(btn_videox8).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        toNextActivity(7);
                    }
                });
        RxView.clicks(btn_bdcastx9).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Index 8 is the last valid slot of both nine-item arrays; a larger index
                        // would throw ArrayIndexOutOfBoundsException in toNextActivity.
                        toNextActivity(8);
                    }
                });
    }
    //跳转到VideoActivity，传入对应分类的地址和标题；网络断开时只做提示
    private void toNextActivity(int pos){
        // Connectivity is checked at click time, so with no network the user only sees a short
        // toast and no activity starts.
        if (!NetUtils.isConnected(getActivity())){
            Toast.makeText(getActivity(), "当前网络断开", Toast.LENGTH_SHORT).show();
            return;
        }else{
            Intent intent = new Intent(getActivity(), VideoActivity.class);
            // pos picks the same slot in both arrays, e.g. pos 2 sends titles[2] as the address
            // and bar_titles[2], 教育园地, as the bar title.
            intent.putExtra(VIDEO_ADDRESS,titles[pos]);
            intent.putExtra(VIDEO_BAR_TITLE,bar_titles[pos]);
            startActivity(intent);
        }
    }
}
