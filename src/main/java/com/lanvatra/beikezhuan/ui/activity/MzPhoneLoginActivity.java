/*
 * Signs a user in with phone number and password. Text watchers enable the login button once the
 * phone has 11 characters and the password is non-empty. Clicking it, or the keyboard send action,
 * runs attemptLogin, which on passing hands over to performLogin. performLogin shows the loading
 * overlay and gives both trimmed fields to the presenter, which answers through hideLoading or
 * onLoginSuccess. A forgot-password link opens MzModifyPsActivity, and back is blocked while
 * loading.
 */
package com.lanvatra.beikezhuan.ui.activity;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.doujia.myzq.R;

import unnamed.AppExitHelper;
import unnamed.BaseLoginPresenter;
import unnamed.FragmentPresenter;
import unnamed.LoginApi;
import unnamed.LoginPresenter;
import unnamed.LoginView;
import unnamed.TextViewUtils;
import unnamed.ToastUtils;

/*
 * 手机号密码登录
 */
public class MzPhoneLoginActivity extends BaseMVPCompatActivity<BaseLoginPresenter, LoginApi> implements LoginView, View.OnClickListener {

    public FrameLayout rootLayout;
    public EditText phoneInput;
    public TextInputEditText passwordInput;
    public TextView forgotPasswordButton;
    public Button loginButton;
    /**
     * Null until the first login attempt, then inflated once and reused; hideLoading and onKeyDown
     * check it for null.
     */
    public View loadingView;
    public ImageView backButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mz_phonelogin;
    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        rootLayout = findViewById(R.id.fl_mzphonelogin_root);
        phoneInput = findViewById(R.id.et_mzphonelogin_phonenumber);
        passwordInput = findViewById(R.id.tiet_mzphonelogin_password);
        forgotPasswordButton = findViewById(R.id.tv_mzphonelogin_forgetpassword);
        loginButton = findViewById(R.id.btn_mzphonelogin_login);
        backButton = findViewById(R.id.iv_back);
        bindListeners();
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return LoginPresenter.newInstance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // This id takes the same login path as the login button.
            case R.id.btn_bindold_relevance:
            case R.id.btn_mzphonelogin_login:
                attemptLogin();
                break;
            case R.id.tv_mzphonelogin_forgetpassword:
                openPage(MzModifyPsActivity.class);
                break;
        }
    }

    /**
     * Back, forgot-password and login views all use this activity as click listener; both inputs
     * get watchers, so an edit to either re-checks the login button.
     */
    public final void bindListeners() {
        backButton.setOnClickListener(this);
        forgotPasswordButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        passwordInput.setOnEditorActionListener(new EditorActionListener());
        passwordInput.addTextChangedListener(new InputWatcher());
        phoneInput.addTextChangedListener(new InputWatcher());
    }


    @Override
    public void hideLoading() {
        //登录结果
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // Re-enables login whatever the watcher last decided for the current field contents.
        loginButton.setEnabled(true);
    }

    @Override
    public void onLoginSuccess() {
        //登录成功 首页
        AppExitHelper.getInstance().finishAllActivities();
        // Other activities are finished through AppExitHelper before MainActivity is opened.
        openPage(MainActivity.class);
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
            // Lengths are taken after trimming. Example: 13812345678 with any non-blank password
            // enables login; a 10-character phone or a spaces-only password disables it.
            if (TextViewUtils.getTrimmedText(phoneInput).length() == 11
                    && TextViewUtils.getTrimmedText(passwordInput).length() > 0) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }
    }

    public class EditorActionListener implements TextView.OnEditorActionListener {
        public EditorActionListener() {
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard send action runs the same validation as the login button, even when the button
            // is disabled.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                attemptLogin();
            }
            // Returning false leaves the editor action to default handling as well.
            return false;
        }
    }


    /**
     * Only the length is checked, so any 11-character trimmed text passes. Example: 1381234567 has
     * 10 characters and gets the phone toast with focus moved to that field.
     */
    public final void attemptLogin() {
        String phoneNumber = TextViewUtils.getTrimmedText(phoneInput);
        String password = TextViewUtils.getTrimmedText(passwordInput);
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            phoneInput.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast("请输入密码");
            passwordInput.requestFocus();
        } else {
            performLogin();
        }
    }

    /**
     * Reads and trims both fields again rather than taking them from attemptLogin; the overlay is
     * inflated once and reused, and the keyboard is hidden after the request is sent.
     */
    public final void performLogin() {
        if (loadingView == null) {
            loadingView = getLayoutInflater().inflate(R.layout.loading, getRootLayout(), false);
            getRootLayout().addView(loadingView);
        }
        loadingView.setVisibility(View.VISIBLE);
        ButterKnife.<TextView>findById(loadingView, R.id.tv_info).setText("正在登录...");
        presenter.login(TextViewUtils.getTrimmedText(phoneInput), TextViewUtils.getTrimmedText(passwordInput));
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

}
