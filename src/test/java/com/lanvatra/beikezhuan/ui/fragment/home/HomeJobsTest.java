/*
 * Robolectric tests drive the home tab of a signed-in MainActivity against the shared StubServer
 * field from AppTestCase. They cover the channel tabs, the article feed with its pinned row and
 * paging, error and retry states, pop-up pictures and banner jumps, the header buttons, channel
 * reordering, and the install and verification dialogs. The static helpers at the top build
 * screens, read tab titles, lay out rows and synthesize gestures, and MineJobsTest reuses body to
 * fetch pages. Several tests stop and restart the server mid-test, so each new instance is stored
 * back in server before any later stop call.
 */
package com.lanvatra.beikezhuan.ui.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.AppTestCase;
import com.lanvatra.beikezhuan.ui.activity.ChannelActivity;
import com.lanvatra.beikezhuan.ui.activity.HotListActivity;
import com.lanvatra.beikezhuan.ui.activity.MainActivity;
import com.lanvatra.beikezhuan.ui.activity.NewsDetailActivity;
import com.lanvatra.beikezhuan.ui.activity.SearchAppArticleActivity;
import com.lanvatra.beikezhuan.ui.activity.SimpleWebActivity;
import com.lanvatra.beikezhuan.ui.activity.VideoWebActivity;
import com.lanvatra.beikezhuan.ui.activity.WebActivity;
import com.lanvatra.beikezhuan.ui.fragment.organization.OrganizationRootFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import server.StubServer;
import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab jobs, reached from the signed-in MainActivity. */
public class HomeJobsTest extends AppTestCase {

