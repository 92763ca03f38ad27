/*
 * Shows collected items on a two-page tabbed pager, with the news fragment at index 0 and the
 * video fragment at index 1, and runs one edit mode shared by both pages. Edit mode has no flag of
 * its own: it is on while news_write is hidden and the item_layout bar is shown. Entering it,
 * cancelling, deleting all, starting a swipe and the news fragment's callback each branch on
 * viewPager.getCurrentItem() to reach the right page's adapter. Cancelling, deleting all and the
 * callback end it through setVisWriteTV. initData needs the views that initView binds, and it
 * registers the click handlers before the pager gets its adapter.
 */
package com.neusoft.shared.newwork.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.newwork.R;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.adapter.CollectPagerAdapter;
import com.neusoft.shared.newwork.base.BaseActivity;
import com.neusoft.shared.newwork.fragments.CollectNewsFragment;
import com.neusoft.shared.newwork.fragments.CollectVideoFragment;
import com.neusoft.shared.newwork.intface.CollectNewsInterface;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class CollectActivity extends BaseActivity {
    private TextView title;
    private ImageButton back;
    /**
     * Both fragments are kept in fields so the click handlers can reach their adapters by page
     * index.
     */
    private CollectNewsFragment newsFragment;
    private CollectVideoFragment videoFragment;


    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CollectPagerAdapter adapter;

    /**
     * Its visibility doubles as the edit-mode state: VISIBLE means not editing.
     */
    private TextView news_write;//编辑
    private TextView del_all_tv;//全部删除

    /**
     * Shown only while news_write is hidden; every handler swaps the two together.
     */
    private LinearLayout item_layout;//item布局
    private TextView back_tv;

    @Override
    protected int initLayout() {
        return R.layout.activity_collect;
    }

    @Override
    protected void initView() {
        title = (TextView) bindView(R.id.look_title_tv);
        back = (ImageButton) bindView(R.id.look_back_btn);

        tabLayout = (TabLayout) bindView(R.id.collect_tablayout);
        viewPager = (ViewPager) bindView(R.id.collect_viewpager);
        news_write = (TextView) bindView(R.id.collect_news_write);
        del_all_tv = (TextView) bindView(R.id.collect_delall_tv);
        item_layout = (LinearLayout) bindView(R.id.collect_del_item);
        back_tv = (TextView) bindView(R.id.collect_back_tv);
    }

    @Override
    protected void initData() {
        title.setText("我的收藏");
        setAllOnClick();//设置点击事件
        setViewPager();
    }

    /**
     * 创建viewPager
     */
    private void setViewPager(){
        ArrayList<Fragment> list = new ArrayList<>();
        newsFragment = new CollectNewsFragment();
        // Lets the news fragment end edit mode itself by calling back into setVisWriteTV.
        newsFragment.setCollNewInterface(new CollectNewsInterface() {
            @Override
            public void doSomeThing() {
                setVisWriteTV();
            }
        });
        list.add(newsFragment);

        videoFragment = new CollectVideoFragment();
        list.add(videoFragment);
        adapter = new CollectPagerAdapter(getSupportFragmentManager(),list);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The pager moves to page 1 first, and the next call leaves page 0, the news tab, on
        // screen.
        viewPager.setCurrentItem(1);
        viewPager.setCurrentItem(0);
    }

    /**
     * 设置ui点击事件
     */
    private void setAllOnClick(){
        //点击返回
        RxView.clicks(back).throttleFirst(1500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Log.d("CollectActivity","点击了返回");
                // The 0 gives no enter animation; only this screen's exit slides with
                // translate_right_out.
                overridePendingTransition(0,R.anim.translate_right_out);
                CollectActivity.this.finish();
            }
        });
        //点击编辑
        RxView.clicks(news_write).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // On the news page, edit mode starts only if getLayoutVis() is not VISIBLE;
                // otherwise the tap changes nothing.
                if (getViewPagerPos()==0) {
                    if (newsFragment.getLayoutVis()!=LinearLayout.VISIBLE){
                        news_write.setVisibility(View.GONE);
                        item_layout.setVisibility(View.VISIBLE);
                        newsFragment.getAdapter().startToRight();
                    }
                }else if (getViewPagerPos()==1){
                    news_write.setVisibility(View.GONE);
                    item_layout.setVisibility(View.VISIBLE);

                    // The bar swap above has already happened, so if openALL throws, the exception
                    // is only printed and the screen still shows edit mode.
                    try {
                        videoFragment.getAdapter().openALL();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        //点击取消
        RxView.clicks(back_tv).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Views are restored before the adapter reset, so if the reset throws, the screen
                // still leaves edit mode.
                item_layout.setVisibility(View.GONE);
                news_write.setVisibility(View.VISIBLE);
                if (getViewPagerPos()==0) {
                    newsFragment.getAdapter().cleadImg();
                }else if (getViewPagerPos()==1){
                    try {
                        videoFragment.getAdapter().cloesdALL();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        //点击全部删除
        RxView.clicks(del_all_tv).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // A true result from deleteAll is the only case that triggers setVisLayout on the
                // news fragment; the video page just calls goneBg.
                if (getViewPagerPos()==0) {
                    if (newsFragment.getAdapter().deleteAll()){
                        newsFragment.setVisLayout();
                    }
                }else if (getViewPagerPos()==1){
                    videoFragment.goneBg();
                }
                // Runs on both pages and whatever deleteAll returned, so edit mode always ends
                // after a delete-all tap.
                setVisWriteTV();
            }
        });

        //设置viewPager滑动事件
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Edit mode is cancelled as a drag starts, while getCurrentItem still returns the
                // page being left, so the right adapter is reset.
                if(state == ViewPager.SCROLL_STATE_DRAGGING){
                    setCouseldAll();
                }
            }
        });
    }

    /**
     * 获取当前页位置
     */
    private int getViewPagerPos(){
        // 0 maps to newsFragment and 1 to videoFragment in every handler.
        return viewPager.getCurrentItem();
    }

    /**
     * The confirm button repeats the delete-all handler's steps, and the cancel button closes the
     * dialog and leaves edit mode through setCouseldAll.
     */
    private void setDialog(){
        Dialog dialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT)
                .setMessage("从收藏中删除吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getViewPagerPos()==0) {
                            if (newsFragment.getAdapter().deleteAll()){
                                newsFragment.setVisLayout();
                            }
                        }else if (getViewPagerPos()==1){
                            videoFragment.goneBg();
                        }
                        setVisWriteTV();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                        setCouseldAll();
                    }
                }).create();
        dialog.show();
    }

    /**
     * 把所以viewpage按钮取消
     */
    private void setCouseldAll(){
        // Acts only during edit mode, so a swipe that starts while news_write is visible resets
        // nothing.
        if (news_write.getVisibility()!=View.VISIBLE) {
            if (getViewPagerPos() == 0) {
                newsFragment.getAdapter().cleadImg();
            } else if (getViewPagerPos() == 1) {
                // Only the video branch checks for null, so a missing video fragment or adapter is
                // skipped here instead of throwing.
                if (videoFragment != null && videoFragment.getAdapter() != null) {
                    videoFragment.getAdapter().cloesdALL();
                }
            }
            setVisWriteTV();
        }
    }

    private void setVisWriteTV(){
        // Safe to call repeatedly: once news_write is visible, further calls do nothing.
        if (news_write.getVisibility()!=View.VISIBLE){
            Log.d("CollectActivity","走线面了");
            item_layout.setVisibility(View.GONE);
            news_write.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the same exit animation and finish as the
        // back button.
        super.onBackPressed();
        overridePendingTransition(0,R.anim.translate_right_out);
        CollectActivity.this.finish();
    }

}
