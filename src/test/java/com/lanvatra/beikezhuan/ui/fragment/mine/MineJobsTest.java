/*
 * Robolectric tests of the Mine tab in a signed-in MainActivity. openMine signs in, taps the last
 * bottom tab and stores the activity and fragment in main and mine. The text, shown and click
 * helpers read those fields, so they work only after openMine. The tests check the user header
 * against the stub server, walk every menu row to the screen it starts, copy the invite code, open
 * the chat and banner targets, and refresh the menu switches, including once with the server
 * stopped.
 */
package com.lanvatra.beikezhuan.ui.fragment.mine;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.AppTestCase;
import com.lanvatra.beikezhuan.presenter.bean.BottomNavigationEvent;
import com.lanvatra.beikezhuan.ui.activity.ArtivleUpLoadActivity;
import com.lanvatra.beikezhuan.ui.activity.CumulativeIncomeActivity;
import com.lanvatra.beikezhuan.ui.activity.FillInviteCodeActivity;
import com.lanvatra.beikezhuan.ui.activity.IncomeAndExpenditureDetailsActivity;
import com.lanvatra.beikezhuan.ui.activity.InviteDetailActivity;
import com.lanvatra.beikezhuan.ui.activity.MainActivity;
import com.lanvatra.beikezhuan.ui.activity.NewsDetailActivity;
import com.lanvatra.beikezhuan.ui.activity.SearchActivity;
import com.lanvatra.beikezhuan.ui.activity.SettingActivity;
import com.lanvatra.beikezhuan.ui.activity.SimpleWebActivity;
import com.lanvatra.beikezhuan.ui.activity.TaskActivity;
import com.lanvatra.beikezhuan.ui.activity.TeacherActivity;
import com.lanvatra.beikezhuan.ui.activity.UserInfoActivity;
import com.lanvatra.beikezhuan.ui.activity.WithdrawActivity;
import com.m7.imkfsdk.chat.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.ShareApi;
import unnamed.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab of the signed-in MainActivity. */
public class MineJobsTest extends AppTestCase {

    MainActivity main;
    MineFragment mine;

