/*
 * Drives the video tab of a signed-in MainActivity under Robolectric. openVideoTab clicks the
 * second bottom-switcher entry and returns the VideoRootFragment, and shownList picks the visible
 * VideoListFragment among the root's children, so the tab must be opened before shownList can find
 * anything. The tests rely on helpers shared with HomeJobsTest (signedInMain, row, pullUp,
 * tabName, restart) and on the inherited server, settle, waitUntil, waitForToast and nextActivity.
 * They check the loaded tags and rows, a refresh and a load-more that add no duplicates, a row
 * opening VideoWebActivity, and recovery after a failed tag request.
 */
package com.lanvatra.beikezhuan.ui.fragment.video;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.AppTestCase;
import com.lanvatra.beikezhuan.ui.activity.MainActivity;
import com.lanvatra.beikezhuan.ui.activity.VideoWebActivity;

import org.junit.Test;

import static com.lanvatra.beikezhuan.ui.fragment.home.HomeJobsTest.pullUp;
import static com.lanvatra.beikezhuan.ui.fragment.home.HomeJobsTest.restart;
import static com.lanvatra.beikezhuan.ui.fragment.home.HomeJobsTest.row;
import static com.lanvatra.beikezhuan.ui.fragment.home.HomeJobsTest.signedInMain;
import static com.lanvatra.beikezhuan.ui.fragment.home.HomeJobsTest.tabName;
import static org.junit.Assert.assertEquals;

/** The video tab of MainActivity. */
public class VideoJobsTest extends AppTestCase {

    static VideoRootFragment openVideoTab(MainActivity main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.main_bottome_switcher_container)).getChildAt(1).performClick();
        // The click only requests the switch, so settle gives it time to happen before
        // findFragment looks the fragment up.
        settle(300);
        return main.findFragment(VideoRootFragment.class);
    }

    static VideoListFragment shownList(VideoRootFragment root) {
        // Several list fragments can sit in the root's child manager, and only the one whose
        // user-visible hint is set is the page being shown. The result is null when none is
        // visible yet.
        for (Fragment f : root.getChildFragmentManager().getFragments()) {
            if (f instanceof VideoListFragment && f.getUserVisibleHint()) {
                return (VideoListFragment) f;
            }
        }
        return null;
    }

    @Test
    public void tagsListsWithoutDuplicatesAndRowOpensVideo() throws Exception {
        MainActivity main = signedInMain("13800000002");
        final VideoRootFragment root = openVideoTab(main);
        // Tags load asynchronously from the test server; three are expected, and the first carries
        // the recommended-video title.
        waitUntil(() -> root.tabLayout.getTabCount() == 3);
        assertEquals("推荐视频", tabName(root.tabLayout, 0));
        final VideoListFragment list = shownList(root);
        waitUntil(() -> list.adapter.getItemCount() == 3);
        assertEquals("已为您更新最新的视频，快快转发吧~", list.topTipView.getText().toString());
        // A refresh must not add rows: the count stays at 3, so refreshed items replace the old
        // ones rather than being appended.
        list.refreshLayout.autoRefresh();
        settle(1500);
        assertEquals(3, list.adapter.getItemCount());
        // Loading more from the end of the list shows the no-more-data toast and leaves the count
        // at 3.
        pullUp(list.refreshLayout, list.recyclerView);
        waitForToast("没有更多数据了");
        assertEquals(3, list.adapter.getItemCount());

        row(list.recyclerView, 0).itemView.performClick();
        // The row click starts VideoWebActivity with the item's id as the mId extra; -1 is the
        // default, so a missing extra fails the comparison.
        Intent next = nextActivity(main);
        assertEquals(VideoWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(list.adapter.getItems().get(0).getId(), next.getIntExtra("mId", -1));
        // An id of -1 marks an item without details: clicking its row only shows an error toast.
        list.adapter.getItems().get(1).id = -1;
        row(list.recyclerView, 1).itemView.performClick();
        waitForToast("暂时无法获取新闻详情!");
    }

    @Test
    public void tagsFailAndRetry() throws Exception {
        MainActivity main = signedInMain("13800000002");
        // The server is stopped before the tab opens, so the tag request fails and the abnormal
        // container offers a retry button.
        server.stop();
        final VideoRootFragment root = openVideoTab(main);
        waitUntil(() -> root.abnormalContainer.findViewById(R.id.bt_retry) != null);
        // restart returns a new server, so the field is replaced before the retry; the retry must
        // then fill three tabs and hide the abnormal container.
        server = restart(server);
        root.abnormalContainer.findViewById(R.id.bt_retry).performClick();
        waitUntil(() -> root.tabLayout.getTabCount() == 3 && root.abnormalContainer.getVisibility() != View.VISIBLE);
    }
}
