/*
 * Tests the hot list screen reached from the home tab's button. openHotList signs a user in and
 * builds HotListActivity from the intent MainActivity started. page finds one ranked page's
 * fragment by its type field, so a test can wait on that page's adapter. One test walks the first
 * page: tab titles, rank labels, two pulls of paging, and opening an article and a video chosen by
 * item type. The other stops the server while a second tab loads, then restarts the server and
 * uses that page's retry button.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.AppTestCase;
import com.lanvatra.beikezhuan.presenter.bean.HotListBean;
import com.lanvatra.beikezhuan.ui.fragment.hotlist.HotListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static com.lanvatra.beikezhuan.ui.fragment.home.HomeJobsTest.pullUp;
import static com.lanvatra.beikezhuan.ui.fragment.home.HomeJobsTest.restart;
import static com.lanvatra.beikezhuan.ui.fragment.home.HomeJobsTest.row;
import static com.lanvatra.beikezhuan.ui.fragment.home.HomeJobsTest.signedInMain;
import static com.lanvatra.beikezhuan.ui.fragment.home.HomeJobsTest.tabName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The hot list, from the home tab's hot list button. */
public class HotListJobsTest extends AppTestCase {

    static HotListActivity openHotList() throws Exception {
        MainActivity main = signedInMain("13800000002");
        main.findViewById(R.id.ll_home_hotlist).performClick();
        return Robolectric.buildActivity(HotListActivity.class, nextActivity(main)).setup().get();
    }

    /**
     * Only fragments already added to the manager are searched, so a tab whose page has not been
     * created yields null. Callers dereference the result at once, so in that case the test fails
     * with a NullPointerException.
     */
    static HotListFragment page(HotListActivity hot, String type) {
        for (Fragment f : hot.getSupportFragmentManager().getFragments()) {
            if (f instanceof HotListFragment && type.equals(((HotListFragment) f).type)) {
                return (HotListFragment) f;
            }
        }
        return null;
    }

    @Test
    public void rankedPagesPagingAndRowsOpen() throws Exception {
        HotListActivity hot = openHotList();
        TabLayout tabs = hot.findViewById(R.id.tl_hotlist);
        // Three tabs are expected; only the titles of the first and last are pinned.
        assertEquals(3, tabs.getTabCount());
        assertEquals("3小时榜", tabName(tabs, 0));
        assertEquals("24小时榜", tabName(tabs, 2));
        final HotListFragment today = page(hot, "today");
        waitUntil(() -> today.adapter.getItemCount() == 10);
        assertEquals("已为您更新最新的文章，快快转发吧~", today.topTipView.getText().toString());
        assertEquals("1", ((TextView) row(today.recyclerView, 0).itemView.findViewById(R.id.tv_hot_list_label)).getText().toString());
        // Row 0 carries the rank number "1", while row 3's label is INVISIBLE. It is hidden but
        // keeps its space, since it is not GONE.
        assertEquals(View.INVISIBLE, row(today.recyclerView, 3).itemView.findViewById(R.id.tv_hot_list_label).getVisibility());
        pullUp(today.refreshLayout, today.recyclerView);
        // The first pull adds a second page of 8 rows (10 + 8 = 18). The next pull finds no more
        // data and only shows a toast.
        waitUntil(() -> today.adapter.getItemCount() == 18);
        pullUp(today.refreshLayout, today.recyclerView);
        waitForToast("没有更多数据了");

        List<HotListBean.ListBean.DataBean> items = today.adapter.items;
        int article = -1, video = -1;
        // Walking backwards leaves each index at the lowest position of its kind. Type 1 counts as
        // an article and any other type as a video. A kind that is absent keeps -1, and row()
        // would then fail.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getType() == 1) article = i; else video = i;
        }
        row(today.recyclerView, article).itemView.performClick();
        Intent next = nextActivity(hot);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        // An article's id travels as "newsId", a video's as "mId", each in its own target
        // activity.
        assertEquals(items.get(article).getId(), next.getIntExtra("newsId", -1));
        row(today.recyclerView, video).itemView.performClick();
        next = nextActivity(hot);
        assertEquals(VideoWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(items.get(video).getId(), next.getIntExtra("mId", -1));

        hot.findViewById(R.id.ll_back).performClick();
        assertTrue(hot.isFinishing());
    }

    @Test
    public void failedPageAndRetry() throws Exception {
        HotListActivity hot = openHotList();
        final HotListFragment today = page(hot, "today");
        waitUntil(() -> today.adapter.getItemCount() == 10);
        // The server is stopped before tab 1 is selected, so the week page's first load fails.
        server.stop();
        ((TabLayout) hot.findViewById(R.id.tl_hotlist)).getTabAt(1).select();
        settle(300);
        final HotListFragment week = page(hot, "week");
        // bt_retry only exists once the error layout has been put into abnormalContainer.
        waitUntil(() -> week.abnormalContainer.findViewById(R.id.bt_retry) != null);
        // The field is reassigned so it refers to the running server again.
        server = restart(server);
        week.abnormalContainer.findViewById(R.id.bt_retry).performClick();
        // Both conditions are needed: the rows are back and the list is visible again instead of
        // the error layout.
        waitUntil(() -> week.adapter.getItemCount() == 10 && week.recyclerView.getVisibility() == View.VISIBLE);
    }
}
