/*
 * Exercises MainActivity under Robolectric. startMain signs a user in, builds the activity and
 * settles for 1500 ms so the start work can run. shown returns the first non-hidden entry of
 * main.fragments, which is how the tests tell which tab is in front. The tests cover the double
 * back press, tab switching by EventBus events in the four- and three-tab layouts, the remark
 * loading overlay, a new intent with type 1, the home-tab tap that refreshes, and the start work:
 * share config, system-info flag, clipboard code, alias and the delayed update task. The last test
 * starts a fragment over the current top one.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.AppTestCase;
import com.lanvatra.beikezhuan.presenter.bean.BottomNavigationEvent;
import com.lanvatra.beikezhuan.ui.fragment.home.ArticleListFragment;
import com.lanvatra.beikezhuan.ui.fragment.home.HomePageFragment;
import com.lanvatra.beikezhuan.ui.fragment.mine.MineFragment;
import com.lanvatra.beikezhuan.ui.fragment.organization.OrganizationRootFragment;
import com.lanvatra.beikezhuan.ui.fragment.video.VideoRootFragment;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.SupportHelper;
import unnamed.CircleShareConfig;
import unnamed.GroupShareConfig;
import unnamed.SpUtils;
import unnamed.StopUpdateTaskEvent;
import unnamed.UpdateTaskManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the main screen: back, tab events, the remark overlay, new intents, the home refresh and the start work. */
public class MainScreenJobsTest extends AppTestCase {

    private MainActivity startMain(String mobile) throws Exception {
        signIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(1500);
        return main;
    }

