/*
 * Drives the article search and friend search screens under Robolectric against the server that
 * AppTestCase provides. Each helper signs in through HomeJobsTest.signedInMain, clicks an entry
 * view on MainActivity, then builds the target activity from the intent that click recorded
 * (nextActivity), so the screen starts with the extras the app itself passes. Queries go through
 * the SearchView, and because responses arrive asynchronously the tests wait on adapter counts,
 * view visibility or toasts instead of asserting at once. Search history is read through the
 * static SearchAppArticleActivity.getSearchHistory, not from an activity instance.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.AppTestCase;
import com.lanvatra.beikezhuan.ui.fragment.home.UserInfoDialogFissionFragment;
import com.lanvatra.beikezhuan.ui.fragment.home.UserInfoDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.lanvatra.beikezhuan.ui.fragment.home.HomeJobsTest.pullUp;
import static com.lanvatra.beikezhuan.ui.fragment.home.HomeJobsTest.restart;
import static com.lanvatra.beikezhuan.ui.fragment.home.HomeJobsTest.row;
import static com.lanvatra.beikezhuan.ui.fragment.home.HomeJobsTest.signedInMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Article search (home "make money" button) and friend search (Mine tab). */
public class SearchJobsTest extends AppTestCase {

    /**
     * Building from nextActivity(main) relies on the make-money click having started the search
     * activity; setup() runs it through resume before it is returned.
     */
    static SearchAppArticleActivity openArticleSearch() throws Exception {
        MainActivity main = signedInMain("13800000002");
        main.findViewById(R.id.tv_home_makemoney).performClick();
        return Robolectric.buildActivity(SearchAppArticleActivity.class, nextActivity(main)).setup().get();
    }

    /**
     * Passing false sets the query without submitting it, and the click on tv_app_article starts
     * the search, so this covers the button path rather than the keyboard submit that
     * setQuery(..., true) uses elsewhere.
     */
    static void type(SearchAppArticleActivity search, String text) {
        search.searchView.setQuery(text, false);
        search.findViewById(R.id.tv_app_article).performClick();
    }

    @Test
    public void searchResultsLoadMoreAndRowOpens() throws Exception {
        final SearchAppArticleActivity search = openArticleSearch();
        type(search, "的");
        // Polls because results load asynchronously; the search also records the keyword at the
        // head of the history.
        waitUntil(() -> search.articleAdapter.getItemCount() == 6);
        assertEquals("的", SearchAppArticleActivity.getSearchHistory().get(0));
        // A pull-up past the last page adds no rows and reports it with a toast.
        pullUp(search.refreshLayout, search.articleList);
        waitForToast("没有更多数据了");
        row(search.articleList, 0).itemView.performClick();
        // The row click only records the started intent; its newsId extra must equal the first
        // item's mId, with -1 as the default if it is missing.
        Intent next = nextActivity(search);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(search.articleAdapter.items.get(0).mId, next.getIntExtra("newsId", -1));
    }

    @Test
    public void inputChecksHistoryEmptyResultAndRetry() throws Exception {
        final SearchAppArticleActivity search = openArticleSearch();
        type(search, "");
        waitForToast("请输入正确的搜索内容");
        // A query containing &%# is refused with a different toast from the empty one.
        type(search, "a&%#9&b");
        waitForToast("您的输入不合法");
        // Eleven submits against a history capped at 10 with newest first: 词1 falls off, leaving
        // 词11 at index 0.
        for (int i = 1; i <= 11; i++) {
            search.searchView.setQuery("词" + i, true);   // keyboard submit
        }
        assertEquals(10, SearchAppArticleActivity.getSearchHistory().size());
        assertEquals("词11", SearchAppArticleActivity.getSearchHistory().get(0));
        waitUntil(() -> search.contentContainer.getChildCount() == 1 && search.contentContainer.getVisibility() == View.VISIBLE);

        // the history list: a tap searches again, clear empties it
        search.searchView.setQuery("", false);
        // Clearing the query text swaps the results back for the history list.
        assertEquals(View.VISIBLE, search.historyListLayout.getVisibility());
        assertEquals("词11", search.historyAdapter.items.get(0));
        // Row 1 is the second newest entry, 词10, and tapping it makes that the current keyword.
        row((android.support.v7.widget.RecyclerView) search.findViewById(R.id.rv_searchhistory), 1).itemView.performClick();
        assertEquals("词10", search.keyword);
        search.findViewById(R.id.tv_searchhistory_clear).performClick();
        assertEquals(View.VISIBLE, search.historyNoneText.getVisibility());
        assertTrue(SearchAppArticleActivity.getSearchHistory().isEmpty());

        // a failed request and its retry keep the keyword
        server.stop();
        // With the server stopped this submit fails, and the content container shows an error view
        // holding bt_retry.
        search.searchView.setQuery("好消息", true);
        waitForToast("请求失败");
        server = restart(server);
        // Nothing types the keyword again, so the single result proves the retry reuses the stored
        // keyword.
        search.contentContainer.findViewById(R.id.bt_retry).performClick();
        waitUntil(() -> search.articleAdapter.getItemCount() == 1 && search.articleList.getVisibility() == View.VISIBLE);
    }

