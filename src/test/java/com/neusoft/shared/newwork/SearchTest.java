/*
 * Drives the search screen through Robolectric: it opens the screen from the head page's
 * magnifier, types keywords, and checks the news list, the video tab, load-more paging, opened
 * results and the keywords saved in the database. The helpers at the top are shared by the tests.
 * openSearch builds SearchActivity from the intent the main screen queued, and search fills the
 * field and taps the button. videoTab switches to the video page and waits for its first card,
 * pushUp triggers load-more, and keywords reads the saved rows back through DBhelper. Results
 * arrive asynchronously, so tests wait with waitFor instead of reading at once. The inherited
 * fields failing, held and release are set before a request whose reply should fail or be held
 * back.
 */
package com.neusoft.shared.newwork;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.activities.HeadWebActivity;
import com.neusoft.shared.newwork.activities.SearchActivity;
import com.neusoft.shared.newwork.activities.VideoSubActivity;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.fragments.SearchVideoFragment;
import com.neusoft.shared.newwork.index.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import greendao.HistroyBean;
import greendao.SearchBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: news and video results, the saved keywords. */
public class SearchTest extends AppCase {

    /** Taps the head page's magnifier and opens the search screen it asks for. */
    static SearchActivity openSearch(MainActivity main) {
        // The tap only queues an intent on the main screen's shadow; nothing is launched until the
        // test builds the activity itself.
        click(main.findViewById(R.id.bar_img_btn));
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call would
        // not see it again.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the returned screen is
        // laid out and ready for taps.
        return Robolectric.buildActivity(SearchActivity.class, next).setup().get();
    }

    /** Types the keyword and taps 搜索. */
    static void search(SearchActivity activity, String key) {
        ((EditText) activity.findViewById(R.id.search_text_et)).setText(key);
        // The button reads whatever the field holds at tap time, so setText has to come before the
        // click.
        click(activity.findViewById(R.id.search_search_btn));
    }

