/*
 * Tests the money screens, each reached from the Mine tab or from its own start method. fromMine
 * signs a user in, builds MainActivity into the main field, taps the last bottom tab and then a
 * row, and builds the activity whose class the started intent names. main stays set so a test can
 * check which fragment is in front after a screen closes. swipeUp and tap send raw MotionEvents,
 * so the refresh layouts and views handle real gestures. api() calls the server directly, either
 * to seed data or to read the numbers a screen should show. Network failures are made by stopping
 * the server and restarting it on the same port, then signing in again.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.AppTestCase;
import com.lanvatra.beikezhuan.presenter.bean.CumulativeIncomeBean;
import com.lanvatra.beikezhuan.ui.fragment.home.HomePageFragment;
import com.lanvatra.beikezhuan.ui.fragment.mine.GetFragment;
import com.lanvatra.beikezhuan.ui.fragment.mine.IncomAndExpenditureFragment;
import com.lanvatra.beikezhuan.ui.fragment.mine.MineFragment;
import com.lanvatra.beikezhuan.ui.fragment.mine.NotGetFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;
import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.ShareApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bills, incomes, contributions, tasks, red packet and invite award. */
public class MoneyScreensTest extends AppTestCase {

    /**
     * Set by fromMine and by the red packet test. A later fromMine call replaces it, so checks
     * after a screen closes use the most recent MainActivity.
     */
    MainActivity main;

