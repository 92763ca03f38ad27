/*
 * Static information page that sets its bar title and a fixed descriptive paragraph, and closes
 * either from the back button or by swiping the layout.
 */
package com.neusoft.shared.newwork.activities;

import android.widget.ImageButton;
import android.widget.TextView;

import com.example.administrator.newwork.R;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.base.BaseActivity;
import com.neusoft.shared.newwork.view.SildingFinishLayout;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class WithWeActivity extends BaseActivity{
    private ImageButton look_back_btn;
    private TextView look_title_tv,with_we_tv;
    private SildingFinishLayout sildingFinishLayout;

    @Override
    protected int initLayout() {
        return R.layout.activity_with_we;
    }

    @Override
    protected void initView() {
        look_back_btn=(ImageButton)bindView(R.id.look_back_btn);
        look_title_tv=(TextView)bindView(R.id.look_title_tv);
        sildingFinishLayout=(SildingFinishLayout) bindView(R.id.with_we_layout);
        with_we_tv=(TextView)bindView(R.id.with_we_tv);
    }

    @Override
    protected void initData() {
        // The bar title is set in code rather than taken from the layout.
        look_title_tv.setText("系统设置");
        setBackLayout();
        setAllOnclick();
        with_we_tv.setText("2010年2月经省编办批准，成立辽宁省文化资源建设服务中心，隶属辽宁省文化厅，中心为县处级事业单位，人员编制26人，内设三个科室。单位的主要职责是：负责我省文化信息资源和公共信息资源的征集、整合、编辑和管理工作；负责开展文化共享工程在我省的实施等工作");
    }
    private void setAllOnclick(){
        RxView
                .clicks(look_back_btn)
                .throttleFirst(1500,TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }
    private void setBackLayout(){
        sildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                finish();
            }
        });
        // Using the whole layout as the touch view lets a swipe anywhere on the page trigger
        // onSildingFinish.
        sildingFinishLayout.setTouchView(sildingFinishLayout);
    }
}
