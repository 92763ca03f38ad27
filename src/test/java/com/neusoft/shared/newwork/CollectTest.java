/*
 * Checks the favourites and history screens reached from the "setting" tab. Most tests build their
 * data through the UI: they search, open articles or the video player, star items, then open the
 * screen with openFromMe. Two tests seed rows straight into the database with row and the DBhelper
 * inserts instead. App writes land later than the taps, so waitForRows and waitForTexts poll until
 * the stored titles or the shown texts equal the expected list exactly, in order.
 */
package com.neusoft.shared.newwork;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TabHost;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.activities.CollectActivity;
import com.neusoft.shared.newwork.activities.HeadWebActivity;
import com.neusoft.shared.newwork.activities.LookHistroyActivity;
import com.neusoft.shared.newwork.activities.SearchActivity;
import com.neusoft.shared.newwork.activities.VideoSubActivity;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.index.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import greendao.HistroyBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The collected items and the browsing history, reached from the "我的" tab. */
public class CollectTest extends AppCase {

    /** Taps a row of the "我的" tab and opens the screen it starts. */
    static <T extends Activity> T openFromMe(MainActivity main, int row, Class<T> screen) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("setting");
        // Lets the tab switch settle before the row on that tab is tapped.
        idle();
        click(main.findViewById(row));
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails if the row starts a different screen than the one the caller expects.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Searches the keyword and returns the news result list once it shows the title. */
    static RecyclerView searchNews(SearchActivity search, String key, String title) {
        SearchTest.search(search, key);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.search_news_recycleview);
        // Results arrive asynchronously, so the list is returned only once the given title shows.
        SearchTest.waitForText(list, title);
        return list;
    }

    /** Taps the result row and opens the article it starts. */
    static HeadWebActivity openArticle(SearchActivity search, View row) {
        click(row);
        // Each call builds the screen from the latest started intent, which the shadow then drops
        // from its queue.
        return Robolectric.buildActivity(HeadWebActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
    }

    /** Taps the video card and opens the player it starts (on Wi-Fi it plays at once). */
    static VideoSubActivity openPlayer(SearchActivity search, View card) {
        click(card.findViewById(R.id.search_video_img));
        return Robolectric.buildActivity(VideoSubActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
    }

    /**
     * Titles come back in stored order, which the expectations below show to be insertion order,
     * oldest first.
     */
    static List<String> titles(String type) {
        List<String> titles = new ArrayList<>();
        for (HistroyBean bean : DBhelper.getInstance().queryOneSearchHis(type)) {
            titles.add(bean.getTitle());
        }
        return titles;
    }

    static void waitForRows(final String type, final List<String> expected) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // List equality needs the same size and order, so an extra, missing or duplicated
                // row keeps the wait going.
                return titles(type).equals(expected);
            }
        });
    }

    static void waitForTexts(final View view, final List<String> expected) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(view).equals(expected);
            }
        });
    }

    /** A row as the article's star, the player's star or the player's history write it. */
    static HistroyBean row(String type, String title, String from) {
        // Only type, title and from vary between rows. The URL is always item 102's, and the time
        // is fixed at 1. For a video row, from holds a date-time string, and its card shows the
        // first 10 characters, e.g. "2017-07-21 10:00:00" shows as "2017-07-21".
        HistroyBean bean = new HistroyBean();
        bean.setType(type);
        bean.setTitle(title);
        bean.setUrl(server.url() + "/news/detail?id=102");
        bean.setFrom(from);
        bean.setTime(1);
        return bean;
    }

    /** Taps the collect screen's video tab; returns its grid. */
    static RecyclerView videoTab(CollectActivity collect) {
        TabLayout tabs = (TabLayout) collect.findViewById(R.id.collect_tablayout);
        // The TabLayout's first child is the strip of tab views, and its child 1 is the second
        // tab, the video tab.
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        return (RecyclerView) collect.findViewById(R.id.collect_video_recycle);
    }

    @Test
    public void collected_newsAndVideosOpen_deleteSelected_deleteAll() {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = launch();
        SearchActivity search = SearchTest.openSearch(main);
        RecyclerView results = searchNews(search, "图书馆", "省图书馆新馆正式开放");
        // Each search result opens its own article, whose star is tapped at once to add it to the
        // favourites.
        click(openArticle(search, results.getChildAt(0)).findViewById(R.id.look_img_layout));
        click(openArticle(search, results.getChildAt(1)).findViewById(R.id.look_img_layout));
        SearchTest.search(search, "舞蹈");
        View card = ((RecyclerView) SearchTest.videoTab(search).findViewById(R.id.search_news_recycleview)).getChildAt(0);
        click(openPlayer(search, card).findViewById(R.id.video_collect));
        waitForRows("head_web_activity", Arrays.asList("省图书馆新馆正式开放", "图书馆推出夜间阅读服务"));
        waitForRows("birdsrcview", Arrays.asList("春节联欢晚会舞蹈选段"));

        final CollectActivity collect = openFromMe(main, R.id.setting_collect, CollectActivity.class);
        assertEquals("我的收藏", ((TextView) collect.findViewById(R.id.look_title_tv)).getText().toString());
        RecyclerView news = (RecyclerView) collect.findViewById(R.id.collect_news_recycle);
        // Each news row shows its title and then its source, so two rows give four texts.
        assertEquals(Arrays.asList("省图书馆新馆正式开放", "图书馆", "图书馆推出夜间阅读服务", "图书馆"), texts(news));
        // Child 1 is the second starred article, item 104. Its title, URL, id and source travel to
        // the article as extras.
        click(news.getChildAt(1));
        Intent open = shadowOf(collect).getNextStartedActivity();
        assertEquals(HeadWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("图书馆推出夜间阅读服务", open.getStringExtra("MY_TITLE"));
        assertEquals(server.url() + "/news/detail?id=104", open.getStringExtra("HEAD_WEB"));
        assertEquals("104", open.getStringExtra("MY_CONTENT_ID"));
        assertEquals("图书馆", open.getStringExtra("MY_FORM"));

        // edit: select the first row, delete it; then the last one
        View edit = collect.findViewById(R.id.collect_news_write);
        // In edit mode the delete bar shows, and tapping a row selects it instead of opening it.
        click(edit);
        assertTrue(collect.findViewById(R.id.collect_del_item).isShown());
        click(news.getChildAt(0));
        click(collect.findViewById(R.id.collect_delall_tv));
        waitForTexts(news, Arrays.asList("图书馆推出夜间阅读服务", "图书馆"));
        // After the delete the edit button is shown again, and only the selected row is gone from
        // screen and database.
        assertTrue(edit.isShown());
        waitForRows("head_web_activity", Arrays.asList("图书馆推出夜间阅读服务"));
        click(edit);
        click(news.getChildAt(0));
        click(collect.findViewById(R.id.collect_delall_tv));
        waitForRows("head_web_activity", new ArrayList<String>());
        View pages = collect.findViewById(R.id.collect_viewpager);
        // With no rows left, the news page shows its empty text instead of a list.
        assertTrue(texts(pages).contains("暂无收藏的新闻"));

        // the video tab
        RecyclerView grid = videoTab(collect);
        // the card shows the title and the first 10 characters of the player's "from", here the category
        assertEquals(Arrays.asList("春节联欢晚会舞蹈选段", "文艺演出"), texts(grid));
        click(grid.getChildAt(0).findViewById(R.id.collect_video_item_iv));
        Intent play = shadowOf(collect).getNextStartedActivity();
        assertEquals(VideoSubActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("春节联欢晚会舞蹈选段", play.getStringExtra("VIDEO_PLAY_TITLE"));
        assertEquals(server.url() + "/media/3001.mp4", play.getStringExtra("VIDEO_PLAY_URL"));

        // The same edit button also works for the video tab, and tapping the card's image there
        // selects it.
        click(edit);
        click(grid.getChildAt(0).findViewById(R.id.collect_video_item_iv));
        click(collect.findViewById(R.id.collect_delall_tv));
        waitForRows("birdsrcview", new ArrayList<String>());
        // The video page is rebuilt once it is empty, so the test waits for the view and its empty
        // text instead of asserting at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return collect.findViewById(R.id.collect_video_recycle) != null
                        && texts(collect.findViewById(R.id.collect_viewpager)).contains("暂无收藏的视频");
            }
        });
    }

    @Test
    public void history_newestFirst_open_swipeDeleteOne_clearAll() {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = launch();
        SearchActivity search = SearchTest.openSearch(main);
        RecyclerView results = searchNews(search, "图书馆", "省图书馆新馆正式开放");
        click(results.getChildAt(0));
        click(results.getChildAt(1));
        // History is written in the order the articles were opened, one row per opened article.
        waitForRows("look_histroy", Arrays.asList("省图书馆新馆正式开放", "图书馆推出夜间阅读服务"));
        SearchTest.search(search, "舞蹈");
        openPlayer(search, ((RecyclerView) SearchTest.videoTab(search).findViewById(R.id.search_news_recycleview)).getChildAt(0));
        waitForRows("look_histroy", Arrays.asList("省图书馆新馆正式开放", "图书馆推出夜间阅读服务", "春节联欢晚会舞蹈选段"));

        LookHistroyActivity history = openFromMe(main, R.id.setting_look_histroy, LookHistroyActivity.class);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.look_histroy_recycleview);
        List<String> shown = texts(list);
        // The screen lists newest first. The video row shows its title and time, and each news row
        // shows its title and source, so three rows give six texts.
        assertEquals(6, shown.size());
        assertEquals("春节联欢晚会舞蹈选段", shown.get(0));
        // The video row shows its time as yyyy-MM-dd HH:mm:ss where news rows show their source.
        assertTrue(shown.get(1), shown.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(Arrays.asList("图书馆推出夜间阅读服务", "图书馆", "省图书馆新馆正式开放", "图书馆"), shown.subList(2, 6));
        // The play icon appears only on the video row.
        assertTrue(list.getChildAt(0).findViewById(R.id.head_item_play_iv).isShown());
        assertTrue(!list.getChildAt(1).findViewById(R.id.head_item_play_iv).isShown());

        // Child 2 is the oldest news row, item 101, because the list runs newest first.
        click(list.getChildAt(2).findViewById(R.id.head_item_rip_layout));
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(HeadWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("省图书馆新馆正式开放", open.getStringExtra("MY_TITLE"));
        assertEquals("图书馆", open.getStringExtra("MY_FORM"));
        assertEquals("101", open.getStringExtra("MY_CONTENT_ID"));

        // swipe the middle row left and tap its delete button
        View swipe = list.getChildAt(1);
        // Dragging from 10 px inside the right edge to 10 px from the left at mid-height swipes
        // the row open and reveals its delete button.
        drag(swipe, swipe.getWidth() - 10, swipe.getHeight() / 2f, 10, swipe.getHeight() / 2f);
        click(swipe.findViewById(R.id.look_item_del_tv));
        waitForRows("look_histroy", Arrays.asList("省图书馆新馆正式开放", "春节联欢晚会舞蹈选段"));
        // With the middle row gone, the older news row's title moves up to text index 2.
        assertEquals("省图书馆新馆正式开放", texts(list).get(2));

        click(history.findViewById(R.id.look_del_tv));
        // Clear-all is checked straight after the tap, with no wait.
        assertTrue(titles("look_histroy").isEmpty());
        assertTrue(texts(history).contains("暂无浏览记录"));
    }

    @Test
    public void collectedVideos_afterScrolling_theTappedCardIsDeleted() {
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Rows are dated 2017-07-10 to 2017-07-21. Each insert is awaited before the next, so
            // the stored order matches the expected list.
            DBhelper.getInstance().insertOneVideoHis(row("birdsrcview", "收藏视频" + i, "2017-07-" + (10 + i) + " 10:00:00"));
            expected.add("收藏视频" + i);
            waitForRows("birdsrcview", expected);
        }
        CollectActivity collect = openFromMe(launch(), R.id.setting_collect, CollectActivity.class);
        RecyclerView grid = videoTab(collect);
        for (int i = 0; i < 3; i++) {
            // Three upward drags scroll the grid to its end so that position 11 has a bound
            // holder.
            drag(grid, grid.getWidth() / 2f, grid.getHeight() - 10, grid.getWidth() / 2f, 10);
        }
        View last = grid.findViewHolderForAdapterPosition(11).itemView;
        assertEquals(Arrays.asList("收藏视频11", "2017-07-21"), texts(last));
        click(collect.findViewById(R.id.collect_news_write));
        click(last.findViewById(R.id.collect_video_item_iv));
        click(collect.findViewById(R.id.collect_delall_tv));
        // Removes the entry by value, so only that title leaves the expected list.
        expected.remove("收藏视频11");
        waitForRows("birdsrcview", expected);
    }

    @Test
    public void collect_deleteWithNothingSelectedTells_offlineCardTapTells() {
        DBhelper.getInstance().insertOneCollectHis(row("head_web_activity", "收藏新闻甲", "文化馆"));
        DBhelper.getInstance().insertOneVideoHis(row("birdsrcview", "收藏视频甲", "2017-07-10 10:00:00"));
        CollectActivity collect = openFromMe(launch(), R.id.setting_collect, CollectActivity.class);
        View edit = collect.findViewById(R.id.collect_news_write);
        click(edit);
        // Deleting with nothing selected only toasts, leaves the edit button shown and keeps the
        // row.
        click(collect.findViewById(R.id.collect_delall_tv));
        assertEquals("请先选择一条新闻，再进行删除", toast());
        assertTrue(edit.isShown());
        assertEquals(Arrays.asList("收藏新闻甲", "文化馆"), texts(collect.findViewById(R.id.collect_news_recycle)));

        RecyclerView grid = videoTab(collect);
        click(edit);
        click(collect.findViewById(R.id.collect_delall_tv));
        assertEquals("请先选择一条视频，再进行删除", toast());
        assertEquals(Arrays.asList("收藏视频甲", "2017-07-10"), texts(grid));

        // network(-1) leaves the app without a connection type. A tap on the card then toasts the
        // net_state string and starts nothing.
        network(-1);
        click(grid.getChildAt(0).findViewById(R.id.collect_video_item_iv));
        assertEquals(collect.getString(R.string.net_state), toast());
        assertNull(shadowOf(collect).getNextStartedActivity());
        // Neither the refused deletes nor the offline tap changed the database.
        assertEquals(Arrays.asList("收藏新闻甲"), titles("head_web_activity"));
        assertEquals(Arrays.asList("收藏视频甲"), titles("birdsrcview"));
    }
}
