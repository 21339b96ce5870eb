/*
 * Loads one lower-level user's details by numeric id and shows their visit totals, a per-day list
 * for the week, profile data and last login time. start puts the id as an int extra. initViews
 * reads it back with -1 as the missing value, then either asks the presenter to load it or calls
 * showError. showUserDetails and showError are the view callbacks that fill the screen or switch
 * to the no-data layout. The mobile number from the details is kept in mMobile, so the button can
 * copy it and then try to launch another app.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.UserDetailsBean;
import com.lanvatra.beikezhuan.presenter.bean.WeekIncomeBean;
import com.lanvatra.beikezhuan.ui.adapter.UserDetailsAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.DisplayUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import unnamed.StatusBarUtil;
import unnamed.ToastUtils;
import unnamed.UserDetailsModel;
import unnamed.UserDetailsPresenter;
import unnamed.UserDetailsPresenterImpl;
import unnamed.UserDetailsView;

/**
 * 查看下级用户今日、累计及7日内的收益
 */
public class UserDetailsActivity extends BaseMVPCompatActivity<UserDetailsPresenter, UserDetailsModel> implements UserDetailsView, View.OnClickListener {

    public ImageView mIconView;
    public TextView mNameView;
    public TextView mUserIdView;
    public TextView mMobileView;
    public TextView mFriendSumView;
    public TextView mTodayIncomeView;
    public TextView mSumIncomeView;
    public TextView mWeekSumView;
    public RecyclerView mWeekRecyclerView;
    public RelativeLayout mNoDataLayout;
    public UserDetailsAdapter adapter;
    /**
     * Null until showUserDetails runs with a user part; onClick checks it before copying.
     */
    public String mMobile;

    public static void start(Context context, int id) {
        Intent intent = new Intent(context, UserDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_details;
    }

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return UserDetailsPresenterImpl.newInstance();
    }

    @Override
    public boolean isTransparentStatusBarEnabled() {
        return super.isTransparentStatusBarEnabled();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // -1 doubles as "no id", so a caller that passes -1 also ends in showError.
        int id = intent.getIntExtra("id", -1);

        StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE, DisplayUtil.getStatusBarHeight(this));
        mNoDataLayout = findViewById(R.id.have_no_data);
        mWeekRecyclerView = findViewById(R.id.rv_userdetails_week);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mWeekRecyclerView.setLayoutManager(layoutManager);
        adapter = new UserDetailsAdapter();
        mWeekRecyclerView.setAdapter(adapter);

        mIconView = findViewById(R.id.userdetails_icon);  // 头像
        mNameView = findViewById(R.id.userdetails_name);
        mUserIdView = findViewById(R.id.userdetails_id);
        mMobileView = findViewById(R.id.userdetails_wxid);
        Button openWxButton = findViewById(R.id.userdetails_openwx);
        openWxButton.setOnClickListener(this);

        mFriendSumView = findViewById(R.id.tv_friend_sum);
        mTodayIncomeView = findViewById(R.id.tv_income_today);
        mSumIncomeView = findViewById(R.id.tv_income_sum);
        mWeekSumView = findViewById(R.id.userdetails_week_sum);

