/*
 * Shows the organization screen in one of three layouts, chosen by the stored user level (1, 2 or
 * 3), and fills it from presenter callbacks. Any other level logs the session out. A
 * pull-to-refresh or load-more on refreshLayout runs refreshData, which re-reads the level, shows
 * the matching root and asks the presenter for that level's data. The show callbacks then fill
 * views and end the refresh or load-more animation. Radio tabs switch between lists and start a
 * refresh only while the chosen list has nothing to show. Share buttons open a bottom popup whose
 * items fetch share settings, then a share URL, and pass them to the share API or an install
 * dialog; shareRequest and linkRequest each block a second request while one runs.
 */
package com.lanvatra.beikezhuan.ui.fragment.organization;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.FissionTipInfo;
import com.lanvatra.beikezhuan.presenter.bean.FriendInfo;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.MasterRelationInfo;
import com.lanvatra.beikezhuan.presenter.bean.OwnerInfo;
import com.lanvatra.beikezhuan.presenter.bean.OwnerListBean;
import com.lanvatra.beikezhuan.presenter.bean.PictureBean;
import com.lanvatra.beikezhuan.presenter.bean.PosterBean;
import com.lanvatra.beikezhuan.presenter.bean.ShareAppInfo;
import com.lanvatra.beikezhuan.presenter.bean.TeamInfo;
import com.lanvatra.beikezhuan.presenter.bean.TeamShareUrlBean;
import com.lanvatra.beikezhuan.presenter.bean.WithdrawalList;
import com.lanvatra.beikezhuan.ui.activity.CumulativeContributionActivity;
import com.lanvatra.beikezhuan.ui.activity.MyMemberActivity;
import com.lanvatra.beikezhuan.ui.activity.PartnerActivity;
import com.lanvatra.beikezhuan.ui.activity.PicInviteMvpActivity;
import com.lanvatra.beikezhuan.ui.adapter.FissionFragmentAdapter;
import com.lanvatra.beikezhuan.ui.adapter.OwnerFragmentAdapter;
import com.lanvatra.beikezhuan.ui.fragment.base.BaseMVPCompatFragment;
import com.lanvatra.beikezhuan.ui.fragment.home.InstallAppDialogFragment;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import unnamed.ApiClient;
import unnamed.ApiErrors;
import unnamed.AppConfig;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import unnamed.FragmentPresenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import unnamed.NavigationHelper;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import unnamed.OrganizationModel;
import unnamed.OrganizationPresenter;
import unnamed.OrganizationPresenterImpl;
import unnamed.OrganizationView;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.RxSchedulers;
import unnamed.SessionManager;
import unnamed.ShareApi;
import unnamed.ShareHelper;
import unnamed.WxShareUtils;
import unnamed.ShareTask;
import unnamed.SharePopupWindow;
import unnamed.SpUtils;
import unnamed.ToastUtils;
import unnamed.WithdrawalFlipperAdapter;

/**
 * Serves as the OrganizationView for its presenter and as the click listener for every button
 * wired in initViews and in the share popup, so onClick dispatches on view id for all of them.
 */
public class OrganizationRootFragment extends BaseMVPCompatFragment<OrganizationPresenter, OrganizationModel> implements OrganizationView, View.OnClickListener {

    public TextView noticeText;
    //客户所有列表
    public FrameLayout fissionFriendRoot;
    public RecyclerView fissionFriendList;
    public FrameLayout fissionOtherContent;
    /**
     * One flipper per layout: the owner one shows under level 2 and the fission one under level 3.
     */
    public AdapterViewFlipper fissionFlipper, ownerFlipper;
    /**
     * Each is created by showWithdrawalList the first time a non-empty list arrives for its
     * layout, so null means that layout has never received withdrawal rows.
     */
    public WithdrawalFlipperAdapter fissionFlipperAdapter, ownerFlipperAdapter;
    public FissionFragmentAdapter fissionFriendAdapter;
    /**
     * One adapter per owner tab; their member counts decide whether switching to a tab starts a
     * refresh.
     */
    public OwnerFragmentAdapter ownerTodayAdapter, ownerYesterdayAdapter, ownerSumAdapter;
    public RecyclerView ownerTodayList, ownerYesterdayList, ownerSumList;
    public FrameLayout ownerTodayRoot;
    public FrameLayout ownerTodayOtherContent;
    /**
     * Each tab root holds its list plus an other-content frame; the frame gets an error or empty
     * view while the list is hidden.
     */
    public FrameLayout ownerYesterdayRoot, ownerSumRoot, ownerYesterdayOtherContent, ownerSumOtherContent;
    public TextView ownerCumulativeContribution, ownerNewCustomer, ownerActiveCustomer, ownerSubtitle, ownerCustomerNumber;
    public ImageView ownerBannerImage;
    //裂变申请所有
    public LinearLayout fissionRoot, ownerRoot;
    public TextView fissionContributionSum, fissionTodayContribution, fissionYesterdayContribution;
    public ImageView fissionInviteIcon;
    public RelativeLayout rootLayout;
    public TextView inviteTipTitle, inviteLeftTopTip, inviteLeftBottomTip,
            inviteMiddleTopTip, inviteMiddleBottomTip, inviteRightTopTip,
            inviteRightBottomTip, inviteRightTopTipNew, inviteRightBottomTipNew;
    public TextView fissionLevel1, fissionLevel2;

    public ImageView esotericaImage;

    //合伙人所有
    public LinearLayout partnerRoot;
    public ImageView teamUserIcon;
    public TextView teamUserNickname, teamRank, teamInvitationCode, subordinateContributeNumber;
    public TextView lastWeekSubordinateContributeNumber, subordinateContributeSumNumber, teamMineSubordinate, teamMineSubordinateSum;

    //所有
    public SmartRefreshLayout refreshLayout;
    /**
     * Last level read from SpUtils key user_level. applyUserLevel and refreshData overwrite it,
     * and startShare uses it to pick the team URL endpoint (1 or 2) or the fission endpoint (3).
     */
    public int userLevel;

    public RadioGroup fissionTabGroup, ownerTabGroup;
    /**
     * Stays null until showFissionTipInfo stores a value; while it is null, picking the cheats tab
     * starts a refresh.
     */
    public FissionTipInfo fissionTipInfo;
    public String inviteCode;//合伙人邀请码
    /**
     * Once non-empty it acts as a cache: later link clicks copy it without a new request.
     */
    public String shareLinkUrl;//分享的链接
    /**
     * Passed to CumulativeContributionActivity when the owner total row is tapped; it starts empty
     * and each showOwnerInfo replaces it.
     */
    public String ownerTotalValidVisit = "";
    public ShareHelper ownerDisposable;
    /**
     * Passed to CumulativeContributionActivity by all three fission contribution rows; each
     * non-null master relation info replaces it.
     */
    public String totalTribute = "";
    public ShareTask fissionDisposable;
    public RelativeLayout inviteRightTopTipLayout;
    public SharePopupWindow sharePopup;
    /**
     * Read by the subordinate row click: empty or "0" shows a toast instead of opening
     * PartnerActivity.
     */
    public String teamNumber;
    /**
     * Last share settings stored by requestShareApp. startShare reads mCircle, mUserDownload and
     * mDownloadPrice from it when it builds the install dialog.
     */
    public ShareAppInfo shareAppInfo;
    /**
     * Copy of mDownloadIsOpen from the share settings; only the value 1 lets startShare consider
     * the install dialog.
     */
    public int shareType;
    /**
     * Replaced on every share URL answer that has all four fields, and unregistered in onDestroy.
     */
    public IWXAPI wxApi;
    /**
     * Non-null while a share settings or share URL request is in flight. startShare returns at
     * once while it is set, and onDestroy disposes it.
     */
    public Disposable shareRequest;
    /**
     * Non-null while the poster link request runs. fetchShareLink returns at once while it is set,
     * and onDestroy disposes it.
     */
    public Disposable linkRequest;

