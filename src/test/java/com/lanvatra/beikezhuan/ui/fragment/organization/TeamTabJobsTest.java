/*
 * Robolectric tests of the team tab, which shows one of three root layouts by the signed-in user's
 * level: partner, owner or fission. openTeamTab signs in, builds MainActivity, taps bottom tab 2
 * and stores main and team, which the small helpers read. openTeamTabSignedIn does the same
 * without signing in. The tests cover copying the invite code and share link, member lists with
 * paging and error retries, the share popup, WeChat and link requests, and a stored level of 4,
 * which sends the user back to WXLoginActivity.
 */
package com.lanvatra.beikezhuan.ui.fragment.organization;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.google.gson.Gson;
import com.lanvatra.beikezhuan.AppTestCase;
import com.lanvatra.beikezhuan.presenter.bean.FissionTipInfo;
import com.lanvatra.beikezhuan.ui.activity.CumulativeContributionActivity;
import com.lanvatra.beikezhuan.ui.activity.MainActivity;
import com.lanvatra.beikezhuan.ui.activity.MyMemberActivity;
import com.lanvatra.beikezhuan.ui.activity.PartnerActivity;
import com.lanvatra.beikezhuan.ui.activity.PicInviteMvpActivity;
import com.lanvatra.beikezhuan.ui.activity.UserDetailsActivity;
import com.lanvatra.beikezhuan.ui.activity.WXLoginActivity;
import com.lanvatra.beikezhuan.ui.adapter.FissionFragmentAdapter;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import server.StubServer;
import unnamed.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The team tab of the signed-in MainActivity for levels 1, 2 and 3. */
public class TeamTabJobsTest extends AppTestCase {

    MainActivity main;
    OrganizationRootFragment team;

