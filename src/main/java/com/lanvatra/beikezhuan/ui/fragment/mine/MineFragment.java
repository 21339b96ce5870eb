/*
 * Drives the user's "mine" page: it shows profile, income and menu data, sends taps to other
 * screens, and runs a two-step WeChat share flow. Pull-to-refresh, first display and a result with
 * request code 400 all ask the presenter for user info and menu data; the presenter answers
 * through showUserInfo, showMenu, showPictures or onLoadFailed, which fill the views and stop the
 * refresh spinner. Sharing starts in requestShareInfo, which stores the share settings in
 * shareAppInfo and shareMode and then calls shareLink. shareLink fetches the link and either
 * shares it or shows an install dialog. The disposable field holds the running share request, and
 * onDestroy disposes it together with the other share resources.
 */
package com.lanvatra.beikezhuan.ui.fragment.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.BottomNavigationEvent;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.MenuShowBean;
import com.lanvatra.beikezhuan.presenter.bean.PictureBean;
import com.lanvatra.beikezhuan.presenter.bean.ShareAppInfo;
import com.lanvatra.beikezhuan.presenter.bean.TeamShareUrlBean;
import com.lanvatra.beikezhuan.presenter.bean.UserInfoBean;
import com.lanvatra.beikezhuan.ui.activity.ArtivleUpLoadActivity;
import com.lanvatra.beikezhuan.ui.activity.CumulativeIncomeActivity;
import com.lanvatra.beikezhuan.ui.activity.FillInviteCodeActivity;
import com.lanvatra.beikezhuan.ui.activity.IncomeAndExpenditureDetailsActivity;
import com.lanvatra.beikezhuan.ui.activity.InviteDetailActivity;
import com.lanvatra.beikezhuan.ui.activity.NewsDetailActivity;
import com.lanvatra.beikezhuan.ui.activity.PicInviteMvpActivity;
import com.lanvatra.beikezhuan.ui.activity.SearchActivity;
import com.lanvatra.beikezhuan.ui.activity.SettingActivity;
import com.lanvatra.beikezhuan.ui.activity.SimpleWebActivity;
import com.lanvatra.beikezhuan.ui.activity.TaskActivity;
import com.lanvatra.beikezhuan.ui.activity.TeacherActivity;
import com.lanvatra.beikezhuan.ui.activity.UserInfoActivity;
import com.lanvatra.beikezhuan.ui.activity.VideoWebActivity;
import com.lanvatra.beikezhuan.ui.activity.WithdrawActivity;
import com.lanvatra.beikezhuan.ui.fragment.base.BaseMVPCompatFragment;
import com.lanvatra.beikezhuan.ui.fragment.home.InstallAppDialogFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import unnamed.ApiClient;
import unnamed.ApiErrors;
import unnamed.AppConfig;
import io.reactivex.functions.Consumer;
import unnamed.CustomerServiceHelper;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import unnamed.FragmentPresenter;
import unnamed.MineBasePresenter;
import unnamed.MineModel;
import unnamed.MinePresenter;
import unnamed.MineView;
import unnamed.NavigationHelper;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.RxSchedulers;
import unnamed.ShareApi;
import unnamed.ShareHelper;
import unnamed.WxShareUtils;
import unnamed.ShareTask;
import unnamed.SharePopupWindow;
import unnamed.SpUtils;
import unnamed.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * 我的页面
 */
