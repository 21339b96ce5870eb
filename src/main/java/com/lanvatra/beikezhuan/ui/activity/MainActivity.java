/*
 * Hosts the app's bottom-tab home screen and starts several background requests when it is
 * created. onCreate sends the user to WXLoginActivity when the stored "xpqod" string is empty.
 * Otherwise it loads share settings into the static tables of CircleShareConfig and
 * GroupShareConfig, reports device info until that succeeds once, may copy a code from the server
 * to the clipboard, and may open a screen for a push message. initViews builds three or four tab
 * views from two parallel lists, creates or restores four fragments, and sends every tab click
 * through tabClickListener, which maps a bar index to a fragment slot. EventBus events switch
 * tabs, stop the update task, or show and hide a loading overlay.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.BottomNavigationEvent;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.ShareAppInfo;
import com.lanvatra.beikezhuan.presenter.bean.ShareBrowser;
import com.lanvatra.beikezhuan.presenter.bean.TbBushBean;
import com.lanvatra.beikezhuan.ui.fragment.home.HomePageFragment;
import com.lanvatra.beikezhuan.ui.fragment.mine.MineFragment;
import com.lanvatra.beikezhuan.ui.fragment.organization.OrganizationRootFragment;
import com.lanvatra.beikezhuan.ui.fragment.video.VideoRootFragment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AliasOperatorHelper;
import unnamed.AppConfig;
import unnamed.AppExitHelper;
import unnamed.ApiClient;
import unnamed.CircleShareConfig;
import unnamed.DeviceUtils;
import unnamed.GroupShareConfig;
import unnamed.LaunchInitializer;
import unnamed.RxSchedulers;
import unnamed.ShareApi;
import unnamed.SpUtils;
import unnamed.StopUpdateTaskEvent;
import unnamed.ToastUtils;
import unnamed.UpdateTaskManager;

public class MainActivity extends BaseCompatActivity {

    @Override
    public boolean isTransparentStatusBarEnabled() {
        return true;
    }

    @BindView(R.id.fl_container)
    public FrameLayout mainFragmentContainer;
    @BindView(R.id.main_bottome_switcher_container)
    public LinearLayout mainBottomeSwitcherContainer;
    @BindView(R.id.fl_main_root)
    public FrameLayout rootLayout;
    /**
     * Overlay created on the first "remark" event and reused after that by changing its
     * visibility; it stays null until then.
     */
    public View loadingView;

    /**
     * Four fixed fragment slots: 0 home, 1 video, 2 organization, 3 mine. Slot 2 is filled even
     * when the team tab is left out, so the last bar index and its slot can differ (see
     * showFragment).
     */
    public SupportFragment[] fragments = new SupportFragment[4];

    /**
     * Parallel to tabTitles: index i of both lists describes bar item i. addTabItems fills both
     * lists and addTabViews reads them.
     */
    public List<Integer> tabIconResIds = new ArrayList<>();
    public List<String> tabTitles = new ArrayList<>();
    /**
     * Each of the three share loaders sets this field and its callbacks clear it; onDestroy
     * disposes whatever it holds at that point.
     */
    public Disposable shareRequest;
    /**
     * Used the same way by reportSystemInfo and copyTbCode.
     */
    public Disposable sysRequest;
    public RotateAnimation rotateAnimation;
    public UpdateTaskManager updateTask;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at zero, so
     * the first press always shows the hint.
     */
    public long lastBackPressTime;

    /**
     * 加载分享浏览器内容
     */
    public final void loadShareBrowser() {
        // Replaces the browser-name-to-app-id maps in both share configs. Each list is applied
        // only when it is non-empty, so an empty or missing list keeps the previous map, and a
        // null data payload changes nothing. If a name appears twice, its last mAppId wins.
        shareRequest = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).getShareBrowser().compose(RxSchedulers.applySchedulers()).subscribe(new Consumer<HttpResult<ShareBrowser>>() {
            @Override
            public void accept(HttpResult<ShareBrowser> shareBrowserHttpResult) {
                shareRequest = null;
                ShareBrowser data = shareBrowserHttpResult.getData();
                if (data != null) {
                    List<ShareBrowser.GroupBean> mCircle = data.mCircle;
                    List<ShareBrowser.GroupBean> mGroup = data.mGroup;

                    if (mCircle != null && !mCircle.isEmpty()) {
                        // Cleared before refilling so that names missing from the new response do
                        // not carry over.
                        CircleShareConfig.browserAppIdsByName.clear();
                        for (ShareBrowser.GroupBean bean : mCircle) {
                            CircleShareConfig.browserAppIdsByName.put(bean.mAppName, bean.mAppId);
                        }
                    }

                    if (mGroup != null && !mGroup.isEmpty()) {
                        GroupShareConfig.browserAppIdsByName.clear();
                        for (ShareBrowser.GroupBean bean : mGroup) {
                            GroupShareConfig.browserAppIdsByName.put(bean.mAppName, bean.mAppId);
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Failures are ignored, and the maps keep their earlier contents.
                shareRequest = null;
            }
        });
    }

    /**
     * 加载分享应用信息
     */
    public final void loadShareAppInfo() {
        // Follows the same pattern as loadShareBrowser, but the maps are keyed by package name
        // (mBagName). While filling the circle map it also sets CircleShareConfig.needJump from
        // the entry whose package matches one fixed name: mJump 1 gives true and any other value
        // gives false. If no entry matches, needJump keeps its earlier value.
        shareRequest = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).getShareAppInfo(1).compose(RxSchedulers.applySchedulers()).subscribe(new Consumer<HttpResult<ShareAppInfo>>() {
            @Override
            public void accept(HttpResult<ShareAppInfo> shareAppInfoBeanHttpResult) {

                shareRequest = null;

                ShareAppInfo data = shareAppInfoBeanHttpResult.getData();
                if (data != null) {
                    List<ShareAppInfo.GroupBean> mCircle = data.mCircle;
                    List<ShareAppInfo.GroupBean> mGroup = data.mGroup;
                    if (mCircle != null && !mCircle.isEmpty()) {
                        CircleShareConfig.appIdsByPackage.clear();
                        for (ShareAppInfo.GroupBean bean : mCircle) {
                            if ("com.tencent.mtt".equals(bean.mBagName)) {

                                //记录是否需要跳转
                                CircleShareConfig.needJump = bean.mJump == 1;
                            }
                            CircleShareConfig.appIdsByPackage.put(bean.mBagName, bean.mAppId);
                        }
                    }

                    if (mGroup != null && !mGroup.isEmpty()) {
                        GroupShareConfig.appIdsByPackage.clear();
                        for (ShareAppInfo.GroupBean bean : mGroup) {
                            GroupShareConfig.appIdsByPackage.put(bean.mBagName, bean.mAppId);
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                shareRequest = null;
            }
        });
    }

    /**
     * 获取可以分享的appId集合
     */

    public final void loadShareAppIds() {
        // Fills the plain appIds collections rather than maps. As in the other loaders, each
        // collection is replaced only when its response list is non-empty.
        shareRequest = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).getShareAppIds().compose(RxSchedulers.applySchedulers()).subscribe(new Consumer<HttpResult<ShareAppInfo>>() {
            @Override
            public void accept(HttpResult<ShareAppInfo> shareAppInfoBeanHttpResult) {
                shareRequest = null;
                ShareAppInfo data = shareAppInfoBeanHttpResult.getData();
                if (data != null) {
                    List<ShareAppInfo.GroupBean> mCircle = data.mCircle;
                    List<ShareAppInfo.GroupBean> mGroup = data.mGroup;
                    if (mCircle != null && !mCircle.isEmpty()) {
                        CircleShareConfig.appIds.clear();
                        for (ShareAppInfo.GroupBean bean : mCircle) {
                            CircleShareConfig.appIds.add(bean.mAppId);
                        }
                    }

                    if (mGroup != null && !mGroup.isEmpty()) {
                        GroupShareConfig.appIds.clear();
                        for (ShareAppInfo.GroupBean bean : mGroup) {
                            GroupShareConfig.appIds.add(bean.mAppId);
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                shareRequest = null;
            }
        });
    }

    /**
     * 上传系统信息
     */
    public final void reportSystemInfo() {
        // Once the stored "is_save_sys" flag is true, this returns at once. The flag is set only
        // in the success callback, so a failed upload is tried again on the next onCreate.
        boolean is_save_sys = SpUtils.getBoolean(this, "is_save_sys");
        if (is_save_sys) return;
        // The device field joins brand and model with a colon; for example, brand "X" and model
        // "Y" give "X:Y".
        sysRequest = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).saveSystemInfo("Android", DeviceUtils.getSystemVersion(), DeviceUtils.getAppVersion(this), DeviceUtils.getBrand() + ":" + DeviceUtils.getModel()).compose(RxSchedulers.applySchedulers()).subscribe(new Consumer<HttpResult>() {
            @Override
            public void accept(HttpResult httpResult) {
                sysRequest = null;
                SpUtils.putBoolean(MainActivity.this, "is_save_sys", true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                sysRequest = null;
            }
        });
    }

    /**
     * 复制口令到剪贴板
     */
    public final void copyTbCode() {
        // The code is copied only when mIsOpen is 1 and the code is non-empty; any other response
        // leaves the clipboard as it was. This runs on every onCreate that does not redirect, so
        // the clipboard is overwritten each time.
        sysRequest = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).getTbCode().compose(RxSchedulers.applySchedulers()).subscribe(new Consumer<HttpResult<TbBushBean>>() {
            @Override
            public void accept(HttpResult<TbBushBean> tbBushBeanHttpResult) {
                sysRequest = null;

                TbBushBean data = tbBushBeanHttpResult.getData();
                if (data != null) {
                    if (data.mIsOpen == 1) {
                        String mTbCode = data.mTbCode;
                        if (!TextUtils.isEmpty(mTbCode)) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText("copyContent", mTbCode));
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                sysRequest = null;
            }
        });
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // An empty stored "xpqod" string opens WXLoginActivity. The finish-and-return skips all
        // setup below, so none of the requests start.
        if (TextUtils.isEmpty(SpUtils.getString(MyApplication.getContext(), "xpqod"))) {
            startActivity(new Intent(this, WXLoginActivity.class));
            finish();
            return;
        }

        LaunchInitializer.init();
        //从接口中加载分享信息
        loadShareAppInfo();
        loadShareAppIds();
        loadShareBrowser();

        //上传用户信息
        reportSystemInfo();

        copyTbCode();

        TTAdSdk.getAdManager().requestPermissionIfNecessary(this);

        // Alias registration runs while "is_set_alias" is false. Nothing in this class sets that
        // flag, so registration repeats on each creation until something else sets it. The alias
        // is the stored "id" string.
        boolean is_set_alias = SpUtils.getBoolean(this, "is_set_alias");
        if(!is_set_alias) {
            String userId = SpUtils.getString(MyApplication.getContext(), "id");
            AliasOperatorHelper.AliasBean aliasBean = new AliasOperatorHelper.AliasBean();
            aliasBean.action = 1;
            aliasBean.isAliasAction = true;
            aliasBean.alias = userId;
            // The shared sequence counter is incremented before use, so each request carries a new
            // number.
            AliasOperatorHelper.sequence++;
            AliasOperatorHelper.getInstance().handleAction(this, AliasOperatorHelper.sequence, aliasBean);
        }

        // A launch from a push notification carries its payload bundle, which is handled here on
        // first creation; onNewIntent handles it when the activity already exists.
        if (getIntent().getBooleanExtra("is_from_push", false)) {
            Bundle bundle = getIntent().getBundleExtra("push_message_bundle");
            if (bundle != null) {
                handlePushMessage(bundle);
            }
        }


        // Starts the update task 8000 ms after creation and keeps it in updateTask so that
        // stopUpdateTaskEvent can stop it. A StopUpdateTaskEvent that arrives earlier does
        // nothing, because updateTask is still null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                (updateTask = UpdateTaskManager.getInstance()).start();
            }
        }, 8000);

    }

    /**
     * Reads the title and the JSON extras string from the push bundle and opens a screen chosen by
     * the integer messageType. Type 1 shows messageContentText with the title, 2 opens messageUrl
     * in a web page, and 3 opens the withdraw record screen. optInt reads a missing messageType as
     * 0, and any type not listed opens nothing. Malformed JSON is printed and otherwise ignored.
     */
    public final void handlePushMessage(Bundle bundle) {
        String mTitle = bundle.getString("cn.jpush.android.TITLE");
        String mExtras = bundle.getString("cn.jpush.android.EXTRA");
        try {
            JSONObject jsonObject = new JSONObject(mExtras);
            int messageType = jsonObject.optInt("messageType");
            switch (messageType) {
                case 1:
                    String messageContentText = jsonObject.optString("messageContentText");
                    Intent textMessageIntent = new Intent(this, TextMessageDetailActivity.class);
                    textMessageIntent.putExtra("title", mTitle);
                    textMessageIntent.putExtra("textContent", messageContentText);
                    startActivity(textMessageIntent);
                    break;
                case 2:
                    String messageUrl = jsonObject.optString("messageUrl");
                    SimpleWebActivity.startWebActivity(this, mTitle, messageUrl);
                    break;
                case 3:
                    startActivity(new Intent(this, WithdrawRecordActivity.class));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Disposing stops pending callbacks from reaching a destroyed activity. Each field is
        // already null if its most recent request has finished.
        super.onDestroy();
        if (shareRequest != null) {
            shareRequest.dispose();
        }
        // Pairs with the register call at the end of initViews.
        EventBus.getDefault().unregister(this);
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        if (sysRequest != null) {
            sysRequest.dispose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stopUpdateTaskEvent(StopUpdateTaskEvent event) {
        if (updateTask != null) {
            updateTask.stop();
        }
    }

    /**
     * 修改备注时显示或隐藏加载提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemarkEvent(String event) {
        // Two string events share this subscriber: "remark" shows the overlay with its info text,
        // and "remark_fulfill" hides it. Other strings are ignored, and "remark_fulfill" does
        // nothing before the first "remark".
        if ("remark".equals(event)) {
            if (loadingView == null) {
                // Inflated without attaching so that layout params come from rootLayout, then
                // added explicitly. This happens only on first creation, so the same view is never
                // added twice.
                loadingView = getLayoutInflater().inflate(R.layout.loading, rootLayout, false);
                rootLayout.addView(loadingView);
            }
            loadingView.setVisibility(View.VISIBLE);
            TextView infoText = ButterKnife.findById(loadingView, R.id.tv_info);
            infoText.setText("正在修改...");
        }
        if ("remark_fulfill".equals(event)) {
			if(loadingView!=null) {
				loadingView.setVisibility(View.GONE);
			}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNavigationEvent(BottomNavigationEvent event) {
        // Closes every other tracked activity, then simulates a click on the matching bar item.
        // Home, video and team use the fixed indexes 0, 1 and 2. Mine uses the last child because
        // its index depends on whether the team tab exists. An unknown position string still
        // closes the other activities but switches nothing.
        AppExitHelper.getInstance().finishAllExcept(MainActivity.class);
        switch (event.BottomNavigationCurrentPosition) {
            case "bottomnavigationcurrentposition_home":
                tabClickListener.onClick(mainBottomeSwitcherContainer.getChildAt(0));
                break;
            case "bottomnavigationcurrentposition_video":
                tabClickListener.onClick(mainBottomeSwitcherContainer.getChildAt(1));
                break;
            case "bottomnavigationcurrentposition_team":
                tabClickListener.onClick(mainBottomeSwitcherContainer.getChildAt(2));
                break;
            case "bottomnavigationcurrentposition_mine":
                tabClickListener.onClick(mainBottomeSwitcherContainer.getChildAt(mainBottomeSwitcherContainer.getChildCount() - 1));
                break;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Press back twice to exit. A press more than 2000 ms after the recorded time shows
            // the hint and records the new time; a press within 2000 ms closes all activities. For
            // example, presses at 10000 and 11500 exit, while presses at 10000 and 12500 show the
            // hint twice. The back key is consumed in both cases.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showToastResource(R.string.exithint);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                AppExitHelper.getInstance().finishAllActivities();
                finish();
                return true;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent first so that the getIntent calls below read its extras rather
        // than those of the launch intent.
        setIntent(intent);
        if (getIntent().getBooleanExtra("is_from_push", false)) {
            Bundle bundle = getIntent().getBundleExtra("push_message_bundle");
            if (bundle != null) {
                handlePushMessage(bundle);
            }
        }
        // An int extra "type" of 1 selects the home tab. A missing extra defaults to -1 and
        // changes nothing.
        int type = getIntent().getIntExtra("type", -1);
        if (type == 1) {
            tabClickListener.onClick(mainBottomeSwitcherContainer.getChildAt(0));
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        // Order matters here. The lists must be filled before the views are inflated, the views
        // must exist before listeners are bound, and the fragments must exist before the first
        // simulated click shows slot 0. A stored "user_level" of 0 leaves out the team tab.
        addTabItems(SpUtils.getInt(this, "user_level"));
        addTabViews();
        initFragments(savedInstanceState);
        bindTabClicks();
        tabClickListener.onClick(mainBottomeSwitcherContainer.getChildAt(0));

        // Registered last, after the bar and fragments exist, because the subscribers click tab
        // views and show fragments.
        EventBus.getDefault().register(this);
    }


    /**
     * Tabs are added in display order: home, video, team (only when userLevel is nonzero), then mine.
     * The bar therefore has three or four items.
     */
    public final void addTabItems(int userLevel) {
        tabIconResIds.add(R.drawable.topline_selector);
        tabTitles.add(getResources().getString(R.string.text_refulsh));

        tabIconResIds.add(R.drawable.video_selector);
        tabTitles.add(getResources().getString(R.string.text_video));

        if (userLevel != 0) {
            tabIconResIds.add(R.drawable.team_selector);
            tabTitles.add(getResources().getString(R.string.text_team));
        }

        tabIconResIds.add(R.drawable.my_selector);
        tabTitles.add(getResources().getString(R.string.text_mine));
    }

    /**
     * Inflates one bar item per entry of tabIconResIds, so a bar child's index equals its list
     * index. The item layout must contain iv_bottom and tv_bottom.
     */
    public final void addTabViews() {
        for (int i = 0; i < tabIconResIds.size(); i++) {
            View tabItem = LayoutInflater.from(this).inflate(R.layout.main_bottom_nav_item, mainBottomeSwitcherContainer, false);
            ImageView ivIcon = tabItem.findViewById(R.id.iv_bottom);
            TextView tvTitle = tabItem.findViewById(R.id.tv_bottom);
            ivIcon.setImageResource(tabIconResIds.get(i));
            tvTitle.setText(tabTitles.get(i));
            mainBottomeSwitcherContainer.addView(tabItem);
        }
    }

    /**
     * On a fresh start, all four fragments are created, including the team fragment when its tab
     * is hidden, and loaded into fl_container with slot 0 shown. After recreation, the fragment
     * manager already holds them, so they are looked up by class instead of being created again.
     */
    public final void initFragments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            fragments[0] = HomePageFragment.newInstance();
            fragments[1] = VideoRootFragment.newInstance();
            fragments[2] = OrganizationRootFragment.newInstance();
            fragments[3] = MineFragment.newInstance();

            loadMultipleRootFragment(R.id.fl_container, 0, fragments[0],
                    fragments[1],
                    fragments[2],
                    fragments[3]);
        } else {
            fragments[0] = findFragment(HomePageFragment.class);
            fragments[1] = findFragment(VideoRootFragment.class);
            fragments[2] = findFragment(OrganizationRootFragment.class);
            fragments[3] = findFragment(MineFragment.class);
        }
    }

    public final void bindTabClicks() {
        int childCount = mainBottomeSwitcherContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The cast requires each bar item's root view to be a RelativeLayout; any other root
            // type throws ClassCastException.
            RelativeLayout tabContainer = (RelativeLayout) mainBottomeSwitcherContainer.getChildAt(i);
            tabContainer.setOnClickListener(tabClickListener);
        }
    }

    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view's index in the bar serves as both the selection index and the input
            // to showFragment. Choosing home, even when it is already selected, calls
            // reloadArticleList on the home fragment found by class.
            int clickTabPosition = mainBottomeSwitcherContainer.indexOfChild(view);
            updateTabSelection(clickTabPosition);
            showFragment(clickTabPosition);

            if (clickTabPosition == 0) {
                HomePageFragment homePageFragment = findFragment(HomePageFragment.class);
                if (homePageFragment != null) {
                    homePageFragment.reloadArticleList();
                }
            }
        }
    };

    /**
     * Maps a bar index to a fragment slot: the last index maps to slot 3, and every other index
     * maps to itself. With three tabs, tabTitles.size() - 1 is 2, so index 2 shows fragments[3].
     * With four tabs, index 2 shows fragments[2] and index 3 shows fragments[3].
     */
    public final void showFragment(int clickTabPosition) {
        // The mine tab is always last; without the team tab it sits at index 2.
        showHideFragment(fragments[clickTabPosition == tabTitles.size() - 1 ? 3 : clickTabPosition]);
    }

    /**
     * Marks only currentPosition as selected. The home tab's label also switches: it is set to
     * text_refulsh while home is selected, and to text_main_page when another tab is selected, but
     * only if it currently reads text_refulsh. Each item's child at index 1 must be the label
     * TextView.
     */
    public final void updateTabSelection(int currentPosition) {
        int tabCount = mainBottomeSwitcherContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            if (i == currentPosition) {
                ViewGroup tabItem = (ViewGroup) mainBottomeSwitcherContainer.getChildAt(i);
                tabItem.setSelected(true);

                if (i == 0) {
                    TextView tabLabel = (TextView) tabItem.getChildAt(1);
                    tabLabel.setText(getResources().getString(R.string.text_refulsh));
                }
            } else {
                mainBottomeSwitcherContainer.getChildAt(i).setSelected(false);

                if (i == 0) {
                    ViewGroup tabItem = (ViewGroup) mainBottomeSwitcherContainer.getChildAt(i);
                    TextView tabLabel = (TextView) tabItem.getChildAt(1);
                    String label = tabLabel.getText().toString();
                    if (getResources().getString(R.string.text_refulsh).equals(label)) {
                        tabLabel.setText(getResources().getString(R.string.text_main_page));
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

}
