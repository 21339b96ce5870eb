/*
 * Binds a phone number to the account held in the stored user_we_chat_id value, in two steps:
 * request an SMS code for a validated number, then submit the number, code and id to the
 * presenter. One text watcher class, attached to both inputs, keeps the code link and bind button
 * enabled only when the inputs allow each step. The presenter side answers through onBindSuccess,
 * showMessage and restoreViews. phoneNumber is captured when the code is requested and reused on
 * submit, so the request must come first. A loading overlay, added on first submit, blocks the
 * back key while a bind is pending.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.doujia.myzq.R;

import unnamed.AppExitHelper;
import unnamed.BindMobileModel;
import unnamed.BindMobilePresenter;
import unnamed.BindMobileView;
import unnamed.CountDownHelper;
import unnamed.FragmentPresenter;
import unnamed.MobileBindProvider;
import unnamed.SpUtils;
import unnamed.TextViewUtils;
import unnamed.ToastUtils;

/**
 * description: 绑定手机号
 */
public class BindMobileActivity extends BaseMVPCompatActivity<BindMobilePresenter,BindMobileModel>
        implements BindMobileView,View.OnClickListener{

    private FrameLayout  rootLayout; //根布局
    private EditText phoneEditText;//手机号码
    private EditText  codeEditText; //验证码
    private TextView identifyCodeView; //获取短信验证码
    private Button bindButton; //绑定按钮
    private ImageView backView; //返回
    private String phoneNumber; //用户电话号码
    private CountDownHelper countDownHelper = null;//倒计时
    private View loadingView;//加载页面


    @Override
    public int getLayoutId() {
        return R.layout.activity_bindmobile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        identifyCodeView = findViewById(R.id.tv_bindmobile_identifyingcode);
        // Built only after the code link is found, since the helper takes that view; the same
        // instance is later reset by showMessage and cancelled in onDestroy.
        countDownHelper = new CountDownHelper(identifyCodeView,"#000000");
        rootLayout = findViewById(R.id.fl_bindmobile_root);
        phoneEditText = findViewById(R.id.et_bindmobile_phonenumber);
        codeEditText = findViewById(R.id.et_bindmobile_identifyingcode);
        bindButton = findViewById(R.id.btn_bindold_relevance);
        backView = findViewById(R.id.iv_back);
        // Listeners are attached last so every field they touch is already assigned.
        bindListeners();//绑定监听
    }

    /**
     * 监听执行
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
        // Each field gets its own watcher, but both run the same checks on both fields, so typing
        // in either re-evaluates the whole form.
        phoneEditText.addTextChangedListener(new PhoneInputWatcher());
        codeEditText.addTextChangedListener(new PhoneInputWatcher());
        identifyCodeView.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        // Lets the keyboard's send action on the code field submit just like the bind button.
        codeEditText.setOnEditorActionListener(new EditorActionHandler());//添加编辑器动作
    }

    /**
     * 请求验证码:输入手机号，点击获取验证码
     */
    private void requestVerifyCode(){
        // Stored in the field rather than a local because submitBind reuses it, so the number
        // bound is the one the code was requested for, even if the field is edited later.
        phoneNumber = TextViewUtils.getTrimmedText(phoneEditText);
        if (TextUtils.isEmpty(phoneNumber)){
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
            phoneEditText.requestFocus();
            return;
        }
        //正则表达式判断手机号
        if (!phoneNumber.matches("^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$")){
            Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
            phoneEditText.setText("");
            phoneEditText.requestFocus();
            return;
        }
        bindButton.setEnabled(false);
        sendVerifyCode(phoneNumber);
    }

    /**
     * 发送短信请求
     * @param mobile 手机号
     */
    private void sendVerifyCode(String mobile){
        presenter.getVerifyCode(mobile);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_bindmobile_identifyingcode: //获取验证码
                // Disabled before validation so repeated taps cannot send duplicate requests while
                // this one is handled.
                identifyCodeView.setEnabled(false);
                requestVerifyCode();
                break;
            case R.id.btn_bindold_relevance: //立即绑定
                submitBind();
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }

    /**
     * 手机号码输入内容变化监听
     */
    private  class PhoneInputWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The code link is enabled only for an 11-character number while its label reads
            // 获取验证码; with any other label text, typing leaves it disabled.
            if (TextViewUtils.getTrimmedText(phoneEditText).length() == 11
                    && "获取验证码".equals(TextViewUtils.getTrimmedText(identifyCodeView))) {
                identifyCodeView.setEnabled(true);
            } else {
                identifyCodeView.setEnabled(false);
            }
            //手机号码填写并且验证码有值
            if (TextViewUtils.getTrimmedText(phoneEditText).length() == 11
                    && TextViewUtils.getTrimmedText(codeEditText).length() > 0) {
                bindButton.setEnabled(true);
            } else {
                bindButton.setEnabled(false);
            }
        }
    }

    /**
     * 编辑器输入动作
     */
    private class EditorActionHandler implements TextView.OnEditorActionListener{
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if (actionId== EditorInfo.IME_ACTION_SEND) {
                submitBind();
            }
            return false;
        }
    }

    /**
     * 提交绑定
     */
    private void submitBind(){
        // Disabled up front so a second tap or send action cannot submit twice; restoreViews is
        // what sets it again.
        bindButton.setEnabled(false);
        String weChatId =   SpUtils.getString(this, "user_we_chat_id");
        String phoneCode = TextViewUtils.getTrimmedText(codeEditText);
        // phoneNumber stays empty until requestVerifyCode has run, so this catches a bind
        // attempted before any code was requested.
        if (TextUtils.isEmpty(phoneNumber)){
            ToastUtils.showShortToast("请获取最新验证码");
            return;
        }
        // Without a stored id no bind is possible, so every activity is closed and the login page
        // is opened instead.
        if (TextUtils.isEmpty(weChatId)){
            ToastUtils.showShortToast("获取微信id失败");
            AppExitHelper.getInstance().finishAllActivities();
            openPage(WXLoginActivity.class);
            return;
        }
        if (TextUtils.isEmpty(phoneCode)){
            ToastUtils.showShortToast("请获取验证码");
            codeEditText.requestFocus();
            return;
        }
       //绑定提示
        if (loadingView==null){
            loadingView = this.getLayoutInflater().inflate(R.layout.loading,getRootLayout(),false);
            getRootLayout().addView(loadingView);
        }
        loadingView.setVisibility(View.VISIBLE);
        TextView  tv_info =  ButterKnife.findById(loadingView,R.id.tv_info);
        tv_info.setText("正在关联...");
        presenter.bindMobile(phoneNumber,phoneCode,weChatId);

        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
        }
    }

    /**
     * 手机号绑定成功回调
     */
    @Override
    public void onBindSuccess() {
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
        // Clears the whole activity stack before opening the main page, so back cannot return to
        // the binding flow.
        AppExitHelper.getInstance().finishAllActivities();
        openPage(MainActivity.class);
    }

    public FrameLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showShortToast(message);
        // Every presenter message also resets the count-down helper, whatever the message says.
        resetCountDown();
        
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode== KeyEvent.KEYCODE_BACK){
            // Back is swallowed while the overlay is visible, so the user cannot leave during a
            // pending bind; otherwise normal handling applies.
            if (null!=loadingView&&loadingView.getVisibility()==View.VISIBLE){
                return  true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void resetCountDown(){
        countDownHelper.reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countDownHelper.cancel();
    }

    @Override
    public void restoreViews(boolean flag) {
        // Undoes the pending state: hides the overlay, re-enables the code link only when its
        // label is 获取验证码, and sets the bind button to flag.
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
        if ("获取验证码".equals(TextViewUtils.getTrimmedText(identifyCodeView))){
            identifyCodeView.setEnabled(true);
        }
        bindButton.setEnabled(flag);
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return MobileBindProvider.newInstance();
    }

}