    /** Signs in, opens the Mine tab, taps a row and builds the screen it opens. */
    <T extends android.app.Activity> T fromMine(String mobile, int row, Class<T> screen) throws Exception {
        signIn(mobile);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_bottome_switcher_container);
        // The last child is Mine in both layouts: index 3 with four tabs and index 2 with three.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        settle(500);
        main.findViewById(row).performClick();
        Intent next = nextActivity(main);
        // The intent's target is checked before the screen is built, so a wrong row fails here
        // with both class names.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static String text(View root, int id) {
        // Fails with a ClassCastException if the view is not a TextView, or a NullPointerException
        // if the id is absent.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The user's swipe up at the end of the list: the refresh layout's footer pulls and loads the next page. */
    static void swipeUp(com.scwang.smartrefresh.layout.SmartRefreshLayout refresh, RecyclerView list) {
        // Scrolling far past any content leaves the list at its bottom, which the footer needs
        // before it can be pulled.
        list.scrollBy(0, 100000);
        long t = android.os.SystemClock.uptimeMillis();
        // The finger goes down at 80% of the height and then moves up 60 px six times, 360 px in
        // all over 60 ms. It lifts at y - 360 at 80 ms.
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() * 0.8f;
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 80, android.view.MotionEvent.ACTION_UP, x, y - 360, 0));
    }

    /** A finger's tap at the middle of the view, delivered from the window's root as Android does. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The window location plus half the size gives the view's centre in window coordinates,
        // which the root view expects.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // Dispatching from the root means parents hit-test and may intercept, which performClick
        // would skip.
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 50 ms later at the same point, so the gesture is read as a tap and not
        // as a move.
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    ShareApi api() {
        // A new client is made on every call from the current base URL. After a restart on the
        // same port it still reaches the server.
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl());
    }

    @Test
    public void billsTabsListPageOpenRowAndEmptyJump() throws Exception {
        signIn("13800000001");
        // Each call withdraws 2 by "alipay" and blocks until answered. This adds withdrawal bills
        // for this user before the bills screen loads, so that page has more than one page of
        // rows.
        for (int i = 0; i < 8; i++) {
            api().withdraw(2, "alipay").blockingFirst();
        }
        IncomeAndExpenditureDetailsActivity bills = fromMine("13800000001", R.id.ll_record_collection,
                IncomeAndExpenditureDetailsActivity.class);
        ViewPager pager = bills.findViewById(R.id.viewpage_incomeandexpenditure);
        String[] titles = {"转发收益", "阅读收益", "奖励收益", "提现支出"};
        // The tabs are not in type order: the first page holds type "2" and the second type "1".
        String[] types = {"2", "1", "3", "4"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
            assertEquals(types[i], ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getArguments().getString("type"));
        }
        IncomAndExpenditureFragment forward = fragment(bills, "2");
        // The forward page of this user shows 6 bills.
        waitUntil(() -> forward.adapter.getItemCount() == 6);
        RecyclerView list = forward.getView().findViewById(R.id.recycleview);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent article = nextActivity(bills);
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getIntExtra("newsId", -1) > 0);
        // a bill with its record id but no record object opens the article too
        forward.adapter.dataList.get(0).mRecordable = null;
        forward.adapter.onBindViewHolder(list.findViewHolderForAdapterPosition(0), 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The defaults differ (-1 and -2), so a missing extra on either intent cannot make the ids
        // match.
        assertEquals(article.getIntExtra("newsId", -1), nextActivity(bills).getIntExtra("newsId", -2));

        // a reading bill whose article is gone opens nothing
        pager.setCurrentItem(1);
        settle(300);
        IncomAndExpenditureFragment read = fragment(bills, "1");
        waitUntil(() -> read.adapter.getItemCount() == 7);
        // Row 6 is the last of the seven reading bills. Its tap opens no screen and only shows a
        // toast.
        com.lanvatra.beikezhuan.ui.fragment.home.HomeJobsTest.row(read.getView().findViewById(R.id.recycleview), 6).itemView.performClick();
        waitForToast("页面跑丢了!");

        pager.setCurrentItem(3);
        settle(300);
        IncomAndExpenditureFragment out = fragment(bills, "4");
        waitUntil(() -> out.adapter.getItemCount() == 10);
        swipeUp(out.refreshLayout, out.getView().findViewById(R.id.recycleview));
        // One swipe loads one more bill after the first 10 (10 + 1 = 11).
        waitUntil(() -> out.adapter.getItemCount() == 11);

        // a user without withdrawals: the empty view's button goes home
        IncomeAndExpenditureDetailsActivity other = fromMine("13800000002", R.id.ll_today_income,
                IncomeAndExpenditureDetailsActivity.class);
        ((ViewPager) other.findViewById(R.id.viewpage_incomeandexpenditure)).setCurrentItem(3);
        settle(300);
        IncomAndExpenditureFragment none = fragment(other, "4");
        // Only a user with no withdrawals gets the empty view, whose jump button is waited for
        // here.
        waitUntil(() -> none.getView().findViewById(R.id.btn_empty_jump) != null);
        none.getView().findViewById(R.id.btn_empty_jump).performClick();
        settle(300);
        assertTrue(other.isFinishing());
        // main is the MainActivity built by the second fromMine call, and its home fragment must
        // now be in front.
        assertTrue(main.findFragment(HomePageFragment.class).isSupportVisible());
    }

    static IncomAndExpenditureFragment fragment(IncomeAndExpenditureDetailsActivity activity, String type) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Pages are told apart by their type argument through getType. A page not yet created
            // ends in an AssertionError naming the type.
            if (f instanceof IncomAndExpenditureFragment && type.equals(IncomAndExpenditureFragment.getType((IncomAndExpenditureFragment) f))) {
                return (IncomAndExpenditureFragment) f;
            }
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void cumulativeIncomeAndContributions() throws Exception {
        CumulativeIncomeActivity income = fromMine("13800000001", R.id.ll_mine_income_sum, CumulativeIncomeActivity.class);
        CumulativeIncomeBean sums = api().getCumulativeIncome().blockingFirst().getData();
        // The screen's fields are compared with the same sums fetched by api(). tv_income_forward
        // shows mReadAmount and tv_income_apprentice shows mForwardAmount. Waiting on the first
        // field also ensures the screen's load has arrived.
        waitUntil(() -> text(income.getWindow().getDecorView(), R.id.tv_income_forward).equals(sums.mReadAmount));
        assertEquals(sums.mForwardAmount, text(income.getWindow().getDecorView(), R.id.tv_income_apprentice));
        assertEquals(sums.mReward, text(income.getWindow().getDecorView(), R.id.tv_income_task));
        assertEquals("总计：" + sums.mSevenAmount + "元", text(income.getWindow().getDecorView(), R.id.tv_seven_amount));
        // Seven entries are expected in the week list.
        assertEquals(7, ((RecyclerView) income.findViewById(R.id.rv_contribution_weeklist)).getAdapter().getItemCount());

        // reached from the team tab's statistics (OrganizationRootFragment)
        String[][] kinds = {{"organization", "13800000002"}, {"fission", "13800000003"}};
        for (String[] kind : kinds) {
            signIn(kind[1]);
            // Each kind is started with a different signed-in user and the sum "99", which the
            // screen shows unchanged.
            CumulativeContributionActivity.start(income, kind[0], "99");
            Intent start = nextActivity(income);
            CumulativeContributionActivity c = Robolectric.buildActivity(CumulativeContributionActivity.class, start).setup().get();
            assertEquals("99", text(c.getWindow().getDecorView(), R.id.tv_contribution_sum));
            waitUntil(() -> ((RecyclerView) c.findViewById(R.id.rv_contribution_weeklist)).getAdapter().getItemCount() > 0);
            assertTrue(text(c.getWindow().getDecorView(), R.id.tv_contribution_week).startsWith("总计："));
        }
        // A kind other than the two above makes the screen finish as soon as it is set up.
        CumulativeContributionActivity.start(income, "other", "1");
        Intent start = nextActivity(income);
        assertTrue(Robolectric.buildActivity(CumulativeContributionActivity.class, start).setup().get().isFinishing());
    }

    /** Nothing in the app opens IncomeDetailActivity: it is built from its own start. */
    @Test
    public void incomeDetailPagesAndShowsErrorView() throws Exception {
        signIn("13800000001");
        IncomeDetailActivity detail = Robolectric.buildActivity(IncomeDetailActivity.class).setup().get();
        // The first page has 10 rows, and one swipe adds 7 more (10 + 7 = 17).
        waitUntil(() -> detail.adapter.getItemCount() == 10);
        RecyclerView list = detail.findViewById(R.id.recycleview);
        // Each amount is a sign, then digits and dots, then 元.
        assertTrue(text(list.getChildAt(0), R.id.tv_amount).matches("[+-][0-9.]+元"));
        swipeUp(detail.refreshLayout, list);
        waitUntil(() -> detail.adapter.getItemCount() == 17);

        // The port is kept so the restarted server sits at the same base URL.
        int port = server.port();
        server.stop();
        // With the server down, this refresh fails and the error container with its retry button
        // appears.
        detail.refreshLayout.autoRefresh();
        waitUntil(() -> detail.findViewById(R.id.bt_retry) != null);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fl_abnormal_container).getVisibility());
        server = StubServer.start(port);
        signIn("13800000001"); // a fresh server knows no earlier token
        tap(detail.findViewById(R.id.bt_retry));
        // Both must hold: the list is back to the first page of 10 and the retry button has been
        // removed.
        waitUntil(() -> detail.adapter.getItemCount() == 10 && detail.findViewById(R.id.bt_retry) == null);
    }

    @Test
    public void tasksLoadAndRetryAfterError() throws Exception {
        TaskActivity tasks = fromMine("13800000002", R.id.ll_red_packet_task, TaskActivity.class);
        waitUntil(() -> tasks.adapter.getItemCount() == 4);
        int port = server.port();
        server.stop();
        // A retry while the server is down shows the network error view.
        tasks.findViewById(R.id.bt_retry).performClick();
        waitUntil(() -> tasks.networkErrorView.getVisibility() == View.VISIBLE);
        server = StubServer.start(port);
        signIn("13800000002"); // a fresh server knows no earlier token
        tasks.findViewById(R.id.bt_retry).performClick();
        // Read right after the click, the loading view is already visible before the reload
        // completes.
        assertEquals(View.VISIBLE, tasks.loadingView.getVisibility());
        waitUntil(() -> tasks.loadingView.getVisibility() == View.GONE);
        assertEquals(View.GONE, tasks.networkErrorView.getVisibility());
        // The reload gives the same 4 tasks as the first load.
        assertEquals(4, tasks.adapter.getItemCount());
    }

    /** Nothing in the app opens NewUserRedPaperActivity: it is built from its own start(). */
    @Test
    public void redPacketShowsAmountAndGoesToMineOrTasks() throws Exception {
        signIn("13800000002");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The title and amount are passed through start and shown verbatim.
        NewUserRedPaperActivity.start(main, "新人红包", "0.88");
        NewUserRedPaperActivity red = Robolectric.buildActivity(NewUserRedPaperActivity.class, nextActivity(main)).setup().get();
        assertEquals("新人红包", text(red.getWindow().getDecorView(), R.id.tv_red_paper_title));
        assertEquals("0.88", text(red.getWindow().getDecorView(), R.id.tv_red_paper_number));
        // The look-over button finishes the packet screen and brings the Mine fragment to the
        // front in main.
        red.findViewById(R.id.tv_red_paper_lookover).performClick();
        settle(300);
        assertTrue(red.isFinishing());
        assertTrue(main.findFragment(MineFragment.class).isSupportVisible());

        NewUserRedPaperActivity.start(main, "新人红包", "0.88");
        NewUserRedPaperActivity again = Robolectric.buildActivity(NewUserRedPaperActivity.class, nextActivity(main)).setup().get();
        // The more button opens TaskActivity and finishes the packet screen too.
        again.findViewById(R.id.btn_red_paper_more).performClick();
        assertEquals(TaskActivity.class.getName(), nextActivity(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void inviteAwardSumsAndTwoLists() throws Exception {
        InviteDetailActivity invite = fromMine("13800000002", R.id.ll_invitation_award, InviteDetailActivity.class);
        View root = invite.getWindow().getDecorView();
        // invitees 3, 4 and 5; only 4 has withdrawn
        waitUntil(() -> text(root, R.id.tv_notice).equals("您邀请3人，有1人完成首次提现。您获得奖励1.00元~"));
        // 1.00 has been received for the one invitee who withdrew. The 2.00 still to come matches
        // the two who have not.
        assertEquals("1.00元", text(root, R.id.tv_has_get));
        assertEquals("2.00元", text(root, R.id.tv_not_get));
        NotGetFragment notGet = invite.findFragment(NotGetFragment.class);
        // The not-received list holds those two invitees. Tapping rl_get then shows the received
        // list with its single row.
        waitUntil(() -> notGet.adapter.getItemCount() == 2);
        invite.findViewById(R.id.rl_get).performClick();
        GetFragment get = invite.findFragment(GetFragment.class);
        waitUntil(() -> get.adapter.getItemCount() == 1);
        assertNotNull(get.getView());
    }
}
