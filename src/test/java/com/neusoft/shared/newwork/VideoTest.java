/*
 * Robolectric tests that drive the video tab end to end. They go from the main screen's tab host
 * to the category screen (VideoActivity), with its channel tabs, pager and "+" panel. From there
 * they reach the channel grids and topic pages, then the player screen (VideoSubActivity), with
 * its mobile-network prompt, controls, gestures, collect, share, comments and history rows.
 * Robolectric only records the intents an activity starts, so each test builds the next activity
 * from the intent the previous screen recorded. It then polls with waitFor until asynchronous
 * replies reach views or database rows. Inherited fields such as failing, held, release and
 * htmlReply are set just before the step whose requests they should affect and cleared after it.
 * The static helpers at the end chain: videoTab feeds openCategory, which waits through
 * waitForChannels, and grid and openVideoScreen build on that.
 */
package com.neusoft.shared.newwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.activities.LoginActivity;
import com.neusoft.shared.newwork.activities.VideoActivity;
import com.neusoft.shared.newwork.activities.VideoNextActivity;
import com.neusoft.shared.newwork.activities.VideoSubActivity;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.index.MainActivity;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.utils.SPUtils;
import com.neusoft.shared.newwork.view.birdvideoview.BirdSrcVideoView;
import com.neusoft.shared.newwork.view.birdvideoview.BirdTimeUtils;
import com.pili.pldroid.player.widget.PLVideoView;
import com.zhy.http.okhttp.OkHttpUtils;

import greendao.HistroyBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video tab: categories, a category's channels and "+" panel, a channel's grid and topics,
 * the player, collect, share, comments, history and play count.
 */
public class VideoTest extends AppCase {

