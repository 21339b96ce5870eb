/*
 * Home screen fragment: it shows a scrollable channel tab bar over a ViewPager of article pages,
 * an image banner, a floating red-packet icon and shortcut entries, and it overlays loading or
 * network-error views in one shared container. Channel data comes from the presenter through
 * onChannelDataLoaded. setChannelTabs then reorders it against the comma-separated id order saved
 * under "usersortedid", builds a MyFragmentAdapter and styles the tabs in setupTabs. The channel
 * editor is opened with request code 100, and its returned name list rebuilds channelList, the
 * adapter and the saved order. All picture responses arrive in one callback and are routed by the
 * module number passed to requestPicture. The fragment registers with EventBus in initViews and
 * unregisters in onDestroyView, and a sticky red-paper event opens a dialog.
 */
package com.lanvatra.beikezhuan.ui.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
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
import com.lanvatra.beikezhuan.ui.adapter.MyFragmentAdapter;
import com.lanvatra.beikezhuan.ui.fragment.base.BaseRecycleFragment;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AbstractHomePagePresenter;
import unnamed.BasePresenter;
import unnamed.DisplayUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.HomePageModel;
import unnamed.HomePagePresenter;
import unnamed.HomePageView;
import com.bumptech.glide.Glide;
import unnamed.NavigationHelper;
import unnamed.SpUtils;
import unnamed.StatusBarUtil;

/**
 * 首页
 */

public class HomePageFragment extends BaseRecycleFragment<AbstractHomePagePresenter, HomePageModel> implements HomePageView, View.OnClickListener {

    public TabLayout channelTabLayout;
    public List<String> tabNames;
    public ViewPager articleViewPager;
    public LinearLayout customerServiceLayout;
    /**
     * Scratch holder, reassigned for every tab it styles; it keeps no state from one call to the
     * next.
     */
    public TabViewHolder tabHolder;
    public LinearLayout redPacketLayout;
    public ImageView redPacketIconView;
    /**
     * First entry of the red-packet module response, read when the floating icon is tapped; null
     * until that response arrives.
     */
    public PictureBean.DataBean redPacketData;
    public FrameLayout abnormalContainer;
    /**
     * Channels in displayed order; the pager adapter is built from this list or an equal copy, so
     * tab i, page i and channelList.get(i) line up.
     */
    public List<TagBean.ListBean> channelList = new ArrayList<>();
    /**
     * Module codes are sent with requestPicture and come back in onPictureDataLoaded, which
     * branches on them.
     */
    private static final int MODULE_PICTURE = 1; // 图片
    private static final int MODULE_RED_PACKET_LIC_CODE_PICTURE = 8; // 红包图片
    private static final int MODULE_BANNER = 9; // banner图

    public static HomePageFragment newInstance() {
        Bundle args = new Bundle();
        HomePageFragment fragment = new HomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_page;
    }

    @Override
    public void onLoadError() {

    }

