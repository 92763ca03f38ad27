/*
 * Exercises the main screen: tab switching, Back handling, the head page's carousel and sections,
 * the news tab's category pages with refresh and load-more, and the "+" tag panel. Helpers find
 * views by id on one MainActivity and wait with waitFor wherever data comes from the server. Time
 * is driven two ways. runFor advances the main looper's fake clock, while sleep and waitFor let
 * real time pass, and the carousel tests use both. Some tests edit the server's data or its
 * failing and held switches for one request, and restore them afterwards.
 */
package com.neusoft.shared.newwork;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.administrator.newwork.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.neusoft.shared.newwork.activities.HeadWebActivity;
import com.neusoft.shared.newwork.activities.VideoActivity;
import com.neusoft.shared.newwork.activities.VideoSubActivity;
import com.neusoft.shared.newwork.adapter.HeadRecycleAdapter;
import com.neusoft.shared.newwork.index.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tabs, Back, the head page and its carousel and sections, the news tab and its "+" panel. */
public class NewsTest extends AppCase {

    /** Launches the app and waits until the head page has its carousel and sections. */
    static MainActivity launchHead() {
        final MainActivity main = launch();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The loading cover is gone and the section list has an adapter only once both the
                // carousel and the sections have arrived.
                return main.findViewById(R.id.view1).findViewById(R.id.loading_bg).getVisibility() == View.GONE
                        && headList(main).getAdapter() != null;
            }
        });
        return main;
    }

    static RecyclerView headList(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.head_recycleview);
    }

    static ViewPager carousel(MainActivity main) {
        return (ViewPager) main.findViewById(R.id.head_viewpager);
    }

    /** The carousel page showing the index-th item of homePicture. */
    static View carouselPage(MainActivity main, int index) {
        ViewGroup pager = carousel(main);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages are tagged with their Integer item index. equals compares by value and is
            // false for an untagged page. Only pages the pager currently holds as children can be
            // found.
            if (Integer.valueOf(index).equals(pager.getChildAt(i).getTag())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no carousel page " + index);
    }

    /** Shows the news tab and waits until the shown category page has its rows; returns that page's list. */
    static RecyclerView newsPage(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("news");
        final ViewPager pager = (ViewPager) main.findViewById(R.id.news_viewpager);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = shownList(pager);
                return list != null && list.getAdapter() != null && list.getChildCount() > 0;
            }
        });
        return shownList(pager);
    }

    static RecyclerView shownList(ViewPager pager) {
        if (pager.getAdapter() == null) {
            return null;
        }
        // Returns null while the pager has no adapter or the page's fragment has no view yet, so a
        // caller polling it keeps waiting.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.hot_news_recycleview);
    }

    /** Pushes the list up from its last row (load more) or pulls it down from its top (refresh). */
    static void pushOrPull(RecyclerView list, boolean push) {
        // A push needs the list at its last row and a pull needs it at the top. Running the looper
        // for 50 ms lets that scroll take effect before the drag.
        list.scrollToPosition(push ? list.getAdapter().getItemCount() - 1 : 0);
        runFor(50);
        View layout = (View) list.getParent();
        // The drag runs on the list's parent, at x 100. Going from y 400 to 50 pushes up to load
        // more, and going from 50 to 400 pulls down to refresh.
        drag(layout, 100, push ? 400 : 50, 100, push ? 50 : 400);
    }

    static void runFor(long millis) {
        // idleFor advances the paused looper's clock and runs every task that falls due in it. No
        // real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void switchTabs_carouselPausesOffHeadAndResumes() {
        MainActivity main = launchHead();
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        final ViewPager pager = carousel(main);
        // from one move on, so that the next falls inside the 3.1 s below and the one after it does not
        waitForMove(pager);
        int item = pager.getCurrentItem();
        // The carousel moves one page about every 3 s, so 3.1 s of fake time after a move covers
        // exactly one more.
        runFor(3100);
        assertEquals(item + 1, pager.getCurrentItem());

        tabHost.setCurrentTabByTag("news");
        idle();
        item = pager.getCurrentItem();
        // 7 s would hold two moves if the timer were still running, so an unchanged page shows
        // that it paused off the head tab.
        runFor(7000);
        assertEquals(item, pager.getCurrentItem());

        tabHost.setCurrentTabByTag("headnews");
        idle();
        runFor(3100);
        assertEquals(item + 1, pager.getCurrentItem());
    }

    @Test
    public void backTwice_firstWarnsSecondLeaves() {
        MainActivity main = launchHead();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        // After 2.1 s the first warning has lapsed, so the next Back only warns again. A third
        // Back soon after that one leaves.
        sleep(2100);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void headPage_carouselAndSectionsThenPullRefresh() {
        final MainActivity main = launchHead();
        List<String> shown = texts(main.findViewById(R.id.view1));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "春节联欢晚会舞蹈选段", "省图书馆新馆正式开放", "国学讲座：论语导读", "文艺演出", "民族舞蹈专场")));
        final HeadRecycleAdapter adapter = (HeadRecycleAdapter) headList(main).getAdapter();
        // The refresh is detected by identity, because the adapter gets a new data object and not
        // a changed one.
        final Object before = adapter.getData();
        View refresh = main.findViewById(R.id.head_refresh_layout);
        // Dragging from y 100 to 600 pulls the refresh layout down, and its header shows the
        // refreshing text while the request runs.
        drag(refresh, 100, 100, 100, 600);
        assertTrue(texts(refresh).toString(), texts(refresh).contains("正在刷新"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getData() != before;
            }
        });
        // The refreshed data has 3 sections.
        assertEquals(3, adapter.getData().size());
        assertTrue(texts(main.findViewById(R.id.view1)).contains("文艺演出"));
    }

    @Test
    public void headPage_twoCarouselItems_theShownPageKeepsItsPicture() {
        // Reads the server's private data field by reflection and removes the third carousel item.
        // The finally block puts it back so later tests see three items again.
        JsonArray items = ((JsonObject) ReflectionHelpers.getField(server, "data")).getAsJsonArray("carousel");
        JsonElement third = items.remove(2);
        try {
            MainActivity main = launchHead();
            ViewPager pager = carousel(main);
            // the carousel's own move; the next comes 3 s later, after the moves below
            waitForMove(pager);
            assertShown(main, pager);
            pager.setCurrentItem(pager.getCurrentItem() - 1);
            assertShown(main, pager);
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            assertShown(main, pager);
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            assertShown(main, pager);
        } finally {
            items.add(third);
        }
    }

    /** Waits for the carousel's own next move (its timer starts on a real-time one, so fake time alone may miss it). */
    static void waitForMove(final ViewPager pager) {
        final int first = pager.getCurrentItem();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getCurrentItem() != first;
            }
        });
    }

    /** The view of the page the two-item carousel shows is laid out where the pager scrolls to. */
    static void assertShown(MainActivity main, ViewPager pager) {
        runFor(250);
        pager.computeScroll(); // as the next frame's drawing does: the smooth scroll reaches its end
        // With two items the shown page is currentItem % 2. For example, currentItem 5 must have
        // the page tagged 1 at the pager's scrollX.
        assertEquals(pager.getScrollX(), carouselPage(main, pager.getCurrentItem() % 2).getLeft());
    }

    @Test
    public void carouselItem_videoOpensPlayerNewsOpensArticle() {
        MainActivity main = launchHead();
        // Page 0 is a video item and opens the player with its title, media URL and id. Page 1 is
        // news and opens the article.
        click(carouselPage(main, 0));
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoSubActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("春节联欢晚会舞蹈选段", video.getStringExtra("VIDEO_PLAY_TITLE"));
        assertEquals(server.url() + "/media/3001.mp4", video.getStringExtra("VIDEO_PLAY_URL"));
        assertEquals("3001", video.getStringExtra("VIDEO_PLAY_CDOI"));

        click(carouselPage(main, 1));
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(HeadWebActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(server.url() + "/news/detail?id=101", news.getStringExtra("HEAD_WEB"));
        assertEquals("101", news.getStringExtra("MY_CONTENT_ID"));
        HeadWebActivity web = Robolectric.buildActivity(HeadWebActivity.class, news).setup().get();
        assertEquals(server.url() + "/news/detail?id=101",
                shadowOf((WebView) web.findViewById(R.id.head_web)).getLastLoadedUrl());
    }

    @Test
    public void sectionMore_opensThatVideoChannel() {
        MainActivity main = launchHead();
        RecyclerView list = headList(main);
        // Position 1 is the "文艺演出" section. Its "more" button starts VideoActivity with that
        // channel's id and title.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("文艺演出", ((TextView) row.findViewById(R.id.video_item_title)).getText().toString());
        click(row.findViewById(R.id.video_item_more));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("BBEB391F1A4B42A98736E58C162E7DFA", intent.getStringExtra("video_address"));
        assertEquals("文艺演出", intent.getStringExtra("video_bar_title"));
        VideoActivity channel = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertTrue(texts(channel).toString(), texts(channel).contains("文艺演出"));
    }

    @Test
    public void newsTab_categoriesListsRefreshLoadMoreAndOfflineCache() {
        MainActivity main = launch();
        final RecyclerView list = newsPage(main);
        List<String> shown = texts(main.findViewById(R.id.view2));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("新闻", "要闻", "文化", "活动",
                "省图书馆新馆正式开放", "图书馆")));
        // The first page has 10 rows. One load-more adds 2 to make 12, the next reports no more
        // data, and a pull resets to 10.
        assertEquals(10, list.getAdapter().getItemCount());

        pushOrPull(list, true);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 12;
            }
        });
        pushOrPull(list, true);
        waitForToast("暂无更多数据");
        assertEquals(12, list.getAdapter().getItemCount());
        pushOrPull(list, false);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 10;
            }
        });

        // A second launch with no connection still shows the categories and first page that the
        // online launch stored.
        network(-1);
        MainActivity offline = launch();
        RecyclerView cached = newsPage(offline);
        shown = texts(offline.findViewById(R.id.view2));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("要闻", "文化", "活动",
                "省图书馆新馆正式开放", "图书馆")));
        assertEquals(10, cached.getAdapter().getItemCount());
        View first = cached.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.head_item_rip_layout);
        click(first);
        // Tapping a row offline only toasts. After Wi-Fi returns and 1.6 s of real time pass, the
        // same row opens item 101.
        assertEquals("请检查网络状态", toast());
        network(ConnectivityManager.TYPE_WIFI);
        sleep(1600);
        click(first);
        Intent article = shadowOf(offline).getNextStartedActivity();
        assertEquals(server.url() + "/news/detail?id=101", article.getStringExtra("HEAD_WEB"));
        assertEquals("101", article.getStringExtra("MY_CONTENT_ID"));
    }

    @Test
    public void plusPanel_tagJumpsToCategoryAndCloses() {
        MainActivity main = launch();
        newsPage(main);
        click(main.findViewById(R.id.news_tiaozhuan));
        // The application shadow records the latest popup, which here is the panel the "+" button
        // opened.
        PopupWindow panel = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        ViewGroup tags = (ViewGroup) panel.getContentView().findViewById(R.id.tag_group2);
        // The tag at index 2 is "活动", and tapping it closes the panel and moves the pager to item
        // 2.
        assertEquals("活动", ((TextView) tags.getChildAt(2)).getText().toString());
        click(tags.getChildAt(2));
        assertFalse(panel.isShowing());
        ViewPager pager = (ViewPager) main.findViewById(R.id.news_viewpager);
        assertEquals(2, pager.getCurrentItem());
        newsPage(main);
        assertTrue(texts(main.findViewById(R.id.view2)).contains("周末亲子阅读会报名"));
    }

    @Test
    public void newsTab_failedLoadMoreAsksForThatPageAgain_leavingDuringLoadMoreIsQuiet() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final RecyclerView list = newsPage(controller.get());
        // Only the page-2 request fails. The wait ends once that request was sent and the footer
        // spinner is hidden again.
        failing = "&page=2";
        pushOrPull(list, true);
        final View spinner = ((View) list.getParent()).findViewById(R.id.footer_pb_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests.toString().contains("&page=2") && spinner.getVisibility() == View.GONE;
            }
        });
        failing = null;
        pushOrPull(list, true);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 12;
            }
        });
        // The retry asks for page 2 again, so the failed load did not advance the page counter.
        assertTrue(sentTo("newsByCatagory").endsWith("&page=2"));

        // the last page's short reply arrives after the user has left the app
        release = new CountDownLatch(1);
        held = "&page=3";
        pushOrPull(list, true);
        controller.pause().stop().destroy();
        release.countDown();
        sleep(500);
        runFor(1500);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void newsTab_categoriesFailing_showsTheCachedCategories() {
        // The first launch succeeds and stores the categories, so the second launch, whose
        // category request fails, can show them.
        newsPage(launch());
        failing = "news/catagory";
        MainActivity main = launch();
        newsPage(main);
        assertTrue(requests.toString(), requests.toString().contains("news/catagory"));
        List<String> shown = texts(main.findViewById(R.id.view2));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("要闻", "文化", "活动", "省图书馆新馆正式开放")));
    }

    @Test
    public void headPage_offlineStartShowsHintThenPullLoadsEverything() {
        network(-1);
        final MainActivity main = launch();
        // Starting offline shows the head page's network hint instead of data.
        assertTrue(texts(main.findViewById(R.id.view1)).contains("请检查网络连接"));
        network(ConnectivityManager.TYPE_WIFI);
        // the frame holding the list and its loading cover (TabHost's shadow leaves every tab's page shown)
        drag((View) main.findViewById(R.id.head_refresh_layout).getParent(), 100, 50, 100, 550);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View page = main.findViewById(R.id.view1);
                return page.findViewById(R.id.loading_bg).getVisibility() == View.GONE
                        && texts(page).containsAll(Arrays.asList("省图书馆新馆正式开放", "文艺演出"));
            }
        });
    }

    @Test
    public void back_closesThePlusPanelBeforeWarning() {
        MainActivity main = launch();
        newsPage(main);
        click(main.findViewById(R.id.news_tiaozhuan));
        PopupWindow panel = shadowOf(main.getApplication()).getLatestPopupWindow();
        // With the panel open, Back only closes it: no toast, and the activity stays.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(panel.isShowing());
        assertEquals(null, toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void headPage_requestsFinishWhileStopped_leavingCancelsThem() {
        release = new CountDownLatch(1);
        held = "homePicture";
        // The stopped activity's carousel request is held until after it stops. Once released, the
        // carousel still gets its adapter, and the activity then resumes.
        final ActivityController<MainActivity> stopped = Robolectric.buildActivity(MainActivity.class).setup();
        stopped.pause().stop();
        release.countDown();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return carousel(stopped.get()) != null && carousel(stopped.get()).getAdapter() != null;
            }
        });
        stopped.start().resume();

        release = new CountDownLatch(1);
        // The new latch is not counted down until after destroy, and held is still "homePicture",
        // so only this activity's carousel request waits. The list and news pager still load.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final RecyclerView list = headList(controller.get());
        final ViewPager news = (ViewPager) controller.get().findViewById(R.id.news_viewpager);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && news.getAdapter() != null;
            }
        });
        ViewPager pager = carousel(controller.get());
        controller.pause().stop().destroy();
        release.countDown();
        // Clearing held after the release keeps later requests from being held.
        held = null;
        sleep(500);
        runFor(1500);
        // The carousel reply that arrives after destroy leaves the pager without an adapter.
        assertEquals(null, pager.getAdapter());
    }
}
