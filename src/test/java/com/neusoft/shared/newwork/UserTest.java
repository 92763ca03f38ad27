/*
 * Exercises the account screens and the 我的 tab under Robolectric: login, registration, password
 * recovery, logout, profile editing, system settings with cache clearing, feedback, the about
 * page, swipe-to-close and the WeChat entry. Screens are opened as Android would: a tap queues an
 * intent, open builds the next screen from it, and returnTo hands a finished screen's result back
 * with the request kept by peekNextStartedActivity. Some setup skips the UI: call posts forms
 * straight to the server with OkHttp, and register and storeLogin create or log in users that way.
 * The SPUtils keys token and id hold the login state the screens read. The rules tests set the
 * inherited htmlReply, failing, held and release fields, or call hold and releaseQuietly, so
 * replies fail, come back as an error page, or arrive after the user has left.
 */
package com.neusoft.shared.newwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.administrator.newwork.R;
import com.example.administrator.newwork.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.neusoft.shared.newwork.activities.FeedbackActivity;
import com.neusoft.shared.newwork.activities.ForgetPasswordActivity;
import com.neusoft.shared.newwork.activities.LoginActivity;
import com.neusoft.shared.newwork.activities.SettingWriteActivity;
import com.neusoft.shared.newwork.activities.SignActivity;
import com.neusoft.shared.newwork.activities.SystemSettingActivity;
import com.neusoft.shared.newwork.activities.WithWeActivity;
import com.neusoft.shared.newwork.activities.WritePasswordActivity;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.index.MainActivity;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.utils.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import greendao.HistroyBean;
import greendao.SearchBean;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account, the "我的" tab, settings, feedback, about us, swipe-back, WeChat. */
public class UserTest extends AppCase {

