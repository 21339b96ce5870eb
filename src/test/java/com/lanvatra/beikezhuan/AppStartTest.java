package com.lanvatra.beikezhuan;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.ui.activity.MainActivity;
import com.lanvatra.beikezhuan.ui.activity.SplashActivity;
import com.lanvatra.beikezhuan.ui.fragment.home.HomePageFragment;
import com.lanvatra.beikezhuan.ui.fragment.mine.MineFragment;
import com.lanvatra.beikezhuan.ui.fragment.organization.OrganizationRootFragment;
import com.lanvatra.beikezhuan.ui.fragment.video.VideoRootFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import unnamed.MainProcessInitializer;
import unnamed.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: MyApplication, Splash with a token, MainActivity's tabs loading from the server. */
public class AppStartTest extends AppTestCase {

    @Test
    public void applicationOnCreateRunsWhole() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app, MyApplication.getInstance());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel(MyApplication.channelId));
        assertNotNull(MainProcessInitializer.wxApi);
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
    }

    @Test
    public void splashWithTokenStoresLevelAndOpensMain() throws Exception {
        signIn("13800000003");
        SpUtils.putInt(RuntimeEnvironment.getApplication(), "user_level", 0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, SpUtils.getInt(RuntimeEnvironment.getApplication(), "user_level"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensMainOnceAndNothingOnceLeft() throws Exception {
        signIn("13800000003");
        // the fallback timer fires first; the ad callback after it opens no second main page
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.handler.sendEmptyMessage(1);
        assertEquals(MainActivity.class.getName(), nextActivity(splash).getComponent().getClassName());
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // left within the two-second ad delay: no ad is asked for and no main page opens
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.pause().stop().destroy();
        shadowOf(left.get().getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(left.get().adNative);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void mainTabsSwitchAndLoadTheirFirstPage() throws Exception {
        signIn("13800000002");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_bottome_switcher_container);
        assertEquals(4, tabs.getChildCount());
        Class<?>[] shown = {HomePageFragment.class, VideoRootFragment.class, OrganizationRootFragment.class, MineFragment.class};
        for (int i = 0; i < 4; i++) {
            tabs.getChildAt(i).performClick();
            settle(300);
            assertTrue(shown[i].isInstance(main.fragments[i]));
            assertFalse(main.fragments[i].isHidden());
            for (int j = 0; j < 4; j++) {
                assertEquals(i != j, main.fragments[j].isHidden());
            }
        }
        waitUntil(() -> "李池主".equals(((TextView) main.fragments[3].getView().findViewById(R.id.tv_nickname)).getText().toString()));
        waitUntil(() -> rows(main.fragments[0]) > 0 && rows(main.fragments[1]) > 0);
    }

    /** The rows shown by the list pages (child fragments) of a tab. */
    static int rows(Fragment tab) {
        int rows = 0;
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            RecyclerView list = page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.recycleview);
            if (list != null && list.getAdapter() != null) {
                rows = Math.max(rows, list.getAdapter().getItemCount());
            }
        }
        return rows;
    }
}
