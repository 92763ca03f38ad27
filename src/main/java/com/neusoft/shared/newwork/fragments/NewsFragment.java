/*
 * Builds the news screen: a tab strip over a pager with one child page per news category, plus a
 * plus-button popup that lists the same categories as tags. The categories come either from the
 * network (initData), which also replaces the cached rows stored under the "NEWS_FRAGMENT" type,
 * or from that cache alone (initNoData). Both paths append pages to the shared data list and then
 * call setMyViewPager. The plus button's start and end animations open and close the popup.
 * Tapping a tag posts a message to the handler, which replays the button animation and jumps the
 * pager to that tab. onDestroy cancels requests tagged with this fragment and drops any queued tag
 * messages.
 */
package com.neusoft.shared.newwork.fragments;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.newwork.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.activities.SearchActivity;
import com.neusoft.shared.newwork.adapter.NewsAdapter;
import com.neusoft.shared.newwork.base.BaseFragment;
import com.neusoft.shared.newwork.bean.NewTitleCallBack;
import com.neusoft.shared.newwork.bean.NewsTitleBean;
import com.neusoft.shared.newwork.db.DBManager;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.intface.RouidImageEndAnim;
import com.neusoft.shared.newwork.intface.RouidImageStartAnim;
import com.neusoft.shared.newwork.manager.FragmentBuilder;
import com.neusoft.shared.newwork.manager.PopupWindowHelper;
import com.neusoft.shared.newwork.view.RouidImageView;
import me.gujun.android.taggroup.TagGroup;
import com.zhy.http.okhttp.OkHttpUtils;

import greendao.HistroyBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import rx.functions.Action1;

/**
 * 首页点击新闻后的NewsFragment
 */

public class NewsFragment extends BaseFragment implements NetAddress {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Child pages in tab order. initAll recreates it empty, and getDataFromDB or setMyTitle fills
     * it, so page i always pairs with title i.
     */
    private ArrayList<Fragment> data;
    private ImageButton bar_img_btn;
    private LinearLayout bar_img_layout;
    private FrameLayout loading_bg;
    private ShimmerFrameLayout shimmerFrameLayout;
    private TextView loading_text;
    private TextView bar_title;
    private RouidImageView video_jiahao;
    private NewsAdapter newsAdapter;
    private TextView video_tv;
    private FrameLayout video_frame_pop;
    private TagGroup mTagGroup;
    private PopupWindowHelper popupWindowHelper;
    /**
     * Tag texts shown in the popup. A tag's index in this list is used directly as the pager
     * position, which relies on the tags and the tabs being built from the same cached rows in the
     * same order.
     */
    private ArrayList<String> titles;
    private View popWindow;
    private FrameLayout pop_framelayout;
    private ImageView pop_img;
    /**
     * Type value under which the category rows are stored in and queried from the cache.
     */
    private final String mKey = "NEWS_FRAGMENT";
    private boolean scrollble = true;
    /**
     * Message code for a tag click; onDestroy removes any such messages still queued.
     */
    private final int WHAT_NEWS = 3403;
    private Handler handler;