    @Test
    public void login_fromMyTab_showsNicknameAndAvatar() {
        // On the setting tab a logged-out user sees the 点击头像登录 prompt.
        MainActivity main = myTab();
        TextView name = (TextView) main.findViewById(R.id.set_head_user_name);
        assertEquals("点击头像登录", name.getText().toString());
        click(main.findViewById(R.id.set_head_user_img));
        // peek leaves the intent queued so open can take it, while request is kept for handing the
        // result back.
        Intent request = shadowOf(main).peekNextStartedActivity();
        LoginActivity login = open(main, LoginActivity.class);
        submitLogin(login, "test", "");
        assertEquals("账号或密码不能为空", toast());
        // The wrong password is checked by the server, so its error toast is awaited.
        submitLogin(login, "test", "wrong1");
        waitForToast("用户名或密码错误");
        submitLogin(login, "test", "123456");
        waitFinished(login);
        // A successful login stores the user id 1001 and a non-empty token in SPUtils.
        assertEquals("1001", SPUtils.get(app(), "id", ""));
        assertFalse("".equals(SPUtils.get(app(), "token", "")));
        // The nickname shows only after the login result is delivered back to the main screen.
        returnTo(main, request, login);
        assertEquals("小明", name.getText().toString());
        final ImageView avatar = (ImageView) main.findViewById(R.id.set_head_user_img);
        // The avatar loads asynchronously; the wait ends when the loader's key for the view starts
        // with the avatar address followed by an underscore.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the loader keys a view's image by its address and size
                return String.valueOf(ImageLoader.getInstance().getLoadingUriForView(avatar))
                        .startsWith(NetAddress.RESOURCE_MAIN + "upload/avatar/1001.png_");
            }
        });
    }

    @Test
    public void register_fromLogin_fillsLoginFields() {
        // The nanoTime suffix keeps the user name new on each run, so the server does not refuse
        // it as taken.
        String user = unique("reg");
        // The login screen is built directly, with no screen before it, so its result is read from
        // its own shadow at the end.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.login_sign_tv));
        Intent request = shadowOf(login).peekNextStartedActivity();
        SignActivity sign = open(login, SignActivity.class);
        type(sign, R.id.sign_user_name, user);
        type(sign, R.id.sign_user_pass, "abc1234");
        type(sign, R.id.sign_enter_pass, "abc1234");
        type(sign, R.id.sign_phone_num, "13712345678");
        type(sign, R.id.sign_call_name, "新人" + user);
        click(sign.findViewById(R.id.sign_sign_btn));
        waitFinished(sign);
        assertEquals("账号注册成功", toast());
        // The sign screen's result fills the login fields with the new name and password.
        returnTo(login, request, sign);
        assertEquals(user, text(login, R.id.login_user_name_et));
        assertEquals("abc1234", text(login, R.id.login_user_pass_et));
        click(login.findViewById(R.id.login_login_btn));
        waitFinished(login);
        // The login result carries the nickname under setting_write_name, here 新人 plus the user
        // name.
        assertEquals("新人" + user, shadowOf(login).getResultIntent().getStringExtra("setting_write_name"));
    }

    @Test
    public void forgotPassword_verifyThenNewPassword_logsIn() {
        // Registers straight with the server, so the name and phone pair exists to be verified.
        String user = register("fgt", "13700000026");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.login_forget));
        ForgetPasswordActivity forget = open(login, ForgetPasswordActivity.class);
        assertTrue(texts(forget).contains("找回密码"));
        type(forget, R.id.forget_name, user);
        type(forget, R.id.forget_phone, "13700000026");
        click(forget.findViewById(R.id.forget_login));
        // A matching pair closes the check screen and starts the screen for the new password.
        waitFinished(forget);
        WritePasswordActivity write = open(forget, WritePasswordActivity.class);
        type(write, R.id.write_pass_name, "newpass1");
        // The two fields hold different values, so the change is refused.
        type(write, R.id.write_pass_phone, "newpass2");
        click(write.findViewById(R.id.write_pass_login));
        assertEquals("密码不一致", toast());
        type(write, R.id.write_pass_phone, "newpass1");
        click(write.findViewById(R.id.write_pass_login));
        waitFinished(write);
        assertEquals("密码修改成功", toast());
        // The first login screen, still open, now accepts the new password.
        submitLogin(login, user, "newpass1");
        waitFinished(login);
        assertFalse("".equals(SPUtils.get(app(), "token", "")));
    }

    @Test
    public void myTab_showsStoredUser_logOutAfterDialog() {
        // The token is stored before the tab is built, so the tab loads 李华 as the stored user.
        storeLogin("reader", "654321");
        MainActivity main = myTab();
        final TextView name = (TextView) main.findViewById(R.id.set_head_user_name);
        waitText(name, "李华");
        // The bar button is looked up under view4, because bar_img_btn also exists on the head
        // page.
        click(main.findViewById(R.id.view4).findViewById(R.id.bar_img_btn));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出登陆", shadowOf(dialog).getMessage().toString());
        // Confirming clears the token and resets the name at once, with no wait.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("点击头像登录", name.getText().toString());
        assertEquals("", SPUtils.get(app(), "token", ""));
    }

    @Test
    public void editProfile_savesNicknameAndMyTabShowsIt() {
        String user = register("edit", "13700000028");
        storeLogin(user, "abc1234");
        MainActivity main = myTab();
        TextView name = (TextView) main.findViewById(R.id.set_head_user_name);
        waitText(name, "昵称" + user);
        click(main.findViewById(R.id.setting_write_layout));
        Intent request = shadowOf(main).peekNextStartedActivity();
        // The edit screen fills its field from the server, so that is awaited before typing.
        SettingWriteActivity write = open(main, SettingWriteActivity.class);
        waitText((TextView) write.findViewById(R.id.setting_write_name), "昵称" + user);
        // An empty nickname is refused before anything is saved.
        type(write, R.id.setting_write_name, "");
        click(write.findViewById(R.id.setting_write_save));
        assertEquals("请输入昵称", toast());
        type(write, R.id.setting_write_name, "改名" + user);
        click(write.findViewById(R.id.setting_write_save));
        waitFinished(write);
        assertEquals("修改成功", toast());
        returnTo(main, request, write);
        assertEquals("改名" + user, name.getText().toString());
        // Reads the profile back from the server with the stored token and id, showing that the
        // save reached the server and not only the screen.
        assertEquals("改名" + user, call("/webLoginStatus", "authToken", (String) SPUtils.get(app(), "token", ""),
                "id", (String) SPUtils.get(app(), "id", "")).get("nickname").getAsString());

        // the user leaves while the profile loads and while a new name is saved
        hold(server.url());
        ActivityController<SettingWriteActivity> again = Robolectric.buildActivity(SettingWriteActivity.class).setup();
        type(again.get(), R.id.setting_write_name, "再改" + user);
        click(again.get().findViewById(R.id.setting_write_save));
        again.pause().stop().destroy();
        // The held replies go through only after destroy; the test passes as long as nothing fails
        // afterwards.
        releaseQuietly();
    }

    @Test
    public void systemSettings_clearCacheKeepsLoginAndDatabase_switchSetsPrompt() throws Exception {
        // A token and a database row set before clearing must both survive it.
        SPUtils.put(app(), "token", "kept-token");
        File cached = new File(app().getCacheDir(), "page.bin");
        FileOutputStream out = new FileOutputStream(cached);
        // 3000 zero bytes give the cache a known size.
        out.write(new byte[3000]);
        out.close();
        SearchBean row = new SearchBean();
        row.setKey("kept-row");
        row.setAddress("kept-row");
        DBhelper.getInstance().insertOne(row);
        MainActivity main = myTab();
        click(main.findViewById(R.id.setting_write_clrean));
        SystemSettingActivity settings = open(main, SystemSettingActivity.class);
        TextView size = (TextView) settings.findViewById(R.id.system_size_tv);
        // 3000 / 1024 = 2.9297, shown with two decimals as 2.93KB.
        assertEquals("2.93KB", size.getText().toString());
        click(settings.findViewById(R.id.system_save));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否清除缓存", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // After clearing, the size reads 0Byte and the file is gone.
        assertEquals("0Byte", size.getText().toString());
        assertEquals("缓存已清理", toast());
        assertFalse(cached.exists());
        assertEquals("kept-token", SPUtils.get(app(), "token", ""));
        // Clearing the cache leaves the search table's row in place.
        assertEquals("kept-row", DBhelper.getInstance().getAllSearch().get(0).getKey());
        View switchView = settings.findViewById(R.id.system_switch_view);
        click(switchView);
        // The first tap stores isopen as cloesd; after the second tap it reads as the empty
        // default again.
        assertEquals("cloesd", SPUtils.get(app(), "isopen", ""));
        click(switchView);
        assertEquals("", SPUtils.get(app(), "isopen", ""));
    }

    @Test
    public void feedback_needsLogin_thenChipsAndDescriptionSaved() throws Exception {
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        click(settings.findViewById(R.id.system_opinion));
        // Not logged in, the tap leads to the login screen instead of feedback.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // storeLogin sets the token without going through the login screen.
        storeLogin("reader", "654321");
        Thread.sleep(1600);
        click(settings.findViewById(R.id.system_opinion));
        FeedbackActivity feedback = open(settings, FeedbackActivity.class);
        assertTrue(texts(feedback).contains("意见反馈"));
        // chip finds each choice by its label text inside its group.
        click(chip(feedback, R.id.question_style, "系统改进"));
        click(chip(feedback, R.id.select_label, "新闻"));
        click(feedback.findViewById(R.id.button_submit));
        // With a type and a label chosen but no description, the submit is refused.
        assertEquals("请输入详细描述", toast());
        String describe = unique("播放卡顿");
        type(feedback, R.id.et_description, describe);
        Thread.sleep(1600);
        click(feedback.findViewById(R.id.button_submit));
        waitFinished(feedback);
        assertEquals("提交成功", toast());
        // The saved entry is found by its unique description; 系统改进 arrives as opinionType 2, 新闻 as
        // labelNews, and reader's id as 1002.
        Map<String, String> saved = savedFeedback(describe);
        assertEquals("2", saved.get("opinionType"));
        assertEquals("labelNews", saved.get("labelType"));
        assertEquals("1002", saved.get("userId"));
    }

    @Test
    public void aboutUs_showsText() {
        MainActivity main = myTab();
        click(main.findViewById(R.id.setting_write_we));
        WithWeActivity about = open(main, WithWeActivity.class);
        assertTrue(text(about, R.id.with_we_tv).contains("辽宁省文化资源建设服务中心"));
        // The back button finishes the screen.
        click(about.findViewById(R.id.look_back_btn));
        assertTrue(about.isFinishing());
    }

    @Test
    public void swipeRight_closesScreens() {
        // WritePasswordActivity gets a pass_id extra, as the verify step sends it.
        Intent write = new Intent(app(), WritePasswordActivity.class).putExtra("pass_id", "1001");
        Activity[] screens = {
                Robolectric.buildActivity(LoginActivity.class).setup().get(),
                Robolectric.buildActivity(SignActivity.class).setup().get(),
                Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get(),
                Robolectric.buildActivity(WritePasswordActivity.class, write).setup().get(),
                Robolectric.buildActivity(SystemSettingActivity.class).setup().get(),
                Robolectric.buildActivity(WithWeActivity.class).setup().get()};
        for (Activity screen : screens) {
            // The first child of the content frame is the screen's own root view, where the drags
            // are made.
            View root = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            float y = root.getHeight() / 2f;
            // A drag from x=10 to a fifth of the width, e.g. 10 to 216 on a 1080-wide root, is too
            // short to close the screen.
            drag(root, 10, y, root.getWidth() / 5f, y);
            assertFalse(screen.getClass().getSimpleName(), screen.isFinishing());
            // Reaching 80% of the width, e.g. 864 of 1080, closes the screen; the class name tells
            // which screen failed.
            drag(root, 10, y, root.getWidth() * 0.8f, y);
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void weChatCallback_declaredUnderAppPackageAndOpens() throws Exception {
        // The class is named by a string, so the lookup checks the manifest entry under the app
        // package.
        ComponentName name = new ComponentName(app(), "com.example.administrator.newwork.wxapi.WXEntryActivity");
        ActivityInfo info = app().getPackageManager().getActivityInfo(name, 0);
        // exported means other apps may start this activity.
        assertTrue(info.exported);
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().setComponent(name)).setup().get();
        // Started with no payload, the entry finishes itself at once.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void loginRules_emptyFieldsNoNetworkBackCancels_databaseStaysUsable() throws Exception {
        // the database helper takes its DAOs before the login screen closes the database
        DBhelper.getInstance();
        // The controller is kept so the screen can be destroyed before the database is used again.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity login = controller.get();
        // A name of one space counts as empty.
        submitLogin(login, " ", "123456");
        assertEquals("账号或密码不能为空", toast());
        network(-1);
        submitLogin(login, "test", "123456");
        // Offline, the login is refused with a toast before any reply.
        assertEquals("请检查网络连接", toast());
        network(ConnectivityManager.TYPE_WIFI);
        // an error page instead of the server's JSON is a failed login, not a crash
        htmlReply = "webLoginApp";
        submitLogin(login, "test", "123456");
        // The button text returns to 登录 once the reply has been handled, which marks the end of
        // the attempt.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "登录".equals(text(login, R.id.login_login_btn));
            }
        });
        // The failed reply keeps the login screen open and shows 登录失败.
        assertFalse(login.isFinishing());
        assertEquals("登录失败", toast());
        htmlReply = null;
        type(login, R.id.login_user_pass_et, "123456");
        // the server answers only after the user has gone back
        release = new CountDownLatch(1);
        // held names the login path, whose reply waits on release, so the answer can come after
        // the user has gone back.
        held = "webLoginApp";
        login.findViewById(R.id.login_login_btn).performClick();
        // While the request is held, the button reads 登录中.
        assertEquals("登录中", text(login, R.id.login_login_btn));
        // Back is pressed with the request still open; the reply released next must not log in.
        login.onBackPressed();
        release.countDown();
        // The sleep gives the network thread time to deliver, and idle runs what it posted on the
        // main thread.
        Thread.sleep(500);
        idle();
        // No token stored and the button reset show that the late reply was dropped.
        assertEquals("", SPUtils.get(app(), "token", ""));
        assertEquals("登录", text(login, R.id.login_login_btn));
        // The row inserted after destroy must be readable again, so DBhelper still works once the
        // login screen is gone.
        controller.pause().stop().destroy();
        HistroyBean favourite = new HistroyBean();
        favourite.setType("head_web_activity");
        favourite.setTitle(unique("收藏"));
        favourite.setUrl("url");
        favourite.setFrom("from");
        favourite.setImage("img");
        favourite.setTime(1);
        DBhelper.getInstance().insertOneCollectHis(favourite);
        // queryOneSearchHis reads by type; the favourite stored by insertOneCollectHis comes back
        // first.
        assertEquals(favourite.getTitle(), DBhelper.getInstance().queryOneSearchHis("head_web_activity").get(0).getTitle());
    }

    @Test
    public void registerRules_eachCheckAndServerAnswer() {
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        // Each tap stops at the first failing check, so the fields are filled one by one in the
        // order checked: name, password length, confirmation, phone.
        click(sign.findViewById(R.id.sign_sign_btn));
        assertEquals("请填写用户名", toast());
        type(sign, R.id.sign_user_name, "test");
        // Passwords of 5 and 18 characters are both refused; 7 characters is accepted.
        type(sign, R.id.sign_user_pass, "12345");
        click(sign.findViewById(R.id.sign_sign_btn));
        assertEquals("密码输入错误", toast());
        type(sign, R.id.sign_user_pass, "123456789012345678");
        click(sign.findViewById(R.id.sign_sign_btn));
        assertEquals("密码输入错误", toast());
        type(sign, R.id.sign_user_pass, "1234567");
        type(sign, R.id.sign_enter_pass, "7654321");
        click(sign.findViewById(R.id.sign_sign_btn));
        assertEquals("确认密码不正确", toast());
        type(sign, R.id.sign_enter_pass, "1234567");
        // A number starting with 2 is refused; the one starting with 13 passes.
        type(sign, R.id.sign_phone_num, "23712345678");
        click(sign.findViewById(R.id.sign_sign_btn));
        assertEquals("手机号码不正确", toast());
        type(sign, R.id.sign_phone_num, "13712345678");
        click(sign.findViewById(R.id.sign_sign_btn));
        // test already exists on the server, so the server refuses the name and the screen stays.
        waitForToast("您输入的用户名已使用");
        assertFalse(sign.isFinishing());
        // htmlReply makes webRegister answer with a page that is not JSON, which must fail the
        // same way.
        htmlReply = "webRegister";
        click(sign.findViewById(R.id.sign_sign_btn));
        waitForToast("注册失败");
        assertFalse(sign.isFinishing());
        // The button label returns to 提交注册 after the failed reply.
        assertEquals("提交注册", text(sign, R.id.sign_sign_btn));
        htmlReply = null;
        // a field cleared after a try is empty again, not its old text
        type(sign, R.id.sign_user_name, "");
        click(sign.findViewById(R.id.sign_sign_btn));
        assertEquals("请填写用户名", toast());
        // the user goes back while the registration is under way
        type(sign, R.id.sign_user_name, "test");
        // The registration reply is held, and back is pressed before releaseQuietly lets it
        // through.
        hold("webRegister");
        click(sign.findViewById(R.id.sign_sign_btn));
        sign.onBackPressed();
        releaseQuietly();
    }

    @Test
    public void forgotRules_emptyFieldsStop_wrongPhoneRefused_failuresShown() {
        ActivityController<ForgetPasswordActivity> controller = Robolectric.buildActivity(ForgetPasswordActivity.class).setup();
        ForgetPasswordActivity forget = controller.get();
        type(forget, R.id.forget_name, "test");
        // With the phone empty, the check stops before any request, so the shimmer never starts.
        click(forget.findViewById(R.id.forget_login));
        final com.facebook.shimmer.ShimmerFrameLayout shimmer =
                (com.facebook.shimmer.ShimmerFrameLayout) forget.findViewById(R.id.forget_shimmer_ayout);
        assertFalse(shimmer.isAnimationStarted());
        type(forget, R.id.forget_phone, "13911112222");
        click(forget.findViewById(R.id.forget_login));
        // This name and phone do not match, so verification fails and no next screen starts.
        waitForToast("验证失败");
        assertFalse(forget.isFinishing());
        assertNull(shadowOf(forget).getNextStartedActivity());
        // forgetPassword now answers with a page that is not JSON; the wait below ends when the
        // shimmer stops.
        htmlReply = "forgetPassword";
        click(forget.findViewById(R.id.forget_login));
        // the shimmer stops when the reply has been read
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shimmer.isAnimationStarted();
            }
        });
        assertEquals("验证失败", toast());
        assertFalse(forget.isFinishing());
        // the new password does not reach the server
        failing = "forgetPasswordChange";
        // The password screen is built directly with pass_id 1001, as the verify step would start
        // it.
        WritePasswordActivity write = Robolectric.buildActivity(WritePasswordActivity.class,
                new Intent(app(), WritePasswordActivity.class).putExtra("pass_id", "1001")).setup().get();
        type(write, R.id.write_pass_name, "newpass1");
        type(write, R.id.write_pass_phone, "newpass1");
        click(write.findViewById(R.id.write_pass_login));
        waitForToast("请求失败");
        // After the failed request the screen stays open and its shimmer is stopped.
        assertFalse(write.isFinishing());
        assertFalse(((com.facebook.shimmer.ShimmerFrameLayout) write.findViewById(R.id.write_pass_shimmer_ayout))
                .isAnimationStarted());
        // the user leaves while the check is under way
        hold("forgetPassword");
        // Taps verify on the first screen with the reply held, then destroys that screen before
        // releasing.
        click(forget.findViewById(R.id.forget_login));
        controller.pause().stop().destroy();
        releaseQuietly();
    }

    @Test
    public void myTabRules_notLoggedInRefusals_andNoForeignAvatarAfterSwitchingUser() {
        MainActivity main = myTab();
        // Editing the profile needs a login.
        click(main.findViewById(R.id.setting_write_layout));
        assertEquals("请先登录", toast());
        // Logging out with nobody logged in only shows 未登陆.
        click(main.findViewById(R.id.view4).findViewById(R.id.bar_img_btn));
        assertEquals("未登陆", toast());
        ImageView avatar = (ImageView) main.findViewById(R.id.set_head_user_img);
        network(-1);
        click(avatar);
        // Offline, the avatar tap refuses to open login and tells the user to check the network.
        assertEquals("请检查网络状态", toast());
        network(ConnectivityManager.TYPE_WIFI);
        sleep(600);
        // test (with an avatar) logs in and out, then a user without one logs in
        String user = register("plain", "13700000099");
        loginFromAvatar(main, "test", "123456");
        sleep(600);
        // Logs test out through the confirmation dialog.
        click(main.findViewById(R.id.view4).findViewById(R.id.bar_img_btn));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        sleep(600);
        loginFromAvatar(main, user, "abc1234");
        waitText((TextView) main.findViewById(R.id.set_head_user_name), "昵称" + user);
        idle();
        Drawable shown = avatar.getDrawable();
        // The avatar must be the default img_dfttx, not test's image from before the logout.
        assertTrue("another user's avatar", shown != null && shadowOf(shown).getCreatedFromResId() == R.mipmap.img_dfttx);
    }

    @Test
    public void feedbackRules_noNetwork_errorPage_andLabelSentExactly() throws Exception {
        storeLogin("reader", "654321");
        // The screen is built after storeLogin, so it starts with a logged-in user.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        String describe = unique("扩展");
        type(feedback, R.id.et_description, describe);
        network(-1);
        click(feedback.findViewById(R.id.button_submit));
        // Offline, the submit is refused with a toast before anything is sent.
        assertEquals("请检查网络连接", toast());
        network(ConnectivityManager.TYPE_WIFI);
        // 软件扩展 must be sent as labelSoft.
        click(chip(feedback, R.id.select_label, "软件扩展"));
        // saveOpinion now answers with a page that is not JSON, which shows 提交失败 and keeps the
        // screen open.
        htmlReply = "saveOpinion";
        Thread.sleep(1600);
        click(feedback.findViewById(R.id.button_submit));
        waitForToast("提交失败");
        assertFalse(feedback.isFinishing());
        htmlReply = null;
        Thread.sleep(1600);
        click(feedback.findViewById(R.id.button_submit));
        waitFinished(feedback);
        // The body sent to saveOpinion must hold labelType=labelSoft directly followed by the
        // describe field.
        assertTrue(sentTo("saveOpinion"), sentTo("saveOpinion").contains("&labelType=labelSoft&describe="));
    }

    // ---- helpers ----

    private static Context app() {
        // The Robolectric application, used for SPUtils, files, intents and the package manager.
        return RuntimeEnvironment.getApplication();
    }

    private static String unique(String prefix) {
        // nanoTime makes each name different within a run and across runs.
        return prefix + System.nanoTime();
    }

    /** Starts the app and shows the "我的" tab. */
    private static MainActivity myTab() {
        MainActivity main = launch();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("setting");
        // idle lets the setting tab's page bind before it is read.
        idle();
        return main;
    }

    /** Builds the screen the activity started last, as Android would. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Takes the intent off the queue, so each started screen is opened once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Hands the finished screen's result to the one that started it with the request. */
    private static void returnTo(Activity parent, Intent request, Activity child) {
        // receiveResult gives the parent the child's result code and intent as its activity
        // result; request must be the intent the parent started.
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /**
     * Opens login from the avatar, signs in, waits for the screen to close and hands its result
     * back to the main screen.
     */
    private static void loginFromAvatar(MainActivity main, String name, String password) {
        click(main.findViewById(R.id.set_head_user_img));
        Intent request = shadowOf(main).peekNextStartedActivity();
        LoginActivity login = open(main, LoginActivity.class);
        submitLogin(login, name, password);
        waitFinished(login);
        returnTo(main, request, login);
    }

    private static void submitLogin(LoginActivity login, String name, String password) {
        type(login, R.id.login_user_name_et, name);
        type(login, R.id.login_user_pass_et, password);
        click(login.findViewById(R.id.login_login_btn));
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Scans the group's children for the TextView whose text equals label; each child is cast to
     * TextView, and a missing label fails the test.
     */
    private static View chip(Activity activity, int group, String label) {
        ViewGroup chips = (ViewGroup) activity.findViewById(group);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (label.equals(((TextView) chips.getChildAt(i)).getText().toString())) {
                return chips.getChildAt(i);
            }
        }
        throw new AssertionError("no chip " + label);
    }

    private static void waitFinished(final Activity activity) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled until the activity has called finish.
                return activity.isFinishing();
            }
        });
    }

    private static void waitText(final TextView view, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled until the view's text equals the expected text exactly.
                return text.equals(view.getText().toString());
            }
        });
    }

    /** A request made straight to the stand-in, as the app's server would answer it. */
    private static JsonObject call(String path, String... params) {
        // params are name-value pairs in order, so their count must be even.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        // try-with-resources closes the response once the body has been read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.url() + path)
                .post(form.build()).build()).execute()) {
            // The reply body must parse as a JSON object.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            // A network failure fails the test.
            throw new AssertionError(e);
        }
    }

    /** A new user on the stand-in, password abc1234, nickname "昵称" + name. */
    private static String register(String prefix, String tel) {
        String user = unique(prefix);
        // The server must answer with returnMsg succeed, or the setup fails the test.
        assertEquals("succeed", call("/webRegister", "userName", user, "password", "abc1234", "rePassword", "abc1234",
                "nickName", "昵称" + user, "tel", tel).get("returnMsg").getAsString());
        return user;
    }

    /** Logs the user in on the stand-in and stores the token and id as the login screen does. */
    private static void storeLogin(String name, String password) {
        JsonObject reply = call("/webLoginApp", "username", name, "password", password);
        // Stores the same token and id keys the app reads, so screens built afterwards see a
        // logged-in user.
        SPUtils.put(app(), "token", reply.get("authToken").getAsString());
        SPUtils.put(app(), "id", reply.get("userId").getAsString());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> savedFeedback(String describe) {
        // Reads the server object's feedback list by reflection; each entry maps the posted field
        // names to their values.
        List<Map<String, String>> saved = ReflectionHelpers.getField(server, "feedback");
        for (Map<String, String> p : saved) {
            // Matches on the unique description, so entries from other tests are skipped.
            if (describe.equals(p.get("describe"))) {
                return p;
            }
        }
        throw new AssertionError("feedback not saved: " + describe);
    }
}
