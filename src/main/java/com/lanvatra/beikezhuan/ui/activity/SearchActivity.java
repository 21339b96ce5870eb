/*
 * Lets the user look up one friend or disciple by ID and shows the first match in one of two
 * cards, or a no-data layout instead. The user level is read from preferences in initViews and
 * decides what a submitted query does: levels 1 and 2 call searchFriend, level 3 calls
 * searchDisciple, and any other level sends nothing. The view callbacks showSearchResult and
 * showDiscipleResult fill the matching card and store the ids and contact fields that onClick
 * later reads to open a dialog or the details screen.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.SearchBean;
import com.lanvatra.beikezhuan.presenter.bean.SearchDiscipleBean;
import com.lanvatra.beikezhuan.ui.fragment.home.UserInfoDialogFissionFragment;
import com.lanvatra.beikezhuan.ui.fragment.home.UserInfoDialogFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Objects;

import unnamed.BaseSearchPresenter;
import unnamed.FragmentPresenter;
import unnamed.ISearchModel;
import unnamed.ISearchView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import unnamed.SearchPresenter;
import unnamed.SpUtils;
import unnamed.ToastUtils;

public class SearchActivity extends BaseMVPCompatActivity<BaseSearchPresenter, ISearchModel> implements ISearchView, View.OnClickListener {
    public SearchView searchView;
    public LinearLayout noDataLayout;
    public FrameLayout itemLayout;
    public ImageView avatarImage;
    public TextView nameText;
    public TextView levelText;
    public TextView amountText;
    public Button openWxButton;
    /**
     * Set once at the end of initViews; a value outside 1 to 3 makes every search submit a no-op.
     */
    public int userLevel;
    /**
     * While this view exists and is visible, onKeyDown swallows the back key; when it is null the
     * check is skipped.
     */
    public View overlayView;

    /**
     * Set only by showSearchResult from the first list element; onClick reads its isSwitch flag
     * when the friend card is tapped.
     */
    public SearchBean.ListBean.DataBean searchResult;
    public String relationType;
    public String userId;

    public FrameLayout discipleLayout;
    public ImageView discipleAvatarImage;
    public TextView discipleNameText;
    public TextView discipleIdText;
    public TextView discipleTimeText;
    public TextView discipleIncomeText;
    public TextView discipleCountText;
    /**
     * -1 means no disciple is loaded yet; showDiscipleResult resets it to -1 before parsing, and
     * onClick shows a toast instead of opening details while it is -1.
     */
    public int discipleFishId = -1;
    /**
     * The name, mobile and avatar are reset to empty strings at the start of each disciple search,
     * so values from an earlier result are not reused.
     */
    public String discipleName;
    public String discipleMobile;
    public String discipleAvatar;


    @Override
    public boolean isTransparentStatusBarEnabled() {
        return super.isTransparentStatusBarEnabled();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }


    @Override
    public void showNoDataView() {
        itemLayout.setVisibility(View.GONE);
        discipleLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_item:
                // Both values come from the same result as searchResult and are non-empty only
                // after a successful friend search, so searchResult is non-null whenever the
                // dialog is built.
                if (!TextUtils.isEmpty(relationType) && !TextUtils.isEmpty(userId)) {
                    UserInfoDialogFissionFragment.newInstance(userId, relationType, searchResult.isSwitch).show(getSupportFragmentManager(), "userinfo");
                } else {
                    ToastUtils.showShortToast("暂未获取用户详细信息");
                }

                break;
            case R.id.fl_item_disciple:
                if (discipleFishId != -1) {
                    UserDetailsActivity.start(this, discipleFishId);
                } else {
                    ToastUtils.showShortToast("暂未获取微信信息");
                }
                break;
            case R.id.btn_open_wx_disciple:
                // The contact dialog needs both a name and a mobile; the avatar may stay empty.
                if (!TextUtils.isEmpty(discipleName) && !TextUtils.isEmpty(discipleMobile)) {
                    UserInfoDialogFragment.newInstance(discipleAvatar, discipleName, discipleMobile).show(getSupportFragmentManager(), "userinfo");
                } else {
                    ToastUtils.showShortToast("暂未获取用户详细信息");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initViews(Bundle savedInstanceState) {
        // Wires up the disciple card and its button first, then the friend card and the search
        // box; both cards report clicks to this activity's onClick.
        discipleLayout = findViewById(R.id.fl_item_disciple);
        discipleLayout.setOnClickListener(this);
        discipleAvatarImage = findViewById(R.id.item_incomanddexp_exp_icon_disciple);
        discipleNameText = findViewById(R.id.item_incomanddexp_exp_title_disciple);
        discipleIdText = findViewById(R.id.item_incomanddexp_exp_id_disciple);
        discipleTimeText = findViewById(R.id.item_incomanddexp_exp_time_disciple);
        Button openWXDisButton = findViewById(R.id.btn_open_wx_disciple);
        openWXDisButton.setOnClickListener(this);
        discipleIncomeText = findViewById(R.id.item_incomanddexp_exp_incom_disciple);
        discipleCountText = findViewById(R.id.item_incomanddexp_exp_number_of_people_disciple);

        avatarImage = findViewById(R.id.item_incomanddexp_exp_icon);
        nameText = findViewById(R.id.item_incomanddexp_exp_title);
        levelText = findViewById(R.id.item_incomanddexp_exp_content);
        openWxButton = findViewById(R.id.btn_open_wx);
        amountText = findViewById(R.id.item_incomanddexp_exp_incom);
        itemLayout = findViewById(R.id.fl_item);
        itemLayout.setOnClickListener(this);
        noDataLayout = findViewById(R.id.have_no_data);
        searchView = findViewById(R.id.sv_friend);
        searchView.setQueryHint("请输入好友ID搜索好友");
        // Keeps the search field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Removes focus from the field, which in turn dismisses the keyboard after a
                // submit.
                searchView.clearFocus();
                switch (userLevel) {
                    case 1:
                    case 2:
                        presenter.searchFriend(query);
                        break;
                    case 3:
                        presenter.searchDisciple(query);
                        break;
                }

                // Returning false leaves SearchView to run its default submit handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // Read after the listener is attached; a submit cannot run before initViews returns on the
        // UI thread, so this order is harmless.
        userLevel = SpUtils.getInt(MyApplication.getContext(), "user_level");

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the overlay is visible; otherwise the normal back handling
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showSearchResult(SearchBean searchBean) {
        // Hides the disciple card first so that only the friend card or the no-data layout can be
        // visible afterwards.
        discipleLayout.setVisibility(View.GONE);
        // Only the first entry of the list is shown; a null or empty list at any level falls
        // through to the no-data layout.
        if (searchBean != null && searchBean.mList != null && searchBean.mList.mData != null && !searchBean.mList.mData.isEmpty()) {
            searchResult = searchBean.mList.mData.get(0);
            if (searchResult != null && searchResult.mUser != null) {
                relationType = "";
                userId = "";
                itemLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                String name = searchResult.mUser.mName;
                relationType = searchResult.mRelationType;
                userId = searchResult.mUserId;
                String avatar = searchResult.mUser.mAvatar;
                String amount = searchResult.mTotalAmount;
                if (TextUtils.isEmpty(name)) {
                    nameText.setText("未知");
                } else {
                    nameText.setText(name);
                }
                if (TextUtils.isEmpty(relationType)) {
                    levelText.setText("未知等级");
                } else {
                    // Maps "1" to the first-level label and "2" to the second-level label; any
                    // other non-empty value gets the unknown-level label, as an empty one does.
                    switch (relationType) {
                        case "1":
                            levelText.setText("一级好友");
                            break;
                        case "2":
                            levelText.setText("二级好友");
                            break;
                        default:
                            levelText.setText("未知等级");
                            break;
                    }
                }
                // requireNonNull throws a NullPointerException if context is null; when the
                // running package name equals the hard-coded one, a fixed details label replaces
                // the amount.
                if (Objects.requireNonNull(context).getApplicationInfo().packageName.equals("com.doujia.myzq")) {
                    amountText.setText("查看详情");
                } else {
                    // An empty amount is shown as "0.00元"; any other value is shown unchanged,
                    // without formatting.
                    if (TextUtils.isEmpty(amount)) {
                        amountText.setText("0.00元");
                    } else {
                        amountText.setText(amount);
                    }
                }
                // Loads the avatar cropped to a circle, showing the placeholder drawable until the
                // image arrives or when the URL is null.
                Glide.with(this).load(avatar)
                        .apply(new RequestOptions().circleCrop().placeholder(R.drawable.team_head_url))
                        .into(avatarImage);
                // INVISIBLE hides the button but keeps its space in the card layout.
                openWxButton.setVisibility(View.INVISIBLE);
            } else {
                itemLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            itemLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showDiscipleResult(SearchDiscipleBean searchDiscipleBean) {
        // Hides the friend card and clears the disciple fields before parsing, so a response
        // without a usable item leaves onClick showing toasts instead of stale data.
        itemLayout.setVisibility(View.GONE);
        discipleFishId = -1;
        discipleAvatar = "";
        discipleMobile = "";
        discipleName = "";
        if (searchDiscipleBean != null && searchDiscipleBean.mList != null && searchDiscipleBean.mList.mData != null && !searchDiscipleBean.mList.mData.isEmpty()) {
            SearchDiscipleBean.ListBean.DataBean item = searchDiscipleBean.mList.mData.get(0);
            if (item != null && item.mFishUser != null) {
                discipleName = item.mFishUser.mName;
                discipleAvatar = item.mFishUser.mAvatar;
                String time = item.mFishUser.mUpdatedAt;
                String validVisit = item.mValidVisit;
                discipleMobile = item.mFishUser.mMobile;
                // The count is an int, so it has no empty case and is always shown, with 0 printed
                // as "人数:0".
                int discipleCount = item.mFishUser.mMasterRelationsCount;
                String id = item.mFishUser.mUid;
                discipleFishId = item.mFishId;
                Glide.with(this).load(discipleAvatar)
                        .apply(new RequestOptions().circleCrop().placeholder(R.drawable.team_head_url))
                        .into(discipleAvatarImage);
                if (TextUtils.isEmpty(discipleName)) {
                    discipleNameText.setText("未知");
                } else {
                    discipleNameText.setText(discipleName);
                }

                if (TextUtils.isEmpty(id)) {
                    discipleIdText.setText("ID: 未知");
                } else {
                    discipleIdText.setText("ID: " + id);
                }

                if (TextUtils.isEmpty(time)) {
                    discipleTimeText.setText("未知时间");
                } else {
                    // Reformats a year-month-day timestamp with 24-hour time into month/day and
                    // hours:minutes, dropping the year and the seconds; both formats use the
                    // default locale and time zone, so the time is not shifted.
                    @SuppressLint("SimpleDateFormat") DateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    @SuppressLint("SimpleDateFormat") DateFormat targetFormat = new SimpleDateFormat("MM/dd HH:mm");
                    try {
                        String operationTime = targetFormat.format(sourceFormat.parse(time));
                        discipleTimeText.setText(operationTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        discipleTimeText.setText("未知时间");
                    }
                }

                if (TextUtils.isEmpty(validVisit)) {
                    // An empty visit value is shown as "0次"; otherwise the string is shown as
                    // received.
                    discipleIncomeText.setText("0次");
                } else {
                    discipleIncomeText.setText(validVisit);
                }
                discipleCountText.setText("人数:" + discipleCount);

                // The card is made visible only after every field has been filled, so a partly
                // updated card is never shown.
                discipleLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);

            } else {
                discipleLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            discipleLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        // Supplies the presenter that the base class stores in presenter, which the query listener
        // calls.
        return SearchPresenter.newInstance();
    }

}