    @Override
    public void loadData() {
        // Clearing first leaves only the loading view in the container, instead of stacking it on
        // an earlier error view.
        hideStatusView();
        abnormalContainer.addView(loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadEmpty() {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish() {

    }

    /**
     * 获取用户排序的频道ID
     */
    public final String[] getUserSortedIds() {
        // Returns null, not an empty array, when nothing is saved; e.g. a stored "3,7,12" gives
        // {"3","7","12"}.
        String ids = SpUtils.getString(MyApplication.getContext(), "usersortedid");
        String[] userSortedId;
        if (!TextUtils.isEmpty(ids)) {
            userSortedId = ids.split(",");
            return userSortedId;
        }
        return null;
    }

    /***
     * 重新加载文章列表
     */
    public void reloadArticleList() {
        // The adapter is null until the first channel list arrives, so a refresh request before
        // then does nothing.
        if (articlePagerAdapter == null) {
            return;
        }
        // Only the page now on screen is refreshed; the other pages are left as they are.
        Fragment fragment = articlePagerAdapter.getCurrentFragment();
        if (fragment instanceof ArticleListFragment) {
            ((ArticleListFragment) fragment).autoRefreshToTop();
        }
    }

    public final void setupTabs() {

        tabHolder = null;

        TabLayout.Tab tabView;

        // Expects the TabLayout to already hold one tab per channel, as setupWithViewPager keeps
        // it in step with the pager's adapter; getTabAt returns null for a missing index.
        for (int i = 0; i < channelList.size(); i++) {
            tabView = channelTabLayout.getTabAt(i);

            // The custom layout replaces the default label, so the tab's text is copied into its
            // own TextView next.
            tabView.setCustomView(R.layout.tablayout_item);

            tabHolder = new TabViewHolder(tabView.getCustomView());
            //设置文本
            tabHolder.tabNameView.setText(tabView.getText());
            // Tab 0 starts selected, so it gets the selected look (18dp, bold) here; the listener
            // below only styles later changes.
            if (i == 0) {
                tabHolder.tabNameView.setSelected(true);

                tabHolder.tabNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                tabHolder.tabNameView.setTypeface(typeface);
            }

        }

        // A selected tab gets 18dp bold text and an unselected one 16dp normal text, so one label
        // stands out at a time; onActivityResult clears the earlier listeners before calling here.
        channelTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                tabHolder = new TabViewHolder(tabView);
                tabHolder.tabNameView.setSelected(true);

                tabHolder.tabNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                tabHolder.tabNameView.setTypeface(typeface);
                // false turns off the scroll animation when the pager jumps to the tab's page.
                articleViewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabHolder = new TabViewHolder(tab.getCustomView());
                tabHolder.tabNameView.setSelected(false);

                tabHolder.tabNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                tabHolder.tabNameView.setTypeface(typeface);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onRetry(View v) {
        // Retry repeats the same channel request as the first lazy load.
        presenter.requestChannelList("1");
    }


    @Override
    public void showErrorView() {
        // The pager is hidden, not removed, so its adapter and pages stay until setChannelTabs
        // makes it visible again.
        articleViewPager.setVisibility(View.INVISIBLE);
        // MATCH_PARENT width and height, so the error view fills the container.
        abnormalContainer.addView(networkErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideStatusView() {
        // The visibility check makes a second call do nothing.
        if (abnormalContainer != null && abnormalContainer.getVisibility() == View.VISIBLE) {
            abnormalContainer.removeAllViews();
            abnormalContainer.setVisibility(View.INVISIBLE);
        }
    }

    public static class TabViewHolder {
        public TextView tabNameView;

        public TabViewHolder(View view) {
            tabNameView = view.findViewById(R.id.tv_tab_name);
        }
    }

    public interface ChannelChangeListener {
    }

    /**
     * Being sticky, an event posted before registration is still delivered once initViews
     * registers; removing it at once means it opens one dialog and is not delivered again on a
     * later registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getRedPaperEvent(RedPaperEvent redPaperEvent){
        EventBus.getDefault().removeStickyEvent(redPaperEvent);
        MyDialogFragment fragment = MyDialogFragment.newInstance(redPaperEvent.name, redPaperEvent.amount);
        fragment.show(getChildFragmentManager(), "redPaper");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used to open ChannelActivity in onClick.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            List<TagBean.ListBean> newList = new ArrayList<>();
            StringBuffer stringBuffer = new StringBuffer();
            // The editor returns channel names in their new order; each name is matched against
            // the current channelList to recover the full bean and its id.
            ArrayList<String> names = data.getStringArrayListExtra("strings");
            if (names != null && !names.isEmpty()) {
                // Example: names ["A","C"] with A id 3 and C id 9 give newList [A, C] and the
                // string "3,9"; no comma follows the last name, a name with no match adds nothing,
                // and every bean with a matching name is added.
                for (int i = 0; i < names.size(); i++) {
                    String name = names.get(i);
                    for (TagBean.ListBean bean : channelList) {
                        if (name.equals(bean.getName())) {
                            newList.add(bean);
                            stringBuffer.append(bean.getId());
                            if (i != names.size() - 1) {
                                stringBuffer.append(",");
                            }
                        }
                    }
                }
            }
            // With a missing or empty result, channelList and the saved order both become empty;
            // an empty saved order makes getUserSortedIds return null, so the next channel load
            // shows the server order.
            channelList.clear();
            channelList.addAll(newList);
            //reload data
            // The page set has changed, so a new adapter is built instead of reusing the old one.
            articlePagerAdapter = new MyFragmentAdapter(getChildFragmentManager(), newList);

            // Removes the earlier styling listener before setupTabs adds a new one.
            channelTabLayout.clearOnTabSelectedListeners();
            // Because setupWithViewPager tied the TabLayout to this pager, a new adapter makes it
            // rebuild its tabs, which setupTabs then restyles.
            articleViewPager.setAdapter(articlePagerAdapter);
            SpUtils.putString(MyApplication.getContext(), "usersortedid", stringBuffer.toString());
            setupTabs();
        }
    }

    @Override
    public void setCustomerServiceVisible(int isOpen) {
        // Only 1 shows the entry; any other value hides it.
        if (isOpen == 1) {
            customerServiceLayout.setVisibility(View.VISIBLE);
        }else {
            customerServiceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChannelDataLoaded(List<TagBean.ListBean> dataBean, boolean success) {
        // Hands the list to setChannelTabs, which rebuilds the tabs and pages.
        setChannelTabs(dataBean);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_icon_close:
                // Hidden for this view only; nothing is saved, so the icon can show again on a
                // later red-packet response.
                redPacketLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.ll_icon:
                if (redPacketData != null) {
                    // Does nothing until the red-packet response has set redPacketData.
                    NavigationHelper.navigate(redPacketData.mJumpType, redPacketData.mJumpContent, redPacketData.mType, activity, 0);
                }
                break;
            case R.id.iv_article_more:
                // Two parallel lists, where index i describes channel i, go to the channel editor;
                // its result comes back in onActivityResult.
                ArrayList<String> names = new ArrayList<>();
                ArrayList<Integer> isChanges = new ArrayList<>();
                for (TagBean.ListBean bean : channelList) {
                    names.add(bean.getName());
                    isChanges.add(bean.getIs_change());
                }
                Intent intent = new Intent(getContext(), ChannelActivity.class);
                intent.putStringArrayListExtra("strings", names);
                intent.putIntegerArrayListExtra("isChange",isChanges);
                startActivityForResult(intent, 100);
                break;
            case R.id.ll_home_hotlist:
                // Tapping the hot list clears its red dot for the rest of this view's life.
                if (hotListRedDot.getVisibility() == View.VISIBLE) {
                    hotListRedDot.setVisibility(View.GONE);
                }
                startActivityOf(HotListActivity.class);
                break;
            case R.id.tv_home_makemoney:
                startActivityOf(SearchAppArticleActivity.class);
                break;
            case R.id.ll_home_sign_in:
                NavigationHelper.openWebPageWithBase("签到", "webview/signIn_ad.html?", activity);
                break;
            case R.id.ll_home_customer_service:
                NavigationHelper.openWebPageWithBase("上传文章", "webview/upload_article.html?", activity);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initViews, so each created view registers once.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Channel data is requested at first lazy init rather than in initViews.
        presenter.requestChannelList("1");
    }

    public Banner banner;
    public ImageView hotListRedDot;

    @Override
    public void initViews(View view, @Nullable Bundle savedInstanceState) {
        banner = view.findViewById(R.id.banner);
        setupBanner(banner);
        redPacketLayout = view.findViewById(R.id.ll_icon);
        ImageView iconCloseView = view.findViewById(R.id.iv_icon_close);
        redPacketIconView = view.findViewById(R.id.iv_icon);

        redPacketLayout.setOnClickListener(this);
        iconCloseView.setOnClickListener(this);

        LinearLayout signInLayout = view.findViewById(R.id.ll_home_sign_in);
        signInLayout.setOnClickListener(this);

        View statusBar = view.findViewById(R.id.view_statusbar);

        // Sizes the placeholder view to the status bar height so the content starts below it.
        StatusBarUtil.setStatusBarView(statusBar, Color.TRANSPARENT, DisplayUtil.getStatusBarHeight(activity));

        hotListRedDot = view.findViewById(R.id.iv_home_hotlist_reddot);
        LinearLayout hotListLayout = view.findViewById(R.id.ll_home_hotlist);
        TextView makeMoneyView = view.findViewById(R.id.tv_home_makemoney);
        customerServiceLayout = view.findViewById(R.id.ll_home_customer_service);

        hotListLayout.setOnClickListener(this);
        makeMoneyView.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        //abnormal page
        abnormalContainer = view.findViewById(R.id.fl_abnormal_container);
        //article
        tabNames = new ArrayList<>();
        channelTabLayout = view.findViewById(R.id.article_tablayout);
        articleViewPager = view.findViewById(R.id.article_viewpage);
        ImageView moreButton = view.findViewById(R.id.iv_article_more);
        moreButton.setOnClickListener(this);

        // Registering here lets the sticky red-paper event arrive; onDestroyView undoes it.
        EventBus.getDefault().register(this);


        //红包
        if (!SpUtils.getBoolean(MyApplication.getContext(), "is_show_red")){
            presenter.requestPicture(MODULE_PICTURE); //图片
        }

        presenter.requestPicture(MODULE_BANNER);
        presenter.requestPicture(MODULE_RED_PACKET_LIC_CODE_PICTURE);
    }

    public MyFragmentAdapter articlePagerAdapter;

    /**
     * Glide is bound to this fragment, so slide loads follow the fragment's lifecycle.
     */
    public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(HomePageFragment.this).load(path).into(imageView);
        }
    }

    public final void setupBanner(Banner banner) {
        // Starts with no images; slides arrive later through banner.update in the banner branch of
        // onPictureDataLoaded, and 4000 ms pass between slides.
        List<String> images = new ArrayList<>();
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR).setDelayTime(4000).
                setImages(images).setImageLoader(new BannerImageLoader()).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // pictureList is null until banner data arrives; the bounds check guards a
                // position with no matching entry.
                if (pictureList == null || position >= pictureList.size()) {
                    return;
                }
                PictureBean.DataBean bean = pictureList.get(position);
                NavigationHelper.navigate(bean.mJumpType, bean.mJumpContent, bean.mType,
                        activity, bean.mIsUserUpload);
            }
        });
    }