    public static OrganizationRootFragment newInstance() {
        return new OrganizationRootFragment();
    }

    /**
     * Shows the root for the stored level without loading any data. initViews calls it so the
     * right layout is visible before the first answer arrives. Level 1 shows the partner root, 2
     * the owner root, 3 the fission root; any other value only calls logout and leaves visibility
     * as inflated.
     */
    public final void applyUserLevel() {
        //更换布局
        userLevel = SpUtils.getInt(MyApplication.getContext(), "user_level");
        switch (userLevel) {
            case 1://合伙人
                showPartnerLayout();
                break;
            case 2://普通
                showOwnerLayout();
                break;
            case 3://裂变
                showFissionLayout();
                break;
            default:
                SessionManager.getInstance().logout();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_organization_root;
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return OrganizationPresenterImpl.newInstance();
    }

    /**
     * autoRefresh fires the OnRefreshListener set in initViews, so this first load goes through
     * refreshData(true) like a manual pull.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up and wires the views of all three layouts at once, whatever the level, because later
     * level changes only switch which root is visible. Every button found here, and every item in
     * the share popup, sends its click to onClick in this fragment.
     */
    @Override
    public void initViews(View view, @Nullable Bundle savedInstanceState) {
        //普通组织架构
        (view.findViewById(R.id.ll_owner_record_collection)).setOnClickListener(this);
        (view.findViewById(R.id.ll_owner_feedback)).setOnClickListener(this);
        (view.findViewById(R.id.ll_owner_contact_us)).setOnClickListener(this);
        view.findViewById(R.id.ll_owner_link).setOnClickListener(this);
        //最新公告
        noticeText = view.findViewById(R.id.notice);
        //裂变申请所有
        view.findViewById(R.id.ll_fission_link).setOnClickListener(this);
        fissionFriendRoot = view.findViewById(R.id.fl_fission_friend_root);
        fissionOtherContent = view.findViewById(R.id.fl_fission_other_content);
        //裂变申请好友列表
        fissionFriendList = view.findViewById(R.id.rv_fission_friend);
        fissionFriendList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is off so the list moves with the outer scrolling content instead of
        // scrolling on its own. The owner lists below do the same.
        fissionFriendList.setNestedScrollingEnabled(false);
        fissionFriendAdapter = new FissionFragmentAdapter(this);
        fissionFriendList.setAdapter(fissionFriendAdapter);
        //公告
        fissionFlipper = view.findViewById(R.id.adapterviewflipper_fission);
        ownerFlipper = view.findViewById(R.id.adapterviewflipper_owner);
        //今日
        ownerTodayAdapter = new OwnerFragmentAdapter(this);
        ownerTodayList = view.findViewById(R.id.recycleview_owber_today);
        ownerTodayList.setNestedScrollingEnabled(false);
        ownerTodayList.setLayoutManager(new LinearLayoutManager(getContext()));
        ownerTodayList.setAdapter(ownerTodayAdapter);
        //昨日
        ownerYesterdayAdapter = new OwnerFragmentAdapter(this);
        ownerYesterdayList = view.findViewById(R.id.recycleview_owber_yestoday);
        ownerYesterdayList.setNestedScrollingEnabled(false);
        ownerYesterdayList.setLayoutManager(new LinearLayoutManager(getContext()));
        ownerYesterdayList.setAdapter(ownerYesterdayAdapter);
        //累计
        ownerSumAdapter = new OwnerFragmentAdapter(this);
        ownerSumList = view.findViewById(R.id.recycleview_owber_sum);
        ownerSumList.setNestedScrollingEnabled(false);
        ownerSumList.setLayoutManager(new LinearLayoutManager(getContext()));
        ownerSumList.setAdapter(ownerSumAdapter);
        //今日列表根布局和空布局
        ownerTodayRoot = view.findViewById(R.id.fl_owner_today_root);
        ownerTodayOtherContent = view.findViewById(R.id.fl_owner_today_other_content);
        //昨日列表根布局和空布局
        ownerYesterdayRoot = view.findViewById(R.id.fl_owner_yestoday_root);
        ownerYesterdayOtherContent = view.findViewById(R.id.fl_owner_yestoday_other_content);
        //累计列表根布局和空布局
        ownerSumRoot = view.findViewById(R.id.fl_owner_sum_root);
        ownerSumOtherContent = view.findViewById(R.id.fl_owner_sum_other_content);
        ownerSubtitle = view.findViewById(R.id.tv_owner_subtitle);
        //根布局
        ownerRoot = view.findViewById(R.id.ll_owner_root);
        (view.findViewById(R.id.ll_owner_cumulative_contribution)).setOnClickListener(this);
        ownerCumulativeContribution = view.findViewById(R.id.tv_owner_cumulative_contribution);
        (view.findViewById(R.id.ll_owner_today_add)).setOnClickListener(this);
        ownerNewCustomer = view.findViewById(R.id.tv_owner_today_add);
        (view.findViewById(R.id.ll_owner_today_active)).setOnClickListener(this);
        ownerActiveCustomer = view.findViewById(R.id.tv_owner_today_active);
        (view.findViewById(R.id.ll_owner_subordinate_sum)).setOnClickListener(this);
        ownerCustomerNumber = view.findViewById(R.id.tv_owner_subordinate_sum);
        //邀请好友和广告view
        ownerBannerImage = view.findViewById(R.id.iv_owner_invite_disciple);
        ownerBannerImage.setOnClickListener(this);
        //普通组织架构
        //裂变层级
        //裂变合伙人
        fissionRoot = view.findViewById(R.id.ll_fission_root);

        LinearLayout llFissionContributionSum = view.findViewById(R.id.ll_fission_contribution_sum);
        llFissionContributionSum.setOnClickListener(this);
        //该包名下累计收益不可点击
        if (Objects.requireNonNull(getContext()).getApplicationInfo().packageName.equals("com.doujia.myzq")){
            // Runs after setOnClickListener, which makes a view clickable, so this row ends up not
            // clickable for the package name checked here. In the reverse order the listener call
            // would make it clickable again.
            llFissionContributionSum.setClickable(false);
        }
        fissionContributionSum = view.findViewById(R.id.tv_fission_contribution_sum);
        (view.findViewById(R.id.ll__fission_record_collection)).setOnClickListener(this);
        (view.findViewById(R.id.ll_fission_feedback)).setOnClickListener(this);
        (view.findViewById(R.id.ll_fission_contact_us)).setOnClickListener(this);
        //裂变今日、昨日贡献
        fissionTodayContribution = view.findViewById(R.id.tv_fission_today_contribution);
        fissionYesterdayContribution = view.findViewById(R.id.tv_fission_yestoday_contribution);
        fissionInviteIcon = view.findViewById(R.id.iv_fission_invite_friend);
        fissionInviteIcon.setOnClickListener(this);
        //关于裂变申请好友界面
        rootLayout = view.findViewById(R.id.rl_root);
        inviteTipTitle = view.findViewById(R.id.tv_invite_tip_title);
        inviteLeftTopTip = view.findViewById(R.id.invite_left_top_tip);
        inviteLeftBottomTip = view.findViewById(R.id.invite_left_bottom_tip);
        inviteMiddleTopTip = view.findViewById(R.id.invite_middle_top_tip);
        inviteMiddleBottomTip = view.findViewById(R.id.invite_middle_bottom_tip);
        inviteRightTopTip = view.findViewById(R.id.invite_right_top_tip);
        inviteRightBottomTip = view.findViewById(R.id.invite_right_bottom_tip);
        inviteRightTopTipLayout = view.findViewById(R.id.rl_invite_right_top_tip_new);
        inviteRightTopTipNew = view.findViewById(R.id.invite_right_top_tip_new);
        inviteRightBottomTipNew = view.findViewById(R.id.invite_right_bottom_tip_new);
        fissionLevel1 = view.findViewById(R.id.tv_fission_level1);
        fissionLevel2 = view.findViewById(R.id.tv_fission_level2);
        esotericaImage = view.findViewById(R.id.iv_esoterica);
        //合伙人组织架构
        partnerRoot = view.findViewById(R.id.ll_partner_root);
        teamUserIcon = view.findViewById(R.id.iv_team_user_icon);
        teamUserNickname = view.findViewById(R.id.iv_team_user_nickname);
        teamRank = view.findViewById(R.id.tv_team_rank);
        (view.findViewById(R.id.ll_partner_code)).setOnClickListener(this);
        teamInvitationCode = view.findViewById(R.id.tv_team_invitation_code);
        view.findViewById(R.id.iv_team_invitation).setOnClickListener(this);
        subordinateContributeNumber = view.findViewById(R.id.tv_subordinate_contribute_number);
        lastWeekSubordinateContributeNumber = view.findViewById(R.id.tv_lastweek_subordinate_contribute_number);
        subordinateContributeSumNumber = view.findViewById(R.id.tv_subordinate_contribute_sum_number);
        view.findViewById(R.id.rl_team_mine_subordinate).setOnClickListener(this);
        teamMineSubordinate = view.findViewById(R.id.tv_team_mine_subordinate);
        teamMineSubordinateSum = view.findViewById(R.id.tv_team_mine_subordinate_sum);
        view.findViewById(R.id.iv_invite_partner).setOnClickListener(this);
        //合伙人组织架构
        //所有
        view.findViewById(R.id.ll_fission_today_contribution).setOnClickListener(this);
        view.findViewById(R.id.ll_fission_yestoday_contribution).setOnClickListener(this);
        //所有
        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setPrimaryColors(new int[]{Color.WHITE});
        refreshLayout.setDragRate(0.8f);
        refreshLayout.setHeaderHeight(38.0f);
        refreshLayout.setFooterHeight(38.0f);
        // Lets load-more fire even when the content is shorter than the screen, so a short first
        // page can still ask for the next one.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        ((BezierCircleHeader) refreshLayout.getRefreshHeader()).setPrimaryColors(Color.WHITE, activity.getResources().getColor(R.color.colorPrimary));
        // The footer may be absent from the layout, so its colors are set only when one exists.
        RefreshFooter footer = refreshLayout.getRefreshFooter();
        if (footer != null) {
            footer.setPrimaryColors(activity.getResources().getColor(R.color.colorPrimary), Color.WHITE);
        }
        // Only switches visibility here; no data request starts until a refresh or load-more
        // fires.
        applyUserLevel();
        // Pull-to-refresh and autoRefresh both reach refreshData(true), which reloads the first
        // page. Load-more reaches refreshData(false), which asks for the next page.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshData(false);
            }
        });

        //普通组织架构
        ownerTabGroup = view.findViewById(R.id.rg_owner_tab);
        // The checked id set here is also what loadOwnerData reads to pick the tab code, so a
        // refresh started by this listener loads the tab that was just shown.
        ownerTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_owner_sum://累计
                        ownerTodayRoot.setVisibility(View.GONE);
                        ownerYesterdayRoot.setVisibility(View.GONE);
                        ownerSumRoot.setVisibility(View.VISIBLE);
                        // autoRefresh() is called only when this tab has no members yet. Switching back to a
                        // filled tab keeps its rows without a new request.
                        if (ownerSumAdapter.getMemberSize() == 0) {
                            refreshLayout.autoRefresh();
                        }
                        break;
                    case R.id.rb_owner_today:
                        ownerTodayRoot.setVisibility(View.VISIBLE);
                        ownerYesterdayRoot.setVisibility(View.GONE);
                        ownerSumRoot.setVisibility(View.GONE);
                        if (ownerTodayAdapter.getMemberSize() == 0) {
                            refreshLayout.autoRefresh();
                        }
                        break;
                    case R.id.rb_owner_yestoday:
                        ownerTodayRoot.setVisibility(View.GONE);
                        ownerYesterdayRoot.setVisibility(View.VISIBLE);
                        ownerSumRoot.setVisibility(View.GONE);
                        if (ownerYesterdayAdapter.getMemberSize() == 0) {
                            refreshLayout.autoRefresh();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        //裂变申请
        fissionTabGroup = view.findViewById(R.id.rg_fission_tab);
        // The cheats tab shows rootLayout with the invite tips and the friends tab shows the
        // friend list; only one of the two is visible at a time.
        fissionTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_fission_cheats:
                        fissionFriendRoot.setVisibility(View.GONE);
                        rootLayout.setVisibility(View.VISIBLE);
                        if (fissionTipInfo == null) {
                            refreshLayout.autoRefresh();
                        }
                        break;
                    case R.id.rb_fission_friend:
                        fissionFriendRoot.setVisibility(View.VISIBLE);
                        rootLayout.setVisibility(View.GONE);
                        // The friends tab calls autoRefresh() only while its adapter is empty, in the same
                        // way as the owner tabs.
                        if (fissionFriendAdapter.getDataCount() == 0) {
                            refreshLayout.autoRefresh();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Re-reads the level on every refresh or load-more, so a level stored elsewhere switches the
     * layout at the next pull. first is true for a refresh and false for a load-more. Level 1
     * ignores it because showTeamInfo ends both animations. Levels 2 and 3 also reload the
     * withdrawal list on both kinds of request.
     */
    public final void refreshData(boolean first) {

        //更新布局,刷新数据
        userLevel = SpUtils.getInt(MyApplication.getContext(), "user_level");
        switch (userLevel) {
            case 1:
                //合伙人
                showPartnerLayout();
                //合伙人
                presenter.loadTeamInfo();
                break;
            case 2:
                //普通
                showOwnerLayout();
                //普通
                loadOwnerData(first);
                // true here for the owner layout and false below for the fission layout;
                // showWithdrawalList uses its isOwner flag to choose between the owner and fission
                // flippers.
                presenter.loadWithdrawalList(true);
                break;
            case 3:
                //裂变
                showFissionLayout();
                //裂变
                loadFissionData(first);
                presenter.loadWithdrawalList(false);
                break;
            default:
                SessionManager.getInstance().logout();
                break;
        }
    }

    /**
     * 普通 组织架构
     */
    public final void loadOwnerData(boolean first) {
        // The owner summary loads on every call, refresh or load-more. The checked tab maps to
        // code 1, 2 or 3 (today, yesterday, total). With no tab checked the code is empty and no
        // list request goes out.
        presenter.loadOwnerInfo();
        String tab;
        int radioButtonId = ownerTabGroup.getCheckedRadioButtonId();
        switch (radioButtonId) {
            case R.id.rb_owner_today:
                tab = "1";
                break;
            case R.id.rb_owner_yestoday:
                tab = "2";
                break;
            case R.id.rb_owner_sum:
                tab = "3";
                break;
            default:
                tab = "";
                break;
        }
        if (!TextUtils.isEmpty(tab)) {
            if (first) {
                presenter.refreshOwnerList(tab);
            } else {
                presenter.loadMoreOwnerList(tab);
            }
        }
    }


    /**
     * 裂变 组织架构
     */
    public final void loadFissionData(boolean first) {
        // Master relation totals load on every call, whatever the tab, and so does the
        // loadPicture(true) request below.
        presenter.loadMasterRelationInfo();
        int checkedRadioButtonId = fissionTabGroup.getCheckedRadioButtonId();
        // loadPicture(false) runs only on a refresh of the cheats tab; this true request runs on
        // every refresh and load-more.
        presenter.loadPicture(true);
        switch (checkedRadioButtonId) {
            case R.id.rb_fission_cheats://裂变申请
                if (first) {
                    presenter.loadFissionTipInfo();
                    presenter.loadPicture(false);
                } else {
                    // The cheats tab has no further pages, so a load-more there only calls finishLoadMore().
                    refreshLayout.finishLoadMore();
                }
                break;
            case R.id.rb_fission_friend:
                //裂变申请好友
                if (first) {
                    presenter.refreshFriendList();
                } else {
                    presenter.loadMoreFriendList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Partner data arrives in a single response, so both finishRefresh() and finishLoadMore() run whatever the request
     * kind.
     */
    @Override
    public void showTeamInfo(TeamInfo teamInfo) {

        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // A null result only shows a toast and keeps the old values. Otherwise each non-empty
        // field replaces its view text, and an empty field keeps the previous text.
        if (teamInfo != null) {
            //昵称
            String mName = teamInfo.mName;
            if (!TextUtils.isEmpty(mName)) {
                teamUserNickname.setText(mName);
            }
            //合伙人图像
            String mImage = teamInfo.mAvatar;
            // Circle-crops the avatar and falls back to team_head_url when loading fails;
            // Glide.with(this) binds the load to this fragment's lifecycle.
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop()).error(R.drawable.team_head_url);
            Glide.with(this).load(mImage)
                    .apply(options).into(teamUserIcon);
            //用户部门
            String mTeamName = teamInfo.mTeamName;
            if (!TextUtils.isEmpty(mTeamName)) {
                teamRank.setText(mTeamName);
            }
            //用户邀请码
            inviteCode = teamInfo.mUserInviteCode;
            if (!TextUtils.isEmpty(inviteCode)) {
                teamInvitationCode.setText(inviteCode);
            }
            //今日贡献
            String mTodayValidVisit = teamInfo.mTodayValidVisit;
            if (!TextUtils.isEmpty(mTodayValidVisit)) {
                // For example, a value of 3.50 shows as +3.50元; the next two rows use the same
                // format.
                subordinateContributeNumber.setText("+" + mTodayValidVisit + "元");
            }
            //昨日贡献
            String mYesterdayValidVisit = teamInfo.mYesterdayValidVisit;
            if (!TextUtils.isEmpty(mYesterdayValidVisit)) {
                lastWeekSubordinateContributeNumber.setText("+" + mYesterdayValidVisit + "元");
            }
            //累计贡献
            String mTotalValidVisit = teamInfo.mTotalValidVisit;
            if (!TextUtils.isEmpty(mTotalValidVisit)) {
                subordinateContributeSumNumber.setText("+" + mTotalValidVisit + "元");
            }
            //查看我的下属title
            String mTeamTitle = teamInfo.mTeamTitle;
            if (!TextUtils.isEmpty(mTeamTitle)) {
                teamMineSubordinate.setText(mTeamTitle);
            }
            //查看团队人数
            teamNumber = teamInfo.mTeamNumber;
            if (!TextUtils.isEmpty(teamNumber)) {
                teamMineSubordinateSum.setText(teamNumber + "人");
            }
        } else {
            ToastUtils.showShortToast("获取信息失败");
        }


    }

    @Override
    public void showOwnerInfo(OwnerInfo ownerInfo) {

        //公告
        String mAnnouncement = ownerInfo.mAnnouncement;
        // No refresh animation ends in this method; the owner list callbacks end it.
        if (TextUtils.isEmpty(mAnnouncement)) {
            noticeText.setText("暂无数据");
        } else {
            // The view is selected only when there is an announcement, which a marquee-style
            // TextView needs in order to scroll.
            noticeText.setSelected(true);
            noticeText.setText(mAnnouncement);
        }
        //累计有效访问
        ownerTotalValidVisit = ownerInfo.mTotalValidVisit;
        // An empty total keeps the old text, but ownerTotalValidVisit is still overwritten, and
        // onClick passes that value on.
        if (!TextUtils.isEmpty(ownerTotalValidVisit)) {
            ownerCumulativeContribution.setText(ownerTotalValidVisit);
        }
        //今日新增客户
        String mNewCustomer = ownerInfo.mNewCustomer;
        // Empty new and active counts blank their text, unlike the other fields here, which keep
        // their previous text.
        if (TextUtils.isEmpty(mNewCustomer)) {
            ownerNewCustomer.setText("");
        } else {
            ownerNewCustomer.setText(mNewCustomer);
        }
        //今日活跃客户
        String mActiveCustomer = ownerInfo.mActiveCustomer;
        if (TextUtils.isEmpty(mActiveCustomer)) {
            ownerActiveCustomer.setText("");
        } else {
            ownerActiveCustomer.setText(mActiveCustomer);
        }
        //客户统计内容
        String mCustomers = ownerInfo.mCustomers;
        if (!TextUtils.isEmpty(mCustomers)) {
            ownerSubtitle.setText(mCustomers);
        }
        //客户总数
        int mCustomerNumber = ownerInfo.mCustomerNumber;
        // The count is an int, so it always shows, as 0 when the field is zero; adding "" turns it
        // into text.
        ownerCustomerNumber.setText(mCustomerNumber + "");
        //邀请好友和广告view
        String mPondOwnerBanner = ownerInfo.mPondOwnerBanner;
        if (!TextUtils.isEmpty(mPondOwnerBanner)) {
            // The banner placeholder shows while the image loads; an empty URL keeps whatever the
            // view already shows.
            Glide.with(this).load(mPondOwnerBanner)
                    .apply(new RequestOptions().placeholder(R.drawable.banner_tz)).into(ownerBannerImage);
        }

    }

    @Override
    public void showMasterRelationInfo(MasterRelationInfo masterRelationInfo) {

        // A null info changes nothing. Each empty field keeps its old text, but totalTribute is
        // overwritten either way.
        if (masterRelationInfo != null) {
            //累计收益
            totalTribute = masterRelationInfo.mTotalTribute;
            if (!TextUtils.isEmpty(totalTribute)) {
                fissionContributionSum.setText(totalTribute);
            }
            //今日贡献
            String mTodayTribute = masterRelationInfo.mTodayTribute;
            if (!TextUtils.isEmpty(mTodayTribute)) {
                fissionTodayContribution.setText(mTodayTribute);
            }
            //昨日贡献
            String mYesterdayTribute = masterRelationInfo.mYesterdayTribute;
            if (!TextUtils.isEmpty(mYesterdayTribute)) {
                fissionYesterdayContribution.setText(mYesterdayTribute);
            }
        }

    }

    @Override
    public void showOwnerList(List<OwnerListBean.ListBean.DataBean> datas, boolean refresh, String vaildVisit, int count, String tab) {

        // The refresh flag picks which animation ends, and the same flag is passed on to
        // updateData below.
        if (refresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        // An unknown tab code leaves all three lists as they are. The refresh flag still picks
        // between finishRefresh() and finishLoadMore() above.
        switch (tab) {
            case "1":
                // Shows the list and hides any earlier error or empty view in this tab's
                // other-content frame. vaildVisit and count come from the same answer and go to
                // the adapter unchanged.
                ownerTodayList.setVisibility(View.VISIBLE);
                ownerTodayOtherContent.setVisibility(View.GONE);
                ownerTodayAdapter.updateData(datas, refresh, vaildVisit, count);
                break;
            case "2":
                ownerYesterdayList.setVisibility(View.VISIBLE);
                ownerYesterdayOtherContent.setVisibility(View.GONE);
                ownerYesterdayAdapter.updateData(datas, refresh, vaildVisit, count);
                break;
            case "3":
                ownerSumList.setVisibility(View.VISIBLE);
                ownerSumOtherContent.setVisibility(View.GONE);
                ownerSumAdapter.updateData(datas, refresh, vaildVisit, count);
                break;
        }

    }

    @Override
    public void showFriendList(List<FriendInfo.ListBean.DataBean> datas, boolean refresh, int count, String vaildVisit) {

        if (refresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        // Hides any earlier empty or error view and passes the refresh flag, count and vaildVisit
        // to the friend adapter.
        fissionFriendList.setVisibility(View.VISIBLE);
        fissionOtherContent.setVisibility(View.GONE);
        fissionFriendAdapter.updateData(datas, refresh, count, vaildVisit);

    }

    @Override
    public void showWithdrawalList(WithdrawalList withdrawalList, boolean isOwner) {

        // Non-empty data shows the flipper picked by isOwner and returns. A null list or empty
        // data falls through to the hide step at the end.
        WithdrawalList.ListBean list = withdrawalList.mList;
        if (list != null) {
            List<WithdrawalList.ListBean.DataBean> data = list.mData;
            if (data != null && !data.isEmpty()) {
                if (isOwner) {
                    ownerFlipper.setVisibility(View.VISIBLE);
                    // The adapter and its in/out animations are set up once per flipper; later
                    // answers only replace the data on the same adapter.
                    if (ownerFlipperAdapter == null) {
                        ownerFlipper.setInAnimation(activity, R.animator.flipper_in);
                        ownerFlipper.setOutAnimation(activity, R.animator.flipper_out);
                        ownerFlipperAdapter = new WithdrawalFlipperAdapter(activity);
                        ownerFlipper.setAdapter(ownerFlipperAdapter);
                    }
                    ownerFlipperAdapter.setData(data);
                    if (!ownerFlipper.isFlipping()) {
                        ownerFlipper.startFlipping();
                    }
                } else {
                    fissionFlipper.setVisibility(View.VISIBLE);
                    if (fissionFlipperAdapter == null) {
                        fissionFlipper.setInAnimation(activity, R.animator.flipper_in);
                        fissionFlipper.setOutAnimation(activity, R.animator.flipper_out);
                        fissionFlipperAdapter = new WithdrawalFlipperAdapter(activity);
                        fissionFlipper.setAdapter(fissionFlipperAdapter);
                    }
                    fissionFlipperAdapter.setData(data);
                    if (!fissionFlipper.isFlipping()) {
                        fissionFlipper.startFlipping();
                    }
                }
                return;
            }
        }
        // An empty answer hides a flipper only when it has never shown rows; a flipper that
        // already has data keeps showing the old rows. INVISIBLE keeps its space in the layout,
        // unlike GONE.
        if (isOwner) {
            if (ownerFlipperAdapter == null || ownerFlipperAdapter.getCount() == 0) {
                ownerFlipper.setVisibility(View.INVISIBLE);
            }
        } else {
            if (fissionFlipperAdapter == null || fissionFlipperAdapter.getCount() == 0) {
                fissionFlipper.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void showPicture(boolean isFission, PictureBean pictureBean) {
        // Only the first picture's URL is used; a missing list, item or URL leaves the image as it
        // was. isFission true loads into the invite icon, false into esotericaImage.
        List<PictureBean.DataBean> mData = pictureBean.mData;
        if (mData != null && !mData.isEmpty()) {
            PictureBean.DataBean dataBean = mData.get(0);
            if (dataBean != null) {
                String mUrl = dataBean.mUrl;
                if (!TextUtils.isEmpty(mUrl)) {
                    if (isFission) {
                        Glide.with(this).load(mUrl).into(fissionInviteIcon);
                    } else {
                        Glide.with(this).load(mUrl).into(esotericaImage);
                    }
                }
            }
        }

    }

    @Override
    public void showFissionTipInfo(FissionTipInfo fissionTipInfo) {

        // Stored first so the cheats-tab listener stops starting refreshes once tips exist. Only
        // finishRefresh runs, because loadFissionData asks for tips only on a refresh.
        this.fissionTipInfo = fissionTipInfo;
        refreshLayout.finishRefresh();
        FissionTipInfo.TaskBean task = fissionTipInfo.mTask;
        if (task != null) {
            String mTitle = task.mTitle;
            if (!TextUtils.isEmpty(mTitle)) {
                inviteTipTitle.setText(mTitle);
            }
            // The three fixed slots fill left, middle and right from mSubShare1, mSubShare3 and
            // mSubShare2, in that order; an empty title or desc keeps the old text.
            FissionTipInfo.TaskBean.SubShare1Bean mSubShare1 = task.mSubShare1;
            if (mSubShare1 != null) {
                String mTitle1 = mSubShare1.mTitle;
                String mDesc = mSubShare1.mDesc;
                if (!TextUtils.isEmpty(mTitle1)) {
                    inviteLeftTopTip.setText(mTitle1);
                }
                if (!TextUtils.isEmpty(mDesc)) {
                    inviteLeftBottomTip.setText(mDesc);
                }
            }
            FissionTipInfo.TaskBean.SubShare1Bean mSubShare3 = task.mSubShare3;
            if (mSubShare3 != null) {
                String mTitle1 = mSubShare3.mTitle;
                String mDesc = mSubShare3.mDesc;
                if (!TextUtils.isEmpty(mTitle1)) {
                    inviteMiddleTopTip.setText(mTitle1);
                }
                if (!TextUtils.isEmpty(mDesc)) {
                    inviteMiddleBottomTip.setText(mDesc);
                }
            }
            FissionTipInfo.TaskBean.SubShare1Bean mSubShare2 = task.mSubShare2;
            if (mSubShare2 != null) {
                String mTitle1 = mSubShare2.mTitle;
                String mDesc = mSubShare2.mDesc;
                if (!TextUtils.isEmpty(mTitle1)) {
                    inviteRightTopTip.setText(mTitle1);
                }
                if (!TextUtils.isEmpty(mDesc)) {
                    inviteRightBottomTip.setText(mDesc);
                }
            }
            // mSubShare4 alone controls the extra right block: present shows it with its texts,
            // absent hides it.
            FissionTipInfo.TaskBean.SubShare1Bean mSubShare4 = task.mSubShare4;
            if (mSubShare4 != null) {
                inviteRightTopTipLayout.setVisibility(View.VISIBLE);
                String mTitle1 = mSubShare4.mTitle;
                String mDesc = mSubShare4.mDesc;
                if (!TextUtils.isEmpty(mTitle1)) {
                    inviteRightTopTipNew.setText(mTitle1);
                }
                if (!TextUtils.isEmpty(mDesc)) {
                    inviteRightBottomTipNew.setText(mDesc);
                }
            } else {
                inviteRightTopTipLayout.setVisibility(View.GONE);
            }
        }
        List<FissionTipInfo.TaskBean.SubShare1Bean> mTributeReward = fissionTipInfo.mTributeReward;
        // Only the first two rewards reach the screen, in fissionLevel1 and fissionLevel2. Items
        // from index 2 on are still spanned but not shown, and a reward with an empty title leaves
        // its level text unchanged.
        if (mTributeReward != null && !mTributeReward.isEmpty()) {
            for (int i = 0; i < mTributeReward.size(); i++) {
                FissionTipInfo.TaskBean.SubShare1Bean tributeReward = mTributeReward.get(i);
                String mTitle1 = tributeReward.mTitle;
                if (!TextUtils.isEmpty(mTitle1)) {
                    SpannableString title = new SpannableString(mTitle1);
                    // Colors the characters at indices 6, 7 and 8 (end index 9 is exclusive), or as
                    // many of them as a shorter title has. For example, in a 12-character title
                    // the 7th to 9th characters get the span color.
                    int length = mTitle1.length();
                    title.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_span)), Math.min(6, length), Math.min(9, length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (i <= 1) {
                        switch (i) {
                            case 0:
                                fissionLevel1.setText(title);
                                break;
                            case 1:
                                fissionLevel2.setText(title);
                                break;
                        }
                    }
                }
            }
        }

    }

    @Override
    public void showOwnerListError(String sign) {

        // The error does not say whether it followed a refresh or a load-more, so both animations
        // end.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        int signId = -1;
        // Maps the tab code "1"/"2"/"3" to 0/1/2. Any other code stays -1, and then only finishRefresh() and
        // finishLoadMore() run.
        switch (sign) {
            case "1":
                signId = 0;
                break;
            case "2":
                signId = 1;
                break;
            case "3":
                signId = 2;
                break;
        }
        switch (signId) {
            case 0:
                ownerTodayList.setVisibility(View.GONE);
                // Old content in the frame is removed first so repeated errors don't stack views.
                // The retry button calls autoRefresh, which reloads whichever owner tab is checked
                // at that moment.
                ownerTodayOtherContent.removeAllViews();
                // With attachToRoot false the frame only supplies layout params; addView below
                // attaches the view and sets MATCH_PARENT in both directions.
                View view1 = getLayoutInflater().inflate(R.layout.view_network_error, ownerTodayOtherContent, false);
                Button button1 = view1.findViewById(R.id.bt_retry);
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshLayout.autoRefresh();
                    }
                });
                ownerTodayOtherContent.addView(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ownerTodayOtherContent.setVisibility(View.VISIBLE);
                break;
            case 1:
                ownerYesterdayList.setVisibility(View.GONE);
                ownerYesterdayOtherContent.removeAllViews();
                View view2 = getLayoutInflater().inflate(R.layout.view_network_error, ownerYesterdayOtherContent, false);
                Button button2 = view2.findViewById(R.id.bt_retry);
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshLayout.autoRefresh();
                    }
                });
                ownerYesterdayOtherContent.addView(view2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ownerYesterdayOtherContent.setVisibility(View.VISIBLE);
                break;
            case 2:
                ownerSumList.setVisibility(View.GONE);
                ownerSumOtherContent.removeAllViews();
                View view3 = getLayoutInflater().inflate(R.layout.view_network_error, ownerSumOtherContent, false);
                Button button3 = view3.findViewById(R.id.bt_retry);
                button3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshLayout.autoRefresh();
                    }
                });
                ownerSumOtherContent.addView(view3, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ownerSumOtherContent.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void showOwnerListEmpty(String sign) {

        // Only finishRefresh runs here, so this method does not end a load-more animation. The
        // same tab codes 1 to 3 pick the frame, and any other code leaves the views as they are.
        refreshLayout.finishRefresh();
        int signId = -1;
        switch (sign) {
            case "1":
                signId = 0;
                break;
            case "2":
                signId = 1;
                break;
            case "3":
                signId = 2;
                break;
        }
        switch (signId) {
            case 0:
                // Unlike the error view, the empty view has no retry button; a pull starts the
                // next load.
                ownerTodayList.setVisibility(View.GONE);
                ownerTodayOtherContent.removeAllViews();
                View view1 = getLayoutInflater().inflate(R.layout.view_empty_new, ownerTodayOtherContent, false);
                ownerTodayOtherContent.addView(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ownerTodayOtherContent.setVisibility(View.VISIBLE);
                break;
            case 1:
                ownerYesterdayList.setVisibility(View.GONE);
                ownerYesterdayOtherContent.removeAllViews();
                View view2 = getLayoutInflater().inflate(R.layout.view_empty_new, ownerYesterdayOtherContent, false);
                ownerYesterdayOtherContent.addView(view2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ownerYesterdayOtherContent.setVisibility(View.VISIBLE);
                break;
            case 2:
                ownerSumList.setVisibility(View.GONE);
                ownerSumOtherContent.removeAllViews();
                View view3 = getLayoutInflater().inflate(R.layout.view_empty_new, ownerSumOtherContent, false);
                ownerSumOtherContent.addView(view3, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ownerSumOtherContent.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showNoMoreData() {

        refreshLayout.finishLoadMore();
        ToastUtils.showShortToast("没有更多数据了!");

    }

    @Override
    public void finishRefreshing() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void showEmptyFriendList() {

        // Replaces the friend list with the empty-friends view; as in the owner empty case, only
        // the refresh animation ends.
        refreshLayout.finishRefresh();
        fissionFriendList.setVisibility(View.GONE);
        fissionOtherContent.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.view_empty_friend, fissionOtherContent, false);
        fissionOtherContent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fissionOtherContent.setVisibility(View.VISIBLE);

    }

    @Override
    public void showFriendListError() {

        // Mirrors the owner error case: the retry button calls autoRefresh, which reloads the
        // friend list if that tab is still checked.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        fissionFriendList.setVisibility(View.GONE);
        fissionOtherContent.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.view_network_error, fissionOtherContent, false);
        Button button = view.findViewById(R.id.bt_retry);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.autoRefresh();
            }
        });
        fissionOtherContent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fissionOtherContent.setVisibility(View.VISIBLE);

    }

    @Override
    public void showNoMoreItems() {

        refreshLayout.finishLoadMore();
        ToastUtils.showShortToast("没有更多数据了!");

    }

    /**
     * Maps each mBagName to its mAppId in list order, because LinkedHashMap keeps insertion order.
     * Null or empty input gives an empty map, never null. A repeated name keeps its first position
     * but the last id: [(a,1),(b,2),(a,3)] gives {a=3, b=2}.
     */
    public final LinkedHashMap<String, String> toGroupMap(List<ShareAppInfo.GroupBean> groupBeans) {
        LinkedHashMap<String, String> groupMap = new LinkedHashMap<>();
        if (groupBeans != null && !groupBeans.isEmpty()) {
            for (ShareAppInfo.GroupBean group : groupBeans) {
                groupMap.put(group.mBagName, group.mAppId);
            }
        }
        return groupMap;
    }

    @Override
    public void onClick(View v) {
        // Cases grouped together run the same action, so a layout button and the matching popup
        // item behave alike. The share cases also dismiss the popup once one has been created.
        switch (v.getId()) {
            case R.id.ll_fission_contact_us://裂变合联系我们
            case R.id.ll_owner_contact_us://普通联系我们
            case R.id.android_share_wx_p_box:
                // The 2 here and the 1 in the next group differ only in which app list startShare
                // gets and whether it shares to the isFriend target.
                requestShareApp(2);
                if (sharePopup != null) {
                    sharePopup.dismiss();
                }
                break;
            case R.id.ll_fission_feedback://裂变合伙人 意见反馈
            case R.id.ll_owner_feedback://普通 意见反馈
            case R.id.android_share_wx_box:
                requestShareApp(1);
                if (sharePopup != null) {
                    sharePopup.dismiss();
                }
                break;
            case R.id.ll_owner_link://普通组织 链接
            case R.id.ll_fission_link://裂变合伙人 链接
                //复制短链到剪贴板
            case R.id.android_share_link:
                // Copies the cached link, or fetches one first; the popup closes right away,
                // before any request returns.
                fetchShareLink();
                if (sharePopup != null) {
                    sharePopup.dismiss();
                }
                break;
            // Today's new customers and the total customers both open MyMemberActivity with no
            // extra, while today's active customers pass 2 through MyMemberActivity.start.
            case R.id.ll_owner_today_add://今日新增
                //我的下属
                startActivityOf(MyMemberActivity.class);
                break;
            case R.id.ll_owner_today_active://今日活跃
                MyMemberActivity.start(getContext(), 2);
                break;
            case R.id.ll_owner_subordinate_sum://累计客户
                //我的下属
                startActivityOf(MyMemberActivity.class);
                break;
            case R.id.ll__fission_record_collection://裂变合伙人，展示
            case R.id.ll_owner_record_collection://普通 展示
            case R.id.ll_share_show_off:
                //展示
                startActivityOf(PicInviteMvpActivity.class);
                if (sharePopup != null) {
                    sharePopup.dismiss();
                }
                break;
            case R.id.tv_cancel:
                if (sharePopup != null) {
                    sharePopup.dismiss();
                }
                break;
            // Passes the value stored by the last showOwnerInfo; before the first answer it is
            // empty.
            case R.id.ll_owner_cumulative_contribution: //累计有效访问 顶部统计
                //累计贡献
                CumulativeContributionActivity.start(getContext(), "organization", ownerTotalValidVisit);
                break;
            case R.id.ll_fission_contribution_sum://累计收益 顶部统计
            case R.id.ll_fission_today_contribution://今日收益 顶部统计
            case R.id.ll_fission_yestoday_contribution://昨日收益 顶部统计
                //累计贡献
                CumulativeContributionActivity.start(getContext(), "fission", totalTribute);
                break;
            // The clicked view only supplies the window for the popup, which always shows at the
            // bottom of the window.
            case R.id.iv_owner_invite_disciple://邀请好友
            case R.id.iv_fission_invite_friend:
            case R.id.iv_invite_partner://邀请下级
                //弹出分享弹框
                showSharePopup(v);
                break;

            // Both the code row and the invitation icon copy the code saved by showTeamInfo.
            case R.id.ll_partner_code: //复制邀请码 合伙人
            case R.id.iv_team_invitation:
                //复制邀请码
                copyInviteCode();
                break;
            // An empty or "0" team size shows a toast instead of opening PartnerActivity.
            case R.id.rl_team_mine_subordinate://查看我的下属 合伙人
                //跳转到我的下属界面
                if (TextUtils.isEmpty(teamNumber) || "0".equals(teamNumber)) {
                    ToastUtils.showShortToast("暂无数据");
                } else {
                    PartnerActivity.start(getActivity());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new popup on each call and stores it in sharePopup, replacing any earlier one. Its
     * items send clicks back to onClick, whose share cases dismiss it.
     */
    public final void showSharePopup(View view) {
        // Inflated without a parent because the PopupWindow hosts it, using the application
        // context for the inflater.
        View shareContentView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.pop_void_share_list_v, null, false);
        View androidShareWxBox = shareContentView.findViewById(R.id.android_share_wx_box);
        View androidShareWxPBox = shareContentView.findViewById(R.id.android_share_wx_p_box);
        View tvCancel = shareContentView.findViewById(R.id.tv_cancel);
        View llShareShowOff = shareContentView.findViewById(R.id.ll_share_show_off);
        View androidShareLink = shareContentView.findViewById(R.id.android_share_link);
        sharePopup = new SharePopupWindow(shareContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // the popup or Back close it.
        sharePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sharePopup.setOutsideTouchable(true);
        sharePopup.setFocusable(true);
        androidShareWxPBox.setOnClickListener(this);
        androidShareWxBox.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        llShareShowOff.setOnClickListener(this);
        androidShareLink.setOnClickListener(this);
        // Restores full window alpha and clears the dim flag, so every way the popup closes undoes
        // the dimming set below.
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);
            }
        });
        // Dims the host window to alpha 0.3 while the popup is up; the dismiss listener above is
        // what brings it back to 1.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.3f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
        sharePopup.setAnimationStyle(R.style.popwindow_anim_interpolator_style);
        // Shows at the bottom of the window with the animation style set on the line before.
        sharePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Fetches share settings for type 1 or 2, stores them in shareAppInfo and shareType, then
     * passes the chosen app list and mAndroidShare to startShare. On failure it only clears the
     * request flag and the loading dialog, with no message.
     */
    public final void requestShareApp(int type) {
        showLoading("正在请求链接...");
        // The Disposable is kept in shareRequest so onDestroy can dispose it and startShare can
        // see that a request is running.
        shareRequest = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                .getShareAppInfo(type)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<HttpResult<ShareAppInfo>>() {
                    @Override
                    public void accept(HttpResult<ShareAppInfo> shareAppInfoHttpResult) {

                        // Cleared before startShare runs, because startShare returns early while
                        // shareRequest is set and would otherwise never send its own request.
                        shareRequest = null;
                        shareAppInfo = shareAppInfoHttpResult.getData();
                        LinkedHashMap<String, String> groupMap = null;
                        String androidShare = "";
                        if (shareAppInfo != null) {
                            // Type 1 uses the mGroup list and type 2 uses mCircle. The same number
                            // later picks the target: startShare treats type 2 as isFriend. When
                            // shareAppInfo is null, startShare gets a null map and an empty
                            // androidShare.
                            groupMap = toGroupMap(type == 1 ? shareAppInfo.mGroup : shareAppInfo.mCircle);
                            androidShare = shareAppInfo.mAndroidShare;
                            // shareType keeps its previous value when the settings come back null.
                            shareType = shareAppInfo.mDownloadIsOpen;
                        }

                        // dismissLoading follows startShare, which may already have shown its own
                        // loading message.
                        startShare(type, groupMap, androidShare);
                        dismissLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {

                        shareRequest = null;
                        dismissLoading();
                    }
                });

    }

    /**
     * Fetches the share URL for the current level: levels 1 and 2 use the team endpoint, level 3
     * the fission endpoint, and any other level only gets a toast. The two branches run the same
     * success steps and differ only in how errors are shown. type 2 shares to the isFriend target
     * and any other type to the other one.
     */
    public void startShare(int type, LinkedHashMap<String, String> groupMap, String androidShare) {
        // Returns while another share request runs, so repeated taps don't stack requests.
        if (shareRequest != null) {
            return;
        }
        showLoading("正在获取链接...");
        if (userLevel == 1 || userLevel == 2) {
            shareRequest = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                    .getTeamShareUrl()
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new Consumer<HttpResult<TeamShareUrlBean>>() {
                        @Override
                        public void accept(HttpResult<TeamShareUrlBean> httpResult) {

                            shareRequest = null;
                            dismissLoading();
                            TeamShareUrlBean data = httpResult.getData();
                            if (data != null) {

                                // This toast shows before the fields are checked, so the share
                                // error toast below can follow it.
                                ToastUtils.showShortToast("获取成功");
                                String url = data.mUrl;
                                String title = data.mTitle;
                                String desc = data.mDesc;
                                String img = data.mImg;
                                // All four of url, title, desc and img must be non-empty; if any
                                // one is missing, nothing is shared.
                                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc) && !TextUtils.isEmpty(img)) {
                                    // Taken from the type argument, which the anonymous callback
                                    // can read because it is never reassigned.
                                    final boolean isFriend = (type == 2);
                                    wxApi = WxShareUtils.createWxApi(groupMap, androidShare);
                                    // When createWxApi returns null the flow ends here without a
                                    // message.
                                    if (wxApi != null) {
                                        // The install dialog replaces the share only when all four
                                        // conditions hold: shareType is 1, the group map needs an
                                        // install, the target is isFriend (type 2), and
                                        // AppConfig.installDialogEnabled is set. Otherwise the web page
                                        // is shared directly.
                                        if (shareType == 1 && WxShareUtils.needInstallApp(groupMap)) {
                                            if (isFriend && AppConfig.installDialogEnabled) {
                                                //随机选一个应用弹出安装弹框
                                                if (shareAppInfo.mCircle != null && shareAppInfo.mCircle.size() > 0) {
                                                    // Picks one app at random from mCircle: with 3
                                                    // entries, nextInt(3) returns 0, 1 or 2. A null or
                                                    // empty mCircle shows nothing and shares nothing.
                                                    int i = new Random().nextInt(shareAppInfo.mCircle.size());
                                                    final ShareAppInfo.GroupBean groupBean = shareAppInfo.mCircle.get(i);
                                                    boolean canDownload = false;
                                                    if (shareAppInfo.mUserDownload != null && shareAppInfo.mUserDownload.size() > 0) {
                                                        for (int k = 0; k < shareAppInfo.mUserDownload.size(); k++) {
                                                            // canDownload becomes true once any mUserDownload
                                                            // entry has the same package name, and stays true
                                                            // after that. For example, entries [x, y] and picked
                                                            // name y give true at k = 1.
                                                            canDownload = (TextUtils.equals(groupBean.mBagName, shareAppInfo.mUserDownload.get(k).mBagName)) ? true : canDownload;
                                                        }
                                                    }
                                                    InstallAppDialogFragment installDialog = InstallAppDialogFragment.newInstance(groupBean.mPic, shareAppInfo.mDownloadPrice, canDownload, groupBean.mDownloadUrl, groupBean.mBagName, groupBean.mAppName);
                                                    // Shown through the child fragment manager, so the
                                                    // dialog belongs to this fragment, under the tag
                                                    // installApp.
                                                    installDialog.show(getChildFragmentManager(), "installApp");
                                                }
                                            } else {
                                                WxShareUtils.shareToWx(wxApi, isFriend, title, desc, img, url);
                                            }
                                        } else {
                                            WxShareUtils.shareToWx(wxApi, isFriend, title, desc, img, url);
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
                        public void accept(Throwable t) {

                            shareRequest = null;
                            dismissLoading();
                            // API errors show their own message field; any other error shows
                            // getMessage.
                            if (t instanceof ApiErrors.ApiException) {
                                ToastUtils.showShortToast(((ApiErrors.ApiException) t).message);
                            } else {
                                ToastUtils.showShortToast(t.getMessage());
                            }

                        }
                    });
        } else if (userLevel == 3) {
            shareRequest = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                    .getFissionShareUrl()
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new Consumer<HttpResult<TeamShareUrlBean>>() {
                        @Override
                        public void accept(HttpResult<TeamShareUrlBean> httpResult) {

                            shareRequest = null;
                            dismissLoading();
                            TeamShareUrlBean data = httpResult.getData();
                            if (data != null) {

                                ToastUtils.showShortToast("获取成功");
                                String url = data.mUrl;
                                String title = data.mTitle;
                                String desc = data.mDesc;
                                String img = data.mImg;
                                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc) && !TextUtils.isEmpty(img)) {

                                    // From here on the success steps match the team branch above,
                                    // including the random install dialog.
                                    final boolean isFriend = (type == 2);
                                    wxApi = WxShareUtils.createWxApi(groupMap, androidShare);
                                    if (wxApi != null) {
                                        if (shareType == 1 && WxShareUtils.needInstallApp(groupMap)) {
                                            if (isFriend && AppConfig.installDialogEnabled) {
                                                //随机选一个应用弹出安装弹框
                                                if (shareAppInfo.mCircle != null && shareAppInfo.mCircle.size() > 0) {
                                                    int i = new Random().nextInt(shareAppInfo.mCircle.size());
                                                    final ShareAppInfo.GroupBean groupBean = shareAppInfo.mCircle.get(i);
                                                    boolean canDownload = false;
                                                    if (shareAppInfo.mUserDownload != null && shareAppInfo.mUserDownload.size() > 0) {
                                                        for (int k = 0; k < shareAppInfo.mUserDownload.size(); k++) {
                                                            canDownload = (TextUtils.equals(groupBean.mBagName, shareAppInfo.mUserDownload.get(k).mBagName)) ? true : canDownload;
                                                        }
                                                    }
                                                    InstallAppDialogFragment installDialog = InstallAppDialogFragment.newInstance(groupBean.mPic, shareAppInfo.mDownloadPrice, canDownload, groupBean.mDownloadUrl, groupBean.mBagName, groupBean.mAppName);
                                                    installDialog.show(getChildFragmentManager(), "installApp");
                                                }
                                            } else {
                                                WxShareUtils.shareToWx(wxApi, isFriend, title, desc, img, url);
                                            }
                                        } else {
                                            WxShareUtils.shareToWx(wxApi, isFriend, title, desc, img, url);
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
                        public void accept(Throwable t) {

                            shareRequest = null;
                            dismissLoading();
                            // Unlike the team branch, errors are passed to
                            // NavigationHelper.showError.
                            NavigationHelper.showError(t);

                        }
                    });
        } else {
            // Reached for any stored level other than 1, 2 or 3; no request is sent.
            ToastUtils.showShortToast("暂未获取等级信息!");
        }

    }

    /**
     * Copies the invite code saved by showTeamInfo; before any team info arrives, or when the code
     * is empty, it only shows a toast.
     */
    public final void copyInviteCode() {
        if (!TextUtils.isEmpty(inviteCode)) {
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("copyContent", inviteCode);
            cmb.setPrimaryClip(clipData);
            ToastUtils.showShortToast("复制成功!");
        } else {
            ToastUtils.showShortToast("暂无邀请码!");
        }
    }

    /**
     * Reads only the field, so callers must store the URL first.
     */
    public final void copyShareLink() {
        if (!TextUtils.isEmpty(shareLinkUrl)) {
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Wraps the URL in a fixed invite sentence with the app_name string, putting the link
            // on its own line after \n.
            String text = "我玩" + getString(R.string.app_name) + "3天赚了100元，邀你一起来赚钱\n" + shareLinkUrl;
            ClipData clipData = ClipData.newPlainText("短链", text);
            cmb.setPrimaryClip(clipData);
            ToastUtils.showShortToast("复制成功!快去粘贴邀请好友吧!");
        } else {
            ToastUtils.showShortToast("获取链接失败!");
        }
    }

    /**
     * Copies the cached link when there is one. Otherwise it fetches the poster info once, with
     * linkRequest blocking a second fetch while one runs. A success with a URL fills the cache, so
     * later taps skip the request.
     */
    public void fetchShareLink() {
        if (!TextUtils.isEmpty(shareLinkUrl)) {
            copyShareLink();
        } else {
            if (linkRequest != null) {
                return;
            }
            showLoading("正在请求链接...");
            // Like shareRequest, the Disposable is kept so onDestroy can dispose it.
            linkRequest = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                    .getPosterInfo()
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new Consumer<HttpResult<PosterBean>>() {
                        @Override
                        public void accept(HttpResult<PosterBean> posterBeanHttpResult) {

                            PosterBean data = posterBeanHttpResult.getData();
                            linkRequest = null;
                            dismissLoading();
                            // This saves the URL first so that copyShareLink, which reads only the
                            // field, can use it. An answer without data leaves it empty, so
                            // copyShareLink shows the failure toast.
                            shareLinkUrl = data == null ? null : data.getUrl();
                            copyShareLink();

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) {

                            // Failure leaves shareLinkUrl unchanged, so the next tap sends a new
                            // request.
                            linkRequest = null;
                            dismissLoading();
                            if (e instanceof ApiErrors.ApiException) {
                                ToastUtils.showShortToast(((ApiErrors.ApiException) e).message);
                            } else {
                                ToastUtils.showShortToast(e.getMessage());
                            }

                        }
                    });
        }
    }

    /**
     * Each of the three show...Layout methods makes exactly one root visible and hides the other
     * two; applyUserLevel and refreshData choose among them by level.
     */
    public final void showPartnerLayout() {
        partnerRoot.setVisibility(View.VISIBLE);
        ownerRoot.setVisibility(View.GONE);
        fissionRoot.setVisibility(View.GONE);
    }

    public final void showOwnerLayout() {
        partnerRoot.setVisibility(View.GONE);
        ownerRoot.setVisibility(View.VISIBLE);
        fissionRoot.setVisibility(View.GONE);
    }

    public final void showFissionLayout() {
        partnerRoot.setVisibility(View.GONE);
        ownerRoot.setVisibility(View.GONE);
        fissionRoot.setVisibility(View.VISIBLE);
    }

    /**
     * Disposes any running share or link request so their callbacks don't run after destruction,
     * and unregisters the share API created by the last share.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareRequest != null) {
            shareRequest.dispose();
        }
        if (ownerDisposable != null) {
            ownerDisposable.release();
        }
        if (fissionDisposable != null) {
            fissionDisposable.cancel();
        }
        if (linkRequest != null) {
            linkRequest.dispose();
        }
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
    }
}
