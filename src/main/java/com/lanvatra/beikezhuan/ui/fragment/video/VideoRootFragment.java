/*
 * Hosts the video channels as tabs over a ViewPager whose pages come from MyVideoFragmentAdapter.
 * On lazy init and on retry the presenter is asked for tags, and its showTags callback runs
 * applyTags. applyTags merges the server list with an order saved in shared preferences under
 * "usersortedvideoid", then builds the adapter, links the tabs and styles them in setupTabs. The
 * more button sends the current names to ChannelActivity with request code 100, and
 * onActivityResult rebuilds the tags, the adapter and the saved order from the names it returns.
 * Header buttons open web pages or activities, and the EventBus registration made in initViews is
 * undone in onDestroyView.
 */
package com.lanvatra.beikezhuan.ui.fragment.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.PictureBean;
import com.lanvatra.beikezhuan.presenter.bean.RedPaperEvent;
import com.lanvatra.beikezhuan.presenter.bean.TagBean;
import com.lanvatra.beikezhuan.ui.activity.ChannelActivity;
import com.lanvatra.beikezhuan.ui.activity.HotListActivity;
import com.lanvatra.beikezhuan.ui.activity.SearchAppArticleActivity;
import com.lanvatra.beikezhuan.ui.adapter.MyVideoFragmentAdapter;
import com.lanvatra.beikezhuan.ui.fragment.base.BaseRecycleFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.DisplayUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.FragmentPresenter;
import unnamed.NavigationHelper;
import unnamed.StatusBarUtil;
import unnamed.SpUtils;
import unnamed.VideoRootModel;
import unnamed.VideoRootPresenter;
import unnamed.VideoRootPresenterImpl;
import unnamed.VideoRootView;

public class VideoRootFragment extends BaseRecycleFragment<VideoRootPresenter, VideoRootModel> implements VideoRootView, View.OnClickListener {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public List<String> tabNames;
    /**
     * Holds the loading or network-error view; hideAbnormalViews empties it before loadData puts
     * the loading view in.
     */
    public FrameLayout abnormalContainer;

    public VideoRootFragment() {

    }


    public static VideoRootFragment newInstance() {
        Bundle args = new Bundle();
        VideoRootFragment fragment = new VideoRootFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_root;
    }

