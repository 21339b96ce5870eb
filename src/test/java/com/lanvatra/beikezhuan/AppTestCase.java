package com.lanvatra.beikezhuan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.MzLoginWithPasswordUserInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.StubServer;
import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.LoginPresenter;
import unnamed.ShareApi;
import unnamed.ToastUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the in-process stubs/server, fresh for every test on one loopback port per JVM (the
 * port is set as "myzq.base_url" before the first MyApplication starts, so AppConfig points at it), the start
 * permissions granted, sign-in as the app stores it, and waits that idle the paused main looper while the
 * background requests run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    public static final String PASSWORD = "123456";
    public StubServer server;

    @BeforeClass
    public static void reservePort() throws Exception {
        if (System.getProperty("myzq.base_url") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("myzq.base_url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
            }
        }
    }

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(Integer.parseInt(AppConfig.getBaseUrl().replaceAll("^.*:(\\d+)/$", "$1")));
        EventBus.getDefault().removeAllStickyEvents();
        // FileProvider keeps the roots of the first test's files folder: each test has its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Stops the server. Robolectric keeps the static EventBus, local broadcasts and toast of earlier tests, whose
     * activities are never destroyed: they start anew for the next test.
     */
    @After
    public void stopServer() throws Exception {
        server.stop();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ToastUtils.cancelToast();
    }

    /** Signs in as the phone login does: the server's login answer stored by LoginPresenter. */
    public static MzLoginWithPasswordUserInfoBean signIn(String mobile) throws Exception {
        HttpResult<MzLoginWithPasswordUserInfoBean> result = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                .login(mobile, PASSWORD).blockingFirst();
        LoginPresenter.newInstance().saveUserInfo(result.getData());
        return result.getData();
    }

    /** Idles the main looper, its clock going on with real time, while background work runs, until the condition holds (10 s at most). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached");
    }

    /** The next activity started from this one, waiting for background requests. */
    public static Intent nextActivity(final Activity activity) throws Exception {
        final Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Waits until the latest toast says this text. */
    public static void waitForToast(final String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Idles the main looper for a while, letting background requests finish. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
