package com.lanvatra.beikezhuan.ui.fragment.home;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.AppTestCase;
import com.lanvatra.beikezhuan.ui.activity.MainActivity;
import com.lanvatra.beikezhuan.ui.activity.NewsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Home tab jobs, reached from the signed-in MainActivity. */
public class HomeJobsTest extends AppTestCase {

    static MainActivity signedInMain(String mobile) throws Exception {
        signIn(mobile);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String tabName(HomePageFragment home, int i) {
        return ((TextView) home.channelTabLayout.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_name)).getText().toString();
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) throws Exception {
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        settle(0);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void channelsFeedPagingAndRowOpensArticle() throws Exception {
        MainActivity main = signedInMain("13800000002");
        final HomePageFragment home = main.findFragment(HomePageFragment.class);
        waitUntil(() -> home.channelTabLayout.getTabCount() == 6);
        assertEquals("推荐", tabName(home, 0));
        assertEquals("用户上传", tabName(home, 5));
        final ArticleListFragment list = (ArticleListFragment) home.articlePagerAdapter.getCurrentFragment();
        try { waitUntil(() -> list.adapter.getItemCount() == 11); } catch (AssertionError e) {
            throw new AssertionError("vis=" + list.isSupportVisible() + " state=" + list.refreshLayout.getState() + " n=" + list.adapter.getItemCount()
                + " abn=" + list.abnormalContainer.getChildCount() + " toast=" + ShadowToast.getTextOfLatestToast() + " hint=" + list.getUserVisibleHint()
                + " homevis=" + home.isSupportVisible() + " presenter=" + list.presenter + " view=" + (list.presenter == null ? null : ((unnamed.BasePresenter4) list.presenter).view));
        }
        assertEquals("为您更新10篇内容, 快快转发吧~", list.topTip.getText().toString());

        list.recyclerView.scrollBy(0, 100000);
        waitUntil(() -> list.adapter.getItemCount() == 12);
        list.recyclerView.scrollBy(0, -100);
        list.recyclerView.scrollBy(0, 100000);
        waitForToast("没有更多数据了");

        RecyclerView.ViewHolder holder = row(list.recyclerView, 1);
        holder.itemView.performClick();
        Intent next = nextActivity(main);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(list.adapter.getItemList().get(1).getId(), next.getIntExtra("newsId", -1));
        assertEquals(Color.parseColor("#B6B6B6"), ((TextView) row(list.recyclerView, 1).itemView.findViewById(R.id.tv_chapter_title)).getCurrentTextColor());
    }
}