    /** Signs in, opens MainActivity and clicks its team tab; waits for the first refresh. */
    OrganizationRootFragment openTeamTab(String mobile) throws Exception {
        signIn(mobile);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_bottome_switcher_container);
        // Child 2 of the bottom bar is the team tab.
        tabs.getChildAt(2).performClick();
        team = main.findFragment(OrganizationRootFragment.class);
        // The 1500 ms settle lets the first refresh finish before the tests assert.
        settle(1500);
        return team;
    }

    /** The pull-up gesture as the SmartRefreshLayout stand-in reports it. */
    void pullUp() {
        // This skips touch handling and calls the layout's load-more listener directly, passing
        // the layout itself.
        team.refreshLayout.mLoadMoreListener.onLoadMore(team.refreshLayout);
    }

    String text(int id) {
        return ((TextView) team.getView().findViewById(id)).getText().toString();
    }

    void click(int id) {
        team.getView().findViewById(id).performClick();
    }

    int shown(int id) {
        return team.getView().findViewById(id).getVisibility();
    }

    String clip() {
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // This is the first item of the current clip; it throws NullPointerException if nothing
        // has been copied yet.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    String next() throws Exception {
        return nextActivity(main).getComponent().getClassName();
    }

    @Test
    public void partnerViewShowsTeamAndCopiesCodeAndOpensPartners() throws Exception {
        openTeamTab("13800000001");
        waitUntil(() -> text(R.id.tv_team_invitation_code).equals("P10001"));
        assertEquals(View.VISIBLE, shown(R.id.ll_partner_root));
        assertEquals(View.GONE, shown(R.id.ll_owner_root));
        assertEquals("张合伙", text(R.id.iv_team_user_nickname));
        assertEquals("星火团队", text(R.id.tv_team_rank));
        assertTrue(text(R.id.tv_team_mine_subordinate_sum).endsWith("人"));
        // The sum must be a plus sign, at least one character and then 元, for example "+12.50元".
        assertTrue(text(R.id.tv_subordinate_contribute_sum_number).matches("\\+.+元"));
        click(R.id.ll_partner_code);
        assertEquals("P10001", clip());
        waitForToast("复制成功!");
        click(R.id.rl_team_mine_subordinate);
        assertEquals(PartnerActivity.class.getName(), next());
    }

    @Test
    public void partnerViewWithoutServerTellsNoInfoNoCodeNoData() throws Exception {
        signIn("13800000001");
        // The server is stopped before MainActivity is built, so every request the tab makes
        // fails.
        server.stop();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_bottome_switcher_container)).getChildAt(2).performClick();
        team = main.findFragment(OrganizationRootFragment.class);
        waitForToast("获取信息失败");
        click(R.id.iv_team_invitation);
        // With no code loaded, the invite icon answers with a toast. The subordinate row answers
        // likewise, and neither starts an activity.
        assertEquals("暂无邀请码!", ShadowToast.getTextOfLatestToast());
        click(R.id.rl_team_mine_subordinate);
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void ownerViewListsMembersPagesTabsAndFlipsWithdrawals() throws Exception {
        openTeamTab("13800000002");
        assertEquals(View.VISIBLE, shown(R.id.ll_owner_root));
        assertEquals(View.GONE, shown(R.id.ll_fission_root));
        // The wait for today's members runs before the notice and flipper checks, which depend on
        // that load.
        waitUntil(() -> team.ownerTodayAdapter.getMemberSize() > 0);
        assertFalse(text(R.id.notice).isEmpty());
        assertFalse(text(R.id.tv_owner_subordinate_sum).isEmpty());
        assertEquals(View.VISIBLE, shown(R.id.adapterviewflipper_owner));
        assertTrue(team.ownerFlipperAdapter.getCount() > 0);
        // load more past the last page
        pullUp();
        waitForToast("没有更多数据了!");
        // the total tab loads on first show
        click(R.id.rb_owner_sum);
        waitUntil(() -> team.ownerSumAdapter.getMemberSize() > 0);
        assertEquals(View.VISIBLE, shown(R.id.fl_owner_sum_root));
        assertEquals(View.GONE, shown(R.id.fl_owner_today_root));
        // a member row opens the member's details, its WeChat button the info dialog
        RecyclerView list = team.getView().findViewById(R.id.recycleview_owber_sum);
        // measure(0, 0) passes UNSPECIFIED specs. The explicit 1000x3000 layout then attaches the
        // rows so the last one can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        View row = list.getChildAt(list.getChildCount() - 1);
        row.performClick();
        Intent details = nextActivity(main);
        assertEquals(UserDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getIntExtra("id", -1) > 0);
        row.findViewById(R.id.btn_open_wx).performClick();
        settle(100);
        // The WeChat button adds a dialog tagged "userinfo" to the team fragment's own fragment
        // manager.
        assertNotNull(team.getFragmentManager().findFragmentByTag("userinfo"));
    }

    @Test
    public void ownerListErrorRetries() throws Exception {
        signIn("13800000002");
        server.stop();
        openTeamTabSignedIn();
        // The failed today-list load puts its error view into ownerTodayOtherContent, hides the
        // list and leaves the flipper INVISIBLE.
        waitUntil(() -> team.ownerTodayOtherContent.getChildCount() > 0);
        assertEquals(View.GONE, team.ownerTodayList.getVisibility());
        assertEquals(View.INVISIBLE, shown(R.id.adapterviewflipper_owner));
        // A new StubServer starts on the old port, and the test signs in against it before tapping
        // retry.
        server = StubServer.start(server.port());
        signIn("13800000002");
        team.getView().findViewById(R.id.bt_retry).performClick();
        waitUntil(() -> team.ownerTodayAdapter.getMemberSize() > 0);
        assertEquals(View.VISIBLE, team.ownerTodayList.getVisibility());
        assertEquals(View.GONE, team.ownerTodayOtherContent.getVisibility());
    }

    void openTeamTabSignedIn() throws Exception {
        // This assumes the caller has already signed in, and it waits only 500 ms.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_bottome_switcher_container)).getChildAt(2).performClick();
        team = main.findFragment(OrganizationRootFragment.class);
        settle(500);
    }

    @Test
    public void ownerCardsOpenMembersContributionAndPoster() throws Exception {
        openTeamTab("13800000002");
        click(R.id.ll_owner_today_add);
        assertEquals(MyMemberActivity.class.getName(), next());
        click(R.id.ll_owner_today_active);
        Intent active = nextActivity(main);
        assertEquals(MyMemberActivity.class.getName(), active.getComponent().getClassName());
        // The active-members card opens MyMemberActivity with select 2; the other cards are
        // checked only by screen.
        assertEquals(2, active.getIntExtra("select", 0));
        click(R.id.ll_owner_subordinate_sum);
        assertEquals(MyMemberActivity.class.getName(), next());
        click(R.id.ll_owner_cumulative_contribution);
        assertEquals(CumulativeContributionActivity.class.getName(), next());
        click(R.id.ll_owner_record_collection);
        assertEquals(PicInviteMvpActivity.class.getName(), next());
    }

    @Test
    public void sharePopupDimsClosesCopiesLinkAndOpensPoster() throws Exception {
        openTeamTab("13800000002");
        click(R.id.iv_owner_invite_disciple);
        assertTrue(team.sharePopup.isShowing());
        // Showing the popup dims the window to alpha 0.3, and cancel restores 1; both are compared
        // within 0.01.
        assertEquals(0.3f, main.getWindow().getAttributes().alpha, 0.01f);
        team.sharePopup.getContentView().findViewById(R.id.tv_cancel).performClick();
        assertFalse(team.sharePopup.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0.01f);

        click(R.id.iv_owner_invite_disciple);
        team.sharePopup.getContentView().findViewById(R.id.android_share_link).performClick();
        waitForToast("复制成功!快去粘贴邀请好友吧!");
        assertFalse(team.sharePopup.isShowing());
        // The copied text starts with an invite sentence built from app_name and must contain a
        // link.
        assertTrue(clip().startsWith("我玩" + main.getString(R.string.app_name) + "3天赚了100元"));
        assertTrue(clip().contains("http"));

        click(R.id.iv_owner_invite_disciple);
        team.sharePopup.getContentView().findViewById(R.id.ll_share_show_off).performClick();
        assertEquals(PicInviteMvpActivity.class.getName(), next());
    }

    @Test
    public void wechatShareFetchesLinkByLevelAndMissesWechat() throws Exception {
        openTeamTab("13800000002");
        click(R.id.ll_owner_feedback);
        // No WeChat is present in the test environment, so sharing ends in this toast.
        waitForToast("没有安装微信");
        // level 3 asks the fission link
        SpUtils.putInt(RuntimeEnvironment.getApplication(), "user_level", 3);
        team.refreshLayout.autoRefresh();
        settle(500);
        click(R.id.ll_fission_contact_us);
        waitForToast("没有安装微信");
    }

    @Test
    public void signedOutShareAndLinkTellServerMessage() throws Exception {
        openTeamTab("13800000002");
        // With an empty "xpqod", both rows answer with the please-log-in toast.
        SpUtils.putString(RuntimeEnvironment.getApplication(), "xpqod", "");
        click(R.id.ll_owner_contact_us);
        waitForToast("请先登录");
        // Resetting the recorded toasts means the next toast checked comes from the link tap.
        ShadowToast.reset();
        click(R.id.ll_owner_link);
        waitForToast("请先登录");
        // The failed request leaves shareLinkUrl null.
        assertEquals(null, team.shareLinkUrl);
    }

    @Test
    public void shortRewardTitleAndLinkAnswerWithoutData() throws Exception {
        openTeamTab("13800000002");
        // A tribute_reward list with one title fills the level-1 line with just that title, unlike
        // the longer text in the fission view.
        team.showFissionTipInfo(new Gson().fromJson("{\"tribute_reward\":[{\"title\":\"好友奖励\"}]}", FissionTipInfo.class));
        assertEquals("好友奖励", text(R.id.tv_fission_level1));
        // the link request answers success without data
        server.stop();
        // A bare JDK HttpServer takes the stub's port on loopback. It answers every path with code
        // 200 and null data, which the link request must treat as failure.
        HttpServer blank = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.port()), 0);
        blank.createContext("/", x -> {
            byte[] body = "{\"code\":200,\"message\":\"\",\"data\":null}".getBytes("UTF-8");
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        blank.start();
        try {
            click(R.id.ll_owner_link);
            waitForToast("获取链接失败!");
        } finally {
            // stop(0) frees the port at once and runs in finally, so it also runs when the wait
            // fails.
            blank.stop(0);
        }
    }

    @Test
    public void fissionViewShowsCheatsFriendsAndRows() throws Exception {
        openTeamTab("13800000003");
        assertEquals(View.VISIBLE, shown(R.id.ll_fission_root));
        waitUntil(() -> team.fissionTipInfo != null);
        // The level-1 line built from the server's tip info must be at least nine characters long.
        assertTrue(text(R.id.tv_fission_level1).length() >= 9);
        assertFalse(text(R.id.tv_fission_contribution_sum).isEmpty());
        click(R.id.rb_fission_friend);
        waitUntil(() -> team.fissionFriendAdapter.getDataCount() > 0);
        assertEquals(View.VISIBLE, shown(R.id.fl_fission_friend_root));
        // Showing the friend tab hides rl_root.
        assertEquals(View.GONE, shown(R.id.rl_root));
        RecyclerView list = team.getView().findViewById(R.id.rv_fission_friend);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(list.getChildCount() - 1).performClick();
        settle(100);
        assertNotNull(team.getFragmentManager().findFragmentByTag("userinfo"));
        // A single pull-up passes the friends' last page.
        pullUp();
        waitForToast("没有更多数据了!");
        click(R.id.ll_fission_today_contribution);
        Intent contribution = nextActivity(main);
        assertEquals(CumulativeContributionActivity.class.getName(), contribution.getComponent().getClassName());
        // the first row, once its avatar has loaded, is bound again to a friend without one
        ImageView avatar = ((FissionFragmentAdapter.FriendViewHolder) list.findViewHolderForAdapterPosition(1)).avatar;
        // The first wait makes sure the avatar was loaded from the server before it is cleared.
        waitUntil(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.team_head_url);
        int last = team.fissionFriendAdapter.items.size();
        team.fissionFriendAdapter.items.get(last - 1).mUser.mAvatar = "";
        // This rebinds the holder at position 1 with position last, which the test pairs with item
        // last-1, whose avatar is now empty. The placeholder must then replace the loaded picture.
        team.fissionFriendAdapter.onBindViewHolder(list.findViewHolderForAdapterPosition(1), last);
        settle(300);
        assertEquals(R.drawable.team_head_url, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fissionWithoutFriendsShowsEmptyAndErrorViews() throws Exception {
        openTeamTab("13800000004");
        click(R.id.rb_fission_friend);
        // An empty friend list puts an empty view into the other-content frame, hides the list and
        // shows no retry button.
        waitUntil(() -> ((ViewGroup) team.getView().findViewById(R.id.fl_fission_other_content)).getChildCount() > 0);
        assertEquals(View.GONE, shown(R.id.rv_fission_friend));
        assertEquals(null, team.getView().findViewById(R.id.bt_retry));
        server.stop();
        team.refreshLayout.autoRefresh();
        // With the server stopped, a refresh turns the empty view into the error view with its
        // retry button.
        waitUntil(() -> team.getView().findViewById(R.id.bt_retry) != null);
    }

    @Test
    public void unknownLevelSignsOut() throws Exception {
        signIn("13800000002");
        // Level 4 is stored before MainActivity is built. Opening the team tab then starts
        // WXLoginActivity and clears "xpqod" to "".
        SpUtils.putInt(RuntimeEnvironment.getApplication(), "user_level", 4);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_bottome_switcher_container)).getChildAt(2).performClick();
        Intent login = nextActivity(main);
        assertEquals(WXLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", SpUtils.getString(RuntimeEnvironment.getApplication(), "xpqod"));
    }
}
