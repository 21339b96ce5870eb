/*
 * Resets a password for a phone number: the user enters the phone, requests an SMS code, then
 * types the code and the new password twice. requestIdentifyingCode checks the phone format and
 * records the number before asking the presenter for a code, and onCodeResult then starts the
 * countdown on the code label. submitModification validates the fields in order, shows the loading
 * overlay and sends phone, code and both passwords to the presenter. The presenter answers through
 * hideLoading(flag) or through onModifySuccess, which closes the page. The back key is swallowed
 * while the overlay shows.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.doujia.myzq.R;

import unnamed.CodeCountdown;
import unnamed.DisplayUtil;
import unnamed.FragmentPresenter;
import unnamed.MzModifyPsBasePresenter;
import unnamed.MzModifyPsModel;
import unnamed.MzModifyPsPresenter;
import unnamed.MzModifyPsView;
import unnamed.StatusBarUtil;
import unnamed.TextViewUtils;
import unnamed.ToastUtils;

/*
 * 修改密码界面
 */
public class MzModifyPsActivity extends BaseMVPCompatActivity<MzModifyPsBasePresenter, MzModifyPsModel> implements MzModifyPsView, View.OnClickListener {

    public FrameLayout rootLayout;
    public TextView getCodeButton;
    public EditText phoneInput;
    public EditText identifyingCodeInput;
    public TextInputEditText newPasswordInput;
    public TextInputEditText confirmPasswordInput;
    public Button modifyButton;
    public View loadingView;
    public CodeCountdown countdownTimer = null;

    @Override
    public boolean isTransparentStatusBarEnabled() {
        return super.isTransparentStatusBarEnabled();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mz_modifyps;
    }

    //当前的手机号码
    public String phoneNumber;