    /**
     * Child 3 of the bottom switcher is the Mine tab; settle(300) lets its content appear before
     * ll_friend is looked up on main.
     */
    static SearchActivity openFriendSearch(String mobile) throws Exception {
        MainActivity main = signedInMain(mobile);
        ((ViewGroup) main.findViewById(R.id.main_bottome_switcher_container)).getChildAt(3).performClick();
        settle(300);
        main.findViewById(R.id.ll_friend).performClick();
        return Robolectric.buildActivity(SearchActivity.class, nextActivity(main)).setup().get();
    }

    @Test
    public void friendSearchByLevelAndItsTaps() throws Exception {
        final SearchActivity search = openFriendSearch("13800000002");
        // For this account the match appears in the friend item with its level text rather than in
        // the disciple layout.
        search.searchView.setQuery("孙读者", true);
        waitUntil(() -> search.itemLayout.getVisibility() == View.VISIBLE);
        assertEquals("孙读者", search.nameText.getText().toString());
        assertEquals("二级好友", search.levelText.getText().toString());
        search.itemLayout.performClick();
        // settle(0) lets queued work run so the dialog fragment is attached before
        // findFragmentByTag looks it up.
        settle(0);
        final UserInfoDialogFissionFragment info = (UserInfoDialogFissionFragment) search.getSupportFragmentManager().findFragmentByTag("userinfo");
        waitUntil(() -> "孙读者".equals(((TextView) info.getView().findViewById(R.id.tv_dialoguserinfo_title)).getText().toString()));
        info.dismissAllowingStateLoss();

        // A name with no match shows noDataLayout and hides the item from the previous search.
        search.searchView.setQuery("没有这个人", true);
        waitUntil(() -> search.noDataLayout.getVisibility() == View.VISIBLE && search.itemLayout.getVisibility() != View.VISIBLE);
    }

    @Test
    public void discipleSearchAndItsTaps() throws Exception {
        // Account 13800000003 gets the disciple layout with an ID line; its open button shows the
        // plain UserInfoDialogFragment under the same "userinfo" tag, read here without waiting.
        final SearchActivity search = openFriendSearch("13800000003");
        search.searchView.setQuery("孙读者", true);
        waitUntil(() -> search.discipleLayout.getVisibility() == View.VISIBLE);
        assertEquals("孙读者", search.discipleNameText.getText().toString());
        assertEquals("ID: 30006", search.discipleIdText.getText().toString());
        search.discipleLayout.performClick();
        Intent next = nextActivity(search);
        assertEquals(UserDetailsActivity.class.getName(), next.getComponent().getClassName());
        search.findViewById(R.id.btn_open_wx_disciple).performClick();
        settle(0);
        UserInfoDialogFragment dialog = (UserInfoDialogFragment) search.getSupportFragmentManager().findFragmentByTag("userinfo");
        assertEquals("孙读者", ((TextView) dialog.getView().findViewById(R.id.tv_dialoguserinfo_title)).getText().toString());
    }
}
