/*
 * Shows a dialog with one friend's profile, earnings and reward tasks, fetched from the share API
 * by user id, and lets the user copy the friend's contact id and open the messaging app.
 * newInstance packs the id, level and reward switch into arguments, and onCreate reads them back.
 * onViewCreated looks up every view before starting loadUserInfo, whose success callback writes
 * into those views. The pending request is held in subscription, cleared by either callback and
 * disposed in onDismiss. The copy button runs copyWeChatId, which copies the id and calls
 * openWeChat, and then the dialog closes.
 */
package com.lanvatra.beikezhuan.ui.fragment.home;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.FriendInfoBean;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;

import java.lang.reflect.Field;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ApiErrors;
import unnamed.AppConfig;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import unnamed.RxSchedulers;
import unnamed.ShareApi;
import unnamed.ToastUtils;

public class UserInfoDialogFissionFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Read from the "id" argument in onCreate and passed to loadUserInfo as the friend to fetch.
     */
    public String userId;
    /**
     * Only the value "1" enables the reward section in loadUserInfo; any other value, empty or
     * null hides it.
     */
    public String level;
    /**
     * Checked only when level is "1": "1" shows rewardLayout, anything else hides it.
     */
    public String rewardSwitch;
    public LinearLayout rewardLayout;
    /**
     * Four rows of task views, indexed 0 to 3; loadUserInfo fills row i from the i-th task of the
     * response.
     */
    public TextView titleOneView, titleTwoView, titleThreeView, contentOneView, contentTwoView, contentThreeView, typeOneView, typeTwoView, typeThreeView,
            title4View, content4View, type4View;

    public TextView titleView;
    public TextView timeView;
    public TextView weChatView;
    public ImageView iconView;
    public TextView todayOfferUpView, yesterdayOfferUpView, totalOfferUpView;

    /**
     * Set by the success callback from the sub user's mMobile value, and read by copyWeChatId; it
     * stays null until a response with a sub user arrives.
     */
    public String weChatId;

    /**
     * The bundle keys here must match the ones onCreate reads, or the fields it sets stay null.
     */
    public static UserInfoDialogFissionFragment newInstance(String userId, String level, String rewardSwitch) {
        UserInfoDialogFissionFragment fragment = new UserInfoDialogFissionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", userId);
        bundle.putString("level", level);
        bundle.putString("detailRewardSwitch", rewardSwitch);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void dismiss() {
        // When state is not yet saved the normal dismiss runs first; the following
        // dismissAllowingStateLoss then also covers the case where state is already saved, where a
        // plain dismiss would throw.
        if (!isStateSaved()) {
            super.dismiss();
        }
        dismissAllowingStateLoss();
    }

    /**
     * Non-null only while a friend info request is in flight; both callbacks set it back to null
     * and onDismiss disposes it.
     */
    public Disposable subscription;

    @Override
    public void onClick(View v) {
        // Only the copy button is routed here; the close icon has its own listener. The dialog
        // closes after the copy attempt whether or not an id was present.
        switch (v.getId()) {
            case R.id.btn_dialoguserinfo_copy:
                //复制
                copyWeChatId();
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the dialog was built with newInstance.
        if (getArguments() != null) {
            userId = getArguments().getString("id");
            level = getArguments().getString("level");
            rewardSwitch = getArguments().getString("detailRewardSwitch");
        } else {
            // Without arguments the dialog closes at once and userId, level and rewardSwitch stay
            // null.
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clearing the window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        if (getDialog().getWindow() != null)
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_userinfo_detailed, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A friend info request still running is dropped with the dialog.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Taps outside no longer cancel, so the dialog closes only through dismiss or other cancel
        // paths such as the back key.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view used by the loader callback is looked up here, before loadUserInfo runs, so
        // the callback finds its fields already set.
        rewardLayout = view.findViewById(R.id.ll_reward);
        titleView = view.findViewById(R.id.tv_dialoguserinfo_title);
        timeView = view.findViewById(R.id.tv_dialoguserinfo_time);
        weChatView = view.findViewById(R.id.tv_dialoguserinfo_wx);
        Button copyView = view.findViewById(R.id.btn_dialoguserinfo_copy);
        iconView = view.findViewById(R.id.iv_dialoguserinfo_icon);
        ImageView closeView = view.findViewById(R.id.iv_dialoguserinfo_close);

        todayOfferUpView = view.findViewById(R.id.tv_dialoguserinfo_today_offer_up);
        yesterdayOfferUpView = view.findViewById(R.id.tv_dialoguserinfo_yestoday_offer_up);
        totalOfferUpView = view.findViewById(R.id.tv_dialoguserinfo_total_offer_up);

        titleOneView = view.findViewById(R.id.tv_dialoguserinfo_title_one);
        titleTwoView = view.findViewById(R.id.tv_dialoguserinfo_title_two);
        titleThreeView = view.findViewById(R.id.tv_dialoguserinfo_title_three);
        contentOneView = view.findViewById(R.id.tv_dialoguserinfo_content_one);
        contentTwoView = view.findViewById(R.id.tv_dialoguserinfo_content_two);
        contentThreeView = view.findViewById(R.id.tv_dialoguserinfo_content_three);
        typeOneView = view.findViewById(R.id.tv_dialoguserinfo_type_one);
        typeTwoView = view.findViewById(R.id.tv_dialoguserinfo_type_two);
        typeThreeView = view.findViewById(R.id.tv_dialoguserinfo_type_three);

        title4View = view.findViewById(R.id.tv_dialoguserinfo_title_4);
        content4View = view.findViewById(R.id.tv_dialoguserinfo_content_4);
        type4View = view.findViewById(R.id.tv_dialoguserinfo_type_4);

        // The request starts only after all lookups, because its result writes straight into the
        // view fields above.
        loadUserInfo(userId);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The fragment itself handles the copy button through onClick.
        copyView.setOnClickListener(this);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the dialog with commitAllowingStateLoss so showing after state is saved does not crash
        try {
            // The base class keeps private flags for dismissed and shown state; they are reset by
            // reflection to the values a normal show would set.
            Class cls = Class.forName("android.support.v4.app.DialogFragment");

            Field dismissedField = cls.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.set(this, false);

            Field shownByMeField = cls.getDeclaredField("mShownByMe");
            shownByMeField.setAccessible(true);
            shownByMeField.set(this, false);

            // The fragment is added without a container, so it lives only as a dialog tied to this
            // tag.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadUserInfo(String subUid) {
        // The returned Disposable is stored so onDismiss can cancel the request; the schedulers
        // from RxSchedulers decide which thread each callback runs on.
        subscription = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).getFriendInfo(subUid)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<HttpResult<FriendInfoBean>>() {
                               @Override
                               public void accept(HttpResult<FriendInfoBean> httpResult) {
                                   // The request is finished, so there is nothing left for
                                   // onDismiss to dispose.
                                   subscription = null;
                                   FriendInfoBean friendInfoBean = httpResult.getData();
                                   // A null data payload leaves every view as inflated and only
                                   // shows a toast.
                                   if (friendInfoBean != null) {
                                       FriendInfoBean.SubUserInfoBean subUserInfoBean = friendInfoBean.mSubUserInfo;
                                       if (subUserInfoBean != null) {
                                           String icon = subUserInfoBean.mAvatar;
                                           // Loads the avatar through the application context,
                                           // cropped to a circle, with the same drawable used
                                           // while loading and when loading fails.
                                           Glide.with(MyApplication.getContext())
                                                   .load(icon)
                                                   .apply(new RequestOptions()
                                                           .circleCrop()
                                                           .placeholder(R.drawable.team_head_url)
                                                           .error(R.drawable.team_head_url))
                                                   .into(iconView);
                                           String name = subUserInfoBean.mName;
                                           // Empty name, time or id keep the text already in the
                                           // layout instead of blanking it.
                                           if (!TextUtils.isEmpty(name)) {
                                               titleView.setText(name);
                                           }
                                           String time = subUserInfoBean.mLastLoginDate;
                                           if (!TextUtils.isEmpty(time)) {
                                               timeView.setText(time);
                                           }
                                           // The field is assigned even when empty, so
                                           // copyWeChatId later sees the empty value and shows its
                                           // toast.
                                           weChatId = subUserInfoBean.mMobile;
                                           if (!TextUtils.isEmpty(weChatId)) {
                                               weChatView.setText(weChatId);
                                           }
                                       }

                                       String todayTribute = friendInfoBean.mTodayTribute;
                                       String yesterdayTribute = friendInfoBean.mYesterdayTribute;
                                       String totalTribute = friendInfoBean.mTotalTribute;

                                       // The three tribute values have no emptiness check, unlike
                                       // the profile fields, so the server values replace the
                                       // layout text directly.
                                       todayOfferUpView.setText(todayTribute);
                                       yesterdayOfferUpView.setText(yesterdayTribute);
                                       totalOfferUpView.setText(totalTribute);

                                       // The reward section applies only when level is exactly
                                       // "1"; for example level "2" goes to the else branch and
                                       // hides rewardLayout.
                                       if (!TextUtils.isEmpty(level) && "1".equals(level)) {
                                           // With level "1" but a switch other than "1", the
                                           // layout is hidden while the task rows below are still
                                           // filled.
                                           if (!TextUtils.isEmpty(rewardSwitch) && "1".equals(rewardSwitch)) {
                                               rewardLayout.setVisibility(View.VISIBLE);
                                           } else {
                                               rewardLayout.setVisibility(View.GONE);
                                           }
                                           List<FriendInfoBean.TaskListBean> rewardTaskList = friendInfoBean.mTaskList;
                                           // A null or empty task list leaves all four rows as
                                           // inflated.
                                           if (rewardTaskList != null && !rewardTaskList.isEmpty()) {
                                               for (int i = 0; i < rewardTaskList.size(); i++) {
                                                   // Only indices 0 to 3 have rows; with six tasks,
                                                   // indices 4 and 5 are skipped and the loop still
                                                   // runs to the end.
                                                   if (i > 3) {
                                                       continue;
                                                   }
                                                   FriendInfoBean.TaskListBean taskListBean = rewardTaskList.get(i);
                                                   switch (i) {
                                                       case 0:
                                                           String title1 = taskListBean.mTitle;
                                                           if (!TextUtils.isEmpty(title1)) {
                                                               titleOneView.setText(title1);
                                                           }
                                                           String content1 = taskListBean.mAmount;
                                                           if (!TextUtils.isEmpty(content1)) {
                                                               contentOneView.setText(content1);
                                                           }
                                                           // State 0 sets the first label and leaves the
                                                           // layout's text color; any other state, including
                                                           // negatives, sets the second label and the highlight
                                                           // color.
                                                           int type1 = taskListBean.mState;
                                                           if (type1 == 0) {
                                                               typeOneView.setText("未获得");
                                                           } else {
                                                               typeOneView.setTextColor(Color.parseColor("#FF326C"));
                                                               typeOneView.setText("已获得");
                                                           }
                                                           break;
                                                       case 1:
                                                           String title2 = taskListBean.mTitle;
                                                           if (!TextUtils.isEmpty(title2)) {
                                                               titleTwoView.setText(title2);
                                                           }
                                                           String content2 = taskListBean.mAmount;
                                                           if (!TextUtils.isEmpty(content2)) {
                                                               contentTwoView.setText(content2);
                                                           }
                                                           int type2 = taskListBean.mState;
                                                           if (type2 == 0) {
                                                               typeTwoView.setText("未获得");
                                                           } else {
                                                               typeTwoView.setTextColor(Color.parseColor("#FF326C"));
                                                               typeTwoView.setText("已获得");
                                                           }
                                                           break;
                                                       case 2:
                                                           String title3 = taskListBean.mTitle;
                                                           if (!TextUtils.isEmpty(title3)) {
                                                               titleThreeView.setText(title3);
                                                           }
                                                           String content3 = taskListBean.mAmount;
                                                           if (!TextUtils.isEmpty(content3)) {
                                                               contentThreeView.setText(content3);
                                                           }
                                                           int type3 = taskListBean.mState;
                                                           if (type3 == 0) {
                                                               typeThreeView.setText("未获得");
                                                           } else {
                                                               typeThreeView.setTextColor(Color.parseColor("#FF326C"));
                                                               typeThreeView.setText("已获得");
                                                           }
                                                           break;
                                                       case 3:
                                                           String title4 = taskListBean.mTitle;
                                                           if (!TextUtils.isEmpty(title4)) {
                                                               title4View.setText(title4);
                                                           }
                                                           String content4 = taskListBean.mAmount;
                                                           if (!TextUtils.isEmpty(content4)) {
                                                               content4View.setText(content4);
                                                           }
                                                           int type4 = taskListBean.mState;
                                                           if (type4 == 0) {
                                                               type4View.setText("未获得");
                                                           } else {
                                                               type4View.setTextColor(Color.parseColor("#FF326C"));
                                                               type4View.setText("已获得");
                                                           }
                                                           break;
                                                   }
                                               }
                                           }
                                       } else {
                                           // Any level other than "1" hides the reward section
                                           // without touching the task rows.
                                           rewardLayout.setVisibility(View.GONE);
                                       }
                                   } else {
                                       // A successful response without data keeps the dialog open
                                       // with the inflated placeholders.
                                       ToastUtils.showShortToast("数据为空");
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // On failure the request is finished too, and the dialog closes
                                // before the message is shown.
                                subscription = null;
                                dismiss();
                                // API errors carry their own message field; any other throwable
                                // shows getMessage, which may be null.
                                if (throwable instanceof ApiErrors.ApiException) {
                                    ToastUtils.showShortToast(((ApiErrors.ApiException) throwable).message);
                                } else {
                                    ToastUtils.showShortToast(throwable.getMessage());
                                }
                            }
                        });
    }

    public final void copyWeChatId() {
        // Without an id nothing is copied and the app is not opened; the toast tells the user
        // there is no id.
        if (!TextUtils.isEmpty(weChatId)) {
            ClipboardManager cm = (ClipboardManager) MyApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The id goes onto the primary clip as plain text with the label "copyContent",
            // replacing whatever was there, so it can be pasted once the other app opens.
            cm.setPrimaryClip(ClipData.newPlainText("copyContent", weChatId));
            openWeChat();
        } else {
            ToastUtils.showShortToast("暂无微信号");
        }
    }

    public final void openWeChat() {
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, and that case ends here with a toast.
            Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
            if (intent == null) {
                ToastUtils.showShortToast("检查到您手机没有安装微信，请安装后使用该功能");
                return;
            }
            // A fresh launcher intent for the same component starts the app as from the home
            // screen; FLAG_ACTIVITY_NEW_TASK puts it in its own task.
            Intent intent2 = new Intent(Intent.ACTION_MAIN);
            intent2.addCategory(Intent.CATEGORY_LAUNCHER);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.setComponent(intent.getComponent());
            startActivity(intent2);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }
}