    /**
     * signIn runs before the activity is built, so MainActivity's first create, start and resume
     * already see a signed-in user.
     */
    public static MainActivity signedInMain(String mobile) throws Exception {
        signIn(mobile);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A stopped server comes back on the same port (its data fresh). */
    public static StubServer restart(StubServer stopped) throws Exception {
        // The old instance is stopped first so that its port is free for the new one.
        stopped.stop();
        // The port is cut out of the base URL: a base URL ending in ":8080/" becomes "8080". If
        // the URL does not end in a colon, digits and a slash, replaceAll leaves it whole and
        // parseInt throws NumberFormatException.
        return StubServer.start(Integer.parseInt(AppConfig.getBaseUrl().replaceAll("^.*:(\\d+)/$", "$1")));
    }

    public static String tabName(android.support.design.widget.TabLayout tabs, int i) {
        // The title is read from the tab's custom view, so a tab without one, or an index at or
        // past getTabCount, throws instead of returning text.
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_name)).getText().toString();
    }

    public static RecyclerView.ViewHolder row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        // The settle after scrolling lets the scroll run before the forced layout below.
        settle(0);
        // Measuring at a fixed 720x1280 and laying out attaches and binds the rows in view, so
        // findViewHolderForAdapterPosition can find one. It still returns null if the position
        // stays outside the laid-out rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The user's pull-up at the end of a list (load more). */
    public static void pullUp(ViewGroup refreshLayout, RecyclerView list) {
        // The oversized scroll pins the list at its end, so the drag below reads as load-more
        // rather than pull-to-refresh.
        list.scrollBy(0, 100000);
        long t = SystemClock.uptimeMillis();
        float x = refreshLayout.getWidth() / 2f;
        // The press starts 5 px above the bottom edge.
        float y = refreshLayout.getHeight() - 5;
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // There are six moves, each 40 px higher and 10 ms later, so the finger rises 240 px in
        // total and ACTION_UP lands at that spot 70 ms after the press.
        for (int i = 1; i <= 6; i++) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x, y - 240, 0));
    }

    public static String started(Activity from) throws Exception {
        // This returns the class name of the activity the test started next, taken from
        // nextActivity's intent.
        return nextActivity(from).getComponent().getClassName();
    }

    static HomePageFragment loadedHome(MainActivity main) throws Exception {
        final HomePageFragment home = main.findFragment(HomePageFragment.class);
        // Six is the number of channels the stub returns (first "推荐", last "用户上传"), so the wait
        // ends only once all channel tabs are bound.
        waitUntil(() -> home.channelTabLayout.getTabCount() == 6);
        return home;
    }

    public static String body(String url) throws Exception {
        // try-with-resources closes the scanner and the stream. The \A delimiter makes the whole
        // body one token, so an empty body makes next() throw NoSuchElementException.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void channelsFeedPagingAndRowOpensArticle() throws Exception {
        MainActivity main = signedInMain("13800000002");
        HomePageFragment home = loadedHome(main);
        assertEquals("推荐", tabName(home.channelTabLayout, 0));
        assertEquals("用户上传", tabName(home.channelTabLayout, 5));
        final ArticleListFragment list = (ArticleListFragment) home.articlePagerAdapter.getCurrentFragment();
        // The 11 rows are the ten new articles announced in the top tip plus the one row counted
        // by getPinnedCount.
        waitUntil(() -> list.adapter.getItemCount() == 11);
        assertEquals("为您更新10篇内容, 快快转发吧~", list.topTip.getText().toString());
        assertEquals(1, list.adapter.getPinnedCount());

        // The first pull-up adds one row (11 to 12). The second finds no further page and must
        // show the no-more-data toast.
        pullUp(list.refreshLayout, list.recyclerView);
        waitUntil(() -> list.adapter.getItemCount() == 12);
        pullUp(list.refreshLayout, list.recyclerView);
        waitForToast("没有更多数据了");

        row(list.recyclerView, 1).itemView.performClick();
        Intent next = nextActivity(main);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The id is read from the adapter's list at the clicked position, so the extra is checked
        // against the item that row was bound from.
        int id = list.adapter.getItemList().get(1).getId();
        assertEquals(id, next.getIntExtra("newsId", -1));
        // The row is fetched again after the click, so the asserted title colour #B6B6B6 comes
        // from a fresh layout.
        assertEquals(Color.parseColor("#B6B6B6"), ((TextView) row(list.recyclerView, 1).itemView.findViewById(R.id.tv_chapter_title)).getCurrentTextColor());

        // the detail screen loads the server's page of that article
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, next).setup().get();
        String url = shadowOf(detail.webView).getLastLoadedUrl();
        // The detail screen must load the base URL plus the article id and type=android.
        assertEquals(AppConfig.getBaseUrl() + "article?id=" + id + "&type=android", url);
        // The fetched page must contain the list item's title, so the server page and the feed row
        // describe the same article.
        assertTrue(body(url).contains(list.adapter.getItemList().get(1).getTitle()));
        // an article that comes without a cover list takes the row kept for coverless items
        list.adapter.getItemList().get(1).setCover(null);
        assertEquals(2, list.adapter.resolveViewType(1));
    }

    @Test
    public void channelErrorRetryEmptyChannelAndRefreshTip() throws Exception {
        signIn("13800000002");
        // The server is stopped before MainActivity is built, so the first channel request fails
        // and the retry button is inflated into the home fragment's abnormalContainer.
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomePageFragment home = main.findFragment(HomePageFragment.class);
        waitUntil(() -> home.abnormalContainer.findViewById(R.id.bt_retry) != null);
        // The restarted instance replaces the field, so the later stop calls reach the running
        // server.
        server = restart(server);
        home.abnormalContainer.findViewById(R.id.bt_retry).performClick();
        waitUntil(() -> home.channelTabLayout.getTabCount() == 6);
        // The customer-service entry must be visible once the channels have loaded after the
        // retry.
        assertEquals(View.VISIBLE, home.customerServiceLayout.getVisibility());

        final ArticleListFragment first = (ArticleListFragment) home.articlePagerAdapter.getCurrentFragment();
        waitUntil(() -> first.adapter.getItemCount() == 11);
        // pull to refresh with nothing new; then a failed refresh and its retry
        first.autoRefreshToTop();
        // A refresh that finds nothing new changes only the top tip.
        waitUntil(() -> "已经是最新内容了!".equals(first.topTip.getText().toString()));
        server.stop();
        // With the server down, the failed refresh puts its retry button into the list fragment's
        // own abnormalContainer, not the home one.
        first.autoRefreshToTop();
        waitUntil(() -> first.abnormalContainer.findViewById(R.id.bt_retry) != null);
        server = restart(server);
        first.abnormalContainer.findViewById(R.id.bt_retry).performClick();
        // The wait needs both the list shown again and the same 11 rows, so a retry that only
        // hides the error view does not pass.
        waitUntil(() -> first.recyclerView.getVisibility() == View.VISIBLE && first.adapter.getItemCount() == 11);

        home.channelTabLayout.getTabAt(5).select();
        // The 300 ms settle lets the pager switch to tab 5 before getCurrentFragment is read.
        settle(300);
        final ArticleListFragment empty = (ArticleListFragment) home.articlePagerAdapter.getCurrentFragment();
        // The empty channel's container must hold exactly one child, and that child must be the
        // list's emptyView.
        waitUntil(() -> empty.abnormalContainer.getChildCount() == 1 && empty.abnormalContainer.getChildAt(0) == empty.emptyView);
    }

    @Test
    public void picturesAndTheirTaps() throws Exception {
        // the first sign-in brings a red packet: its dialog, and no pop-up picture
        MainActivity first = signedInMain("13800000002");
        final HomePageFragment home1 = loadedHome(first);
        // The settle gives the first sign-in's dialogs time to be added before the tags are looked
        // up.
        settle(500);
        assertTrue(home1.getChildFragmentManager().findFragmentByTag("redPaper") instanceof MyDialogFragment);
        assertEquals(null, home1.getChildFragmentManager().findFragmentByTag("img"));

        // With "is_show_red" removed, a fresh MainActivity's home shows the pop-up picture, the
        // floating red packet and three banner images.
        SpUtils.remove(first, "is_show_red");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomePageFragment home = loadedHome(main);
        waitUntil(() -> home.getChildFragmentManager().findFragmentByTag("img") != null
                && home.redPacketLayout.getVisibility() == View.VISIBLE && home.banner.imageUrls.size() == 3);
        // pop-up picture: jump type 3 "2" switches to the team tab
        HomeDialogFragment dialog = (HomeDialogFragment) home.getChildFragmentManager().findFragmentByTag("img");
        // The picture's jump content "2" selects bottom tab 2, the same tab TeamTabJobsTest opens
        // with getChildAt(2).
        dialog.getView().findViewById(R.id.iv_tip).performClick();
        final Fragment team = main.findFragment(OrganizationRootFragment.class);
        waitUntil(() -> !team.isHidden() && home.isHidden());
        // banner: article, then video
        home.banner.listener.OnBannerClick(0);
        Intent next = nextActivity(main);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("newsId", -1));
        home.banner.listener.OnBannerClick(1);
        next = nextActivity(main);
        assertEquals(VideoWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(25, next.getIntExtra("mId", -1));
        // floating red packet: a token web page, then its close
        home.redPacketLayout.performClick();
        next = nextActivity(main);
        assertEquals(SimpleWebActivity.class.getName(), next.getComponent().getClassName());
        // This is a prefix check, so more parameters may follow the token in the URL.
        assertTrue(next.getStringExtra("url").startsWith(AppConfig.getBaseUrl() + "webview/signIn_ad.html?env=1&token=" + ApiClient.getToken()));
        home.getView().findViewById(R.id.iv_icon_close).performClick();
        // Closing leaves the red packet INVISIBLE, not GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, home.redPacketLayout.getVisibility());
    }

    @Test
    public void headerButtons() throws Exception {
        MainActivity main = signedInMain("13800000002");
        HomePageFragment home = loadedHome(main);
        View root = home.getView();
        root.findViewById(R.id.ll_home_sign_in).performClick();
        Intent next = nextActivity(main);
        assertEquals(SimpleWebActivity.class.getName(), next.getComponent().getClassName());
        // Here the sign-in page URL must match exactly, token included.
        assertEquals(AppConfig.getBaseUrl() + "webview/signIn_ad.html?env=1&token=" + ApiClient.getToken(), next.getStringExtra("url"));
        root.findViewById(R.id.ll_home_hotlist).performClick();
        assertEquals(HotListActivity.class.getName(), started(main));
        // Opening the hot list hides its red dot.
        assertEquals(View.GONE, home.hotListRedDot.getVisibility());
        root.findViewById(R.id.tv_home_makemoney).performClick();
        assertEquals(SearchAppArticleActivity.class.getName(), started(main));
        root.findViewById(R.id.ll_home_customer_service).performClick();
        next = nextActivity(main);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppConfig.getBaseUrl() + "webview/upload_article.html?env=1&token=" + ApiClient.getToken(), next.getStringExtra("url"));

        // With "xpqod" removed, the customer-service row shows the toast and starts nothing. The
        // null from getNextStartedActivity shows that no intent was queued after the earlier ones
        // were taken.
        SpUtils.remove(main, "xpqod");
        root.findViewById(R.id.ll_home_customer_service).performClick();
        waitForToast("获取用户信息失败");
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void channelOrderDraggedSavedAndRemembered() throws Exception {
        MainActivity main = signedInMain("13800000002");
        HomePageFragment home = loadedHome(main);
        home.getView().findViewById(R.id.iv_article_more).performClick();
        // ChannelActivity is started for result, and its intent is kept so receiveResult can hand
        // the chosen order back to MainActivity.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChannelActivity.class.getName(), forResult.intent.getComponent().getClassName());

        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, forResult.intent).setup().get();
        GridView grid = channels.findViewById(R.id.grid_tips);
        // The grid is laid out at 720x1000, so each channel has a child view whose bounds drag can
        // aim at.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1000);
        drag(grid, 2, 1);   // 娱乐 before 热点
        drag(grid, 3, 0);   // 推荐 is fixed: nothing dropped on it
        channels.findViewById(R.id.btn_channel_save).performClick();
        assertTrue(channels.isFinishing());
        Intent result = shadowOf(channels).getResultIntent();
        ArrayList<String> order = result.getStringArrayListExtra("strings");
        // Only the first drag changed the order: 娱乐 moved before 热点, and 推荐 stayed first.
        assertEquals(Arrays.asList("推荐", "娱乐", "热点", "科技", "健康", "用户上传"), order);

        shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        assertEquals("娱乐", tabName(home.channelTabLayout, 1));
        // The stored ids follow the new order, so swapping the second and third channels turns
        // 1,2,3 into 1,3,2 while 4, 5 and 20 stay put.
        assertEquals("1,3,2,4,5,20", SpUtils.getString(main, "usersortedid"));
        // A fresh MainActivity rebuilds its tabs from the stored order, which proves the order
        // survives beyond the first activity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomePageFragment home2 = loadedHome(again);
        assertEquals("娱乐", tabName(home2.channelTabLayout, 1));
        assertEquals("热点", tabName(home2.channelTabLayout, 2));

        // no channels handed over
        Intent none = new Intent(main, ChannelActivity.class).putStringArrayListExtra("strings", new ArrayList<String>())
                .putIntegerArrayListExtra("isChange", new ArrayList<Integer>());
        // Empty channel lists make ChannelActivity show a toast and finish at once.
        ChannelActivity empty = Robolectric.buildActivity(ChannelActivity.class, none).setup().get();
        waitForToast("获取标签失败");
        assertTrue(empty.isFinishing());
    }

    @Test
    public void installAndVerificationDialogs() throws Exception {
        MainActivity main = signedInMain("13800000002");
        String apk = AppConfig.getBaseUrl() + "download/helper.apk";
        // Between these calls only the package name varies, with a non-empty name here and an
        // empty one below.
        InstallAppDialogFragment.newInstance("", "0.50", false, apk, "com.share.helper", "分享助手").show(main.getSupportFragmentManager(), "install");
        settle(0);
        ((InstallAppDialogFragment) main.getSupportFragmentManager().findFragmentByTag("install")).getView().findViewById(R.id.tv_download).performClick();
        Intent next = nextActivity(main);
        // The download button hands the apk URL to an ACTION_VIEW intent as its data.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(apk, next.getDataString());
        // With an empty package name the same button shows a toast instead.
        InstallAppDialogFragment.newInstance("", "0.50", false, apk, "", "分享助手").show(main.getSupportFragmentManager(), "install2");
        settle(0);
        ((InstallAppDialogFragment) main.getSupportFragmentManager().findFragmentByTag("install2")).getView().findViewById(R.id.tv_download).performClick();
        waitForToast("包名为空");

        VerificationDialogTipFragment.newInstance().show(main.getSupportFragmentManager(), "tip");
        settle(0);
        main.getSupportFragmentManager().findFragmentByTag("tip").getView().findViewById(R.id.btn_dialoguserinfo_verification).performClick();
        settle(0);
        // The verification button replaces the tip with a dialog tagged "sms".
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("sms") instanceof SMSverificationDialogFragment);
    }

    @Test
    public void dialogsCloseAfterStateSavedAndDownloadTappedTwice() throws Exception {
        signIn("13800000003");
        // The controller is kept so the activity can later be paused and stopped.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        FragmentManager fm = main.getSupportFragmentManager();
        String apk = AppConfig.getBaseUrl() + "download/helper.apk";
        InstallAppDialogFragment.newInstance("", "0.50", false, apk, "com.share.helper", "分享助手").show(fm, "install");
        settle(0);
        // two taps before the answer: one download opened, nothing after the dialog is gone
        View download = fm.findFragmentByTag("install").getView().findViewById(R.id.tv_download);
        // Two taps land before any answer.
        download.performClick();
        download.performClick();
        // Exactly one ACTION_VIEW intent carries the apk URL.
        assertEquals(apk, nextActivity(main).getDataString());
        int toasts = ShadowToast.shownToastCount();
        settle(500);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // After 500 ms there is still no second started activity and no further toast, so the
        // second tap produced nothing.
        assertEquals(toasts, ShadowToast.shownToastCount());

        // closed after the app went to the background (state saved)
        InstallAppDialogFragment.newInstance("", "0.50", false, apk, "com.share.helper", "分享助手").show(fm, "install2");
        VerificationDialogTipFragment.newInstance().show(fm, "tip");
        UserInfoDialogFissionFragment.newInstance("6", "1", "1").show(fm, "userinfo");
        settle(500);
        // Pausing then stopping takes the activity through state saving. The three close paths
        // below run after that, and after the settle all three tags must be gone.
        controller.pause().stop();
        fm.findFragmentByTag("install2").getView().findViewById(R.id.iv_close).performClick();
        ((VerificationDialogTipFragment) fm.findFragmentByTag("tip")).dismiss();
        fm.findFragmentByTag("userinfo").getView().findViewById(R.id.iv_dialoguserinfo_close).performClick();
        settle(0);
        assertEquals(null, fm.findFragmentByTag("install2"));
        assertEquals(null, fm.findFragmentByTag("tip"));
        assertEquals(null, fm.findFragmentByTag("userinfo"));
    }

    /**
     * The press lands at the centre of child from and is held for 800 ms, longer than the
     * platform's default long-press timeout of 500 ms. The move and lift then land at the centre
     * of child to. Child indexes count laid-out children, so they match adapter positions only
     * while the grid shows its first item at the top.
     */
    static void drag(GridView grid, int from, int to) throws Exception {
        View a = grid.getChildAt(from);
        View b = grid.getChildAt(to);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + a.getWidth() / 2f, a.getTop() + a.getHeight() / 2f, 0));
        settle(800);
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, b.getLeft() + b.getWidth() / 2f, b.getTop() + b.getHeight() / 2f, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, b.getLeft() + b.getWidth() / 2f, b.getTop() + b.getHeight() / 2f, 0));
        settle(0);
    }
}
