/*
 * Runs the withdrawal screen. The presenter loads the balance, the amount options and the bound
 * Alipay and WeChat accounts, and sends them back through the IAccountView callbacks, which fill
 * the fields and redraw the account row. The user picks a channel, binds an account if needed,
 * chooses an amount and taps withdraw. requestWithdraw checks the binding and the balance before
 * calling presenter.withdraw, and keeps the button disabled until showWithdrawError or
 * showWithdrawResult answers. WeChat binding sends a SendAuth request, and its outcome comes back
 * as a local broadcast to MyBrodcastReceiver, which also reloads everything on a refresh
 * broadcast.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.doujia.myzq.wxapi.WXEntryActivity;
import com.lanvatra.beikezhuan.presenter.bean.AlipayBean;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.MoneyListBean;
import com.lanvatra.beikezhuan.presenter.bean.UserInfoBean;
import com.lanvatra.beikezhuan.presenter.bean.WechatInfo;
import com.lanvatra.beikezhuan.presenter.bean.WithdrawalBean;
import com.lanvatra.beikezhuan.ui.adapter.MoneyListGridAdapter;
import com.lanvatra.beikezhuan.ui.fragment.home.CustomerServiceDialogFragment;
import com.lanvatra.beikezhuan.ui.fragment.home.VerificationDialogTipFragment;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.ApiService;
import unnamed.BaseAccountPresenter;
import unnamed.IAccountView;
import unnamed.AccountPresenter;
import unnamed.FragmentPresenter;
import unnamed.SharePopupWindow;
import unnamed.ToastUtils;

public class WithdrawActivity extends BaseMVPCompatActivity<BaseAccountPresenter, ApiService>
        implements  IAccountView, View.OnClickListener  {

    public TextView tipsView;
    public TextView customerServiceTypeView;
    public TextView customerServiceView;
    public TextView balanceView;
    public SharePopupWindow noMoneyPopup;
    public TextView withdrawAccountView;
    public TextView bindAccountButton;
    public TextView alterAccountButton;
    public Button withdrawButton;
    public MoneyListGridAdapter moneyListAdapter;
    public RelativeLayout zhifubaoContainer;
    public RelativeLayout weixinContainer;
    public ImageView zhifubaoLogo;
    public ImageView weixinLogo;
    public TextView zhifubaoText;
    public TextView weixinText;
    /**
     * Selected channel: 1 is Alipay and any other value is WeChat, matching the "alipay"/"wechat"
     * option sent in requestWithdraw. Only switchPayType writes it, and initViews sets it to 2 at
     * start, so the initial 1 is overwritten before any click.
     */
    public int payType = 1;
    /**
     * Filled by showAlipayInfo; null until that callback arrives, and blank when nothing is bound.
     */
    public String alipayAccount;
    public String realName;
    /**
     * Filled by showWechatInfo or showBindResult; null or blank is treated as not bound.
     */
    public String wechatNickname;
    /**
     * Parsed from the server's balance string in showUserInfo. It stays 0 until then, so a
     * withdraw tapped before user info arrives always opens the not-enough-money popup.
     */
    public float balance;
    public MyBrodcastReceiver broadcastReceiver;
    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw;
    }
    public ImageView withdrawIcon;
    /**
     * Receives only the two local actions registered in initViews: a refresh that reloads all
     * data, and the WeChat authorization outcome.
     */
    public class MyBrodcastReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // The action names are built from the host string resource plus a suffix and must
            // match the IntentFilter strings exactly, or the broadcast is ignored.
            if ((getResources().getString(R.string.host) + "_refresh").equals(intent.getAction())) {
                presenter.onStart();
            } else if ((getResources().getString(R.string.host) + "_wxaction").equals(intent.getAction())) {
                // Falls back to -1 when the extra is missing. A result that is none of
                // RESULT_DENIED, RESULT_CANCEL or RESULT_OK matches no branch and leaves the
                // progress dialog from loginWechat showing.
                int wxResult = intent.getIntExtra("wx_request_result", -1);
                if(wxResult!=WXEntryActivity.RESULT_DENIED) {
                    if (wxResult != WXEntryActivity.RESULT_CANCEL) {
                        if(wxResult==WXEntryActivity.RESULT_OK){
                            dismissProgress();
                            String code = intent.getStringExtra("wx_auth_code");
                            // The auth code goes to the presenter, and the outcome returns through
                            // showBindResult or showBindError.
                            presenter.bindWechat(code);
                        }
                    }else{
                        dismissProgress();
                    }
                }else{
                    dismissProgress();
                }

            }

        }
    }

    /**
     * Starts WeChat OAuth with the user-info scope. The state is the current time in milliseconds.
     * The progress dialog stays up until the authorization broadcast dismisses it.
     */
    public final void loginWechat() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.appID), true);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        wxApi.sendReq(req);
        showProgress("正在请求微信授权...");
    }

    public String customerServiceName;
    public int customerServiceType;
    /**
     * Checks run in order: the selected channel must be bound, an amount must be selected, and the
     * balance must cover it. The first failure shows a toast or popup and stops. For Alipay a null
     * real name also blocks, even when the account is set. Example: balance 5.0 with "10" selected
     * opens the popup, while "1" sends the request.
     */
    public final void requestWithdraw(){
        int selectedId = moneyListAdapter.getSelectedId();
        if (payType == 1) {
            if (alipayAccount==null||realName==null||TextUtils.isEmpty(alipayAccount.trim())) {
                ToastUtils.showShortToast("支付宝未绑定，绑定支付宝后即可提现！");
                return;
            }
        } else {
            if (wechatNickname==null||TextUtils.isEmpty(wechatNickname.trim())) {
                ToastUtils.showShortToast("微信未绑定,绑定微信后即可提现！");
                return;
            }
        }
        // An empty string from the adapter stops the request with a retry toast instead of
        // parsing.
        String selectedAmountText = moneyListAdapter.getSelectedAmount();
        if(TextUtils.isEmpty(selectedAmountText)){
            ToastUtils.showShortToast("暂未获取数据,请重试!");
            return;
        }
        Float selectedAmount = Float.valueOf(selectedAmountText);
        // A zero balance always fails, even against a zero amount.
        if(balance==0||balance<selectedAmount){
            showNotEnoughMoneyPopup();
            return;
        }
        String payOption = payType == 1 ? "alipay" : "wechat";
        presenter.withdraw(selectedId, payOption);
        // Disabled so repeated taps cannot send a second request. showWithdrawError,
        // showWithdrawResult (when it finishes) and showUserInfo enable it again.
        withdrawButton.setEnabled(false);
    }
    /**
     * A null launch intent from PackageManager means WeChat is not installed. Otherwise a fresh
     * MAIN/LAUNCHER intent with NEW_TASK is aimed at WeChat's launcher component, and
     * ActivityNotFoundException is reported with the same toast.
     */
    public final void openWechatApp(){
        try {
            PackageManager packageManager = getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
            if (launchIntent == null) {
                ToastUtils.showShortToast("检查到您手机没有安装微信，请安装后使用该功能");
                return;
            }
            Intent wechatIntent = new Intent(Intent.ACTION_MAIN);
            wechatIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            wechatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            wechatIntent.setComponent(launchIntent.getComponent());
            startActivity(wechatIntent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    /**
     * Passes the current values, which may be null, so the binding screen can prefill them. A
     * later refresh broadcast reloads the result.
     */
    public final void bindAlipay() {
        Intent intent = new Intent(this, BindZhifubaoActivity.class);
        intent.putExtra("realName", realName);
        intent.putExtra("zhifubaoAccount", alipayAccount);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Copies the customer-service name to the clipboard and then opens WeChat so it can be
            // pasted there. While no name has arrived from showMoneyList, only the failure toast
            // is shown.
            case R.id.btn_withdraw_copywx:
                if(!TextUtils.isEmpty(customerServiceName)){
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("copyContent", customerServiceName);
                    clipboard.setPrimaryClip(clip);
                    ToastUtils.showShortToast("复制成功!");
                    openWechatApp();
                }else{
                    ToastUtils.showShortToast("复制失败!");
                }
                break;
            // Bind and alter share one path. In WeChat mode both restart authorization, which
            // rebinds through presenter.bindWechat.
            case R.id.bt_bind_account:
            case R.id.bt_alter_account:

                if (payType == 1) {
                    bindAlipay();
                } else {
                    loginWechat();
                }

                break;

            case R.id.bt_withdraw:
                requestWithdraw();
                break;

            case R.id.ll_history_record:
                startActivity(new Intent(this, WithdrawRecordActivity.class));
                break;

            case R.id.rl_zhifubao_container:
                switchPayType(1);
                refreshAccountView();//因为切换了待提现账号,所以需要更新出来
                break;

            case R.id.rl_weixin_container:
                switchPayType(2);
                refreshAccountView();//因为切换了待提现账号,所以需要更新出来
                break;
            // Dismisses the popup first so its dim-restoring listener runs, then opens
            // MainActivity with type 1.
            case R.id.bt_go_to_earn:
                if (noMoneyPopup != null) {
                    noMoneyPopup.dismiss();
                }
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);

        }
    }
    /**
     * Builds a new popup on each call and stores it in noMoneyPopup so the go-to-earn click can
     * dismiss it. The window is dimmed to alpha 0.3 while the popup shows, and the dismiss
     * listener restores alpha 1 and clears the dim flag.
     */
    public final void showNotEnoughMoneyPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_no_enough_money, null, false);
        Button goToEarnBt = contentView.findViewById(R.id.bt_go_to_earn);

        noMoneyPopup = new SharePopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        noMoneyPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        noMoneyPopup.setOutsideTouchable(true);
        noMoneyPopup.setFocusable(true);
        // The button click is routed through onClick's bt_go_to_earn case, not a separate
        // listener.
        goToEarnBt.setOnClickListener(this);

        noMoneyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //当弹出的popWindow关闭，改变屏幕透明度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });

        //当弹出的popWindow，改变屏幕透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        noMoneyPopup.setAnimationStyle(R.style.popwindow_anim_interpolator_style);
        // balanceView serves only as the anchor that supplies a window token. Gravity.CENTER with
        // zero offsets centers the popup on screen.
        noMoneyPopup.showAtLocation(balanceView, Gravity.CENTER, 0, 0);
    }
    /**
     * Binds the views, sets up a three-column amount grid, registers the broadcast receiver,
     * selects WeChat and starts the first load.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        tipsView = findViewById(R.id.tv_tips2);
        customerServiceTypeView = findViewById(R.id.customer_service_type);
        Button btnWithdrawCopywx = findViewById(R.id.btn_withdraw_copywx);
        btnWithdrawCopywx.setOnClickListener(this);
        customerServiceView = findViewById(R.id.tv_customer_service);
        balanceView = findViewById(R.id.tv_balance);
        LinearLayout historyRecordView = findViewById(R.id.ll_history_record);
        withdrawAccountView = findViewById(R.id.tv_withdraw_account);
        bindAccountButton = findViewById(R.id.bt_bind_account);
        alterAccountButton = findViewById(R.id.bt_alter_account);
        withdrawButton = findViewById(R.id.bt_withdraw);
        zhifubaoContainer = findViewById(R.id.rl_zhifubao_container);
        weixinContainer = findViewById(R.id.rl_weixin_container);
        zhifubaoLogo = findViewById(R.id.iv_zhifubao_logo);
        weixinLogo = findViewById(R.id.iv_weixin_logo);
        zhifubaoText = findViewById(R.id.tv_zhifubao_text);
        weixinText = findViewById(R.id.tv_weixin_text);
        withdrawIcon = findViewById(R.id.iv_withdraw_icon);
        RecyclerView recyclerView = findViewById(R.id.recycleview);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        moneyListAdapter = new MoneyListGridAdapter(this);
        recyclerView.setAdapter(moneyListAdapter);
        alterAccountButton.setOnClickListener(this);
        bindAccountButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        historyRecordView.setOnClickListener(this);
        weixinContainer.setOnClickListener(this);
        zhifubaoContainer.setOnClickListener(this);

        // Registered here and unregistered in onDestroy. The two calls must stay paired.
        broadcastReceiver=new MyBrodcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getResources().getString(R.string.host)+"_refresh");
        intentFilter.addAction(getResources().getString(R.string.host)+"_wxaction");
        // Local broadcasts: only this app can deliver the WeChat auth code or a refresh.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.broadcastReceiver, intentFilter);
        // Runs before loadData so that the account callbacks, which call refreshAccountView, draw
        // the WeChat row.
        switchPayType(2);
        loadData();
        // Cancelling the progress dialog hands cancellation to presenter.onDestroy.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                presenter.onDestroy();
            }
        });
    }
    public final void loadData() {
        presenter.onStart();
    }
    /**
     * Picks the icon and the bind/alter button visibility from payType and whether that channel's
     * account is blank. INVISIBLE keeps the layout space. In WeChat mode both buttons are hidden
     * once bound.
     */
    public final void refreshAccountView() {
        if (payType == 1) {
            withdrawIcon.setImageResource(R.drawable.zhifubao_bind_logo);
            if (alipayAccount==null||TextUtils.isEmpty(alipayAccount.trim())) {
                bindAccountButton.setVisibility(View.VISIBLE);
                alterAccountButton.setVisibility(View.INVISIBLE);
                withdrawAccountView.setText("未绑定支付宝");
            } else {
                bindAccountButton.setVisibility(View.INVISIBLE);
                alterAccountButton.setVisibility(View.VISIBLE);
                withdrawAccountView.setText(alipayAccount);
            }
        } else {
            withdrawIcon.setImageResource(R.drawable.icon_weixin_unselected);
            if (wechatNickname==null||TextUtils.isEmpty(wechatNickname.trim())) {
                bindAccountButton.setVisibility(View.VISIBLE);
                alterAccountButton.setVisibility(View.INVISIBLE);
                withdrawAccountView.setText("未绑定微信");
            } else {
                bindAccountButton.setVisibility(View.INVISIBLE);
                alterAccountButton.setVisibility(View.INVISIBLE);
                withdrawAccountView.setText(wechatNickname);
            }
        }
    }

    /**
     * Float.parseFloat on the server string sets the value requestWithdraw compares against. The
     * raw string is displayed unchanged.
     */
    @Override
    public void showUserInfo(UserInfoBean userInfoBean) {
        balance= Float.parseFloat(userInfoBean.getBalance());
        balanceView.setText(userInfoBean.getBalance());
        withdrawButton.setEnabled(true);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void clearMoneyList() {
        // Empties the adapter so the next showMoneyList, which appends, starts from no items.
        moneyListAdapter.clearItems();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews. It is done before presenter.onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.broadcastReceiver);
        presenter.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showWithdrawError() {
        // Re-enables withdraw after a failed request so the user can retry.
        withdrawButton.setEnabled(true);
    }
    @Override
    public void showPhoneVerifyRequired() {
        VerificationDialogTipFragment.newInstance()
                .show(getSupportFragmentManager(), "VerificationDialogTip");
    }

    /**
     * Appends the amount options, then updates the customer-service fields only when a non-empty
     * name arrives. Otherwise the previous name and type remain. Type 2 selects one label-and-tip
     * wording, and every other type selects the other.
     */
    @Override
    public void showMoneyList(MoneyListBean moneyListBean) {
        moneyListAdapter.addItems(moneyListBean.getList());
        moneyListAdapter.notifyDataSetChanged();
        MoneyListBean.CustomerService customerService = moneyListBean.customer_service;
        if(customerService!=null&&!TextUtils.isEmpty(customerService.cs_name)){
            customerServiceName = customerService.cs_name;
            customerServiceView.setText(customerServiceName);
            customerServiceType =customerService.type;
            if(customerServiceType ==2){
                customerServiceTypeView.setText("客服公众号： ");
                tipsView.setText("2.添加客服公众号，能优先审核，秒到账哦");
            }else{
                customerServiceTypeView.setText("客服微信号： ");
                tipsView.setText("2.添加客服微信号，能优先审核，秒到账哦");
            }

        }
    }

    @Override
    public void showAlipayInfo(AlipayBean alipayBean) {
        alipayAccount = alipayBean.getAlipay_account();
        realName = alipayBean.getTrue_name();
        refreshAccountView();
    }

    @Override
    public void showWechatInfo(WechatInfo wechatInfo) {
        // A null result is ignored, keeping any nickname already shown.
        if(wechatInfo!=null) {
            wechatNickname = wechatInfo.getNickname();
            refreshAccountView();
        }
    }

    @Override
    public void showWithdrawResult(HttpResult<WithdrawalBean> result) {
        ToastUtils.showShortToast(result.getMessage());
        WithdrawalBean data = result.getData();
        if(data!=null&&data.pop==1) {
            if(!TextUtils.isEmpty(customerServiceName)){
                CustomerServiceDialogFragment.newInstance(customerServiceName, customerServiceType).show(getSupportFragmentManager(), "wx");
            }else{
                withdrawButton.setEnabled(true);
                finish();
            }

        }else{
            withdrawButton.setEnabled(true);
            finish();
        }


    }

    /**
     * Restyles both channel tiles and sets payType. It does not redraw the account row, so click
     * handlers call refreshAccountView right after.
     */
    public final void switchPayType(int type) {
        if (type == 1) {
            zhifubaoContainer.setBackground(context.getResources().getDrawable(R.drawable.money_bt_shape_selected));
            zhifubaoLogo.setImageResource(R.drawable.icon_zhifubao_selected);
            zhifubaoText.setTextColor(Color.WHITE);
            weixinContainer.setBackground(null);
            weixinLogo.setImageResource(R.drawable.icon_weixin_unselected);
            weixinText.setTextColor(Color.parseColor("#2A2A2A"));
            payType = 1;
        } else {
            zhifubaoContainer.setBackground(null);
            zhifubaoLogo.setImageResource(R.drawable.zhifubao_logo);
            zhifubaoText.setTextColor(Color.parseColor("#2A2A2A"));
            weixinContainer.setBackground(context.getResources().getDrawable(R.drawable.money_bt_shape_selected));
            weixinLogo.setImageResource(R.drawable.icon_weixin_selected);
            weixinText.setTextColor(Color.WHITE);
            payType = 2;
        }
    }

    @Override
    public void showBindResult(WechatInfo wechatInfo) {
        ToastUtils.showShortToast("绑定成功！");
        if(wechatInfo!=null) {
            wechatNickname = wechatInfo.getNickname();
            refreshAccountView();
        }
    }

    @Override
    public void showLoadError() {

    }

    @Override
    public void showBindError() {
        // Redraws the row from the stored values, restoring the state from before the failed bind.
        refreshAccountView();
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return AccountPresenter.newInstance();
    }

}
