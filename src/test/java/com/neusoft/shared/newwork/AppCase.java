package com.neusoft.shared.newwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.shared.newwork.db.DBManager;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.index.MainActivity;
import com.neusoft.shared.newwork.index.WelcomeActivity;
import com.neusoft.shared.newwork.server.StubServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app tests: the server stand-in runs on a free port and the app's server setting points
 * at it before any app class loads; helpers start the app as the launcher does and wait for replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    protected static final StubServer server = new StubServer();

    static {
        try {
            server.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("newwork.server", server.url());
    }

    /**
     * Addresses of the requests the app sent this test; a request whose address holds `held` waits for `release`,
     * one whose address holds `failing` fails as on a lost network, one whose address holds `htmlReply` gets an
     * HTML error page.
     */
    protected static final List<String> requests = new CopyOnWriteArrayList<>();
    protected static volatile String held;
    protected static volatile String failing;
    protected static volatile String htmlReply;
    protected static volatile CountDownLatch release = new CountDownLatch(0);

    static class Recorder implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            String url = chain.request().url().toString();
            requests.add(url);
            if (held != null && url.contains(held)) {
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            if (failing != null && url.contains(failing)) {
                throw new IOException("network lost");
            }
            if (htmlReply != null && url.contains(htmlReply)) {
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                        .message("OK").body(ResponseBody.create(MediaType.parse("text/html"),
                                "<html><head><title>500 Internal Server Error</title></head><body>error</body></html>"))
                        .build();
            }
            return chain.proceed(chain.request());
        }
    }

    /** Each test gets the fresh database Robolectric gives it, not the one the singletons kept. */
    @Before
    public void freshDatabase() {
        DBhelper.dBhelper = null;
        ReflectionHelpers.setStaticField(DBManager.class, "manager", null);
    }

    /** Clears the record and puts the recorder in front of the okhttp client the app's requests go through. */
    @Before
    public void recordRequests() {
        requests.clear();
        failing = null;
        htmlReply = null;
        OkHttpUtils utils = OkHttpUtils.getInstance();
        OkHttpClient client = ReflectionHelpers.getField(utils, "client");
        for (Interceptor interceptor : client.interceptors()) {
            if (interceptor instanceof Recorder) {
                return;
            }
        }
        ReflectionHelpers.setField(utils, "client", client.newBuilder().addInterceptor(new Recorder()).build());
    }

    /**
     * Lets the requests still under way end and runs their replies while this test's app stands: a reply
     * that came during the next test's start would run app code with no app there.
     */
    @After
    public void finishRequests() throws Exception {
        held = null;
        release.countDown();
        final OkHttpClient client = ReflectionHelpers.getField(OkHttpUtils.getInstance(), "client");
        Callable<Boolean> ended = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0;
            }
        };
        do {
            waitFor(ended);
            idle();
        } while (!ended.call());
    }

    /** The address of the last request sent to the path. */
    public static String sentTo(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).contains(path)) {
                return requests.get(i);
            }
        }
        throw new AssertionError("nothing sent to " + path + ": " + requests);
    }

    /** Starts WelcomeActivity, lets its 3-second splash pass and starts the MainActivity it asks for. */
    public static MainActivity launch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Runs the main looper, its clock following the real one, until the condition holds (replies arrive
     * on other threads), for up to 10 s.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Holds the requests whose address holds `address` until releaseQuietly; the toasts so far are forgotten. */
    public static void hold(String address) {
        ShadowToast.reset();
        release = new CountDownLatch(1);
        held = address;
    }

    /** Lets the held request go and waits for its end: the screen the user has left tells nothing of it. */
    public static void releaseQuietly() {
        held = null;
        release.countDown();
        sleep(500);
        idle();
        assertNull(toast());
    }

    /** Runs what the main looper has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view as a user does. */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Drags a finger over the view from (x0, y0) to (x1, y1), in view coordinates, in ten moves. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /** Sets the device's network: a ConnectivityManager.TYPE_* constant, or -1 for none. */
    public static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The text of the latest toast. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest toast says the text. */
    public static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(toast());
            }
        });
    }

    /** The texts of the shown TextViews under the view, in tree order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