    @Override
    public void loadData() {
        hideAbnormalViews();
        abnormalContainer.addView(loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
    }

    public final String[] getUserSortedTagIds() {
        // The saved value is a comma-separated id list, e.g. "3,7,1" becomes {"3","7","1"}. An
        // absent or empty value gives null, which applyTags treats as having no custom order.
        String userSortedId = SpUtils.getString(MyApplication.getContext(), "usersortedvideoid");
        if (!TextUtils.isEmpty(userSortedId)) {
            String[] strings = userSortedId.split(",");
            return strings;
        }
        return null;
    }

    public final void setupTabs() {
        // Assumes the TabLayout already holds at least tags.size() tabs, as it does after
        // setupWithViewPager; getTabAt returns null past the end. Each tab gets the custom layout
        // and takes its title from the tab text, and only tab 0 starts styled as selected.
        selectedTab = null;
        for (int i = 0; i < tags.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tablayout_item);
            selectedTab = new TabHolder(tab.getCustomView());
            selectedTab.titleView.setText(tab.getText());
            if (i == 0) {
                selectedTab.titleView.setSelected(true);
                selectedTab.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                selectedTab.titleView.setTypeface(typeface);
            }
        }
        // Selected tabs are 18dp bold and unselected ones 16dp normal, matching the initial
        // styling above. Each call adds one more listener, so onActivityResult clears the old ones
        // before calling this.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = new TabHolder(tab.getCustomView());
                selectedTab.titleView.setSelected(true);
                selectedTab.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                selectedTab.titleView.setTypeface(typeface);
                // false switches pages without the smooth-scroll animation.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                selectedTab = new TabHolder(tab.getCustomView());
                selectedTab.titleView.setSelected(false);
                selectedTab.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                selectedTab.titleView.setTypeface(typeface);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void showNetworkError() {
        // The pager is hidden while the error view fills the container; onRetry then requests the
        // tags again.
        viewPager.setVisibility(View.INVISIBLE);
        abnormalContainer.addView(networkErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideAbnormalViews() {
        if (abnormalContainer != null && abnormalContainer.getVisibility() == View.VISIBLE) {
            abnormalContainer.removeAllViews();
            abnormalContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code the more button uses to open ChannelActivity; any other result
        // is ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            List<TagBean.ListBean> list = new ArrayList<>();
            StringBuffer selectedIds = new StringBuffer();
            ArrayList<String> strings = data.getStringArrayListExtra("strings");
            if (strings != null && !strings.isEmpty()) {
                // Tags are rebuilt in the order of the returned names, matched by name against the
                // current tags. A name not among them is dropped, and a name shared by two tags
                // adds both. Ids are joined with commas, e.g. names [B, A] with ids 2 and 1 give
                // "2,1"; the comma is skipped only after the last returned name.
                for (int i = 0; i < strings.size(); i++) {
                    String name = strings.get(i);
                    for (TagBean.ListBean listBean : tags) {
                        if (name.equals(listBean.getName())) {
                            list.add(listBean);
                            selectedIds.append(listBean.getId());
                            if (i != strings.size() - 1) {
                                selectedIds.append(",");
                            }
                        }
                    }
                }
            }
            // With no names returned, the tag list and the saved order both become empty. The next
            // applyTags then finds no saved ids and falls back to the server order.
            tags.clear();
            tags.addAll(list);
            pagerAdapter = new MyVideoFragmentAdapter(getChildFragmentManager(), list);
            // Old selection listeners are dropped here because setupTabs adds its own again.
            tabLayout.clearOnTabSelectedListeners();
            viewPager.setAdapter(pagerAdapter);
            SpUtils.putString(MyApplication.getContext(), "usersortedvideoid", selectedIds.toString());
            setupTabs();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home_customer_service:
                //上传文章
                NavigationHelper.openWebPageWithBase("上传文章", "webview/upload_article.html?", activity);
                break;
            case R.id.tv_home_makemoney:
                startActivityOf(SearchAppArticleActivity.class);
                break;
            case R.id.ll_home_sign_in:
                NavigationHelper.openWebPageWithBase("签到", "webview/signIn_ad.html?", activity);
                break;
            case R.id.ll_home_hotlist:
                // Opening the hot list clears its red dot first.
                if (hotListRedDot.getVisibility() == View.VISIBLE) {
                    hotListRedDot.setVisibility(View.GONE);
                }
                startActivityOf(HotListActivity.class);
                break;
            case R.id.iv_article_more:
                // Names and is_change flags go as two parallel lists, where index i in each
                // describes the same tag. The result comes back in onActivityResult.
                ArrayList<String> strings = new ArrayList<>();
                ArrayList<Integer> isChanges = new ArrayList<>();
                for (TagBean.ListBean listBean : tags) {
                    strings.add(listBean.getName());
                    isChanges.add(listBean.getIs_change());
                }
                Intent intent = new Intent(getContext(), ChannelActivity.class);
                intent.putStringArrayListExtra("strings", strings);
                intent.putIntegerArrayListExtra("isChange", isChanges);
                startActivityForResult(intent, 100);
                break;
        }
    }

    public ImageView hotListRedDot;
    public LinearLayout customerServiceLayout;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wraps a tab's custom view and fetches its title TextView. setupTabs and the selection
     * listener build a fresh holder for each tab they touch.
     */
    public static class TabHolder {
        public TextView titleView;

        public TabHolder(View rootView) {
            this.titleView = rootView.findViewById(R.id.tv_tab_name);
        }
    }

    /**
     * Points at the tab styled most recently, whether it was being selected or unselected.
     */
    public TabHolder selectedTab;
    public MyVideoFragmentAdapter pagerAdapter;
    /**
     * Current tag order shown in the pager; applyTags and onActivityResult replace its contents.
     */
    public List<TagBean.ListBean> tags = new ArrayList<>();

    // Order: fixed tags (is_change == 2), then the user's saved order, then the remaining tags
    public final void applyTags(List<TagBean.ListBean> apiTags) {
        // Copy taken before apiTags is altered below, kept as a fallback when the merge ends up
        // empty.
        List<TagBean.ListBean> backTagBeans = new ArrayList<>();
        backTagBeans.addAll(apiTags);
        viewPager.setVisibility(View.VISIBLE);
        tags.clear();
        String[] tagIds = getUserSortedTagIds();
        // Example: server list [A id 1 fixed, B 2, C 3, D 4] with saved "3,1". A is added as
        // fixed, and id 1 is struck from the saved list, leaving ["3"], so C follows. Since 4 > 2,
        // the tags already placed are removed from apiTags and B and D are appended, giving A, C,
        // B, D.
        if (tagIds != null && tagIds.length > 0) {
            for (TagBean.ListBean tagBean : apiTags) {
                if (tagBean.getIs_change() == 2) {
                    tags.add(tagBean);
                }
            }
            List<String> tagIdslist = new ArrayList<>(tagIds.length);
            Collections.addAll(tagIdslist, tagIds);
            // Saved ids that belong to fixed tags are removed so those tags are not added twice.
            for (TagBean.ListBean tag1 : tags) {
                String id1 = String.valueOf(tag1.getId());
                Iterator<String> it = tagIdslist.iterator();
                while (it.hasNext()) {
                    String id2 = it.next();
                    if (!TextUtils.isEmpty(id2) && id1.equals(id2)) {
                        it.remove();
                    }
                }
            }

            // Saved ids not present in the server list add nothing, so stale ids drop out of the
            // result.
            for (String leftId : tagIdslist) {
                for (TagBean.ListBean apiTag : apiTags) {
                    String apiTagId = String.valueOf(apiTag.getId());
                    if (leftId.equals(apiTagId)) {
                        tags.add(apiTag);
                    }
                }
            }
            // This removes entries from the caller's own list, so the list passed to showTags ends
            // up holding only the tags appended here.
            if (apiTags.size() > tags.size()) {
                for (TagBean.ListBean listBean : tags) {
                    int id1 = listBean.getId();
                    Iterator<TagBean.ListBean> it = apiTags.iterator();
                    while (it.hasNext()) {
                        TagBean.ListBean tagBean = it.next();
                        int id2 = tagBean.getId();
                        if (id1 == id2) {
                            it.remove();
                        }
                    }
                }
                if (apiTags.size() > 0) {
                    tags.addAll(apiTags);
                }
            }
            if (tags.isEmpty()) {
                tags.addAll(backTagBeans);
                backTagBeans.clear();

            }
        } else {
            // Without a saved order, the server order is used as it is.
            tags.addAll(apiTags);
        }
        for (TagBean.ListBean tagBean : tags) {
            tabNames.add(tagBean.getName());
        }
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        pagerAdapter = new MyVideoFragmentAdapter(getChildFragmentManager(), tags);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates the tabs from the adapter, and setupTabs then finds them by
        // index.
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();
    }


    @Override
    @NonNull
    public FragmentPresenter createPresenter() {
        return VideoRootPresenterImpl.create();
    }

    @Override
    public void showTags(List<TagBean.ListBean> listBeans, boolean isRefresh) {
        // isRefresh is not used; every call rebuilds the whole tab set.
        applyTags(listBeans);
    }

    @Override
    public void initViews(View rootView, @Nullable Bundle savedInstanceState) {
        LinearLayout sign_in_layout = rootView.findViewById(R.id.ll_home_sign_in);
        sign_in_layout.setOnClickListener(this);
        View statusView = rootView.findViewById(R.id.view_statusbar);
        // The status-bar spacer gets the device's status bar height and a transparent colour.
        StatusBarUtil.setStatusBarView(statusView, Color.TRANSPARENT, DisplayUtil.getStatusBarHeight(activity));
        hotListRedDot = rootView.findViewById(R.id.iv_home_hotlist_reddot);
        LinearLayout hotlistView = rootView.findViewById(R.id.ll_home_hotlist);
        TextView makeMoneyView = rootView.findViewById(R.id.tv_home_makemoney);
        customerServiceLayout = rootView.findViewById(R.id.ll_home_customer_service);
        hotlistView.setOnClickListener(this);
        makeMoneyView.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        abnormalContainer = rootView.findViewById(R.id.fl_abnormal_container);
        tabNames = new ArrayList<>();
        tabLayout = rootView.findViewById(R.id.article_tablayout);
        viewPager = rootView.findViewById(R.id.article_viewpage);
        ImageView more = rootView.findViewById(R.id.iv_article_more);
        more.setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPictureDeleted(PictureBean pictureBean, int currentNum) {
    }

    @Override
    public void showLoadMoreError() {

    }

    @Override
    public void clearData() {

    }

    @Override
    public void onCustomerServiceSwitch(int state) {
        // State 1 shows the layout that opens the upload page; every other value hides it.
        if (state == 1) {
            customerServiceLayout.setVisibility(View.VISIBLE);
        } else {
            customerServiceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoMoreData() {

    }

    @Override
    public void showEmpty() {
    }

    /**
     * Sticky delivery on the main thread means an event posted before registration still arrives
     * when initViews registers. This is also the subscriber method that EventBus needs in order
     * for register to succeed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getRedPaperEvent(RedPaperEvent redPaperEvent) {
    }

    @Override
    public void onRetry(View showView) {
        // Same request as in onLazyInitView, sent again after a network error.
        presenter.requestTags("2");
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Tags are first requested when the fragment is lazily initialised, and the response
        // reaches applyTags through showTags.
        presenter.requestTags("2");
    }
}