    /**
     * Returns null when every fragment is hidden. Callers call getClass on the result, so that
     * case fails the test with a NullPointerException.
     */
    private static SupportFragment shown(MainActivity main) {
        for (SupportFragment f : main.fragments) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsOnceDoesNot() throws Exception {
        MainActivity main = startMain("13800000002");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed (onKeyDown returns true). It shows the exit hint instead of
        // finishing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // A zero settle is enough to run the posted toast so its text can be read.
        settle(0);
        assertEquals(main.getString(R.string.exithint), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press comes immediately, well inside two seconds, so the activity finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void navigationEventsSwitchTabsAlsoWithThreeTabs() throws Exception {
        MainActivity main = startMain("13800000002");
        ViewGroup tabs = main.findViewById(R.id.main_bottome_switcher_container);
        String[] events = {"video", "team", "mine", "home"};
        Class<?>[] fragments = {VideoRootFragment.class, OrganizationRootFragment.class, MineFragment.class, HomePageFragment.class};
        // These are the four-tab layout's child indexes for video, team, mine and home. The order
        // makes every event change the tab, ending back on home.
        int[] tabIndexes = {1, 2, 3, 0};
        for (int i = 0; i < events.length; i++) {
            // Each event string is the common prefix plus a tab name.
            EventBus.getDefault().post(new BottomNavigationEvent("bottomnavigationcurrentposition_" + events[i]));
            settle(0);
            assertEquals(fragments[i], shown(main).getClass());
            assertTrue(tabs.getChildAt(tabIndexes[i]).isSelected());
        }

        // without a team level: home, video, mine; the mine event still shows the mine tab and fragment
        SpUtils.putInt(RuntimeEnvironment.getApplication(), "user_level", 0);
        MainActivity three = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(500);
        ViewGroup threeTabs = three.findViewById(R.id.main_bottome_switcher_container);
        assertEquals(3, threeTabs.getChildCount());
        EventBus.getDefault().post(new BottomNavigationEvent("bottomnavigationcurrentposition_mine"));
        settle(0);
        // In the three-tab layout mine is child 2, not 3, so the same event selects a different
        // child index.
        assertTrue(threeTabs.getChildAt(2).isSelected());
        assertEquals(MineFragment.class, shown(three).getClass());
    }

    @Test
    public void remarkOverlayNewIntentAndHomeTapRefresh() throws Exception {
        signIn("13800000002");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        settle(1500);
        // Plain strings on the default bus drive the overlay: "remark" shows loadingView with its
        // info text, and "remark_fulfill" sets it to GONE.
        EventBus.getDefault().post("remark");
        settle(0);
        TextView info = main.loadingView.findViewById(R.id.tv_info);
        assertEquals("正在修改...", info.getText().toString());
        assertEquals(View.VISIBLE, main.loadingView.getVisibility());
        EventBus.getDefault().post("remark_fulfill");
        settle(0);
        assertEquals(View.GONE, main.loadingView.getVisibility());

        ViewGroup tabs = main.findViewById(R.id.main_bottome_switcher_container);
        // Leaving home first gives the new intent something to switch back from.
        tabs.getChildAt(3).performClick();
        // While another tab is selected, the home tab's label shows the main-page text. The
        // refresh tap below changes it to text_refulsh.
        assertEquals(main.getString(R.string.text_main_page), ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(1)).getText().toString());
        // newIntent delivers the intent to the running activity. Its "type" extra of 1 brings the
        // home tab and HomePageFragment to the front.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("type", 1));
        settle(0);
        assertTrue(tabs.getChildAt(0).isSelected());
        assertEquals(HomePageFragment.class, shown(main).getClass());

        // the home tab tap refreshes the article list in front
        HomePageFragment home = (HomePageFragment) main.fragments[0];
        // The wait covers three things: the pager adapter exists, it has a current list, and that
        // list's first load has ended (state None). Otherwise the tap could land during the first
        // load and the Refreshing check would prove nothing.
        waitUntil(() -> home.articlePagerAdapter != null && home.articlePagerAdapter.getCurrentFragment() != null
                && ((ArticleListFragment) home.articlePagerAdapter.getCurrentFragment()).refreshLayout.getState() == RefreshState.None);
        ArticleListFragment list = (ArticleListFragment) home.articlePagerAdapter.getCurrentFragment();
        tabs.getChildAt(0).performClick();
        // Read straight after the click with no settle, so the refresh must begin within the click
        // itself.
        assertEquals(RefreshState.Refreshing, list.refreshLayout.getState());
        assertEquals(main.getString(R.string.text_refulsh), ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(1)).getText().toString());
        // Waiting for the refresh to end keeps the test from finishing with a load still in
        // flight.
        waitUntil(() -> list.refreshLayout.getState() == RefreshState.None);
    }

    @Test
    public void startWorkLoadsShareConfigSavesSystemInfoCopiesCodeSetsAliasAndRunsUpdateTask() throws Exception {
        // Clearing these static collections first makes the wait below depend on this start's
        // loading, not on values left by an earlier test.
        CircleShareConfig.appIdsByPackage.clear();
        GroupShareConfig.appIdsByPackage.clear();
        CircleShareConfig.browserAppIdsByName.clear();
        GroupShareConfig.appIds.clear();
        Context app = RuntimeEnvironment.getApplication();
        String id = signIn("13800000001").mUser_id;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // All five effects of the start work must appear: the saved system-info flag, the three
        // filled share collections and a primary clip on the clipboard.
        waitUntil(() -> SpUtils.getBoolean(app, "is_save_sys") && !GroupShareConfig.appIds.isEmpty()
                && !CircleShareConfig.browserAppIdsByName.isEmpty() && !CircleShareConfig.appIdsByPackage.isEmpty()
                && ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        assertEquals("wx0000000000000003", CircleShareConfig.appIdsByPackage.get("com.tencent.mtt"));
        // needJump is set from the same loading that fills the maps above.
        assertTrue(CircleShareConfig.needJump);
        assertEquals("wx0000000000000002", GroupShareConfig.appIdsByPackage.get("com.share.helper"));
        assertTrue(GroupShareConfig.appIds.contains("wx0000000000000001"));
        // The clip holds the code between the ￥ marks, exactly as read back from the clipboard.
        assertEquals("￥AbCd1234￥", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        // the JPush alias is the user's id, set once
        assertTrue(SpUtils.getBoolean(app, "is_set_alias"));
        // The alias is read back from the "jpush_stand_in" preferences. It must equal the id that
        // signIn returned for this user.
        assertEquals(id, app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("alias", null));

        // the update task starts 8 s after the start and stops on its event
        UpdateTaskManager task = UpdateTaskManager.getInstance();
        // This is checked before the looper's clock moves on, so the delayed start has not posted
        // checkTask yet.
        assertFalse(task.handler.hasCallbacks(task.checkTask));
        // Idling the main looper for 8 s runs the delayed start. That sets main.updateTask and
        // posts checkTask on the manager's handler.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNotNull(main.updateTask);
        assertTrue(task.handler.hasCallbacks(task.checkTask));
        EventBus.getDefault().post(new StopUpdateTaskEvent());
        // Checked with no settle, so posting the stop event removes the pending check straight
        // away.
        assertFalse(task.handler.hasCallbacks(task.checkTask));
    }

    @Test
    public void delegateStartOpensTheFragmentOverTheTopOne() throws Exception {
        MainActivity main = startMain("13800000002");
        // The top fragment is taken before the start so its hidden state can be compared
        // afterwards.
        SupportFragment top = (SupportFragment) SupportHelper.getTopFragment(main.getSupportFragmentManager());
        SupportFragment opened = new SupportFragment();
        main.getSupportDelegate().start(opened);
        settle(300);
        assertTrue(opened.isAdded());
        // The started fragment goes into fl_container, and the former top is hidden rather than
        // removed.
        assertEquals(R.id.fl_container, opened.getId());
        assertTrue(top.isHidden());
    }
}