    @Test
    public void videoTab_categoryShowsChannelTabsAndPlusPanelJumps() {
        // openCategory only returns once the pager has an adapter, so the title and tabs below are
        // read after the channel reply has been applied.
        VideoActivity activity = openCategory(R.id.btn_micx);
        assertEquals("文艺演出", ((TextView) activity.findViewById(R.id.bar_title)).getText().toString());
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.video_tablayout);
        // The tab count is polled rather than asserted at once because the tabs may be filled in
        // after the adapter is set; this category has two channels.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getTabCount() == 2;
            }
        });
        assertEquals("舞蹈", tabs.getTabAt(0).getText().toString());
        assertEquals("戏曲", tabs.getTabAt(1).getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.video_viewpager);
        assertEquals(0, pager.getCurrentItem());

        // The application shadow records the latest PopupWindow shown, which is the only handle
        // the test has on the "+" panel.
        click(activity.findViewById(R.id.video_tiaozhuan));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The panel lists one child per channel in tab order, so tapping child 1 must move the
        // pager to page 1 and also dismiss the panel.
        ViewGroup tags = (ViewGroup) popup.getContentView().findViewById(R.id.tag_group2);
        assertEquals(Arrays.asList("舞蹈", "戏曲"), texts(tags));
        click(tags.getChildAt(1));
        assertEquals(1, pager.getCurrentItem());
        assertFalse(popup.isShowing());

        // Back ordering: with the panel open, the first Back only dismisses it and the screen
        // keeps running; only the second Back finishes the activity.
        click(activity.findViewById(R.id.video_tiaozhuan));
        assertTrue(popup.isShowing());
        back(activity);
        assertFalse(popup.isShowing());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelGrid_refreshLoadMoreAndTopics() {
        VideoActivity activity = openCategory(R.id.btn_micx);
        // Each channel page owns its own RecyclerView inside its fragment, so the grid is reached
        // through the pager's page 0 rather than the activity.
        RecyclerView grid = grid(activity, 0);
        waitForCards(grid, 10);
        List<String> shown = texts(grid);
        assertTrue(shown.toString(), shown.contains("春节联欢晚会舞蹈选段") && shown.contains("2017-07-21"));
        // The grid's parent is the pull container that push and the refresh drag act on.
        View swipe = (View) grid.getParent();
        // The first push loads page 2, taking the count from 10 to 12; the second push finds
        // nothing more, shows the toast and must not append anything, so the count stays 12.
        push(grid);
        waitForCards(grid, 12);
        push(grid);
        waitForToast("暂无更多数据");
        assertEquals(12, grid.getAdapter().getItemCount());
        // The grid must be back at the top before the downward drag on the container can start a
        // refresh; a refresh replaces the list, so the count falls back to 10.
        grid.scrollToPosition(0);
        idle();
        drag(swipe, 100, 20, 100, 320);
        waitForCards(grid, 10);

        // In this category the second channel holds topic cards; a tapped topic starts
        // VideoNextActivity, whose title repeats the topic name and whose own list loads the
        // topic's two videos.
        activity = openCategory(R.id.btn_vcrx);
        ((TabLayout) activity.findViewById(R.id.video_tablayout)).getTabAt(1).select();
        grid = grid(activity, 1);
        waitForCards(grid, 2);
        assertEquals(Arrays.asList("非遗专题", "名家专题"), texts(grid));
        click(grid.getChildAt(0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        VideoNextActivity next = Robolectric.buildActivity(VideoNextActivity.class, intent).setup().get();
        assertEquals("非遗专题", ((TextView) next.findViewById(R.id.bar_title)).getText().toString());
        grid = (RecyclerView) next.findViewById(R.id.hot_news_recycleview);
        waitForCards(grid, 2);
        assertTrue(texts(grid).containsAll(Arrays.asList("剪纸艺术", "皮影戏")));
    }

    @Test
    public void offlineStart_titleShown_backClosesTheScreenAndItEndsCleanly() {
        // -1 is the network type the offline tests use for no connection; it is set after the tile
        // is tapped, so only the category screen starts offline.
        ActivityController<VideoActivity> controller = categoryScreen(videoTab(), -1);
        VideoActivity activity = controller.get();
        // The title is shown even though no channel request could be made.
        assertEquals("文艺演出", ((TextView) activity.findViewById(R.id.bar_title)).getText().toString());
        back(activity);
        assertTrue(activity.isFinishing());
        // Running the lifecycle down after Back checks that teardown with no channels loaded
        // throws nothing.
        controller.pause().stop().destroy();
    }

    @Test
    public void channels_failedRequestShowsThatCategorysCachedChannels_emptyReplyKeepsTheScreen() throws InterruptedException {
        MainActivity main = videoTab();
        // This first, successful open stores 文艺演出's channels, which the failing open further down
        // depends on.
        openCategory(main, R.id.btn_micx);
        // the channel requests fail: 文艺专题片 has no channels stored, 文艺演出 has its own
        failing = "listPM/";
        VideoActivity other = openCategory(main, R.id.btn_vcrx);
        // waitForChannels still returned for the failed request, so the adapter is set even on
        // failure, with zero tabs.
        assertEquals(0, ((TabLayout) other.findViewById(R.id.video_tablayout)).getTabCount());
        Thread.sleep(700); // past the tile's 600 ms click throttle
        // The reopened category shows its stored channels, and its first grid still loads 10 cards
        // while the channel request fails.
        VideoActivity again = openCategory(main, R.id.btn_micx);
        assertEquals(Arrays.asList("舞蹈", "戏曲"), texts(again.findViewById(R.id.video_tablayout)));
        waitForCards(grid(again, 0), 10);

        failing = null; // a category the server has no channels for
        // Copying the previous intent keeps its other extras and swaps only video_address,
        // pointing the channel request at a category that has no channels.
        Intent intent = new Intent(again.getIntent()).putExtra("video_address", "NOCHANNELS");
        final VideoActivity empty = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // The adapter appearing marks that the empty reply was handled; zero tabs with the
        // activity still running shows an empty list is not treated as an error.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewPager) empty.findViewById(R.id.video_viewpager)).getAdapter() != null;
            }
        });
        assertEquals(0, ((TabLayout) empty.findViewById(R.id.video_tablayout)).getTabCount());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void channelGrid_failedLoadMoreIsAskedAgain_aLoadMoreFailingAfterLeavingIsDropped() {
        RecyclerView grid = grid(openCategory(R.id.btn_micx), 0);
        waitForCards(grid, 10);
        // Only the page-2 request of the first channel is made to fail, so the 10 cards already
        // shown stay.
        failing = "videoslistPMPage/WYYC01/2";
        push(grid);
        waitForToast("加载数据失败");
        failing = null;
        // The retry must ask for page 2 again and append, reaching 12, which shows that the failed
        // page number was not used up.
        push(grid);
        waitForCards(grid, 12);

        ActivityController<VideoActivity> controller = categoryScreen(videoTab(), ConnectivityManager.TYPE_WIFI);
        RecyclerView second = grid(waitForChannels(controller.get()), 0);
        waitForCards(second, 10);
        // held names the request to hold back and release is the latch that lets it go on; the
        // screen is destroyed while that load-more is still pending.
        held = "videoslistPMPage/WYYC01/2";
        release = new CountDownLatch(1);
        push(second);
        controller.pause().stop().destroy();
        failing = held; // it then fails as on a lost network
        release.countDown();
        // The client is a private field of OkHttpUtils, read by reflection; its dispatcher's
        // running-call count reaching zero shows the held call has completed.
        final OkHttpClient client = ReflectionHelpers.getField(OkHttpUtils.getInstance(), "client");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return client.dispatcher().runningCallsCount() == 0;
            }
        });
        // Idling the main looper runs any callback posted by the late failure; the test passes if
        // that callback does not crash on the destroyed screen.
        idle();
    }

    @Test
    public void channelGrid_aCardReusedAfterOneWithoutADateShowsItsDate() {
        // In this category's second channel the first card has no date, so its view holds only the
        // title.
        VideoActivity activity = openCategory(R.id.btn_healthx);
        ((TabLayout) activity.findViewById(R.id.video_tablayout)).getTabAt(1).select();
        RecyclerView grid = grid(activity, 1);
        waitForCards(grid, 10);
        assertEquals(Arrays.asList("健身第1课"), texts(grid.getChildAt(0)));
        // to the end and back
        for (int i = 0; i < 6; i++) {
            // The first three drags go from near the bottom to y = 10 and scroll toward the end;
            // the last three go from 10 to height - 10 and scroll back, for example 790 to 10 then
            // 10 to 790 on an 800 px grid.
            float from = i < 3 ? grid.getHeight() - 10 : 10;
            drag(grid, grid.getWidth() / 2f, from, grid.getWidth() / 2f, grid.getHeight() - from);
        }
        // Back at the top, each later card may be bound into a view first used for the dateless
        // card. Index 1 must show "2017-01-02" and "健身第2课", index 2 "2017-01-03" and "健身第3课", and
        // so on.
        assertEquals(0, grid.getChildAdapterPosition(grid.getChildAt(0)));
        for (int i = 1; i < grid.getChildCount(); i++) {
            assertEquals(Arrays.asList(String.format("2017-01-%02d", i + 1), "健身第" + (i + 1) + "课"), texts(grid.getChildAt(i)));
        }
    }

    @Test
    public void playVideo_mobilePromptControlsSeekFullScreenBackAndReplay() {
        // On a mobile network the player asks before it plays; only the positive button starts
        // playback.
        network(ConnectivityManager.TYPE_MOBILE);
        VideoSubActivity sub = openVideo(0);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("WIFI未开启，确定播放视频吗", shadowOf(prompt).getMessage().toString());
        click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        final BirdSrcVideoView player = (BirdSrcVideoView) sub.findViewById(R.id.src_video_view);
        final PLVideoView video = (PLVideoView) player.findViewById(R.id.video_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return video.isPlaying();
            }
        });
        assertEquals("http://" + server.url().substring(7) + "/media/3001.mp4", player.getVideoUri());
        assertEquals("春节联欢晚会舞蹈选段", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        // The total label shows the clip length of one minute as 01:00.
        assertEquals("01:00", ((TextView) player.findViewById(R.id.total)).getText().toString());

        final View controls = player.findViewById(R.id.all_button);
        // Tapping the background layer shows the control bar; pause swaps in the play button, and
        // play resumes.
        click(player.findViewById(R.id.bg_layout_id));
        assertTrue(controls.isShown());
        click(player.findViewById(R.id.video_pause_btn));
        assertFalse(video.isPlaying());
        assertTrue(player.findViewById(R.id.video_play_btn).isShown());
        click(player.findViewById(R.id.video_play_btn));
        assertTrue(video.isPlaying());
        SeekBar bar = (SeekBar) player.findViewById(R.id.progress);
        // Dragging the thumb from the left edge to mid-width seeks to about half of the 60 s clip,
        // near 30000 ms. That is above 20000, and the player's position must be within 500 ms of
        // the bar.
        drag(bar, 0, bar.getHeight() / 2, bar.getWidth() / 2, bar.getHeight() / 2);
        assertTrue(bar.getProgress() > 20000);
        assertEquals(bar.getProgress(), video.getCurrentPosition(), 500);
        // The controls hide themselves after a delay, so this waits for that rather than sleeping
        // a fixed time.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !controls.isShown();
            }
        });

        // The first tap shows the controls so that the fullscreen button can be clicked; full
        // screen asks for landscape and hides common_shape.
        click(player.findViewById(R.id.bg_layout_id));
        click(player.findViewById(R.id.fullscreen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, sub.getRequestedOrientation());
        assertFalse(sub.findViewById(R.id.common_shape).isShown());
        // In full screen, Back only returns to portrait and shows common_shape again; the screen
        // stays open.
        back(sub);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, sub.getRequestedOrientation());
        assertTrue(sub.findViewById(R.id.common_shape).isShown());
        assertFalse(sub.isFinishing());

        click(player.findViewById(R.id.fullscreen));
        // Sixty seconds of looper time let the clip run to its end, which also leaves full screen
        // and shows the replay button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, sub.getRequestedOrientation());
        assertTrue(sub.findViewById(R.id.common_shape).isShown());
        View replay = player.findViewById(R.id.src_video_play_btn);
        assertTrue(replay.isShown());
        assertFalse(video.isPlaying());
        // Replay hides its button and restarts playback; the last Back, now in portrait, finishes
        // the screen.
        click(replay);
        assertFalse(replay.isShown());
        assertTrue(video.isPlaying());
        back(sub);
        assertTrue(sub.isFinishing());
    }

    @Test
    public void collectVideo_starAddsRowSecondTapRemovesIt() {
        network(ConnectivityManager.TYPE_WIFI);
        VideoSubActivity sub = openVideo(0);
        BirdSrcVideoView player = (BirdSrcVideoView) sub.findViewById(R.id.src_video_view);
        final ImageView star = (ImageView) player.findViewById(R.id.video_collect);
        // Collecting writes one row under the key "birdsrcview", holding the title and the same
        // URI the player plays, and switches the star to the filled icon.
        click(star);
        assertEquals("收藏成功", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        List<HistroyBean> rows = DBhelper.getInstance().queryOneSearchHis("birdsrcview");
        assertEquals(1, rows.size());
        assertEquals("春节联欢晚会舞蹈选段", rows.get(0).getTitle());
        assertEquals(player.getVideoUri(), rows.get(0).getUrl());
        assertEquals(R.mipmap.ico_star_shixin_bai, shadowOf(star.getDrawable()).getCreatedFromResId());
        back(sub);

        // A fresh screen built from the same intent reads the row asynchronously, so the filled
        // star is polled before it is tapped again to remove the row.
        sub = Robolectric.buildActivity(VideoSubActivity.class, sub.getIntent()).setup().get();
        final ImageView star2 = (ImageView) sub.findViewById(R.id.video_collect);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(star2.getDrawable()).getCreatedFromResId() == R.mipmap.ico_star_shixin_bai;
            }
        });
        click(star2);
        assertEquals("取消收藏成功", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(R.mipmap.ico_star_bai, shadowOf(star2.getDrawable()).getCreatedFromResId());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DBhelper.getInstance().queryOneSearchHis("birdsrcview").isEmpty();
            }
        });
    }

    @Test
    public void collect_uncollectedOnAnotherScreen_replayShowsNotCollectedAndCollectsAgain() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        VideoSubActivity sub = openVideo(0);
        ImageView star = (ImageView) sub.findViewById(R.id.video_collect);
        click(star);
        // A second player screen for the same video uncollects it, while the first screen still
        // shows the filled star it set.
        VideoSubActivity other = Robolectric.buildActivity(VideoSubActivity.class, sub.getIntent()).setup().get();
        ImageView otherStar = (ImageView) other.findViewById(R.id.video_collect);
        waitFor(starShows(otherStar, R.mipmap.ico_star_shixin_bai));
        click(otherStar);
        waitFor(collectedRows(0));
        back(other);

        // back on the first screen the video ends and is played again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Replay must read the collected state again: the star is checked straight after the
        // click, with no wait, and the next tap must collect again rather than remove a missing
        // row.
        click(sub.findViewById(R.id.src_video_play_btn));
        assertTrue(starShows(star, R.mipmap.ico_star_bai).call());
        click(star);
        assertEquals("收藏成功", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        waitFor(collectedRows(1));
    }

    @Test
    public void shareVideo_sheetPausesMissingAppRefusedInstalledAppGetsLink() {
        network(ConnectivityManager.TYPE_WIFI);
        VideoSubActivity sub = openVideo(0);
        BirdSrcVideoView player = (BirdSrcVideoView) sub.findViewById(R.id.src_video_view);
        final PLVideoView video = (PLVideoView) player.findViewById(R.id.video_view);
        // Opening the share sheet pauses the video, and the sheet lists three targets plus cancel.
        assertTrue(video.isPlaying());
        click(player.findViewById(R.id.video_share));
        assertFalse(video.isPlaying());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(texts(sheet.getWindow().getDecorView()).containsAll(Arrays.asList("微信好友", "新浪微博", "QQ空间", "取消")));
        // With the target package not installed, the tap only shows a toast and leaves the sheet
        // open.
        click(sheet.findViewById(R.id.rl_wx));
        assertEquals("未检查到微信客户端，无法分享", toast());
        assertTrue(sheet.isShowing());

        // Installing a PackageInfo with that package name through the package manager shadow lets
        // the app's installed check pass.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(sub.getPackageManager()).installPackage(weixin);
        click(sheet.findViewById(R.id.rl_wx));
        // The share goes out as an ACTION_SEND intent addressed to that package. Its text is the
        // title, a newline and the server's share link for video 3001, and afterwards the sheet
        // closes.
        Intent sent = shadowOf(sub).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("春节联欢晚会舞蹈选段\n" + server.url() + "/share/3001", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功", toast());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void videoComments_readLoginWriteReplyAndLoadMore() throws Exception {
        // another reader has left nine comments on the video
        for (int i = 1; i <= 9; i++) {
            // Each request goes straight to the test server, so nine comments from user 1002 exist
            // before the screen opens, and the first page shows them with floor labels such as 9楼.
            new URL(server.url() + "/saveComment.json?contentId=3003&userId=1002&content=reader" + i).openStream().close();
        }
        network(ConnectivityManager.TYPE_WIFI);
        ActivityController<VideoSubActivity> controller = openVideoScreen(2);
        VideoSubActivity sub = controller.get();
        final RecyclerView list = (RecyclerView) sub.findViewById(R.id.comment_list_recycleview);
        waitForCards(list, 9);
        assertTrue(texts(list).containsAll(Arrays.asList("李华", "reader9", "9楼")));

        View write = sub.findViewById(R.id.enter_common);
        click(write);
        // Writing a comment while logged out starts LoginActivity for a result; the test logs in
        // there and waits for that screen to finish.
        Intent login = shadowOf(sub).getNextStartedActivityForResult().intent;
        final LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.login_user_name_et)).setText("test");
        ((EditText) loginActivity.findViewById(R.id.login_user_pass_et)).setText("123456");
        click(loginActivity.findViewById(R.id.login_login_btn));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loginActivity.isFinishing();
            }
        });

        // After login the input box is shown, and sending it empty is refused with a toast.
        click(write);
        EditText input = (EditText) sub.findViewById(R.id.et_comment);
        assertTrue(input.isShown());
        click(sub.findViewById(R.id.btn_send));
        assertEquals("请输入评论内容", toast());
        // nanoTime makes the text unique, so the list check cannot match a comment left by an
        // earlier run.
        final String text = "视频评论" + System.nanoTime();
        input.setText(text);
        htmlReply = "saveComment"; // an HTML error page is no success
        click(sub.findViewById(R.id.btn_send));
        waitForToast("评论失败");
        // With htmlReply cleared, the same text is sent again and must then succeed.
        htmlReply = null;
        click(sub.findViewById(R.id.btn_send));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list).contains(text);
            }
        });
        assertEquals("评论成功", toast());
        assertFalse(input.isShown());
        // The request must carry the URL-encoded text, parentId=null for a top-level comment and
        // userId 1001 for the logged-in user.
        assertTrue(requests.contains(server.url() + "/saveComment.json?contentId=3003&content="
                + URLEncoder.encode(text, "UTF-8") + "&parentId=null&userId=1001"));

        // The new comment is now first in the list; tapping it turns the input into a reply whose
        // hint names its author and text.
        click(list.getChildAt(0));
        assertEquals("回复小明" + text, input.getHint().toString());
        input.setText("回复" + text);
        click(sub.findViewById(R.id.btn_send));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list).contains("回复" + text);
            }
        });
        // The reply goes to the top as floor 11楼: nine reader comments, then the new one as the
        // tenth, then this one. It quotes its parent after @小明：.
        assertTrue(texts(list.getChildAt(0)).containsAll(Arrays.asList("11楼", "回复" + text, "@小明：" + text)));

        // Eleven comments exist but the first page shows ten. Page 2 fails once through htmlReply,
        // then loads the eleventh, and a third push reports nothing more, with the oldest comment,
        // reader1, now shown.
        assertEquals(10, list.getAdapter().getItemCount());
        htmlReply = "pageIndex=2";
        push(list);
        waitForToast("加载数据失败");
        htmlReply = null;
        push(list);
        waitForCards(list, 11);
        push(list);
        waitForToast("暂无更多数据");
        assertTrue(texts(list).contains("reader1"));

        // the user leaves while a comment is sent and more are loaded, and while the first comments load
        hold(server.url());
        click(write);
        input.setText("离开前" + System.nanoTime());
        click(sub.findViewById(R.id.btn_send));
        push(list);
        ActivityController<VideoSubActivity> again = Robolectric.buildActivity(VideoSubActivity.class, sub.getIntent()).setup();
        controller.pause().stop();
        again.pause().stop();
        releaseQuietly();
    }

    @Test
    public void playing_recordsHistoryAndReportsPlayCount() {
        network(ConnectivityManager.TYPE_WIFI);
        // Playing card 3 asks for its play count at /discovery/site/objdata/3004; once that
        // request is seen, its history row must already exist.
        openVideo(3);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests.contains(server.url() + "/discovery/site/objdata/3004");
            }
        });
        // The history row keeps the title and media address, and from holds a timestamp in
        // yyyy-MM-dd HH:mm:ss form.
        List<HistroyBean> rows = DBhelper.getInstance().queryOneSearchHis("look_histroy");
        assertEquals(1, rows.size());
        assertEquals("芭蕾舞剧选段", rows.get(0).getTitle());
        assertEquals("http://" + server.url().substring(7) + "/media/3004.mp4", rows.get(0).getUrl());
        assertEquals(2, (int) rows.get(0).getTime());
        assertTrue(rows.get(0).getFrom(), rows.get(0).getFrom().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void mobilePrompt_cancelClosesScreen_promptSwitchedOffOrWifiPlaysAtOnce() {
        network(ConnectivityManager.TYPE_MOBILE);
        VideoSubActivity sub = openVideo(1);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the prompt finishes the screen before playback, so no history row is written.
        click(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(sub.isFinishing());
        assertTrue(DBhelper.getInstance().queryOneSearchHis("look_histroy").isEmpty());

        // With "isopen" stored as "cloesd", the prompt is skipped on a mobile network; after the
        // key is removed, Wi-Fi skips it as well.
        SPUtils.put(sub, "isopen", "cloesd");
        assertPlaysWithoutPrompt(sub.getIntent(), prompt);
        SPUtils.remove(sub, "isopen");
        network(ConnectivityManager.TYPE_WIFI);
        assertPlaysWithoutPrompt(sub.getIntent(), prompt);
    }

    @Test
    public void gestures_fullScreenSwipesSeekSetVolumeAndBrightness_evenBeforeTheDurationIsKnown() {
        network(ConnectivityManager.TYPE_WIFI);
        VideoSubActivity sub = openVideo(0);
        BirdSrcVideoView player = (BirdSrcVideoView) sub.findViewById(R.id.src_video_view);
        final PLVideoView video = (PLVideoView) player.findViewById(R.id.video_view);
        View layer = player.findViewById(R.id.bg_layout_id);
        click(layer);
        click(player.findViewById(R.id.fullscreen));
        // The seek gesture moves by DURATION_MS times the swipe width over the screen width. With
        // the 160 px swipe below, a 60000 ms length and a 480 px screen, that is 20000 ms past the
        // current position.
        long target = video.getCurrentPosition() + PLVideoView.DURATION_MS * 160 / sub.getResources().getDisplayMetrics().widthPixels;
        drag(layer, 40, 100, 200, 100);
        // the clock may run on after the release (a background sleep moves it), so the position is at least the target
        assertTrue(video.getCurrentPosition() + " < " + target, video.getCurrentPosition() >= target - 100);
        // The seek dialog shows the target time and " / 01:00", and it is dismissed again when the
        // finger lifts.
        Dialog seek = ShadowDialog.getLatestDialog();
        assertEquals(new BirdTimeUtils().stringForTime((int) target), ((TextView) seek.findViewById(R.id.tv_current)).getText().toString());
        assertEquals(" / 01:00", ((TextView) seek.findViewById(R.id.tv_duration)).getText().toString());
        assertFalse(seek.isShowing());

        AudioManager audio = (AudioManager) sub.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // An upward swipe at x = 240 raises the music volume; a downward swipe at x = 40 lowers
        // the window brightness into the range between 0 and 0.5.
        drag(layer, 240, 300, 240, 150);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        drag(layer, 40, 150, 40, 300);
        float light = sub.getWindow().getAttributes().screenBrightness;
        assertTrue(String.valueOf(light), light > 0 && light < 0.5f);

        // replay, then full screen and a swipe before the stand-in has reported the reopened video's duration
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        player.findViewById(R.id.src_video_play_btn).performClick();
        layer.performClick();
        player.findViewById(R.id.fullscreen).performClick();
        drag(layer, 40, 100, 200, 100);
        // With the length still unknown, the swipe cannot move anywhere and the dialog shows
        // 00:00; playback must still start afterwards.
        assertEquals("00:00", ((TextView) seek.findViewById(R.id.tv_current)).getText().toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return video.isPlaying();
            }
        });
    }

    @Test
    public void offline_cardAndTileRefused_channelPageShowsCachedCards() throws InterruptedException {
        MainActivity main = videoTab();
        // Opening the second channel stores its two cards under NetAddress.VIDEO_ID plus the
        // channel id; the poll waits for both rows.
        VideoActivity activity = openCategory(main, R.id.btn_micx);
        ((TabLayout) activity.findViewById(R.id.video_tablayout)).getTabAt(1).select();
        waitForCards(grid(activity, 1), 2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DBhelper.getInstance().queryOneSearchHis(NetAddress.VIDEO_ID + "WYYC02").size() == 2;
            }
        });

        Thread.sleep(700); // past the tile's 600 ms click throttle
        activity = openCategory(main, R.id.btn_micx);
        // The network goes off after the category opens but before the tab is chosen, so that
        // channel's page must be filled from the stored rows, dates included.
        network(-1);
        ((TabLayout) activity.findViewById(R.id.video_tablayout)).getTabAt(1).select();
        RecyclerView grid = grid(activity, 1);
        waitForCards(grid, 2);
        assertTrue(texts(grid).toString(), texts(grid).containsAll(Arrays.asList("京剧经典唱段", "2017-07-05", "评剧名段欣赏")));
        // Offline, a card tap shows a toast and starts nothing, and a tile on the main screen
        // shows its own toast and starts nothing as well.
        click(grid.getChildAt(0));
        assertEquals("请检查网络连接", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(main.findViewById(R.id.btn_vcrx));
        assertEquals("当前网络断开", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Starts the app and opens its video tab. */
    static MainActivity videoTab() {
        // Choosing the "video" tab by tag and finding 点播 inside view3 confirms the tab's tile grid
        // is on screen.
        MainActivity main = launch();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("video");
        assertTrue(texts(main.findViewById(R.id.view3)).contains("点播"));
        return main;
    }

    static VideoActivity openCategory(int tile) {
        // Starts a fresh app on each call; use the two-argument form to reuse one main screen, for
        // example to open a second category.
        return openCategory(videoTab(), tile);
    }

    /** Taps the category tile of the video tab; returns the category screen once its channels are in. */
    static VideoActivity openCategory(MainActivity main, int tile) {
        // The tile click only records an intent, so the category screen is built from it and set
        // up by hand.
        click(main.findViewById(R.id.view3).findViewById(tile));
        Intent intent = shadowOf(main).getNextStartedActivity();
        return waitForChannels(Robolectric.buildActivity(VideoActivity.class, intent).setup().get());
    }

    /** Waits until the category screen's channels are in. */
    static VideoActivity waitForChannels(VideoActivity activity) {
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.video_viewpager);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        return activity;
    }

    /** Taps 文艺演出's tile, sets the network (as network()) and starts the screen it asks for. */
    static ActivityController<VideoActivity> categoryScreen(MainActivity main, int network) {
        // The tile is tapped before the network changes, so the tile's own check sees the previous
        // network and only the category screen starts with the given one.
        click(main.findViewById(R.id.view3).findViewById(R.id.btn_micx));
        Intent intent = shadowOf(main).getNextStartedActivity();
        network(network);
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    static Callable<Boolean> starShows(final ImageView star, final int icon) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The icon is compared by the resource id its drawable was created from.
                return shadowOf(star.getDrawable()).getCreatedFromResId() == icon;
            }
        };
    }

    static Callable<Boolean> collectedRows(final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts the collected rows stored under the key "birdsrcview".
                return DBhelper.getInstance().queryOneSearchHis("birdsrcview").size() == count;
            }
        };
    }

    static void waitForCards(final RecyclerView grid, final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Besides the item count, the condition needs laid-out children and no pending
                // layout, so getChildAt and texts work right after it returns.
                return grid.getAdapter() != null && grid.getAdapter().getItemCount() == count
                        && grid.getChildCount() > 0 && !grid.isLayoutRequested();
            }
        });
    }

    /** Scrolls the list to its end and pushes it further up, as a user loads more. */
    static void push(final RecyclerView list) {
        // Scrolling to the last item and waiting until the list cannot scroll further down makes
        // sure the upward drag on the parent pulls past the end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !list.canScrollVertically(1);
            }
        });
        drag((View) list.getParent(), 100, 320, 100, 20);
    }

    /** Opens 文艺演出's first channel and taps the card at the index; returns the player screen. */
    static VideoSubActivity openVideo(int card) {
        return openVideoScreen(card).get();
    }

    /**
     * Returns the controller rather than the activity so that a test can pause and stop the player
     * screen itself.
     */
    static ActivityController<VideoSubActivity> openVideoScreen(int card) {
        VideoActivity activity = openCategory(R.id.btn_micx);
        RecyclerView grid = grid(activity, 0);
        waitForCards(grid, 10);
        click(grid.getChildAt(card));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(VideoSubActivity.class, intent).setup();
    }

    static void assertPlaysWithoutPrompt(Intent intent, Dialog prompt) {
        VideoSubActivity sub = Robolectric.buildActivity(VideoSubActivity.class, intent).setup().get();
        // The latest dialog is still the earlier prompt, so this screen showed none before
        // playing.
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertTrue(((PLVideoView) sub.findViewById(R.id.video_view)).isPlaying());
    }

    /** Presses Back on the screen. */
    static void back(Activity activity) {
        // Both key events are sent because Activity acts on Back when the key comes up after a
        // tracked press; idle then lets posted work run.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** The grid of the channel page at the index. */
    static RecyclerView grid(VideoActivity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.video_viewpager);
        // Needs getItem to return the fragment already shown in the pager, since that fragment's
        // view is read.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        return (RecyclerView) page.findViewById(R.id.hot_news_recycleview);
    }
}