    /** Signs in, opens MainActivity and clicks its last (Mine) tab; waits for the user info. */
    MineFragment openMine(String mobile, final String uid) throws Exception {
        signIn(mobile);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_bottome_switcher_container);
        // The last child of the bottom bar is taken as the Mine tab, so a tab added after it would
        // change which fragment opens.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        mine = main.findFragment(MineFragment.class);
        // The "ID: " line is the sign that user info has been bound; the settle then lets the rest
        // of the page fill in.
        waitUntil(() -> text(R.id.tv_phone_number).equals("ID: " + uid));
        settle(300);
        return mine;
    }

    String text(int id) {
        return ((TextView) mine.getView().findViewById(id)).getText().toString();
    }

    int shown(int id) {
        return mine.getView().findViewById(id).getVisibility();
    }

    Intent click(int id) throws Exception {
        mine.getView().findViewById(id).performClick();
        // This returns the intent the click started, taken through nextActivity, so the loop below
        // checks one started screen per row.
        return nextActivity(main);
    }

    @Test
    public void minePageShowsUserMenuAndOpensEveryRow() throws Exception {
        openMine("13800000002", "20002");
        assertEquals("李池主", text(R.id.tv_nickname));
        assertEquals("邀请码：O20002", text(R.id.tv_mine_invite_code));
        // 45.20 in the data + the first login's red packet
        assertEquals(ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).getUserInfo().blockingFirst().getData().getBalance(),
                text(R.id.tv_balance));
        assertEquals(View.VISIBLE, shown(R.id.iv_owner));
        assertEquals("师傅ID：10001", text(R.id.tv_teacher_number));
        assertEquals(View.VISIBLE, shown(R.id.ll_mine_teacher));
        // has a master: no invite code to fill; uploads open on the server
        assertEquals(View.GONE, shown(R.id.ll_fill_in_invitation));
        assertEquals(View.VISIBLE, shown(R.id.ll_mine_upload));
        assertEquals(2, mine.banner.imageUrls.size());

        // rows and screens are parallel arrays of 18 entries, and rows[i] must open screens[i].
        // For example, both settings rows open SettingActivity, and both balance rows open
        // WithdrawActivity.
        int[] rows = {R.id.iv_settings, R.id.ll_application_settings, R.id.tv_nickname, R.id.ll_immediate_withdrawal,
                R.id.ll_balance, R.id.ll_invitation_award, R.id.ll_fill_in_invitation, R.id.ll_record_collection,
                R.id.ll_today_income, R.id.ll_mine_income_sum, R.id.ll_forwarding_income, R.id.ll_red_packet_task,
                R.id.ll_friend, R.id.ll_mine_teacher, R.id.ll_mine_upload, R.id.ll_common_problem, R.id.ll_feedback,
                R.id.ll_course};
        Class<?>[] screens = {SettingActivity.class, SettingActivity.class, UserInfoActivity.class, WithdrawActivity.class,
                WithdrawActivity.class, InviteDetailActivity.class, FillInviteCodeActivity.class,
                IncomeAndExpenditureDetailsActivity.class, IncomeAndExpenditureDetailsActivity.class,
                CumulativeIncomeActivity.class, CumulativeIncomeActivity.class, TaskActivity.class, SearchActivity.class,
                TeacherActivity.class, ArtivleUpLoadActivity.class, SimpleWebActivity.class, SimpleWebActivity.class,
                SimpleWebActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Intent next = click(rows[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Rows that pass data also have their extras checked against the header shown above.
            if (rows[i] == R.id.tv_nickname) {
                assertEquals("李池主", next.getStringExtra("nickName"));
                assertEquals("20002", next.getStringExtra("id"));
            } else if (rows[i] == R.id.ll_mine_income_sum) {
                // The total passed to CumulativeIncomeActivity must equal the figure shown on the
                // page.
                assertEquals(text(R.id.tv_mine_income_sum), next.getStringExtra("sum"));
            } else if (rows[i] == R.id.ll_mine_teacher) {
                assertEquals("张合伙", next.getStringExtra("name"));
                assertEquals("13800000001", next.getStringExtra("mobile"));
            } else if (rows[i] == R.id.ll_common_problem) {
                // The common-problems URL is fetched through HomeJobsTest.body, and the page must
                // contain the expected question.
                assertTrue(com.lanvatra.beikezhuan.ui.fragment.home.HomeJobsTest.body(next.getStringExtra("url")).contains("多少钱可以提现"));
            } else if (rows[i] == R.id.ll_course) {
                assertTrue(next.getStringExtra("url").contains("webview/newbie_tutorial.html?env=1&token="));
            }
        }
    }

    @Test
    public void copyCodeServiceAndBannerTaps() throws Exception {
        openMine("13800000002", "20002");
        mine.getView().findViewById(R.id.tv_mine_invite_code).performClick();
        waitForToast("复制成功!");
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds only the code, without the label in front of it on screen.
        assertEquals("O20002", cm.getPrimaryClip().getItemAt(0).getText().toString());

        Intent chat = click(R.id.ll_service_moor);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(main.getString(R.string.moor_id), chat.getStringExtra(ChatActivity.EXTRA_ACCESS_ID));
        // The chat user id is the host string resource followed by the user's ID.
        assertEquals(main.getString(R.string.host) + "20002", chat.getStringExtra(ChatActivity.EXTRA_USER_ID));
        assertTrue(chat.getStringExtra(ChatActivity.EXTRA_USER_NAME).contains(" 昵称:李池主 ID:20002"));

        // banner page 0 jumps to a link (type 2), page 1 to article 2 (type 1)
        ViewGroup pages = mine.banner.viewPager;
        pages.getChildAt(0).performClick();
        Intent web = nextActivity(main);
        assertEquals(SimpleWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("webview/newbie_tutorial.html"));
        pages.getChildAt(1).performClick();
        Intent news = nextActivity(main);
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(2, news.getIntExtra("newsId", 0));

        // jump type 3 switches the bottom tab
        mine.pictures.get(0).mJumpType = 3;
        mine.pictures.get(0).mJumpContent = "0";
        pages.getChildAt(0).performClick();
        settle(300);
        assertTrue(main.findFragment(com.lanvatra.beikezhuan.ui.fragment.home.HomePageFragment.class).isSupportVisible());
    }

    @Test
    public void pullRefreshReloadsMenuAndFailureStopsRefreshing() throws Exception {
        openMine("13800000003", "30003");
        // level 3 with a master: no owner badge
        assertEquals(View.GONE, shown(R.id.iv_owner));
        // a stale stored switch is replaced by the server's on the next pull
        SpUtils.putBoolean(main, "invite_perfect_menu", true);
        mine.refreshLayout.autoRefresh();
        // A stored true is replaced by the server's false on the next pull, and the
        // fill-invitation row stays GONE.
        waitUntil(() -> !SpUtils.getBoolean(main, "invite_perfect_menu"));
        assertEquals(View.GONE, shown(R.id.ll_fill_in_invitation));

        server.stop();
        mine.refreshLayout.autoRefresh();
        // With the server stopped, the refresh must still end, returning the layout to
        // RefreshState.None.
        waitUntil(() -> mine.refreshLayout.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.None);
    }
}
