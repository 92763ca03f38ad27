/*
 * Drives the article screen end to end under Robolectric. Each test launches the app, taps a row
 * of the first news page, and builds the article activity from the intent that tap started. The
 * helpers chain in the same way: openArticle hands its activity to logIn, which expects the login
 * screen to be the next started activity. Comment checks read back both the request the app sent
 * (sentTo) and the server's own reply (fetch). The server switches htmlReply and failing come from
 * the base class, and commentList clears each one once the failure toast it provokes has shown.
 */
package com.neusoft.shared.newwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.activities.CommentListActivity;
import com.neusoft.shared.newwork.activities.HeadWebActivity;
import com.neusoft.shared.newwork.activities.LoginActivity;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.index.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;

import greendao.HistroyBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An article opened from the news list, its favourite, share, comment and comment list. */
public class ArticleTest extends AppCase {

    /** Taps the row of the first news page and returns the article screen it opens. */
    static HeadWebActivity openArticle(MainActivity main, int row) {
        // newsPage waits until the shown category list has bound rows, so
        // findViewHolderForAdapterPosition(row) is non-null only for a row that is already laid
        // out.
        RecyclerView list = NewsTest.newsPage(main);
        click(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.head_item_rip_layout));
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call in
        // the same test sees the next start, not this one.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HeadWebActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and visible, so the WebView has
        // already been asked to load its URL when a test reads getLastLoadedUrl.
        return Robolectric.buildActivity(HeadWebActivity.class, intent).setup().get();
    }

    /** Logs in as the stand-in's user "test" on the login screen the activity just opened. */
    static void logIn(Activity from) {
        // The caller must have just tapped something that needs a login. Otherwise this intent is
        // null or names another screen, and the test fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_user_name_et)).setText("test");
        ((EditText) login.findViewById(R.id.login_user_pass_et)).setText("123456");
        click(login.findViewById(R.id.login_login_btn));
        // The login screen finishes only after its request returns, so the wait polls isFinishing
        // instead of asserting right after the click.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /** The stand-in's reply to a GET, read directly. */
    static String fetch(String path) throws IOException {
        // Goes to the server directly, past the app, so a test can check that a saved comment is
        // in the server's data and not only shown on screen.
        try (InputStream in = new URL(server.url() + path).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token. An empty body makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * The type selects the table: the tests use "look_histroy" for history and "head_web_activity"
     * for starred news.
     */
    static List<HistroyBean> rows(String type) {
        return DBhelper.getInstance().queryOneSearchHis(type);
    }

    /** The texts of the comment row whose content is the text, scrolling the list to it. */
    static List<String> commentRow(RecyclerView list, String content) {
        // Each position is scrolled into view and the looper is run for 50 ms so its holder is
        // bound before it is read. A row that is off screen would otherwise give a null holder.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            NewsTest.runFor(50);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (content.equals(((TextView) row.findViewById(R.id.tv_content)).getText().toString())) {
                return texts(row);
            }
        }
        // Reaching the end without a matching row fails the test and names the missing content.
        throw new AssertionError("no comment " + content);
    }

    static int starOf(Activity web) {
        // Compares the resource id the star's drawable was created from, so the tests check
        // against R.mipmap ids instead of pixels.
        return shadowOf(((ImageView) web.findViewById(R.id.look_img)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openNewsItem_articleLoadsAndHistoryKeepsIt() {
        // Row 1 of the first page is item 102 in the server data. Opening it alone writes exactly
        // one history row carrying that title and URL.
        HeadWebActivity web = openArticle(launch(), 1);
        assertEquals(server.url() + "/news/detail?id=102",
                shadowOf((WebView) web.findViewById(R.id.head_web)).getLastLoadedUrl());
        assertTrue(texts(web).contains("新闻详情"));
        List<HistroyBean> history = rows("look_histroy");
        assertEquals(1, history.size());
        assertEquals("文化惠民演出进社区", history.get(0).getTitle());
        assertEquals(server.url() + "/news/detail?id=102", history.get(0).getUrl());
    }

    @Test
    public void favourite_starDialogRowThenRemoved() {
        HeadWebActivity web = openArticle(launch(), 2);
        // A fresh article starts with the hollow star, and the first tap adds the favourite.
        assertEquals(R.mipmap.ico_star_bai, starOf(web));
        click(web.findViewById(R.id.look_img_layout));
        assertEquals("收藏成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(R.mipmap.ico_star_shixin_bai, starOf(web));
        assertEquals("非遗展演周开幕", rows("head_web_activity").get(0).getTitle());

        // Lets 1.6 s of real time pass before the second tap on the same star.
        NewsTest.sleep(1600);
        click(web.findViewById(R.id.look_img_layout));
        assertEquals("取消收藏成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(R.mipmap.ico_star_bai, starOf(web));
        // The removal of the row is polled, while the dialog and the icon are asserted at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows("head_web_activity").isEmpty();
            }
        });
    }

    @Test
    public void share_sheetMissingAppThenInstalledApp() {
        HeadWebActivity web = openArticle(launch(), 1);
        click(web.findViewById(R.id.btn_share));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // With no package named com.tencent.mm installed, the option only toasts and the sheet
        // stays open.
        click(sheet.findViewById(R.id.rl_wx));
        assertEquals("未检查到微信客户端，无法分享", toast());
        assertTrue(sheet.isShowing());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // installPackage registers the package with the shadow package manager, so the app's
        // installed-app check passes on the next tap.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        click(sheet.findViewById(R.id.rl_wx));
        // The share is an ACTION_SEND aimed at that package, and its text carries the title and
        // the article URL. On success the sheet closes.
        Intent sent = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("文化惠民演出进社区") && text.contains(server.url() + "/news/detail?id=102"));
        assertEquals("分享成功", toast());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void writeComment_loginFirstEmptyRefusedThenSaved() throws Exception {
        HeadWebActivity web = openArticle(launch(), 3);
        // With no user logged in, the first tap on the comment field leads to login. After logIn
        // the same tap opens the input bar.
        click(web.findViewById(R.id.tv_comment));
        logIn(web);
        click(web.findViewById(R.id.tv_comment));
        View bar = web.findViewById(R.id.rl_bottom);
        assertTrue(bar.isShown());
        click(web.findViewById(R.id.btn_send));
        assertEquals("请输入评论内容", toast());

        // The nanoTime suffix makes the text unique, so the fetch below cannot match a comment
        // left on the shared server by another run.
        String text = "夜读好去处 " + System.nanoTime();
        ((EditText) web.findViewById(R.id.et_comment)).setText(text);
        click(web.findViewById(R.id.btn_send));
        waitForToast("评论成功");
        assertFalse(bar.isShown());
        String enc = URLEncoder.encode(text, "UTF-8");
        // The body is form-encoded, so the text is URL-encoded with UTF-8 before comparing. Row 3
        // is item 104, and parentId is empty for a top-level comment sent from the article screen.
        assertTrue(sentTo("saveComment"), sentTo("saveComment").contains("contentId=104&content=" + enc + "&parentId="));
        assertTrue(fetch("/searchPageComments?contentId=104&pageIndex=1").contains(text));
    }

    @Test
    public void commentList_readRefreshLoadMorePostAndReply() throws Exception {
        // Row 0 is item 101. btn_comment passes that id to the comment list as MY_CONTENT_ID.
        HeadWebActivity web = openArticle(launch(), 0);
        click(web.findViewById(R.id.btn_comment));
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals("101", intent.getStringExtra("MY_CONTENT_ID"));
        // The controller is kept so the last part of the test can pause and stop this same
        // activity.
        ActivityController<CommentListActivity> controller = Robolectric.buildActivity(CommentListActivity.class, intent).setup();
        final CommentListActivity comments = controller.get();
        final RecyclerView list = (RecyclerView) comments.findViewById(R.id.comment_list_recycleview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getChildCount() > 0;
            }
        });
        assertTrue(texts(comments).contains("评论"));
        // The first page holds 10 comments, so a load-more must ask for pageIndex=2.
        assertEquals(10, list.getAdapter().getItemCount());
        // a page that comes back as an HTML error page fails the same way
        htmlReply = "pageIndex=2";
        NewsTest.pushOrPull(list, true);
        waitForToast("加载数据失败");
        htmlReply = null;
        // Clears the recorded toasts so that the next waitForToast cannot pass on the toast from
        // this earlier failure.
        ShadowToast.reset();
        // a load-more lost on the network: the next one asks for the same page
        failing = "pageIndex=2";
        NewsTest.pushOrPull(list, true);
        waitForToast("加载数据失败");
        failing = null;
        NewsTest.pushOrPull(list, true);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 10;
            }
        });
        // After the network failure the retry still asks for page 2, so a failed load does not
        // advance the page counter.
        assertTrue(sentTo("searchPageComments").endsWith("pageIndex=2"));
        // a seeded reply: its author, floor, time and the quoted comment it answers
        List<String> row = commentRow(list, "谢谢");
        assertTrue(row.toString(), row.containsAll(Arrays.asList(
                "小明", "6楼", "2017-07-20 09:50:00", "@李华：每天上午九点")));
        // Pulling down reloads from page 1, so the count drops back to the first page's 10.
        NewsTest.pushOrPull(list, false);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 10;
            }
        });

        click(comments.findViewById(R.id.enter_common));
        logIn(comments);
        click(comments.findViewById(R.id.enter_common));
        EditText box = (EditText) comments.findViewById(R.id.et_comment);
        assertEquals("请发表您的看法...", box.getHint().toString());
        final String text = "几点闭馆 " + System.nanoTime();
        box.setText(text);
        // The first send fails. The box keeps its text, which is why the second tap resends the
        // same comment.
        htmlReply = "saveComment";
        click(comments.findViewById(R.id.btn_send));
        waitForToast("评论失败");
        htmlReply = null;
        click(comments.findViewById(R.id.btn_send));
        waitForToast("评论成功");
        // From the comment list a new top-level comment sends the literal parentId=null, unlike
        // the empty parentId from the article screen.
        assertTrue(sentTo("saveComment").contains("&content=" + URLEncoder.encode(text, "UTF-8") + "&parentId=null"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0 && texts(list.getChildAt(0)).contains(text);
            }
        });

        // Tapping a row makes it the reply target. The hint becomes "回复" followed by the row's
        // author and content, here the comment just posted.
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.head_item_rip_layout));
        assertEquals("回复小明" + text, box.getHint().toString());
        final String reply = "晚上九点 " + System.nanoTime();
        box.setText(reply);
        click(comments.findViewById(R.id.btn_send));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0 && texts(list.getChildAt(0)).contains(reply);
            }
        });
        // The new reply shows at the top and quotes its parent as "@author：content".
        assertTrue(texts(list.getChildAt(0)).contains("@小明：" + text));

        // the user leaves while a comment is sent and more are loaded
        hold(server.url());
        click(comments.findViewById(R.id.enter_common));
        box.setText("离开前 " + System.nanoTime());
        click(comments.findViewById(R.id.btn_send));
        NewsTest.pushOrPull(list, true);
        // The activity is paused and stopped while the comment send and the load-more are both
        // pending. Nothing is asserted afterwards, so the test fails only if something throws.
        controller.pause().stop();
        releaseQuietly();
    }

    @Test
    public void article_linkNoAppOpensStaysOnPage_htmlReplyToCommentTellsFailure() {
        HeadWebActivity web = openArticle(launch(), 3);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the weixin: link has no app to open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView page = (WebView) web.findViewById(R.id.head_web);
        // Returning true means the WebView itself does not load the link, and the screen stays
        // open.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/chat"));
        assertFalse(web.isFinishing());

        htmlReply = "saveComment";
        click(web.findViewById(R.id.tv_comment));
        logIn(web);
        click(web.findViewById(R.id.tv_comment));
        ((EditText) web.findViewById(R.id.et_comment)).setText("几点开门");
        click(web.findViewById(R.id.btn_send));
        waitForToast("评论失败");
        // After a failed send the input bar stays shown, unlike the successful send above, which
        // hides it.
        assertTrue(web.findViewById(R.id.rl_bottom).isShown());
    }
}
