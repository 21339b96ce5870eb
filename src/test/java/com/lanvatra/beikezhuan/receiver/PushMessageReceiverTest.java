package com.lanvatra.beikezhuan.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.AppTestCase;
import com.lanvatra.beikezhuan.ui.activity.MainActivity;
import com.lanvatra.beikezhuan.ui.activity.SimpleWebActivity;
import com.lanvatra.beikezhuan.ui.activity.SplashActivity;
import com.lanvatra.beikezhuan.ui.activity.TextMessageDetailActivity;
import com.lanvatra.beikezhuan.ui.activity.WithdrawRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;
import unnamed.AppConfig;
import unnamed.CircleStore;
import unnamed.GroupStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JPush's message broadcast reaching PushMessageReceiver, and the notification it posts opened by the user. */
public class PushMessageReceiverTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String message, String title, String extra) throws InterruptedException {
        Thread.sleep(1100); // notification ids are the time in seconds
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, message).putExtra(JPushInterface.EXTRA_TITLE, title)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
        shadowOf(app.getMainLooper()).idle();
    }

    /** The intent of the latest notification, as the system starts it on a tap. */
    private Intent openLatestNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification latest = null;
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (latest == null || n.when > latest.when) {
                latest = n;
            }
        }
        return shadowOf(latest.contentIntent).getSavedIntent();
    }

    @Test
    public void shareSwitchMessagesFillTheStores() throws Exception {
        push("切换分享", "", "{\"group_key\":\"a,b\",\"group_package_name\":\"com.a,com.b\",\"circle_key\":\"c\",\"circle_package_name\":\"com.c\",\"jump\":true}");
        assertEquals("com.b", GroupStore.switchPackages.get("b"));
        assertEquals("com.c", CircleStore.switchPackages.get("c"));
        assertTrue(CircleStore.jump);
        push("MySharing", "", "{\"group_key\":\"b\",\"circle_key\":\"c\"}");
        assertEquals("b", GroupStore.mySharingKeys.get(0));
        assertEquals("c", CircleStore.mySharingKeys.get(0));
        push("OtherSharing", "", "{\"group_key\":\"x\",\"group_package_name\":\"com.x\",\"circle_key\":\"y,z\",\"circle_package_name\":\"com.y\"}");
        assertEquals("com.x", GroupStore.otherPackages.get("x"));
        assertTrue("uneven lists are dropped", !CircleStore.otherPackages.containsKey("y"));
        // a broken extra changes nothing and posts nothing
        push("切换分享", "", "{not json");
        assertEquals("com.b", GroupStore.switchPackages.get("b"));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void signedOutNotificationOpensSplashCarryingTheMessage() throws Exception {
        push("提现已到账", "通知", "{\"messageType\":3}");
        Intent opened = openLatestNotification();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("is_from_push", false));
        assertEquals("提现已到账", opened.getBundleExtra("push_message_bundle").getString(JPushInterface.EXTRA_MESSAGE));
    }

    @Test
    public void signedInNotificationOpensMainWhichRoutesByType() throws Exception {
        signIn("13800000002");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        settle(500);

        push("新消息", "系统通知", "{\"messageType\":1,\"messageContentText\":\"今天阅读奖励翻倍\"}");
        Intent opened = openLatestNotification();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        controller.newIntent(opened);
        Intent next = nextActivity(main);
        assertEquals(TextMessageDetailActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<TextMessageDetailActivity> detail = Robolectric.buildActivity(TextMessageDetailActivity.class, next).setup();
        assertEquals("今天阅读奖励翻倍", ((TextView) detail.get().findViewById(R.id.tv_text_content)).getText().toString());
        // a second text message reaches the open detail screen as a new intent
        detail.newIntent(new Intent(next).putExtra("textContent", "第二条"));
        assertEquals("第二条", ((TextView) detail.get().findViewById(R.id.tv_text_content)).getText().toString());

        push("新活动", "活动", "{\"messageType\":2,\"messageUrl\":\"" + AppConfig.getBaseUrl() + "webview/signIn_ad.html\"}");
        controller.newIntent(openLatestNotification());
        next = nextActivity(main);
        assertEquals(SimpleWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("活动", next.getStringExtra("title"));
        assertEquals(AppConfig.getBaseUrl() + "webview/signIn_ad.html", next.getStringExtra("url"));

        push("提现已到账", "提现", "{\"messageType\":3}");
        controller.newIntent(openLatestNotification());
        assertEquals(WithdrawRecordActivity.class.getName(), nextActivity(main).getComponent().getClassName());
    }
}
