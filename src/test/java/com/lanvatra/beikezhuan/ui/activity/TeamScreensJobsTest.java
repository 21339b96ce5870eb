/*
 * Exercises the screens reached from the team and mine tabs of MainActivity, plus several built
 * directly, against the stub server. The field main holds the MainActivity that openTab builds,
 * and fromTeamTab clicks inside that activity's team fragment, so openTab must run first in any
 * test that uses it. Helpers read TextView text, lay a RecyclerView out so its rows exist as child
 * views, read the clipboard, and pick the nth fragment of a type from the support fragment
 * manager. Error paths stop the server, start a StubServer on the same port, and sign in again
 * before retrying.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.AppTestCase;
import com.lanvatra.beikezhuan.ui.fragment.organization.FriendFragment;
import com.lanvatra.beikezhuan.ui.fragment.organization.MyMemberFragment;
import com.lanvatra.beikezhuan.ui.fragment.organization.OrganizationMemberFragment;
import com.lanvatra.beikezhuan.ui.fragment.organization.OrganizationRootFragment;
import com.lanvatra.beikezhuan.ui.fragment.organization.PartnerFragment;
import com.lanvatra.beikezhuan.ui.fragment.organization.TeamMemberFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the team tab (and the mine tab) open, against stubs/server. */
public class TeamScreensJobsTest extends AppTestCase {

    /**
     * Set only by openTab and null until then; fromTeamTab and several tests read it.
     */
    MainActivity main;

