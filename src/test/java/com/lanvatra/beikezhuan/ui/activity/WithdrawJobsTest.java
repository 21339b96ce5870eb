/*
 * Robolectric UI tests for the withdraw flows reached from the Mine tab: the withdraw screen
 * itself, binding Alipay and WeChat, and the withdraw records list. openWithdraw must run first,
 * because it stores the opened screen in the withdraw field that the text and pickAmount helpers
 * read. api() makes blocking calls straight to the test server, so server state can be checked
 * against the screen. The tests rely on the test server's accounts per phone number: ...0001 has
 * both accounts bound, ...0002 has none, and ...0003 has a balance below the larger amounts.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.doujia.myzq.wxapi.WXEntryActivity;
import com.lanvatra.beikezhuan.AppTestCase;
import com.lanvatra.beikezhuan.presenter.bean.WithdrawRecordListBean;
import com.lanvatra.beikezhuan.ui.fragment.home.VerificationDialogTipFragment;
import com.lanvatra.beikezhuan.ui.fragment.mine.WithdrawRecordFragment;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.ShareApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdrawing, binding Alipay and WeChat, withdraw records, reached from the Mine tab. */
public class WithdrawJobsTest extends AppTestCase {

    /**
     * Set by openWithdraw; text and pickAmount dereference it, so they fail if called before it.
     */
    WithdrawActivity withdraw;