    /**
     * phoneNumber is assigned before validation, so it holds whatever was read at the last code
     * request, valid or not. submitModification sends this captured value, not the current field
     * text.
     */
    public final void requestIdentifyingCode() {
        phoneNumber = TextViewUtils.getTrimmedText(phoneInput);
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            phoneInput.requestFocus();
        } else if (!phoneNumber.matches("^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$")) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            // Clearing the field fires the watchers, which disable both buttons because the phone
            // no longer has 11 characters.
            phoneInput.setText("");
            phoneInput.requestFocus();
        } else {
            // Disabled while the code is requested; the next watcher pass or hideLoading(flag)
            // sets it again.
            modifyButton.setEnabled(false);
            sendIdentifyingCode(phoneNumber);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE, DisplayUtil.getStatusBarHeight(this));
        getCodeButton = findViewById(R.id.tv_mzmoddifyps_identifyingcode);
        // The countdown is tied to the code label and created before the listeners are bound.
        countdownTimer = new CodeCountdown(getCodeButton, "#000000");
        rootLayout = findViewById(R.id.rl_mzmoddifyps_root);
        phoneInput = findViewById(R.id.et_mzmoddifyps_phonenumber);
        identifyingCodeInput = findViewById(R.id.et_mzmoddifyps_identifyingcode);
        newPasswordInput = findViewById(R.id.tiet_mzmoddifyps_newpassword);
        confirmPasswordInput = findViewById(R.id.tiet_mzmoddifyps_confirmationpassword);
        modifyButton = findViewById(R.id.btn_mzmoddifyps_modify);
        bindListeners();
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return MzModifyPsPresenter.newInstance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mzmoddifyps_identifyingcode:
                // Disabled at once so repeated taps send one request; after a rejected number the
                // watcher enables it again only when the phone has 11 characters and the label
                // reads 获取验证码.
                getCodeButton.setEnabled(false);
                //判断手机号然后获取验证码
                requestIdentifyingCode();
                break;
            case R.id.btn_mzmoddifyps_modify:
                submitModification();
                break;
        }
    }

    public final void submitModification() {
        // Disabled first, so a failed check below leaves it off until a text change or
        // hideLoading(flag) enables it again.
        modifyButton.setEnabled(false);
        String identifyingCode = TextViewUtils.getTrimmedText(identifyingCodeInput);
        String newPassword = TextViewUtils.getTrimmedText(newPasswordInput);
        String confirmPassword = TextViewUtils.getTrimmedText(confirmPasswordInput);
        // Checks run in order and stop at the first failure, most of them moving focus to the
        // field at fault; an empty phoneNumber means no code request has read a phone yet.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showShortToast("请获取最新验证码");
        } else if (TextUtils.isEmpty(identifyingCode)) {
            ToastUtils.showShortToast("请获取验证码");
            identifyingCodeInput.requestFocus();
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showShortToast("请输入新密码");
            newPasswordInput.requestFocus();
        } else if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.showShortToast("请确认新密码");
            confirmPasswordInput.requestFocus();
        } else if (!newPassword.equals(confirmPassword)) {
            ToastUtils.showShortToast("两次密码不一致");
            confirmPasswordInput.requestFocus();
        } else {
            if (loadingView == null) {
                loadingView = getLayoutInflater().inflate(R.layout.loading, getRootLayout(), false);
                getRootLayout().addView(loadingView);
            }
            loadingView.setVisibility(View.VISIBLE);
            ButterKnife.<TextView>findById(loadingView, R.id.tv_info).setText("正在修改...");
            // Both passwords are sent to the presenter together with the captured phone and the
            // code.
            presenter.modifyPassword(phoneNumber, identifyingCode, newPassword, confirmPassword);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
            }
        }
    }


    /**
     * Every text field gets its own watcher, so any edit re-evaluates both buttons; only the
     * confirm field reacts to the keyboard send action.
     */
    public final void bindListeners() {
        getCodeButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new InputWatcher());
        identifyingCodeInput.addTextChangedListener(new InputWatcher());
        newPasswordInput.addTextChangedListener(new InputWatcher());
        confirmPasswordInput.addTextChangedListener(new InputWatcher());
        confirmPasswordInput.setOnEditorActionListener(new EditorActionListener());
    }

    public final void sendIdentifyingCode(String phone) {
        presenter.requestCode(phone);
    }

    public final void startCountdown() {
        countdownTimer.start();
    }

    public class InputWatcher implements TextWatcher {
        public InputWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The code label is enabled only for an 11-character phone while its text equals
            // 获取验证码, so typing does not enable it while it shows other text. Example: a
            // 10-character phone disables it whatever the label says.
            if (TextViewUtils.getTrimmedText(phoneInput).length() == 11
                    && "获取验证码".equals(TextViewUtils.getTrimmedText(getCodeButton))) {
                getCodeButton.setEnabled(true);
            } else {
                getCodeButton.setEnabled(false);
            }
            // Needs an 11-character phone and non-empty code and passwords; the phone format and
            // the password match are checked later in submitModification.
            if (TextViewUtils.getTrimmedText(phoneInput).length() == 11
                    && !TextUtils.isEmpty(TextViewUtils.getTrimmedText(identifyingCodeInput))
                    && !TextUtils.isEmpty(TextViewUtils.getTrimmedText(newPasswordInput))
                    && !TextUtils.isEmpty(TextViewUtils.getTrimmedText(confirmPasswordInput))) {
                modifyButton.setEnabled(true);
            } else {
                modifyButton.setEnabled(false);
            }
        }
    }

    public class EditorActionListener implements TextView.OnEditorActionListener {
        public EditorActionListener() {
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Submits on the send action without looking at the button state; submitModification
            // runs its own checks in order.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                submitModification();
            }
            return false;
        }
    }

    @Override
    public void onModifySuccess(String msg) {
        // Closes the page; the message argument is not shown here.
        finish();
    }

    @Override
    public void hideLoading(boolean flag) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if ("获取验证码".equals(TextViewUtils.getTrimmedText(getCodeButton))) {
            getCodeButton.setEnabled(true);
        }
        modifyButton.setEnabled(flag);
    }

    @Override
    public void onCodeResult(String msg) {
        // Shows the message, starts the countdown and hides the keyboard, whatever the message
        // says.
        ToastUtils.showShortToast(msg);
        startCountdown();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
        }
    }

    public FrameLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the overlay is visible; otherwise default key handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown that startCountdown may have started.
        countdownTimer.cancel();
    }

}