    /** Signs in, opens MainActivity and clicks the tab at this index. */
    void openTab(String mobile, int tab) throws Exception {
        // Signs in before MainActivity is built so it starts as that account; the tests use index
        // 2 for the team tab and 3 for the mine tab, and settle(1500) leaves time for the tab
        // content to load.
        signIn(mobile);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_bottome_switcher_container)).getChildAt(tab).performClick();
        settle(1500);
    }

    /** Clicks a view of the team tab and builds the screen it opens. */
    <T extends Activity> T fromTeamTab(int id, Class<T> type) throws Exception {
        // The view is looked up inside OrganizationRootFragment's view, so the team tab must
        // already be showing; the class name is asserted before building, so a wrong target fails
        // here rather than later.
        main.findFragment(OrganizationRootFragment.class).getView().findViewById(id).performClick();
        Intent next = nextActivity(main);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        settle(1000);
        return screen;
    }

    /**
     * Casts without a check, so an id that is not a TextView throws ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Lays the list out so its rows exist as views. */
    static RecyclerView laidOut(RecyclerView list) {
        // measure(0, 0) passes a zero spec (UNSPECIFIED mode, size 0) for both axes, and the 1000
        // by 4000 layout gives the list room to create its rows as children; before layout
        // getChildAt and findViewHolderForAdapterPosition have no rows to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    static String clip(Context c) {
        // Reads the first item of the primary clip, so call it only after something has been
        // copied; an empty clipboard gives a null clip and a NullPointerException.
        return ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type, int index) {
        // Counts only fragments of the requested type, in fragment manager order; i++ == index
        // compares before incrementing, so index 0 returns the first match. Example with [A, B,
        // A], type A, index 1: the first A sees i 0 and moves i to 1, B is skipped, the second A
        // sees i 1 and is returned. Fewer matches than index + 1 returns null.
        int i = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && i++ == index) {
                return (F) f;
            }
        }
        return null;
    }

    @Test
    public void myMembersTabsListHeaderRowsAndPaging() throws Exception {
        openTab("13800000002", 2);
        MyMemberActivity members = fromTeamTab(R.id.ll_owner_today_active, MyMemberActivity.class);
        TabLayout tabs = members.findViewById(R.id.my_member_tablayout);
        // One tab for each MemberTab string. Tab 2 is preselected, yet fragment index 0 is read,
        // because fragment() counts by fragment manager order, not tab position.
        assertEquals(members.getResources().getStringArray(R.array.MemberTab).length, tabs.getTabCount());
        assertEquals(2, tabs.getSelectedTabPosition());
        MyMemberFragment all = fragment(members, MyMemberFragment.class, 0);
        waitUntil(() -> all.adapter.members.size() > 0);
        RecyclerView list = laidOut(all.getView().findViewById(R.id.recycleview));
        // Child 0 is a header row showing the member total and a sum; child 1 is the first member
        // row.
        assertTrue(text(list.getChildAt(0), R.id.item_title_total).matches("共\\d+人"));
        assertTrue(text(list.getChildAt(0), R.id.price_sum).startsWith("总计: "));
        View row = list.getChildAt(1);
        assertTrue(text(row, R.id.item_incomanddexp_exp_title).length() > 0);
        row.performClick();
        assertEquals(UserDetailsActivity.class.getName(), nextActivity(members).getComponent().getClassName());
        // Calls the load-more listener directly instead of simulating a gesture; the next page
        // ends in the abnormal load-more container becoming visible.
        all.refreshLayout.mLoadMoreListener.onLoadMore(all.refreshLayout);
        settle(1000);
        assertEquals(View.VISIBLE, all.getView().findViewById(R.id.fl_loadmore_abnormal_container).getVisibility());
    }

    @Test
    public void myMembersErrorShowsRetryThatReloads() throws Exception {
        openTab("13800000002", 2);
        // Stopping the server before the screen opens makes its first load fail, which puts
        // bt_retry into the fragment's view.
        server.stop();
        MyMemberActivity members = fromTeamTab(R.id.ll_owner_today_add, MyMemberActivity.class);
        MyMemberFragment all = fragment(members, MyMemberFragment.class, 0);
        waitUntil(() -> all.getView().findViewById(R.id.bt_retry) != null);
        server = StubServer.start(server.port());
        signIn("13800000002");
        all.getView().findViewById(R.id.bt_retry).performClick();
        waitUntil(() -> all.adapter.members.size() > 0);
    }

    @Test
    public void partnersListWithTotalAndRecreationAddsFragmentOnce() throws Exception {
        openTab("13800000001", 2);
        // Waits for teamNumber so the team header has loaded before the partner row is clicked.
        waitUntil(() -> main.findFragment(OrganizationRootFragment.class).teamNumber != null);
        PartnerActivity partners = fromTeamTab(R.id.rl_team_mine_subordinate, PartnerActivity.class);
        PartnerFragment list = partners.findFragment(PartnerFragment.class);
        waitUntil(() -> list.adapter.getItemCount() > 0);
        assertTrue(text(partners, R.id.tv_team_rank).matches("全部    \\(\\d+人\\)"));
        // A second PartnerActivity, built without an intent, is recreated and must still hold
        // exactly one PartnerFragment: index 0 is present and index 1 is null.
        ActivityController<PartnerActivity> again = Robolectric.buildActivity(PartnerActivity.class).setup();
        again.recreate();
        assertNotNull(fragment(again.get(), PartnerFragment.class, 0));
        assertNull(fragment(again.get(), PartnerFragment.class, 1));
    }

    /** Nothing in the app opens TeamMemberActivity: from its own start. */
    @Test
    public void teamMembersTabsRetitledWithCounts() throws Exception {
        signIn("13800000001");
        // Started with no intent extras; the title is fixed, while the tab titles gain member
        // counts only after loading, hence the wait.
        TeamMemberActivity team = Robolectric.buildActivity(TeamMemberActivity.class).setup().get();
        assertEquals("我的下属", text(team, R.id.tv_teammember_title));
        TabLayout tabs = team.findViewById(R.id.tablayout_teammember);
        waitUntil(() -> tabs.getTabAt(0).getText().toString().matches("一级下属\\(\\d+人\\)"));
        assertTrue(tabs.getTabAt(1).getText().toString().matches("二级下属\\(\\d+人\\)"));
        OrganizationMemberFragment first = fragment(team, OrganizationMemberFragment.class, 0);
        assertTrue(first.adapter.getItemCount() > 0);
    }

    /** Only TeamActivity's own rows open TeamActivity: from its own start, then a row. */
    @Test
    public void memberTeamHeaderListRowAndBack() throws Exception {
        signIn("13800000001");
        // main() here is the static application-context helper below, not the field; the "id"
        // extra picks whose subordinates are listed.
        Intent start = new Intent(main(), TeamActivity.class).putExtra("id", "1");
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class, start).setup().get();
        TeamMemberFragment list = team.findFragment(TeamMemberFragment.class);
        waitUntil(() -> list.adapter.getItemCount() > 0);
        assertEquals("张合伙的下属", text(team, R.id.tv_team_title));
        // The rank header ends with the adapter's item count in parentheses, so header and list
        // must agree.
        assertTrue(text(team, R.id.tv_team_rank).endsWith("(" + list.adapter.getItemCount() + ")"));
        // Tapping a member row starts another TeamActivity for that member.
        laidOut(list.getView().findViewById(R.id.recycleview)).getChildAt(0).performClick();
        Intent next = nextActivity(team);
        assertEquals(TeamActivity.class.getName(), next.getComponent().getClassName());
        // a member without subordinates: an empty page keeps the header
        TeamActivity empty = Robolectric.buildActivity(TeamActivity.class, new Intent(main(), TeamActivity.class).putExtra("id", "8")).setup().get();
        // Id "8" loads an empty page, which hides view_team_rank; the title stays.
        settle(1500);
        assertEquals(View.GONE, empty.findViewById(R.id.view_team_rank).getVisibility());
        // The back view finishes the first TeamActivity.
        team.findViewById(R.id.tv_team_back).performClick();
        assertTrue(team.isFinishing());
    }

    /**
     * Application context used to build intents for the activities these tests start directly.
     */
    static Context main() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Nothing in the app opens FriendActivity: from its own start. */
    @Test
    public void friendsListWithCountAndEmptyView() throws Exception {
        signIn("13800000003");
        FriendActivity friends = Robolectric.buildActivity(FriendActivity.class).setup().get();
        FriendFragment list = friends.findFragment(FriendFragment.class);
        waitUntil(() -> list.adapter.getItemCount() > 0);
        // The header text is the label, four spaces, and the adapter count in parentheses.
        assertEquals("我的好友    (" + list.adapter.getItemCount() + ")", text(friends, R.id.tv_team_rank));
        // the first row bound again to a friend without user data keeps no name of the first
        RecyclerView.ViewHolder row = laidOut(list.recyclerView).findViewHolderForAdapterPosition(0);
        assertTrue(text(row.itemView, R.id.tv_teammemberadapterrecycleritem_nickname).length() > 0);
        // Nulls mUser on the last item and binds that item into row 0's holder; an empty nickname
        // shows the binder clears the field rather than keeping the first friend's name.
        list.adapter.items.get(list.adapter.items.size() - 1).mUser = null;
        list.adapter.onBindViewHolder(row, list.adapter.items.size() - 1);
        assertEquals("", text(row.itemView, R.id.tv_teammemberadapterrecycleritem_nickname));
        // Account 13800000004 has no friends, so the abnormal container gains a child view and the
        // adapter stays at 0 items.
        signIn("13800000004");
        FriendActivity none = Robolectric.buildActivity(FriendActivity.class).setup().get();
        FriendFragment noList = none.findFragment(FriendFragment.class);
        waitUntil(() -> ((ViewGroup) noList.getView().findViewById(R.id.fl_abnormal_container)).getChildCount() > 0);
        assertEquals(0, noList.adapter.getItemCount());
    }

    @Test
    public void posterShowsQrPicturesAndSharesToAbsentWechat() throws Exception {
        openTab("13800000002", 2);
        PicInviteMvpActivity poster = fromTeamTab(R.id.ll_owner_record_collection, PicInviteMvpActivity.class);
        // Waits until the link url is set and all three poster bitmaps have been made.
        waitUntil(() -> poster.url != null && poster.bitmaps.size() == 3);
        assertNotNull(poster.qrCodeView.getDrawable());
        // Picking thumbnail 3 shows its grey overlay and hides thumbnail 1's, so only one is
        // marked as selected.
        poster.findViewById(R.id.iv_invite_thumb_container_3).performClick();
        assertEquals(View.VISIBLE, poster.greyBg3.getVisibility());
        assertEquals(View.GONE, poster.greyBg1.getVisibility());
        poster.findViewById(R.id.bt_right_share).performClick();
        assertTrue(poster.sharePopup.isShowing());
        // The au_ll view closes the share popup without sharing.
        poster.sharePopup.getContentView().findViewById(R.id.au_ll).performClick();
        assertTrue(!poster.sharePopup.isShowing());
        poster.findViewById(R.id.bt_right_share).performClick();
        // This share target's app is not installed, so the tap ends in a toast instead of a
        // started activity.
        poster.sharePopup.getContentView().findViewById(R.id.android_share_wx_box).performClick();
        waitForToast("没有安装微信");
    }

    @Test
    public void posterShareBeforeLinkAsksToWaitThenOpens() throws Exception {
        openTab("13800000002", 2);
        server.stop();
        PicInviteMvpActivity poster = fromTeamTab(R.id.ll_owner_record_collection, PicInviteMvpActivity.class);
        // A null requestDisposable means the failed link request has finished, and url is still
        // null.
        waitUntil(() -> poster.requestDisposable == null);
        assertNull(poster.url);
        server = StubServer.start(server.port());
        signIn("13800000002");
        // Sharing without a link shows the fetching-link toast, and the popup opens once the link
        // arrives from the restarted server.
        poster.findViewById(R.id.bt_right_share).performClick();
        assertEquals("正在获取链接，请稍后...", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> poster.sharePopup.isShowing());
        poster.sharePopup.dismiss();
        // With the QR drawable cleared, sharing shows the generating-image toast, yet the popup
        // opens at once.
        poster.qrCodeView.setImageDrawable(null);
        poster.findViewById(R.id.bt_right_share).performClick();
        assertEquals("正在生成图片，请稍后...", ShadowToast.getTextOfLatestToast());
        assertTrue(poster.sharePopup.isShowing());
    }

    @Test
    public void teacherFromMineTabShowsAndCopiesMobile() throws Exception {
        openTab("13800000002", 3);
        main.findFragment(com.lanvatra.beikezhuan.ui.fragment.mine.MineFragment.class).getView()
                .findViewById(R.id.ll_mine_teacher).performClick();
        Intent next = nextActivity(main);
        assertEquals(TeacherActivity.class.getName(), next.getComponent().getClassName());
        // Built from the recorded intent so it carries the extras the mine tab passes; the copy
        // button puts the shown mobile on the clipboard.
        TeacherActivity teacher = Robolectric.buildActivity(TeacherActivity.class, next).setup().get();
        assertEquals("张合伙", text(teacher, R.id.tv_teacher_nickname));
        assertEquals("13800000001", text(teacher, R.id.tv_teacher_wxname));
        teacher.findViewById(R.id.btn_teacher_copy).performClick();
        waitForToast("复制成功!");
        assertEquals("13800000001", clip(teacher));
        // Without extras there is nothing to copy, so the copy button only shows a no-data toast.
        TeacherActivity none = Robolectric.buildActivity(TeacherActivity.class, new Intent(main(), TeacherActivity.class)).setup().get();
        none.findViewById(R.id.btn_teacher_copy).performClick();
        waitForToast("暂无数据!");
    }

    @Test
    public void userDetailsFromMemberRowAndOpenWechat() throws Exception {
        openTab("13800000002", 2);
        OrganizationRootFragment team = main.findFragment(OrganizationRootFragment.class);
        // rb_owner_sum switches the team tab to the owner-sum list; the last laid-out row is
        // clicked after members load.
        team.getView().findViewById(R.id.rb_owner_sum).performClick();
        waitUntil(() -> team.ownerSumAdapter.getMemberSize() > 0);
        RecyclerView rows = laidOut(team.ownerSumList);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        Intent next = nextActivity(main);
        UserDetailsActivity details = Robolectric.buildActivity(UserDetailsActivity.class, next).setup().get();
        waitUntil(() -> text(details, R.id.userdetails_wxid).contains("138"));
        assertTrue(text(details, R.id.userdetails_week_sum).startsWith("总计："));
        assertTrue(text(details, R.id.userdetails_name).contains("/"));
        // The open button copies the id to the clipboard and shows an install toast; because the
        // app is absent, no activity is started.
        details.findViewById(R.id.userdetails_openwx).performClick();
        waitForToast("检查到您手机没有安装微信，请安装后使用该功能");
        assertTrue(clip(details).startsWith("138"));
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void userDetailsWithoutIdFailsAndHasNoWechat() throws Exception {
        signIn("13800000002");
        // With no id extra, setup already shows the failure toast and the have_no_data view; the
        // open button then has nothing to copy and shows a no-info toast.
        UserDetailsActivity details = Robolectric.buildActivity(UserDetailsActivity.class).setup().get();
        assertEquals("获取用户信息失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, details.findViewById(R.id.have_no_data).getVisibility());
        details.findViewById(R.id.userdetails_openwx).performClick();
        assertEquals("暂无相关信息", ShadowToast.getTextOfLatestToast());
    }
}