    /**
     * Polls until the text appears anywhere among the view's texts; lists fill only after a
     * network reply, so an immediate read could find them empty.
     */
    static void waitForText(final View view, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(view).contains(text);
            }
        });
    }

    /** Taps the video tab and waits for its first card; returns the tab's page. */
    static View videoTab(SearchActivity search) {
        // The tab's fragment is looked up after the tap, because the tap is what puts the video
        // page on screen.
        click(search.findViewById(R.id.search_data_video_tv));
        View page = null;
        // Scans every fragment the manager holds and keeps the last SearchVideoFragment's view;
        // page stays null when no such fragment is attached.
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchVideoFragment) {
                page = f.getView();
            }
        }
        // Waits for a date text that the first video card shows, as the sign that the tab's first
        // page has arrived.
        waitForText(page, "2017-07-21");
        return page;
    }

    /**
     * Returns each saved SearchBean's address, in the order getAllSearch gives them; the tests
     * compare this order with the order of searches made.
     */
    static List<String> keywords() {
        List<String> list = new ArrayList<>();
        for (SearchBean bean : DBhelper.getInstance().getAllSearch()) {
            list.add(bean.getAddress());
        }
        return list;
    }

    /** Drags the list up to its end, then pushes it up past the footer's trigger. */
    static void pushUp(View swipeLayout) {
        // Starts 20 pixels above the bottom edge in the horizontal middle and rises 300 pixels;
        // for a 400-pixel-high layout that is y 380 up to y 80.
        float x = swipeLayout.getWidth() / 2f, y = swipeLayout.getHeight() - 20;
        drag(swipeLayout, x, y, x, y - 300);
        // The second drag is made with the list already at its end, so only this one pulls the
        // footer past its trigger; one drag alone would not load more.
        drag(swipeLayout, x, y, x, y - 300);
    }

    @Test
    public void searchNews_emptyRefused_resultsMarked_loadMore_openRecordsHistory() {
        // Going through launch() and the magnifier gives the search screen the same intent the app
        // itself sends.
        SearchActivity search = openSearch(launch());
        // Tapping search with the field still empty is refused with a toast.
        click(search.findViewById(R.id.search_search_btn));
        assertEquals("搜索不能为空", toast());

        search(search, "图书馆");
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.search_news_recycleview);
        // Waits for the first title before reading, because the results come back asynchronously.
        waitForText(list, "省图书馆新馆正式开放");
        List<String> shown = texts(list);
        // containsAll passes in whatever order the rows appear; the message prints the shown texts
        // when it fails.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "图书馆推出夜间阅读服务", "数字图书馆资源再扩容", "图书馆里的老照片", "图书馆")));
        // A title without the keyword must not be listed among the results.
        assertFalse(shown.contains("文化惠民演出进社区"));
        // the keyword is marked red in the title
        Spanned title = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.search_news_item_title)).getText();
        ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        // Exactly one colour span, since the keyword occurs once in this title.
        assertEquals(1, spans.length);
        // 0xffff0000 is opaque red in ARGB: alpha ff, red ff, green and blue 00.
        assertEquals(0xffff0000, spans[0].getForegroundColor());
        // The span must cover just the keyword's characters, not the whole title.
        assertEquals("图书馆", title.subSequence(title.getSpanStart(spans[0]), title.getSpanEnd(spans[0])).toString());

        // the stand-in has one page of these: the push asks for page 2 and gets none
        pushUp(search.findViewById(R.id.search_news_swipelayout));
        waitForToast("暂无更多数据");
        // Four rows remain, the four titles matched by the first page; the empty reply added
        // nothing.
        assertEquals(4, list.getAdapter().getItemCount());

        // Tapping a row opens the web screen and records the visit in the history table.
        click(list.getChildAt(0));
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(HeadWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("省图书馆新馆正式开放", open.getStringExtra("MY_TITLE"));
        // The detail address is built from server.url(), so the expected value follows the port
        // the server got.
        assertEquals(server.url() + "/news/detail?id=101", open.getStringExtra("HEAD_WEB"));
        assertEquals("图书馆", open.getStringExtra("MY_FORM"));
        // Visits are stored as HistroyBean rows of type look_histroy; exactly one row means the
        // tap recorded the visit once.
        List<HistroyBean> history = DBhelper.getInstance().queryOneSearchHis("look_histroy");
        assertEquals(1, history.size());
        assertEquals("省图书馆新馆正式开放", history.get(0).getTitle());
        // getFrom keeps the keyword the result was found by, the same value sent as MY_FORM.
        assertEquals("图书馆", history.get(0).getFrom());
    }

    @Test
    public void searchVideos_videoTabListsCards_loadMore_cardOpensPlayer() {
        SearchActivity search = openSearch(launch());
        // 舞 matches the video title checked below.
        search(search, "舞");
        View page = videoTab(search);
        // The video page reuses the search_news_recycleview id, so the lookup is made inside that
        // page to avoid reaching the news list with the same id.
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.search_news_recycleview);
        assertTrue(texts(grid).toString(), texts(grid).contains("春节联欢晚会舞蹈选段"));
        // The first page holds 10 cards; the load-more below raises this to 12, so page 2 adds 2.
        assertEquals(10, grid.getAdapter().getItemCount());

        // The click goes to the card's image view, not to the card itself.
        click(grid.getChildAt(0).findViewById(R.id.search_video_img));
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoSubActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("春节联欢晚会舞蹈选段", play.getStringExtra("VIDEO_PLAY_TITLE"));
        assertEquals(server.url() + "/media/3001.mp4", play.getStringExtra("VIDEO_PLAY_URL"));

        // a load-more lost on the network: the next one asks for the same page
        failing = "/Page/2/";
        pushUp(page.findViewById(R.id.search_news_swipelayout));
        waitForToast("加载数据失败");
        // Clearing failing lets the next push reach page 2; had the failed push advanced the page
        // number, the next push would ask for page 3 and the count would not become 12.
        failing = null;
        pushUp(page.findViewById(R.id.search_news_swipelayout));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 12 = the 10 first-page cards + the 2 from page 2, each added once.
                return grid.getAdapter().getItemCount() == 12;
            }
        });
    }

    @Test
    public void savedKeywords_listedNewestFirst_tapSearchesAgain_deleteOne_clearAll() {
        SearchActivity search = openSearch(launch());
        // Nothing has been searched yet, so the empty-state layout is the one shown.
        assertTrue(search.findViewById(R.id.no_data_layout).isShown());
        // Each successful search saves its keyword, here 非遗 and then 博物馆.
        search(search, "非遗");
        search(search, "博物馆");
        EditText field = (EditText) search.findViewById(R.id.search_text_et);
        // the clear mark at the field's right end empties it and brings back the saved keywords
        drag(field, field.getWidth() - 5, 10, field.getWidth() - 5, 10);
        assertEquals("", field.getText().toString());
        RecyclerView list = (RecyclerView) search.findViewById(R.id.no_data_recycleview);
        // idle() runs the posted work so the history list is bound before its rows are read.
        idle();
        // The order shown is the header, then the newest keyword, then the older one, then the
        // clear button; 博物馆 was searched last, so it comes first.
        assertEquals(Arrays.asList("搜索历史", "博物馆", "非遗", "清除搜索记录"),
                texts(search.findViewById(R.id.data_layout)));

        // Row 1 is 非遗 because row 0 is 博物馆; tapping its text fills the field and searches it
        // again.
        click(list.getChildAt(1).findViewById(R.id.no_data_recycle_tv));
        assertEquals("非遗", field.getText().toString());
        waitForText(search.findViewById(R.id.search_news_recycleview), "非遗展演周开幕");
        // Searching 非遗 again leaves two keywords, not three, with 非遗 now first.
        assertEquals(Arrays.asList("非遗", "博物馆"), keywords());

        field.setText("");
        idle();
        // Deletes the row at position 0, which the next assertions show to be 博物馆.
        click(list.getChildAt(0).findViewById(R.id.no_data_recycle_btn));
        assertEquals(Arrays.asList("非遗"), keywords());
        assertEquals(Arrays.asList("搜索历史", "非遗", "清除搜索记录"), texts(search.findViewById(R.id.data_layout)));

        // With one keyword left, child 1 is the clear-all row, and tapping it empties the table.
        click(list.getChildAt(1));
        assertTrue(keywords().isEmpty());
        // With no keywords left, the screen switches back from the history layout to the
        // empty-state layout.
        assertTrue(search.findViewById(R.id.no_data_layout).isShown());
        assertFalse(search.findViewById(R.id.data_layout).isShown());
    }

    @Test
    public void search_offlineDoesNothing_thenOnlineSearches_offlineKeywordTapTells() {
        // network(-1) is set before launch, so the screen starts with no connection.
        network(-1);
        SearchActivity search = openSearch(launch());
        // Offline, the search sends nothing and saves no keyword.
        search(search, "图书馆");
        assertTrue(keywords().isEmpty());
        assertTrue(search.findViewById(R.id.no_data_layout).isShown());

        // the network comes back while the screen is open
        network(ConnectivityManager.TYPE_MOBILE);
        // The field still holds 图书馆, so tapping search alone tries it again.
        click(search.findViewById(R.id.search_search_btn));
        waitForText(search.findViewById(R.id.search_news_recycleview), "省图书馆新馆正式开放");
        assertEquals(Arrays.asList("图书馆"), keywords());

        EditText field = (EditText) search.findViewById(R.id.search_text_et);
        field.setText("");
        idle();
        // The connection is dropped again before a saved keyword is tapped.
        network(-1);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.no_data_recycleview);
        click(list.getChildAt(0).findViewById(R.id.no_data_recycle_tv));
        // The tap is refused with the net_state string, and the field is not filled with the
        // keyword.
        assertEquals(search.getString(R.string.net_state), toast());
        assertEquals("", field.getText().toString());
    }

    @Test
    public void searchVideos_leavingDuringLoadMoreIsQuiet() {
        MainActivity main = launch();
        click(main.findViewById(R.id.bar_img_btn));
        ActivityController<SearchActivity> controller =
                Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        search(controller.get(), "舞");
        View page = videoTab(controller.get());
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.search_news_recycleview);
        pushUp(page.findViewById(R.id.search_news_swipelayout));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == 12;
            }
        });
        // the empty last page arrives after the user has left the search
        release = new CountDownLatch(1);
        // held names page 3's path, whose reply waits on release, so it can be let through after
        // the screen is gone.
        held = "/Page/3/";
        pushUp(page.findViewById(R.id.search_news_swipelayout));
        // The screen is destroyed before the reply is released, so the reply arrives at a
        // destroyed screen.
        controller.pause().stop().destroy();
        release.countDown();
        // A real sleep gives the network thread time to deliver; runFor then gives the posted
        // result time to run.
        NewsTest.sleep(500);
        NewsTest.runFor(1500);
        // The count stays 12: the late empty page neither adds rows nor ends the test with an
        // error.
        assertEquals(12, grid.getAdapter().getItemCount());
    }

    @Test
    public void savedKeywords_deleteTappedTwiceQuickly_removesThatOneOnly() {
        SearchActivity search = openSearch(launch());
        search(search, "非遗");
        search(search, "博物馆");
        ((EditText) search.findViewById(R.id.search_text_et)).setText("");
        idle();
        RecyclerView list = (RecyclerView) search.findViewById(R.id.no_data_recycleview);
        // The same delete view is tapped twice in a row, with no idle between.
        View delete = list.getChildAt(0).findViewById(R.id.no_data_recycle_btn);
        click(delete);
        click(delete);
        // Only 博物馆, the row tapped, is gone; 非遗, which follows it, survives the second tap.
        assertEquals(Arrays.asList("非遗"), keywords());
        idle();
        // After idle the list shows the remaining keyword once.
        assertEquals(Arrays.asList("搜索历史", "非遗", "清除搜索记录"), texts(search.findViewById(R.id.data_layout)));
    }
}