public class MineFragment extends BaseMVPCompatFragment<MineBasePresenter, MineModel>
        implements MineView, View.OnClickListener {

    /**
     * View references bound once in initViews; every presenter callback and onResume writes to
     * them, so initViews must have run before any of those calls.
     */
    public TextView tvNickname;
    public TextView tvPhoneNumber;
    public TextView tvInviteCode;
    public ImageView ivPortrait;
    public ImageView ivOwner;
    public TextView tvTeacherNumber;
    public LinearLayout llInvitationAward;
    public LinearLayout llFillInvite;
    public LinearLayout llRedPacketTask;
    public LinearLayout llTeacher;
    public TextView tvTodayIncome;
    public TextView tvForwardingIncome;
    public TextView tvBalance;
    public TextView tvIncomeSum;
    public Banner banner;
    public LinearLayout llUpload;
    public SmartRefreshLayout refreshLayout;

    /**
     * Values cached from the latest showUserInfo and reused by click handlers for the profile
     * screen, the income screen, the invite-code copy and the customer-service chat; they stay
     * null until the first user info arrives, except nickname, which onResume reads from
     * preferences.
     */
    public String avatarUrl, uid, nickname, allMoney, inviteCode;
    /**
     * Teacher details start as empty strings and are only replaced when the server reports a
     * master with a non-null user, so TeacherActivity receives either the last known values or
     * empty strings.
     */
    public String teacherAvatar = "";
    public String teacherMobile = "";
    public String teacherName = "";

    /**
     * Share settings stored by requestShareInfo and read by shareLink's install-dialog branch;
     * null when the server answered without data.
     */
    public ShareAppInfo shareAppInfo;
    /**
     * Banner items from the latest showPictures; banner clicks look up the clicked position
     * directly in this list, and while it is null a fixed position-to-tab mapping is used instead.
     */
    public List<PictureBean.DataBean> pictures;
    /**
     * Chooses the team share endpoint in shareLink; read from the "team_menu" preference only in
     * initViews, so a changed preference is picked up only when the view is created again.
     */
    public boolean teamMenu;
    /**
     * The invite flags are saved to preferences by showMenu and read back in onResume;
     * redPacketMenu and uploadState live only in memory and stay false and 0 until showMenu runs
     * on this instance.
     */
    public boolean inviteRecordMenu;
    public boolean invitePerfectMenu;
    public boolean redPacketMenu;
    public int uploadState;
    /**
     * Created anew for every share in shareLink, replacing the previous one; unregistered in
     * onDestroy.
     */
    public IWXAPI wxApi;
    public ShareHelper pendingTask;
    public ShareTask pendingJob;
    /**
     * Handle of the running share request: shareLink returns at once while it is non-null, and
     * every success and error callback sets it back to null before doing anything else.
     */
    public Disposable disposable;
    /**
     * Dismissed whenever a share option or the cancel button is tapped, if it is present.
     */
    public SharePopupWindow popupWindow;
    /**
     * Copied from the server's mDownloadIsOpen in requestShareInfo; only the value 1 lets
     * shareLink show the install dialog instead of sharing directly.
     */
    public int shareMode;

    /**
     * Factory that attaches an empty argument Bundle, so getArguments() is non-null for this
     * fragment.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    @NonNull
    public FragmentPresenter createPresenter() {
        // The base class keeps this object as the presenter used by the refresh listener, onResume
        // and onDestroyView.
        return MinePresenter.newInstance();
    }

    @Override
    public void initViews(View view, @Nullable Bundle savedInstanceState) {
        // Binds every view, makes this fragment the click listener of each tappable one and
        // configures the refresh layout; onClick switches on the same ids.
        LinearLayout courseLayout = view.findViewById(R.id.ll_course);
        LinearLayout serviceMoorLayout = view.findViewById(R.id.ll_service_moor);
        LinearLayout forwardingIncomeLayout = view.findViewById(R.id.ll_forwarding_income);
        tvForwardingIncome = view.findViewById(R.id.tv_forwarding_income);
        forwardingIncomeLayout.setOnClickListener(this);
        tvTeacherNumber = view.findViewById(R.id.tv_teacher_number);
        ImageView ivSetting = view.findViewById(R.id.iv_settings);
        ivSetting.setOnClickListener(this);
        llRedPacketTask = view.findViewById(R.id.ll_red_packet_task);
        llRedPacketTask.setOnClickListener(this);
        LinearLayout friend = view.findViewById(R.id.ll_friend);
        friend.setOnClickListener(this);
        llUpload = view.findViewById(R.id.ll_mine_upload);
        llUpload.setOnClickListener(this);

        // Read here only, before any share can start, so shareLink always sees a value taken when
        // the view was created.
        teamMenu = SpUtils.getBoolean(MyApplication.getContext(), "team_menu");
        tvNickname = view.findViewById(R.id.tv_nickname);
        tvNickname.setOnClickListener(this);
        tvPhoneNumber = view.findViewById(R.id.tv_phone_number);
        tvInviteCode = view.findViewById(R.id.tv_mine_invite_code);
        tvTodayIncome = view.findViewById(R.id.tv_today_income);
        tvBalance = view.findViewById(R.id.tv_balance);
        llTeacher = view.findViewById(R.id.ll_mine_teacher);
        llTeacher.setOnClickListener(this);
        ivOwner = view.findViewById(R.id.iv_owner);
        LinearLayout llMineIncomeSum = view.findViewById(R.id.ll_mine_income_sum);
        llMineIncomeSum.setOnClickListener(this);
        LinearLayout llTodayIncome = view.findViewById(R.id.ll_today_income);
        llTodayIncome.setOnClickListener(this);
        LinearLayout llBalance = view.findViewById(R.id.ll_balance);
        llBalance.setOnClickListener(this);

        tvIncomeSum = view.findViewById(R.id.tv_mine_income_sum);
        banner = view.findViewById(R.id.banner);
        // The banner is set up with a local image before any server pictures arrive; showPictures
        // later replaces that image list.
        setupBanner(banner);
        ivPortrait = view.findViewById(R.id.iv_portrait);
        LinearLayout llImmediateWithdrawal = view.findViewById(R.id.ll_immediate_withdrawal);
        llInvitationAward = view.findViewById(R.id.ll_invitation_award);
        llFillInvite = view.findViewById(R.id.ll_fill_in_invitation);
        LinearLayout llRecordCollection = view.findViewById(R.id.ll_record_collection);
        LinearLayout llApplicationSettings = view.findViewById(R.id.ll_application_settings);
        LinearLayout llCommonProblem = view.findViewById(R.id.ll_common_problem);
        LinearLayout llFeedback = view.findViewById(R.id.ll_feedback);
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        // Only pull-to-refresh is used: the page has no paging, so load-more is disabled below.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setPrimaryColors(new int[]{getResources().getColor(R.color.refresh), getResources().getColor(R.color.colorPrimary)});
        refreshLayout.setDragRate(0.8f);
        refreshLayout.setHeaderHeight(38f);
        refreshLayout.setFooterHeight(38f);
        refreshLayout.setEnableLoadMore(false);
        // A refresh asks for user info and menu data together; the spinner is stopped by
        // showUserInfo or onLoadFailed, while showMenu never stops it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The presenter delivers this result to showUserInfo.
                presenter.loadUserInfo();
                // The presenter delivers this result to showMenu.
                presenter.loadMenuData();
            }
        });

        tvInviteCode.setOnClickListener(this);
        ivPortrait.setOnClickListener(this);
        llImmediateWithdrawal.setOnClickListener(this);
        llInvitationAward.setOnClickListener(this);
        llFillInvite.setOnClickListener(this);
        llRecordCollection.setOnClickListener(this);
        llApplicationSettings.setOnClickListener(this);
        llCommonProblem.setOnClickListener(this);
        llFeedback.setOnClickListener(this);
        courseLayout.setOnClickListener(this);
        serviceMoorLayout.setOnClickListener(this);
    }

    /**
     * The first load goes through autoRefresh, so it fires the refresh listener above and uses the
     * same path and spinner as a manual pull.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 400 reloads the page; results with any other code are
        // ignored here.
        if (requestCode == 400) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Restores the cached nickname and both invite flags at once, so the page shows the last known
     * state before the network replies; after that only user info is reloaded, and the menu data
     * waits for the next refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        nickname = SpUtils.getString(MyApplication.getContext(), "nick_name");
        // Before the first successful load the preference may hold no name, and the view then
        // shows whatever SpUtils returns for a missing key.
        tvNickname.setText(nickname);
        invitePerfectMenu = SpUtils.getBoolean(MyApplication.getContext(), "invite_perfect_menu");
        inviteRecordMenu = SpUtils.getBoolean(MyApplication.getContext(), "invite_record_menu");
        // redPacketMenu and uploadState are not restored from preferences, so on a fresh instance
        // their rows stay hidden until showMenu runs.
        updateMenuVisibility();
        presenter.loadUserInfo();
    }

    /**
     * Maps the four menu flags to VISIBLE or GONE; for uploads only the exact value 1 shows the
     * row, so 0, 2 or any other value hides it.
     */
    public final void updateMenuVisibility() {
        if (invitePerfectMenu) {
            llFillInvite.setVisibility(View.VISIBLE);
        } else {
            llFillInvite.setVisibility(View.GONE);
        }
        if (inviteRecordMenu) {
            llInvitationAward.setVisibility(View.VISIBLE);
        } else {
            llInvitationAward.setVisibility(View.GONE);
        }
        if (redPacketMenu) {
            llRedPacketTask.setVisibility(View.VISIBLE);
        } else {
            llRedPacketTask.setVisibility(View.GONE);
        }
        if (uploadState == 1) {
            llUpload.setVisibility(View.VISIBLE);
        } else {
            llUpload.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUserInfo(UserInfoBean userInfoBean) {
        // The spinner is stopped before the null check, so a refresh that returns no data still
        // finishes.
        refreshLayout.finishRefresh();
        if (userInfoBean == null)
            return;

        // A master hides nothing else; when has_master is true but user is null, the teacher row
        // is shown with the previous teacher values and the ID label keeps its old text.
        if (userInfoBean.has_master) {
            tvTeacherNumber.setVisibility(View.VISIBLE);
            llTeacher.setVisibility(View.VISIBLE);
            if (userInfoBean.user != null) {
                UserInfoBean.User user = userInfoBean.user;
                teacherAvatar = user.avatar;
                teacherMobile = user.mobile;
                teacherName = user.name;
                tvTeacherNumber.setText("师傅ID：" + user.uid);
            }
        } else {
            tvTeacherNumber.setVisibility(View.GONE);
            llTeacher.setVisibility(View.GONE);
        }

        // The nickname is cached in memory only; onResume will read the preference value again and
        // overwrite this field.
        nickname = userInfoBean.getName();
        avatarUrl = userInfoBean.getAvatar();
        tvNickname.setText(userInfoBean.getName());

        uid = userInfoBean.getUid();
        // An empty or null uid shows the placeholder "ID:  未知" instead of the number.
        if (TextUtils.isEmpty(uid)) {
            tvPhoneNumber.setText("ID:  未知");
        } else {
            tvPhoneNumber.setText("ID: " + uid);
        }

        inviteCode = userInfoBean.getUser_invite_code();
        // The invite code goes into a formatted string resource; a missing code formats as an
        // empty string, and copyInviteCode then does nothing.
        tvInviteCode.setText(getString(
                R.string.placeholder_mine_invite_code,
                TextUtils.isEmpty(userInfoBean.getUser_invite_code()) ? "" : userInfoBean.getUser_invite_code()));

        // Balance, today's amount and total income only update when the server value is non-empty,
        // so an empty field leaves the previous text on screen.
        String balance = userInfoBean.getBalance();
        if (!TextUtils.isEmpty(balance)) {
            tvBalance.setText(balance);
        }
        // The avatar is cropped to a circle, and the placeholder drawable is shown while it loads.
        RequestOptions options = RequestOptions
                .bitmapTransform(new CircleCrop())
                .placeholder(R.drawable.team_head_url);
        Glide
                .with(activity)
                .load(userInfoBean.getAvatar())
                .apply(options)
                .into(ivPortrait);
        // Only level 2 shows the owner badge; every other level hides it.
        if (userInfoBean.getLevel() == 2) {
            ivOwner.setVisibility(View.VISIBLE);
        } else {
            ivOwner.setVisibility(View.GONE);
        }
        String todayAmount = userInfoBean.getToday_amount();
        if (!TextUtils.isEmpty(todayAmount)) {
            tvTodayIncome.setText(todayAmount);
        }
        allMoney = userInfoBean.getAll_money();
        if (!TextUtils.isEmpty(allMoney)) {
            tvIncomeSum.setText(allMoney);
        }
        String read_amount = userInfoBean.read_amount;
        // Unlike the other amounts, an empty forwarding income is shown as "0.00" rather than
        // keeping the old text.
        tvForwardingIncome.setText(TextUtils.isEmpty(read_amount) ? "0.00" : read_amount);
    }


    @Override
    public void showMenu(MenuShowBean menuShowBean) {
        // A null menu bean changes nothing; otherwise all four flags are replaced, the two invite
        // flags are persisted for onResume, and the rows are updated at once.
        if (menuShowBean != null) {
            inviteRecordMenu = menuShowBean.isInvite_record_menu();
            invitePerfectMenu = menuShowBean.isInvite_perfect_menu();
            redPacketMenu = menuShowBean.red_packet_menu;
            uploadState = menuShowBean.upload;
            SpUtils.putBoolean(MyApplication.getContext(), "invite_record_menu", inviteRecordMenu);
            SpUtils.putBoolean(MyApplication.getContext(), "invite_perfect_menu", invitePerfectMenu);
            updateMenuVisibility();
        }
    }

    @Override
    public void showPictures(PictureBean pictureBean) {
        // The bean itself is read without a null check; the list is stored before the empty check,
        // so an empty or null list still replaces the old one.
        final List<PictureBean.DataBean> data = pictureBean.mData;
        pictures = data;
        if (data == null || data.isEmpty()) {
            return;
        }

        List<String> imageUrlList = new ArrayList<>();
        // Items whose URL is null or empty are skipped, so the banner can hold fewer images than
        // the stored list.
        for (PictureBean.DataBean item : data) {
            String url = item.mUrl;
            if (url != null && !TextUtils.isEmpty(url)) {
                imageUrlList.add(url);
            }
        }
        // When no usable URL exists, the banner keeps showing the local image set in setupBanner.
        if (!imageUrlList.isEmpty()) {
            banner.update(imageUrlList);
        }
    }

    @Override
    public void onLoadFailed() {
        refreshLayout.finishRefresh();
    }

    /**
     * The presenter is detached together with the view, so its later results are not delivered to
     * views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the running share subscription stops its callbacks from touching the loading
        // dialog or the fields after the fragment is gone.
        if (disposable != null) {
            disposable.dispose();
        }
        if (pendingTask != null) {
            pendingTask.release();
        }
        if (pendingJob != null) {
            pendingJob.cancel();
        }
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes every tap by view id; ids with no matching case fall through and nothing happens.
        switch (v.getId()) {
            case R.id.ll_application_settings:
            case R.id.iv_settings:
                Intent intent = new Intent(activity, SettingActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.tv_mine_invite_code:
                copyInviteCode();
                break;
            case R.id.tv_nickname:
                // Passes the cached name, avatar and uid, which are null if the user info has not
                // loaded yet.
                Intent intent1 = new Intent(activity, UserInfoActivity.class);
                intent1.putExtra("nickName", nickname);
                intent1.putExtra("picUrl", avatarUrl);
                intent1.putExtra("id", uid);
                activity.startActivity(intent1);
                break;
            case R.id.ll_immediate_withdrawal:
            // The withdraw row and the balance row open the same screen.
            case R.id.ll_balance:
                startActivity(new Intent(getContext(), WithdrawActivity.class));
                break;
            case R.id.ll_invitation_award:
                startActivity(new Intent(getContext(), InviteDetailActivity.class));
                break;
            case R.id.ll_fill_in_invitation:
                startActivity(new Intent(getContext(), FillInviteCodeActivity.class));
                break;
            case R.id.ll_record_collection:
            // The record row and today's income row both open the income and expenditure details.
            case R.id.ll_today_income:
                startActivity(new Intent(getContext(), IncomeAndExpenditureDetailsActivity.class));
                break;
            case R.id.ll_forwarding_income:
            case R.id.ll_mine_income_sum:
                // The total income row and the forwarding income row both open the cumulative
                // income screen with the last cached total, which may be null before the first
                // load.
                CumulativeIncomeActivity.start(activity, allMoney);
                break;
            case R.id.ll_course:
                // The page is given as a relative path that the helper joins to the base URL.
                NavigationHelper.openWebPageWithBase("新手教程", "webview/newbie_tutorial.html?", activity);
                break;
            case R.id.ll_service_moor:
                contactService();
                break;
            case R.id.ll_red_packet_task:
                Intent intent2 = new Intent(activity, TaskActivity.class);
                activity.startActivity(intent2);
                break;
            case R.id.ll_friend:
                startActivityOf(SearchActivity.class);
                break;
            case R.id.ll_share_show_off:
                startActivityOf(PicInviteMvpActivity.class);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.android_share_wx_box:
                // Type 1 fetches share settings built from mGroup, and shareLink treats it as a
                // non-"share all" share.
                requestShareInfo(1);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.android_share_wx_p_box:
                // Type 2 uses mCircle, and in shareLink it is the only type that sets isShareAll
                // and can lead to the install dialog.
                requestShareInfo(2);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.ll_mine_teacher:
                // Passes the teacher values cached by showUserInfo, which are empty strings if no
                // master was ever reported.
                TeacherActivity.start(activity, teacherName, teacherMobile, teacherAvatar);
                break;
            case R.id.ll_mine_upload:// 上传文章
                startActivityOf(ArtivleUpLoadActivity.class);
                break;
            case R.id.ll_common_problem:
                // The address is the configured base URL plus a fixed relative path.
                SimpleWebActivity
                        .startWebActivity(getContext(), "常见问题", AppConfig.getBaseUrl() + "webview/common_problem.html");
                break;
            case R.id.ll_feedback:
                SimpleWebActivity
                        .startWebActivity(getContext(), "吐个槽", AppConfig.feedbackUrl);
                break;
            // The cancel button only closes the share popup.
            case R.id.tv_cancel:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * 复制邀请码
     */
    public final void copyInviteCode() {
        // An empty or null invite code returns silently, with no toast shown.
        if (TextUtils.isEmpty(inviteCode))
            return;

        // The clip is labelled "邀请码" and holds only the code text, which replaces the current
        // primary clip.
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("邀请码", inviteCode);
        cmb.setPrimaryClip(clipData);
        ToastUtils.showShortToast("复制成功!");
    }

    /**
     * 联系客服
     */
    public final void contactService() {
        // Opens a chat with the id from the moor_id resource; the second argument describes the
        // user by platform, app name, cached nickname and uid, and the third joins the host
        // resource with the uid.
        new CustomerServiceHelper(activity)
                .startChat(
                        getResources().getString(R.string.moor_id),
                        TextUtils.concat(
                                "系统:Andrid 平台:",
                                getResources().getString(R.string.app_name), " 昵称:", nickname, " ID:", uid).toString(),
                        TextUtils.concat(
                                getResources().getString(R.string.host),
                                uid)
                                .toString());
    }

    /**
     * Loads each banner entry, whether a drawable resource id from setupBanner or a URL string
     * from showPictures, through Glide bound to this fragment's lifecycle.
     */
    public class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide
                    .with(MineFragment.this)
                    .load(path)
                    .into(imageView);
        }
    }

    /**
     * Seeds the banner with one local drawable, uses style 6 with a delay of 4000 between pages,
     * and installs the click handler that reads pictures.
     */
    public final void setupBanner(Banner advertise) {
        // 本地数据
        List<Integer> urlList = new ArrayList<>();
        urlList.add(R.drawable.mine_banner);
        advertise.setBannerStyle(6)
                .setDelayTime(4000)
                .setImages(urlList)
                .setImageLoader(new BannerImageLoader())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        String position_info;
                        // With pictures null, a fixed mapping applies: position 0 posts the home
                        // tab event and position 1 the team tab event, and with only the local
                        // image just position 0 can be tapped. Once showPictures has stored an
                        // empty list, pictures is non-null and out-of-range positions do nothing.
                        if (pictures != null) {
                            if (position < pictures.size()) {
                                PictureBean.DataBean dataBean = pictures.get(position);
                                int jumpType = dataBean.mJumpType;
                                String jumpContent = dataBean.mJumpContent;
                                int type = dataBean.mType;
                                int userUp = dataBean.mIsUserUpload;
                                // Jump types 1, 2 and 3 are handled; any other value makes the tap
                                // do nothing.
                                switch (jumpType) {
                                    case 1:// 跳转详情
                                        Intent intent = new Intent();
                                        // The content is parsed as a numeric id and sent under
                                        // both "newsId" and "mId", so either detail screen finds
                                        // it.
                                        int id = Integer.valueOf(jumpContent);
                                        intent.putExtra("newsId", id);
                                        intent.putExtra("mId", id);
                                        // Item type 2 opens the video page; every other type opens
                                        // the news detail, which gets "userUp" only when
                                        // mIsUserUpload is 1 and an empty string otherwise.
                                        if (type == 2) {
                                            intent.setClass(getActivity(), VideoWebActivity.class);
                                        } else {
                                            intent.putExtra("userUp", userUp == 1 ? "userUp" : "");
                                            intent.setClass(getActivity(), NewsDetailActivity.class);
                                        }
                                        getActivity().startActivity(intent);
                                        break;
                                    case 2:// 跳转链接
                                        // An empty link is ignored; otherwise it opens with an
                                        // empty title.
                                        if (jumpContent != null && !TextUtils.isEmpty(jumpContent)) {
                                            NavigationHelper.openWebPage("", jumpContent, getContext());
                                        }
                                        break;
                                    case 3:// 跳转底部导航页
                                        if (jumpContent != null && !TextUtils.isEmpty(jumpContent)) {
                                            // Example: content "2" posts the team tab event; "1"
                                            // posts video, "3" posts mine, and any other non-empty
                                            // value such as "0" or "9" falls back to home.
                                            switch (jumpContent) {
                                                case "1":
                                                    position_info = "bottomnavigationcurrentposition_video";
                                                    break;
                                                case "2":
                                                    position_info = "bottomnavigationcurrentposition_team";
                                                    break;
                                                case "3":
                                                    position_info = "bottomnavigationcurrentposition_mine";
                                                    break;
                                                default:
                                                    position_info = "bottomnavigationcurrentposition_home";
                                                    break;
                                            }
                                            EventBus.getDefault().post(new BottomNavigationEvent(position_info));
                                        }
                                        break;
                                }
                            }
                        } else {
                            switch (position) {
                                case 0:
                                    EventBus.getDefault().post(new BottomNavigationEvent("bottomnavigationcurrentposition_home"));
                                    break;
                                case 1:
                                    EventBus.getDefault().post(new BottomNavigationEvent("bottomnavigationcurrentposition_team"));
                                    break;
                            }
                        }
                    }
                }).start();
    }

    /**
     * Second step of sharing. It returns at once while a request is running, shows a loading
     * dialog and fetches the link from the team endpoint when teamMenu is set, or the general one
     * otherwise. Both branches handle success the same way: all four link fields must be
     * non-empty, then a WeChat API is built from the app map and score, and the result goes either
     * to the install dialog or to shareToWx. If createWxApi returns null, nothing more happens
     * after the success toast.
     */
    public void shareLink(final int type, final LinkedHashMap<String, String> appMap, final String androidStoreScore) {
        if (disposable != null) {
            return;
        }
        showLoading("正在获取链接...");
        if (teamMenu) {
            disposable = ApiClient
                    .create(ShareApi.class, AppConfig.getBaseUrl())
                    .getTeamShareUrl()
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new Consumer<HttpResult<TeamShareUrlBean>>() {
                        @Override
                        public void accept(HttpResult<TeamShareUrlBean> result) {
                            // The handle is cleared first, so a new share can start even if the
                            // code below throws.
                            disposable = null;
                            dismissLoading();
                            if (result.getData() != null) {
                                ToastUtils.showShortToast("获取成功");
                                String shareUrl = result.getData().mUrl;
                                String title = result.getData().mTitle;
                                String content = result.getData().mDesc;
                                String pic = result.getData().mImg;
                                // A missing URL, title, description or picture gives the "获取分享出错"
                                // toast instead of a share.
                                if (!TextUtils.isEmpty(shareUrl)
                                        && !TextUtils.isEmpty(title)
                                        && !TextUtils.isEmpty(content)
                                        && !TextUtils.isEmpty(pic)) {
                                    // Only type 2 shares to everyone; type 1 passes false to
                                    // shareToWx.
                                    final boolean isShareAll = (type == 2);
                                    wxApi = WxShareUtils
                                            .createWxApi(appMap,
                                                    androidStoreScore);
                                    if (wxApi != null) {
                                        // The install dialog replaces the share only when all four
                                        // conditions hold. For example, type 1 always shares
                                        // directly, even if shareMode is 1.
                                        if (shareMode == 1 && WxShareUtils.needInstallApp(appMap) && isShareAll
                                                && AppConfig.installDialogEnabled) {
                                            // If mCircle is null or empty, neither the dialog nor
                                            // the share happens.
                                            if (shareAppInfo.mCircle != null && shareAppInfo.mCircle.size() > 0) {
                                                Random random = new Random();
                                                boolean download = false;
                                                // Example: with 3 entries, nextInt(3) picks index 0,
                                                // 1 or 2 with equal odds.
                                                ShareAppInfo.GroupBean currentDownloadApp = shareAppInfo.mCircle.get(random.nextInt(shareAppInfo.mCircle.size()));
                                                if (shareAppInfo.mUserDownload != null && shareAppInfo.mUserDownload.size() > 0) {
                                                    // The loop does not stop at the first hit; download
                                                    // ends true if any entry in mUserDownload has the
                                                    // chosen package name.
                                                    for (int i = 0; i < shareAppInfo.mUserDownload.size(); i++) {
                                                        if (TextUtils.equals(currentDownloadApp.mBagName, shareAppInfo.mUserDownload.get(i).mBagName)) {
                                                            download = true;
                                                        }
                                                    }
                                                }
                                                // The dialog gets the chosen app's picture, download
                                                // URL, package and name, the shared download price,
                                                // and whether the user already downloaded that app.
                                                InstallAppDialogFragment
                                                        .newInstance(currentDownloadApp.mPic, shareAppInfo.mDownloadPrice, download, currentDownloadApp.mDownloadUrl, currentDownloadApp.mBagName, currentDownloadApp.mAppName)
                                                        .show(getChildFragmentManager(), "installApp");
                                            }
                                        } else {
                                            WxShareUtils
                                                    .shareToWx(wxApi, isShareAll, title, content, pic, shareUrl);
                                        }
                                    }
                                } else {
                                    ToastUtils.showShortToast("获取分享出错");
                                }
                            } else {
                                ToastUtils.showShortToast("数据为空");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                            disposable = null;
                            dismissLoading();
                            // The team branch shows the server's message for ApiException and the
                            // raw message otherwise. The general branch below passes the error to
                            // NavigationHelper.showError.
                            if (error instanceof ApiErrors.ApiException) {
                                ToastUtils.showShortToast(((ApiErrors.ApiException) error).message);
                            } else {
                                ToastUtils.showShortToast(error.getMessage());
                            }
                        }
                    });
        } else {
            // The general endpoint takes the same steps as the team branch above; only the error
            // callback differs.
            disposable = ApiClient
                    .create(ShareApi.class, AppConfig.getBaseUrl())
                    .getShareUrl()
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new Consumer<HttpResult<TeamShareUrlBean>>() {
                        @Override
                        public void accept(HttpResult<TeamShareUrlBean> result) {
                            // The handle is cleared first, as in the team branch.
                            disposable = null;
                            dismissLoading();
                            if (result.getData() != null) {
                                ToastUtils.showShortToast("获取成功");
                                String shareUrl = result.getData().mUrl;
                                String title = result.getData().mTitle;
                                String content = result.getData().mDesc;
                                String pic = result.getData().mImg;
                                if (!TextUtils.isEmpty(shareUrl)
                                        && !TextUtils.isEmpty(title)
                                        && !TextUtils.isEmpty(content)
                                        && !TextUtils.isEmpty(pic)) {
                                    // As in the team branch, only type 2 counts as sharing to
                                    // everyone.
                                    final boolean isShareAll = (type == 2);
                                    wxApi = WxShareUtils
                                            .createWxApi(appMap,
                                                    androidStoreScore);
                                    if (wxApi != null) {
                                        if (shareMode == 1 && WxShareUtils.needInstallApp(appMap) && isShareAll
                                                && AppConfig.installDialogEnabled) {
                                            // Null or empty mCircle ends the flow without a dialog
                                            // or a share.
                                            if (shareAppInfo.mCircle != null && shareAppInfo.mCircle.size() > 0) {
                                                Random random = new Random();
                                                boolean download = false;
                                                ShareAppInfo.GroupBean currentDownloadApp = shareAppInfo.mCircle.get(random.nextInt(shareAppInfo.mCircle.size()));
                                                if (shareAppInfo.mUserDownload != null && shareAppInfo.mUserDownload.size() > 0) {
                                                    // Any matching package name in mUserDownload sets
                                                    // download to true.
                                                    for (int i = 0; i < shareAppInfo.mUserDownload.size(); i++) {
                                                        if (TextUtils.equals(currentDownloadApp.mBagName, shareAppInfo.mUserDownload.get(i).mBagName)) {
                                                            download = true;
                                                        }
                                                    }
                                                }
                                                InstallAppDialogFragment
                                                        .newInstance(currentDownloadApp.mPic, shareAppInfo.mDownloadPrice, download, currentDownloadApp.mDownloadUrl, currentDownloadApp.mBagName, currentDownloadApp.mAppName)
                                                        .show(getChildFragmentManager(), "installApp");
                                            }
                                        } else {
                                            WxShareUtils
                                                    .shareToWx(wxApi, isShareAll, title, content, pic, shareUrl);
                                        }
                                    }
                                } else {
                                    ToastUtils.showShortToast("获取分享出错");
                                }
                            } else {
                                ToastUtils.showShortToast("数据为空");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                            disposable = null;
                            dismissLoading();
                            NavigationHelper.showError(error);
                        }
                    });
        }
    }

    /**
     * First step of sharing. It loads the share settings, then hands them to shareLink. Type 1
     * builds the app map from mGroup and type 2 from mCircle. If data is null, shareLink still
     * runs with a null map and an empty score. On failure the handle is cleared and the error is
     * shown.
     */
    public void requestShareInfo(final int type) {
        disposable = ApiClient
                .create(ShareApi.class, AppConfig.getBaseUrl())
                .getShareAppInfo(type)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<HttpResult<ShareAppInfo>>() {
                    @Override
                    public void accept(HttpResult<ShareAppInfo> result) throws Exception {
                        disposable = null;
                        // The stored settings are kept for shareLink's install-dialog branch,
                        // which reads mCircle, mUserDownload and mDownloadPrice from them.
                        shareAppInfo = result.getData();
                        LinkedHashMap<String, String> appMap = null;
                        String androidShareScore = "";
                        if (shareAppInfo != null) {
                            appMap = buildAppMap(type == 1 ? shareAppInfo.mGroup : shareAppInfo.mCircle);
                            androidShareScore = shareAppInfo.mAndroidShare;
                            // shareMode is only replaced when data is present, so a reply with no
                            // data keeps the mode from the previous share.
                            shareMode = shareAppInfo.mDownloadIsOpen;
                        }
                        // The handle was cleared above, so shareLink's running-request check lets
                        // this call through.
                        shareLink(type, appMap, androidShareScore);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        disposable = null;
                        NavigationHelper.showError(throwable);
                    }
                });
    }

    /**
     * Maps each package name to its app id and keeps the list order; for a repeated package name
     * the later app id replaces the earlier one, but the key stays at its first position. A null
     * or empty list gives an empty map rather than null.
     */
    public final LinkedHashMap<String, String> buildAppMap(List<ShareAppInfo.GroupBean> packageList) {
        final LinkedHashMap<String, String> builder = new LinkedHashMap<>();
        if (packageList == null || packageList.isEmpty()) {
            return builder;
        }

        for (ShareAppInfo.GroupBean group : packageList) {
            builder.put(group.mBagName, group.mAppId);
        }
        return builder;
    }

}