    @Override
    public int initLayout() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initView() {
        bar_title = (TextView) bindView(R.id.bar_title);
        bar_title.setText("新闻");
        tabLayout = (TabLayout) bindView(R.id.news_tablayout);
        viewPager = (ViewPager) bindView(R.id.news_viewpager);
        bar_img_btn = (ImageButton) bindView(R.id.bar_img_btn);
        bar_img_layout = (LinearLayout) bindView(R.id.bar_img_layout);
        shimmerFrameLayout = (ShimmerFrameLayout) bindView(R.id.loading_shimmer_layout);
        loading_text = (TextView) bindView(R.id.loading_text);
        loading_bg = (FrameLayout) bindView(R.id.loading_bg);
        video_jiahao = (RouidImageView) bindView(R.id.news_tiaozhuan);
        video_tv = (TextView) bindView(R.id.news_sub_title_tv);
        video_frame_pop = (FrameLayout) bindView(R.id.news_frame_pop);

        popWindow = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popwindow, null);
        mTagGroup = (TagGroup) popWindow.findViewById(R.id.tag_group2);
        pop_framelayout = (FrameLayout) popWindow.findViewById(R.id.pop_framelayout);
        pop_img = (ImageView) popWindow.findViewById(R.id.pop_img);
    }

    /**
     * Offline path: sets up the same controls but builds tabs only from cached categories. With
     * nothing cached, the pager gets no adapter.
     */
    @Override
    protected void initNoData() {
        initAll();
        getDataFromDB();
    }

    /**
     * Online path; if the request fails for any reason other than cancellation, it falls back to
     * the cache as well.
     */
    @Override
    protected void initData() {
        initAll();
        getDataFromNet();
    }

    /**
     * Must run before either loader, because data is created here and the button and popup set-up
     * use views bound in initView.
     */
    private void initAll() {
        data = new ArrayList<>();
        setHandler();
        setJiaHaoBtn();
        setPopHelper();
        setSearchBtn();
    }


    private void setSearchBtn() {
        // Widens the search button's touch area to a 200×200 px rect at the top-left of
        // bar_img_layout, so taps anywhere in that rect reach the button.
        TouchDelegate td = new TouchDelegate(new Rect(0, 0, 200, 200), bar_img_btn);
        bar_img_layout.setTouchDelegate(td);

        // throttleFirst keeps only the first click in each 1.5 s window, so a quick double tap
        // opens SearchActivity once.
        RxView.clicks(bar_img_btn)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        setStartIntent();
                    }
                });
    }

    private void setViewPagerToPosition(int pos) {
        // Passing false switches tabs without the page-slide animation.
        viewPager.setCurrentItem(pos, false);
    }


    private void setStartIntent() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
    }

    private void getDataFromNet() {
        // Tagged with this fragment so that onDestroy can cancel it.
        OkHttpUtils.get().tag(this).url(GET_NEWS_TITLE).build().execute(new NewTitleCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // as on the offline path: the cached categories, if any (not once onDestroy cancelled it)
                if (!call.isCanceled()) {
                    getDataFromDB();
                }
            }

            @Override
            public void onResponse(NewsTitleBean response, int id) {
                // On success, the categories become the tabs and replace the cached set.
                setMyTitle(response.getCatagory());
            }
        });
    }

    private void getDataFromDB() {
        // If no rows are cached, nothing is built and the pager stays empty.
        if (isHave()) {
            ArrayList<HistroyBean> list = (ArrayList<HistroyBean>) DBhelper.getInstance().queryOneSearchHis(mKey);
            ArrayList<String> titles = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                String title = list.get(i).getTitle();
                titles.add(title);
                // Each page's URL is GET_NEWS_ID + class id + "&page=", ending with no page
                // number; for example, id 5 gives GET_NEWS_ID + "5&page=".
                data.add(new FragmentBuilder(GET_NEWS_ID
                        + list.get(i).getUrl() + "&page=").build());
            }
            setMyViewPager(titles);
        }
    }

    private boolean isHave() {
        // Runs a full query only to count the rows; returns true when at least one category is
        // cached.
        return DBhelper.getInstance().queryOneSearchHis(mKey).size() > 0;
    }

    /**
     * Walks the categories once, building the tab title, the page and a cache row for each, so all
     * three lists share one order.
     */
    private void setMyTitle(List<NewsTitleBean.CatagoryBean> catagory) {
        ArrayList<String> title = new ArrayList<>();
        ArrayList<HistroyBean> beans = new ArrayList<>();
        for (int i = 0; i < catagory.size(); i++) {
            title.add(catagory.get(i).getClassname());
            data.add(new FragmentBuilder(GET_NEWS_ID
                    + catagory.get(i).getClassid() + "&page=").build());

            HistroyBean histroyBean = new HistroyBean();
            histroyBean.setTitle(catagory.get(i).getClassname());
            histroyBean.setUrl(catagory.get(i).getClassid());
            histroyBean.setType(mKey);
            beans.add(histroyBean);
        }
        setMyViewPager(title);
        // The old rows are deleted before the new list is inserted, so the cache holds only the
        // latest category set instead of piling up duplicates.
        if (isHave()) {
            DBhelper.getInstance().deleteDataHis(mKey);
        }
        DBhelper.getInstance().insertListHis(beans);
    }

    private void setMyViewPager(ArrayList<String> title) {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        newsAdapter = new NewsAdapter(getChildFragmentManager(), data);
        newsAdapter.setTabTitle(title);
        viewPager.setAdapter(newsAdapter);
        // More than four tabs switches to scrollable mode; for example, 5 categories scroll, while
        // 4 keep the default mode.
        if (title.size() > 4) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        // Keeps every page alive off screen, so switching tabs never recreates a page.
        viewPager.setOffscreenPageLimit(data.size());
        tabLayout.setupWithViewPager(viewPager);

        //先切到第二页，再回到第一页
        viewPager.setCurrentItem(1);
        viewPager.setCurrentItem(0);
    }

    private void setPopHelper() {
        popupWindowHelper = new PopupWindowHelper(popWindow);
        popupWindowHelper.setCancelable(false);
        setPopWindow();
    }

    /**
     * 将popWindow中不可以触摸的地方设置成不可以触摸，避免触摸之前的widget
     */

    private void setPopWindow() {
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

    private void setHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // arg1 carries the tag index. The plus button's animation runs first, the same
                // call onKeyDown makes while the popup is showing.
                if (WHAT_NEWS == msg.what) {
                    video_jiahao.doAniming();
                    setViewPagerToPosition(msg.arg1);
                }

            }
        };
    }

    private void startPopWindow() {
        // Anchored below video_frame_pop; the tags are reloaded from the cache each time the popup
        // opens.
        popupWindowHelper.showAsDropDown(video_frame_pop);
        setRecycleview();
    }

    private void setRecycleview() {
        // An empty result still passes this check and sets zero tags.
        if ((DBhelper.getInstance().queryOneSearchHis(mKey) != null)) {
            ArrayList<HistroyBean> list = (ArrayList<HistroyBean>) DBhelper.getInstance().queryOneSearchHis(mKey);
            titles = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                String title = list.get(i).getTitle();
                titles.add(title);
            }

            mTagGroup.setTags(titles);

            mTagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                @Override
                public void onTagClick(String tag) {
                    // Compares the clicked text with every title; with duplicate titles, one
                    // message is sent per match, in index order.
                    for (int i = 0; i < titles.size(); i++) {
                        if (tag.equals(titles.get(i))) {
                            Message message = Message.obtain();
                            message.what = WHAT_NEWS;
                            message.arg1 = i;
                            // Posting through the handler runs the tab switch later on the
                            // handler's thread instead of inside the click callback.
                            handler.sendMessage(message);
                        }
                    }
                }
            });
        }
    }


    /**
     * 下面是关于这个加号里面的tab的内容
     */

    public void disPopWindow() {
        popupWindowHelper.dismiss();
    }

    private void setJiaHaoBtn() {
        // Start animation: fades the subtitle in, blocks touches on it, then opens the popup.
        video_jiahao.setStartAnim(new RouidImageStartAnim() {
            @Override
            public void doSameThing() {
                setStartDownAnim();
                setTabNoListener();
                startPopWindow();
            }
        });

        // End animation reverses each of those three steps in the same order.
        video_jiahao.setEndAnim(new RouidImageEndAnim() {
            @Override
            public void doSameThing() {
                setStartUpAnim();
                setTabHaveListener();
                disPopWindow();
            }
        });
    }

    /**
     * 下面标题出现的方法
     */

    private void setStartDownAnim() {
        // Fades the subtitle from fully transparent to fully opaque over 320 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(video_tv, "alpha", 0.0f, 1.0f);
        animator.setDuration(320);
        animator.start();
    }

    /**
     * 下面是标题消失的方法
     */

    private void setStartUpAnim() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(video_tv, "alpha", 1.0f, 0.0f);
        animator.setDuration(320);
        animator.start();
    }


    /**
     * 将Tab设置成不可触摸状态，避免误操作
     */
    private void setTabNoListener() {
        video_tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Records that the subtitle is blocked; setTabHaveListener sets it back to true.
        scrollble = false;
    }

    private void setTabHaveListener() {
        // A null listener restores normal touch handling on the subtitle.
        video_tv.setOnTouchListener(null);
        scrollble = true;
    }

    /**
     * For the host's back key: while the popup is showing, it runs the button animation, the same
     * trigger as a tap, instead of dismissing the popup directly.
     */
    public void onKeyDown() {
        if (popupWindowHelper.isShowing()) {
            video_jiahao.doAniming();
        }
    }

    public boolean getPopIsShow() {
        return popupWindowHelper.isShowing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this fragment, so the error callback sees isCanceled
        // and skips the cache fallback.
        OkHttpUtils.getInstance().cancelTag(this);
        DBManager.getInstance().closeAll();
        // Drops queued tag messages so that none runs after the fragment is destroyed.
        handler.removeMessages(WHAT_NEWS);
    }
}