    /** Signs in, opens the Mine tab and taps its withdraw row; waits until the balance is shown. */
    WithdrawActivity openWithdraw(String mobile) throws Exception {
        // Signs in, then opens the last bottom tab, taken to be Mine, as the child at index
        // getChildCount() - 1.
        signIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_bottome_switcher_container);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        settle(300);
        main.findViewById(R.id.ll_immediate_withdrawal).performClick();
        withdraw = Robolectric.buildActivity(WithdrawActivity.class, nextActivity(main)).setup().get();
        // Three separate loads must land before the screen is usable: the balance text, the amount
        // grid and the WeChat nickname.
        waitUntil(() -> text(R.id.tv_balance).length() > 0 && withdraw.moneyListAdapter.getItemCount() > 0
                && withdraw.wechatNickname != null);
        settle(200);
        return withdraw;
    }

    String text(int id) {
        return ((TextView) withdraw.findViewById(id)).getText().toString();
    }

    ShareApi api() {
        // A fresh client for each call; results are read with blockingFirst, so each check waits
        // for the server.
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl());
    }

    /**
     * Taps the grid cell at the adapter position; the cell must already be laid out or the view
     * holder is null, and idling the main looper applies the selection.
     */
    void pickAmount(int position) {
        RecyclerView grid = withdraw.findViewById(R.id.recycleview);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String row(RecyclerView list, int position) {
        // Gives a records row as "title|status", so one string compares both text views.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.tv_withdraw_title)).getText() + "|"
                + ((TextView) item.findViewById(R.id.tv_withdraw_status)).getText();
    }

    @Test
    public void withdrawLowersBalanceAddsRecordOncePerRequest() throws Exception {
        openWithdraw("13800000001");
        String before = text(R.id.tv_balance);
        // The balance shown is the server's string as is, with no reformatting.
        assertEquals(api().getUserInfo().blockingFirst().getData().getBalance(), before);
        assertEquals("微信张合伙", text(R.id.tv_withdraw_account));
        assertEquals("kefu_wx001", text(R.id.tv_customer_service));
        assertEquals(3, ((android.support.v7.widget.GridLayoutManager) ((RecyclerView) withdraw.findViewById(R.id.recycleview))
                .getLayoutManager()).getSpanCount());
        // Switching to Alipay changes the shown account to the bound Alipay account.
        withdraw.findViewById(R.id.rl_zhifubao_container).performClick();
        assertEquals("zhang@example.com", text(R.id.tv_withdraw_account));
        pickAmount(1);
        // The second tap must not create a second request: the server ends with two records, the
        // newest for 1.00.
        withdraw.findViewById(R.id.bt_withdraw).performClick();
        withdraw.findViewById(R.id.bt_withdraw).performClick();
        waitForToast("提现申请成功");
        assertTrue(withdraw.isFinishing());
        // The expected balance is formatted with %.2f, e.g. a before of "12.60" gives "11.60"
        // after the 1.00 withdrawal.
        assertEquals(String.format("%.2f", Double.parseDouble(before) - 1),
                api().getUserInfo().blockingFirst().getData().getBalance());
        WithdrawRecordListBean records = api().getWithdrawRecordList(0, 1).blockingFirst().getData();
        assertEquals(2, records.list.data.size());
        assertEquals("1.00", records.list.data.get(0).getAmount());
    }

    @Test
    public void withdrawChecksAccountsAndData() throws Exception {
        openWithdraw("13800000002");
        assertEquals("未绑定微信", text(R.id.tv_withdraw_account));
        // With nothing bound, each method's withdraw tap stops at its own not-bound toast before
        // any request.
        withdraw.findViewById(R.id.bt_withdraw).performClick();
        assertEquals("微信未绑定,绑定微信后即可提现！", ShadowToast.getTextOfLatestToast());
        withdraw.findViewById(R.id.rl_zhifubao_container).performClick();
        assertEquals("未绑定支付宝", text(R.id.tv_withdraw_account));
        withdraw.findViewById(R.id.bt_withdraw).performClick();
        assertEquals("支付宝未绑定，绑定支付宝后即可提现！", ShadowToast.getTextOfLatestToast());

        // bind Alipay: the form's checks, then the server keeps it and the refresh broadcast shows it
        withdraw.findViewById(R.id.bt_bind_account).performClick();
        // The form checks its fields in order: real name first, then the account, each with its
        // own toast.
        BindZhifubaoActivity bind = Robolectric.buildActivity(BindZhifubaoActivity.class, nextActivity(withdraw)).setup().get();
        bind.findViewById(R.id.bt_save).performClick();
        assertEquals("请输入支付宝绑定的真实姓名！", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.tv_realname)).setText("李四");
        bind.findViewById(R.id.bt_save).performClick();
        assertEquals("请输入支付宝账号！", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.tv_zhifubao_account)).setText("li@example.com");
        bind.findViewById(R.id.bt_save).performClick();
        // After a successful save the bind screen finishes, and the refresh broadcast makes the
        // withdraw screen reload the account and the six amounts.
        waitForToast("保存成功，去提现吧！");
        assertTrue(bind.isFinishing());
        waitUntil(() -> text(R.id.tv_withdraw_account).equals("li@example.com") && withdraw.moneyListAdapter.getItemCount() > 0);
        assertEquals(6, withdraw.moneyListAdapter.getItemCount());
        assertEquals("li@example.com", api().getAlipayInfo().blockingFirst().getData().getAlipay_account());

        // a reload that fails leaves no amounts to withdraw
        server.stop();
        // With the server stopped, the refresh reload fails and leaves no amounts, so withdraw
        // answers with the no-data toast.
        android.support.v4.content.LocalBroadcastManager.getInstance(withdraw).sendBroadcast(new Intent(withdraw.getString(R.string.host) + "_refresh"));
        settle(1500);
        withdraw.findViewById(R.id.bt_withdraw).performClick();
        assertEquals("暂未获取数据,请重试!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lowBalancePopupAndPhoneVerification() throws Exception {
        openWithdraw("13800000003");
        withdraw.findViewById(R.id.rl_zhifubao_container).performClick();
        // Position 4 is 30 yuan, more than the 12.60 balance, so the low-balance popup shows
        // instead of a request.
        pickAmount(4); // 30 yuan > the balance (12.60 in the data)
        withdraw.findViewById(R.id.bt_withdraw).performClick();
        assertTrue(withdraw.noMoneyPopup.isShowing());
        withdraw.noMoneyPopup.getContentView().findViewById(R.id.bt_go_to_earn).performClick();
        Intent earn = nextActivity(withdraw);
        assertEquals(MainActivity.class.getName(), earn.getComponent().getClassName());
        // Go-to-earn starts MainActivity with type 1.
        assertEquals(1, earn.getIntExtra("type", 0));

        // An affordable amount reaches the server, which asks for phone verification; the
        // verification dialog opens, the button is enabled again, and the balance is unchanged.
        pickAmount(1);
        withdraw.findViewById(R.id.bt_withdraw).performClick();
        waitForToast("请先验证手机号");
        assertTrue(withdraw.getSupportFragmentManager().findFragmentByTag("VerificationDialogTip") instanceof VerificationDialogTipFragment);
        assertTrue(withdraw.withdrawButton.isEnabled());
        assertEquals(text(R.id.tv_balance), api().getUserInfo().blockingFirst().getData().getBalance());
    }

    @Test
    public void bindWechatThroughWXEntryActivity() throws Exception {
        openWithdraw("13800000002");
        // With WeChat selected and not bound, the bind button starts the WeChat auth request and
        // shows the progress dialog.
        withdraw.findViewById(R.id.bt_bind_account).performClick();
        assertTrue(withdraw.progressDialog.isShowing());

        // WeChat answers the auth request by starting <package>.wxapi.WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        // The reply intent carries the auth response bundle, code "abc", plus the message extras
        // the WeChat SDK checks when WXEntryActivity handles an incoming intent.
        resp.code = "abc";
        resp.state = "1";
        resp.errCode = 0;
        Intent reply = new Intent(withdraw, WXEntryActivity.class);
        android.os.Bundle extras = new android.os.Bundle();
        resp.toBundle(extras);
        reply.putExtras(extras);
        String content = "weixin://sendresp";
        reply.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        reply.putExtra("_mmessage_sdkVersion", Build.SDK_INT);
        reply.putExtra("_mmessage_appPackage", "com.tencent.mm");
        reply.putExtra("_mmessage_content", content);
        reply.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // WXEntryActivity hands the response on and finishes at once; the binding then reaches the
        // server, and the nickname built from the code shows on the withdraw screen.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
        assertTrue(entry.isFinishing());
        waitForToast("绑定成功！");
        assertEquals("微信用户abc", text(R.id.tv_withdraw_account));
        assertEquals("微信用户abc", api().getWechatInfo().blockingFirst().getData().getNickname());
    }

    @Test
    public void withdrawRecordsTabsRowsAndPaging() throws Exception {
        // Eight withdrawals are made before the screen opens, so the records list starts with
        // them.
        signIn("13800000001");
        for (int i = 0; i < 8; i++) {
            api().withdraw(2, "alipay").blockingFirst();
        }
        openWithdraw("13800000001");
        withdraw.findViewById(R.id.ll_history_record).performClick();
        WithdrawRecordActivity records = Robolectric.buildActivity(WithdrawRecordActivity.class, nextActivity(withdraw)).setup().get();
        assertEquals("全部记录", records.tabLayout.getTabAt(0).getText());
        assertEquals("进行中", records.tabLayout.getTabAt(1).getText());
        assertEquals("已完成", records.tabLayout.getTabAt(2).getText());
        WithdrawRecordFragment all = (WithdrawRecordFragment) records.getSupportFragmentManager().getFragments().get(0);
        // The first page holds 10 rows; the fragment for the "全部记录" tab is the first of the
        // manager's fragments.
        waitUntil(() -> all.adapter.getItemCount() == 10);
        RecyclerView list = all.getView().findViewById(R.id.recycleview);
        // newest first: the 8 new ones are pending; the oldest two failed and succeeded
        assertEquals("支付宝提现 金额:1.00元|进行中…", row(list, 0));
        // Swiping up loads the next page, which holds only one more row, making 11.
        MoneyScreensTest.swipeUp(all.getView().findViewById(R.id.srf_news), list);
        waitUntil(() -> all.adapter.getItemCount() == 11);
        list.scrollToPosition(10);
        settle(100);
        // Scrolling brings the last rows into view so their view holders exist; the two oldest
        // records are a failed WeChat one and a successful Alipay one.
        assertEquals("微信提现 金额:5.00元|提现失败", row(list, 9));
        assertEquals("支付宝提现 金额:1.00元|提现成功", row(list, 10));

        records.tabLayout.getTabAt(2).select();
        settle(1500);
        // Assumes the manager's fragment list follows tab order, so index 2 is the completed tab,
        // which holds the one successful record.
        WithdrawRecordFragment done = (WithdrawRecordFragment) records.getSupportFragmentManager().getFragments().get(2);
        waitUntil(() -> done.adapter.getItemCount() == 1);
    }
}
