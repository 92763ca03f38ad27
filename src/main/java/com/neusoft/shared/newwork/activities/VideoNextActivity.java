/*
 * Shows a single video list fragment for one id, under a bar with back and search buttons.
 * initData reads the id and title from the Intent and wires both buttons, then init places the
 * fragment into next_framelayout with a replace transaction.
 */
package com.neusoft.shared.newwork.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.administrator.newwork.R;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.base.BaseActivity;
import com.neusoft.shared.newwork.intface.IntentName;
import com.neusoft.shared.newwork.manager.FragmentBuilder;

import rx.functions.Action1;

public class VideoNextActivity extends BaseActivity implements IntentName{
        /*activity中的前提view*/
        private FrameLayout back_btn,bg_framglayout;
        private ImageButton search_btn;
        private TextView title_tv;

        private String title,next_id;
        private Fragment fragment;
    @Override
    protected int initLayout() {
        return R.layout.activity_next;
    }

    @Override
    protected void initView() {
        back_btn=(FrameLayout)bindView(R.id.back_framelayout);
        search_btn=(ImageButton)bindView(R.id.bar_img_btn);
        bg_framglayout=(FrameLayout) bindView(R.id.next_framelayout);
        title_tv=(TextView)bindView(R.id.bar_title);
    }

    @Override
    protected void initData() {
        back_btn.setVisibility(View.VISIBLE);
        // The extras are read by literal key, so callers must use exactly "video_next_id" and
        // "VIDEO_PLAY_TITLE".
        next_id=getIntent().getStringExtra("video_next_id");
        title=getIntent().getStringExtra("VIDEO_PLAY_TITLE");
        title_tv.setText(title);
        setSearch_btn();
        setBack_btn();
        init();
    }

    private void init(){
        Bundle bundle =new Bundle();
        // Unlike the tabs in VideoActivity, this fragment stands alone. It is built with a fixed
        // type "0" and isNotViewPager(true).
        fragment=new FragmentBuilder(next_id,true)
                .addType("0")
                .isNotViewPager(true)
                .videoBuild();
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction transaction= fragmentManager.beginTransaction();
        // replace removes any fragment already in the container, so running init again does not
        // stack copies.
        transaction.replace(R.id.next_framelayout,fragment);
        transaction.commit();
    }
    /*搜索按钮*/
    private void setSearch_btn(){
        // No throttle is applied here, so each click starts another SearchActivity.
        RxView
        .clicks(search_btn)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Intent intent=new Intent(VideoNextActivity.this, SearchActivity.class);
                        startActivity(intent);
                    }
                });
    }
    /*返回按钮*/
    private void setBack_btn(){
        RxView
                .clicks(back_btn)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }
}
