/*
 * Searches articles and keeps a search history of at most ten keywords. The history is one
 * preferences string with each entry followed by the delimiter "&%#9&"; saveSearchHistory moves a
 * keyword to the front without duplicates, getSearchHistory splits the string back into a list,
 * and refreshHistoryView shows either that list or a "none" text. A submit from the keyboard or
 * the search button stores the keyword and asks the presenter for results with true, while pull-up
 * load-more asks again with false. Results come back through the ISearchArticleView callbacks,
 * which switch between the article list and an empty or retry view placed in contentContainer.
 * Clearing the query shows the history again in place of the results.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.SearchArticleBean;
import com.lanvatra.beikezhuan.ui.adapter.SearchArticleAdapter;
import com.lanvatra.beikezhuan.ui.adapter.SearchHistoryAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseSearchArticlePresenter;
import unnamed.DisplayUtil;
import unnamed.FragmentPresenter;
import unnamed.ISearchArticleModel;
import unnamed.ISearchArticleView;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.SearchArticlePresenter;
import unnamed.SpUtils;
import unnamed.StatusBarUtil;
import unnamed.ToastUtils;

public class SearchAppArticleActivity extends BaseMVPCompatActivity<BaseSearchArticlePresenter, ISearchArticleModel> implements ISearchArticleView, View.OnClickListener {
    public SearchView searchView;
    public TextView searchButton;
    /**
     * When non-null and visible, this view makes onKeyDown swallow the back key.
     */
    public View overlayView;
    public LinearLayout historyLayout;
    public TextView historyNoneText;
    public LinearLayout historyListLayout;
    public SearchHistoryAdapter historyAdapter;
    public RecyclerView articleList;
    public SearchArticleAdapter articleAdapter;
    public SmartRefreshLayout refreshLayout;
    public FrameLayout contentContainer;
    /**
     * The last submitted keyword; load-more skips its request while this is empty, and the retry
     * button resends it.
     */
    public String keyword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_searchapp_article;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_app_article:
                CharSequence text = searchView.getQuery();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showShortToast("请输入正确的搜索内容");
                } else {
                    // A query containing the history delimiter is rejected, because storing it
                    // would split into separate history entries.
                    if (text.toString().contains("&%#9&")) {
                        ToastUtils.showShortToast("您的输入不合法");
                        return;
                    }
                    keyword = text.toString();
                    saveSearchHistory(keyword);
                    // Empties the list before asking for the new keyword's results, so they do not
                    // follow the previous search's results.
                    articleAdapter.clear();
                    presenter.searchArticles(keyword, true);

                    historyLayout.setVisibility(View.INVISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    searchView.clearFocus();
                }
                break;
            case R.id.tv_searchhistory_clear:
                // Clears the history preferences file and then redraws the panel, which then shows
                // the "none" text.
                SpUtils.clear(this, "sp_search_history");
                refreshHistoryView();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @SuppressLint("InflateParams")
    @Override
    public void initViews(Bundle savedInstanceState) {
        contentContainer = findViewById(R.id.fl_content_other);
        // Colors the status-bar placeholder view white and sizes it to the status bar height.
        StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE, DisplayUtil.getStatusBarHeight(this));
        searchView = findViewById(R.id.sv_app_article);
        searchButton = findViewById(R.id.tv_app_article);
        searchButton.setOnClickListener(this);
        historyLayout = findViewById(R.id.ll_search_history);
        historyNoneText = findViewById(R.id.tv_searchhistory_none);
        historyListLayout = findViewById(R.id.ll_searchhistory_list);
        RecyclerView historyList = findViewById(R.id.rv_searchhistory);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new SearchHistoryAdapter(this);
        historyList.setAdapter(historyAdapter);
        TextView historyClear = findViewById(R.id.tv_searchhistory_clear);
        historyClear.setOnClickListener(this);
        refreshLayout = findViewById(R.id.srf_searcharticle_content);
        articleList = findViewById(R.id.rv_searcharticle);
        articleList.setLayoutManager(new LinearLayoutManager(this));
        articleAdapter = new SearchArticleAdapter(this);
        articleList.setAdapter(articleAdapter);

        // Reaches the EditText inside the support SearchView through the library's search_src_text
        // id to set its text to 14dp.
        EditText searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        searchView.setQueryHint("搜索你感兴趣的内容");
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                // An empty submit only drops focus; nothing is stored or requested.
                if (TextUtils.isEmpty(query)) {
                    return false;
                } else {
                    keyword = query;
                    saveSearchHistory(query);
                    presenter.searchArticles(query, true);
                    historyLayout.setVisibility(View.INVISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    return false;
                }
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query disables the search button, puts the history back in place of the
                // results and reloads it, so keywords saved by earlier searches appear.
                if (TextUtils.isEmpty(newText)) {
                    searchButton.setEnabled(false);
                    historyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.INVISIBLE);
                    refreshHistoryView();
                } else {
                    searchButton.setEnabled(true);
                }
                return false;
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Without a submitted keyword, load-more sends no request.
                if (!TextUtils.isEmpty(keyword)) {
                    presenter.searchArticles(keyword, false);
                }
            }
        });
        // Focuses the search field when the screen opens, then shows the stored history.
        searchView.requestFocus();
        refreshHistoryView();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces whatever the container showed with v and hides the article list; it does nothing
     * until initViews has set contentContainer.
     */
    public void addView(View v) {
        if (contentContainer != null) {
            contentContainer.removeAllViews();
            contentContainer.addView(v);
            contentContainer.setVisibility(View.VISIBLE);
            articleList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 重新加载历史
     */
    public final void refreshHistoryView() {
        // An empty history shows the "none" text; otherwise the adapter receives the list, newest
        // first.
        List<String> history = getSearchHistory();
        if (history.isEmpty()) {
            historyNoneText.setVisibility(View.VISIBLE);
            historyListLayout.setVisibility(View.INVISIBLE);
        } else {
            historyNoneText.setVisibility(View.INVISIBLE);
            historyListLayout.setVisibility(View.VISIBLE);
            historyAdapter.setData(history);
        }
    }

    /**
     * 获取搜索历史
     */
    public static List<String> getSearchHistory() {
        String historyString = SpUtils.getString(MyApplication.getContext(), "search_history", "sp_search_history");
        // The delimiter contains no regex metacharacters, so split matches it literally;
        // "b&%#9&a&%#9&" gives ["b","a"] because split drops trailing empty strings, while an
        // empty stored string gives [""], which the next check turns into an empty list.
        String[] historyArray = historyString.split("&%#9&");
        List<String> historyList = new ArrayList<>(Arrays.asList(historyArray));
        if (historyList.size() == 1 && TextUtils.isEmpty(historyList.get(0))) {
            historyList.clear();
        }
        return historyList;
    }

    /**
     * 存储搜索历史
     */
    public void saveSearchHistory(String keyword) {
        if (TextUtils.isEmpty(keyword) || keyword.contains("&%#9&")) {
            return;
        }
        String historyString = SpUtils.getString(MyApplication.getContext(), "search_history", "sp_search_history");
        String[] historyArray = historyString.split("&%#9&");
        List<String> historyList = new ArrayList<>(Arrays.asList(historyArray));
        if (historyList.size() > 0) {
            // Removes the first entry equal to the keyword, so repeating a search moves it to the
            // front rather than adding a duplicate.
            for (int i = 0; i < historyList.size(); i++) {
                if (keyword.equals(historyList.get(i))) {
                    historyList.remove(i);
                    break;
                }
            }
            // Newest first: with ten entries stored, a new keyword makes eleven, and the last and
            // oldest one is dropped.
            historyList.add(0, keyword);
            if (historyList.size() > 10) {
                historyList.remove(historyList.size() - 1);
            }
            StringBuilder historyStringBuffer = new StringBuilder();
            for (int i = 0; i < historyList.size(); i++) {
                // Each entry is followed by the delimiter; the trailing delimiter is harmless
                // because the split in the readers drops the trailing empty string.
                historyStringBuffer.append(historyList.get(i)).append("&%#9&");
            }
            SpUtils.putString(MyApplication.getContext(), "search_history", historyStringBuffer.toString(), "sp_search_history");
        } else {
            SpUtils.putString(MyApplication.getContext(), "search_history", keyword + "&%#9&", "sp_search_history");
        }
    }

    /**
     * 删除当前搜索历史
     */
    public void removeSearchHistory(String keyword) {
        // Removes one matching entry and rewrites the stored string; an empty keyword changes
        // nothing.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        String historyString = SpUtils.getString(MyApplication.getContext(), "search_history", "sp_search_history");
        String[] historyArray = historyString.split("&%#9&");
        List<String> historyList = new ArrayList<>(Arrays.asList(historyArray));
        if (historyList.size() > 0) {
            for (int i = 0; i < historyList.size(); i++) {
                if (keyword.equals(historyList.get(i))) {
                    historyList.remove(i);
                    break;
                }
            }
        }
        if (historyList.size() > 0) {
            // A list holding only the empty string means nothing real is left, so the preferences
            // file is cleared and the panel redrawn, as for an empty list.
            if (historyList.size() == 1 && TextUtils.isEmpty(historyList.get(0))) {
                SpUtils.clear(this, "sp_search_history");
                refreshHistoryView();
            } else {
                StringBuilder historyStringBuffer = new StringBuilder();
                for (int i = 0; i < historyList.size(); i++) {
                    historyStringBuffer.append(historyList.get(i)).append("&%#9&");
                }
                SpUtils.putString(MyApplication.getContext(), "search_history", historyStringBuffer.toString(), "sp_search_history");
            }
        } else {
            SpUtils.clear(this, "sp_search_history");
            refreshHistoryView();
        }
    }

    /**
     * 设置searchView中文字
     */
    public void setSearchQuery(String keyword) {
        // Passing true submits the query, which runs onQueryTextSubmit, so the keyword is saved to
        // history and searched.
        searchView.setQuery(keyword, true);
        this.keyword = keyword;
    }


    @Override
    public void showArticles(ArrayList<SearchArticleBean> articles, boolean isLoadMore) {
        // Passes isLoadMore on to the adapter and stops the load-more spinner, then hides any
        // empty or error view so the list is visible.
        articleAdapter.setData(articles, isLoadMore);
        refreshLayout.finishLoadMore();
        contentContainer.setVisibility(View.INVISIBLE);
        articleList.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView() {
        // The empty layout is inflated against the container for its layout params but not
        // attached; addView attaches it and hides the list.
        addView(getLayoutInflater().inflate(R.layout.view_empty, contentContainer, false));
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showErrorView(final boolean loadMore) {
        refreshLayout.finishLoadMore();
        ToastUtils.showShortToast("请求失败");
        View view = getLayoutInflater().inflate(R.layout.view_network_error, contentContainer, false);
        Button button = view.findViewById(R.id.bt_retry);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.searchArticles(keyword, loadMore);
            }
        });
        addView(view);
    }

    @Override
    public void showNoMoreData() {
        // Stops the load-more spinner after the toast, so further pull-ups can start a new
        // request.
        ToastUtils.showShortToast("没有更多数据了");
        refreshLayout.finishLoadMore();
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        // Supplies the presenter that the submit, load-more and retry handlers call through
        // presenter.
        return SearchArticlePresenter.newInstance();
    }
}