    /**
     * Entries behind the current banner slides, in the same order as the URLs given to the banner.
     */
    public List<PictureBean.DataBean> pictureList;

    public final void setChannelTabs(List<TagBean.ListBean> tagList) {
        // temList keeps a full copy because tagList itself is trimmed below; the copy is the
        // fallback when reordering places nothing.
        List<TagBean.ListBean> temList = new ArrayList<>();
        temList.addAll(tagList);
        articleViewPager.setVisibility(View.VISIBLE);
        channelList.clear();
        String[] userSortedId = getUserSortedIds();
        // With a saved order the list is built as: channels whose is_change is 2 in server order,
        // then saved ids in saved order, then server channels not yet placed; e.g. tags A(1,
        // is_change 2), B(2), C(3), D(4) with saved "3,2" give [A, C, B], then D is appended, so
        // the result is [A, C, B, D].
        if (userSortedId != null && userSortedId.length > 0) {
            for (TagBean.ListBean bean : tagList) {
                if (bean.getIs_change() == 2) {
                    channelList.add(bean);
                }
            }
            ArrayList<String> idList = new ArrayList<>(userSortedId.length);
            Collections.addAll(idList, userSortedId);

            // Drops saved ids already placed by the is_change pass, so such a channel is not added
            // twice.
            for (TagBean.ListBean bean : channelList) {
                String id = String.valueOf(bean.getId());
                Iterator<String> stringIterator = idList.iterator();
                while (stringIterator.hasNext()) {
                    String savedId = stringIterator.next();
                    if (!TextUtils.isEmpty(savedId) && id.equals(savedId)){
                        stringIterator.remove();
                    }
                }
            }

            // A saved id that the server no longer sends matches no bean and is skipped.
            for (String savedId : idList) {
                for (TagBean.ListBean bean : tagList){
                    if (savedId.equals(String.valueOf(bean.getId()))) {
                        channelList.add(bean);
                    }
                }
            }
            // Runs only when some server channels are still unplaced; the removal below changes
            // the list passed in as tagList.
            if (tagList.size() > channelList.size()) {
                //有新的tag进来
                for (TagBean.ListBean bean : channelList) {
                    int id = bean.getId();
                    Iterator<TagBean.ListBean> iterator = tagList.iterator();
                    while (iterator.hasNext()) {
                        TagBean.ListBean b = iterator.next();
                        if (id == b.getId()) {
                            iterator.remove();
                        }
                    }
                }
                if (tagList.size() > 0) {
                    channelList.addAll(tagList);
                }
            }
            // Falls back to the full server order if nothing was placed.
            if (channelList.isEmpty()) {
                channelList.addAll(temList);
                temList.clear();
            }
        } else {
            // With no saved order, the server order is used as it is.
            channelList.addAll(tagList);
        }

        for (TagBean.ListBean bean : channelList) {
            tabNames.add(bean.getName());
        }
        // Scrollable mode lets the bar hold any number of channels.
        channelTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        articlePagerAdapter = new MyFragmentAdapter(getChildFragmentManager(), channelList);
        articleViewPager.setAdapter(articlePagerAdapter);
        // Links the bar to the pager so the tabs take their titles from the adapter and follow
        // page changes; setupTabs must run after this, once the tabs exist.
        channelTabLayout.setupWithViewPager(articleViewPager);

        setupTabs();
    }

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return HomePagePresenter.newInstance();
    }

    @Override
    public void onPictureDataLoaded(PictureBean dataBean, int module) {
        // Module 1: the first entry, if it has a URL, opens a pop-up dialog.
        if (module == MODULE_PICTURE) {
            if (dataBean != null && dataBean.mData != null && !dataBean.mData.isEmpty()) {
                PictureBean.DataBean bean = dataBean.mData.get(0);
                if (bean != null) {
                    String url = bean.mUrl;
                    if (!TextUtils.isEmpty(url)) {
                        HomeDialogFragment fragment = HomeDialogFragment.newInstance(url, bean.mJumpType, bean.mJumpContent, bean.mIsUserUpload, bean.mType);
                        fragment.show(getChildFragmentManager(), "img");
                    }
                }
            }
        } else if (module == MODULE_RED_PACKET_LIC_CODE_PICTURE) {
            if (dataBean != null && dataBean.mData != null && !dataBean.mData.isEmpty()) {
                // Only the first entry is used; the red-packet drawable is shown while loading and
                // on a load error.
                redPacketData = dataBean.mData.get(0);

                if (redPacketData != null) {
                    String url = redPacketData.mUrl;
                    if (!TextUtils.isEmpty(url)) {
                        redPacketLayout.setVisibility(View.VISIBLE);
                        Glide.with(this).load(url).placeholder(R.drawable.home_red_packet).error(R.drawable.home_red_packet).into(redPacketIconView);
                        // Returning here means the hide below runs only when no usable entry came.
                        return;
                    }
                }
            }

            redPacketLayout.setVisibility(View.INVISIBLE);
        } else if (module == MODULE_BANNER) {
            // A null response hides the banner only if no earlier slides exist; a response with no
            // usable URLs leaves the banner as it was.
            if (dataBean != null) {
                List<PictureBean.DataBean> data = dataBean.mData;
                if (data != null && !data.isEmpty()) {
                    List<String> list = new ArrayList<>();
                    // The entries shown, so a click's position picks the slide's own entry.
                    List<PictureBean.DataBean> shown = new ArrayList<>();
                    String url;
                    // Entries with empty URLs are dropped from both lists together, so slide index
                    // and list index stay equal; e.g. URLs [a, "", b] give slides [a, b], and a
                    // click on position 1 opens b's entry.
                    for (PictureBean.DataBean bean : data) {
                        url = bean.mUrl;
                        if (!TextUtils.isEmpty(url)) {
                            list.add(url);
                            shown.add(bean);
                        }
                    }
                    if (!list.isEmpty()) {
                        pictureList = shown;
                        banner.setVisibility(View.VISIBLE);
                        banner.update(list);
                    }
                }
            } else if (pictureList == null || pictureList.isEmpty()) {
                banner.setVisibility(View.GONE);
            }
        }
    }

}