        if (id != -1) {
            // The presenter takes the id as a string; for example, 42 becomes "42".
            String detailsId = String.valueOf(id);
            presenter.loadUserDetails(detailsId);
        } else {
            String desc = "获取用户信息失败";
            showError(desc);
        }
    }

    @Override
    public void showError(String desc) {
        ToastUtils.showShortToast(desc);
        // Shows the no-data layout and hides the week list, the same pair used when a user has no
        // week entries.
        mNoDataLayout.setVisibility(View.VISIBLE);
        mWeekRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.userdetails_openwx) {
            // mMobile is only set in showUserDetails. Until details arrive, or when the mobile is
            // empty, the button only shows a toast.
            if (TextUtils.isEmpty(mMobile)) {
                ToastUtils.showShortToast("暂无相关信息");
            } else {
                copyMobile();
                openWeChat();
            }
        }
    }

    //打开微信应用
    public final void openWeChat() {
        try {
            PackageManager packageManager = this.getPackageManager();
            // A null launch intent means the package has no launcher entry, so the user gets a
            // toast and nothing is started.
            Intent launchIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
            if (launchIntent == null) {
                ToastUtils.showShortToast("检查到您手机没有安装微信，请安装后使用该功能");
                return;
            }
            // Builds a fresh MAIN/LAUNCHER intent pointing at the resolved component. NEW_TASK
            // makes it start in its own task.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(launchIntent.getComponent());
            this.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // Covers the case where the resolved component still cannot be started, with the same
            // toast as the null case.
            ToastUtils.showShortToast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    //复制手机号
    public final void copyMobile() {
        ClipboardManager clipboard;
        // Uses the application context for the clipboard service. No confirmation toast is shown
        // here, and it relies on onClick having checked mMobile first.
        clipboard = (ClipboardManager) MyApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData primaryClip = ClipData.newPlainText("copyContent", mMobile);
        clipboard.setPrimaryClip(primaryClip);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示用户的详细收益情况: 今日收益,总收益,用户信息
     */
    @Override
    public void showUserDetails(UserDetailsBean userDetailsBean) {
        // 今日收益
        String todayValid = userDetailsBean.mTodayValidVisit;
        // Each text field is set only when its value is non-empty; otherwise it keeps what it
        // showed before, such as the layout default.
        if (!TextUtils.isEmpty(todayValid)) {
            mTodayIncomeView.setText(todayValid);
        }
        //总收益
        String sumValid = userDetailsBean.mSumValidVisit;
        if (!TextUtils.isEmpty(sumValid)) {
            mSumIncomeView.setText(sumValid);
        }
        // 本周收益
        String sevenValid = userDetailsBean.mSevenValidVisit;
        if (!TextUtils.isEmpty(sevenValid)) {
            // The week total is shown after a fixed label prefix; for example, "35" appears right
            // after the label.
            mWeekSumView.setText("总计：" + sevenValid);
        }
        //门客的本周收益情况
        List<UserDetailsBean.ListBean> weekIncomeArrayList = userDetailsBean.mList;
        // A null or empty list shows the no-data layout instead of the week list.
        if (weekIncomeArrayList != null && !weekIncomeArrayList.isEmpty()) {
            ArrayList<WeekIncomeBean> weekIncomeBeans = new ArrayList<>();
            // Each entry is copied, in the same order, into a WeekIncomeBean that keeps only the
            // date and the valid visits.
            for (UserDetailsBean.ListBean it : weekIncomeArrayList) {
                String date = it.mDate;
                String validVisit = it.mValidVisit;

                WeekIncomeBean weekIncomeBean = new WeekIncomeBean(date, validVisit);
                weekIncomeBeans.add(weekIncomeBean);
            }
            adapter.setData(weekIncomeBeans);
            mNoDataLayout.setVisibility(View.GONE);
            mWeekRecyclerView.setVisibility(View.VISIBLE);
        } else { // 用户本周没有收益
            mNoDataLayout.setVisibility(View.VISIBLE);
            mWeekRecyclerView.setVisibility(View.GONE);
        }
        //用户信息
        UserDetailsBean.UserBean userInfoBean = userDetailsBean.mUser;
        // If the user part is missing, none of the profile fields change and mMobile keeps its
        // previous value.
        if (userInfoBean != null) {
            String avatar = userInfoBean.mAvatar;  //头像
            // Placeholder and error use the same drawable, so a missing or failing avatar URL
            // still shows the default head.
            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.team_head_url);
            Glide.with(this)
                    .load(avatar)
                    .apply(options.error(R.drawable.team_head_url))
                    .into(mIconView);

            String name = userInfoBean.mName;
            String id = userInfoBean.mUid;

            // Shown as uid, slash, name: uid "1024" and name "Ann" give "1024/Ann". If either is
            // empty, the view is left unchanged.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
                mNameView.setText(id + "/" + name);
            }
            //上次登录信息
            String lastLoginDate = userInfoBean.mLastLoginDate;
            if (!TextUtils.isEmpty(lastLoginDate)) {
                // 创建一个SimpleDateFormat对象格式化原始字符串
                DateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                //设置要转换成的 时间格式
                DateFormat targetFormat = new SimpleDateFormat("MM/dd HH:mm");
                // Parses the "yyyy-MM-dd HH:mm:ss" form and reformats it as "MM/dd HH:mm",
                // dropping the year and seconds. The result goes into the view held in
                // mUserIdView.
                try {
                    String date = targetFormat.format(sourceFormat.parse(lastLoginDate));
                    mUserIdView.setText("最后登录：" + date);
                } catch (ParseException e) {
                    // When the string does not match the source pattern, the trace is printed and
                    // the last-login text stays as it was.
                    e.printStackTrace();
                }
            }
            // Stored even when empty, in which case the button only shows a toast.
            mMobile = userInfoBean.mMobile;
            if (!TextUtils.isEmpty(mMobile)) {
                mMobileView.setText("手机号:  " + mMobile);
            }
            int friendSum = userInfoBean.mMasterRelationsCount;  //门客总数
            // Concatenating with an empty string turns the int into text, so 0 shows "0". setText
            // with a bare int would be read as a resource id.
            mFriendSumView.setText("" + friendSum);
        }
    }

}
