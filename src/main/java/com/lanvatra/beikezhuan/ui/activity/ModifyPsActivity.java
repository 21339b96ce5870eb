/*
 * Lets a signed-in user set a new password from an SMS code, showing the phone number saved under
 * "phone" through SpUtils. Clicking the get-code label disables it and asks the presenter for a
 * code. onCodeResult shows the reply and starts the countdown on that label. Text watchers gate
 * the modify button. submitModification shows a shared loading overlay and passes code and
 * password to the presenter, whose answer comes back through hideLoading or onModifySuccess. While
 * the overlay is visible the back key is swallowed.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.doujia.myzq.R;

import unnamed.SessionManager;
import unnamed.CodeCountdown;
import unnamed.FragmentPresenter;
import unnamed.ModifyPsBasePresenter;
import unnamed.ModifyPsModel;
import unnamed.ModifyPsPresenter;
import unnamed.ModifyPsView;
import unnamed.SpUtils;
import unnamed.ToastUtils;

public class ModifyPsActivity extends BaseMVPCompatActivity<ModifyPsBasePresenter, ModifyPsModel> implements ModifyPsView, View.OnClickListener {

    public FrameLayout rootLayout;
    public TextView getCodeButton;
    public TextInputEditText codeInput;
    public TextInputEditText passwordInput;
    public Button modifyButton;
    /**
     * Loading overlay, null until the first submit, then inflated once and reused; hideLoading and
     * onKeyDown check it for null.
     */
    public View loadingView;
    /**
     * Drives the get-code label; created in initViews and cancelled in onDestroy.
     */
    public CodeCountdown countdownTimer = null;

    @Override
    public boolean isTransparentStatusBarEnabled() {
        return super.isTransparentStatusBarEnabled();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modifyps;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        TextView numberTextView = findViewById(R.id.tv_modifyps_number);
        rootLayout = findViewById(R.id.modifyps_root);
        getCodeButton = findViewById(R.id.tv_modifyps_getcode);
        getCodeButton.setOnClickListener(this);
        codeInput = findViewById(R.id.tiet_modifyps_code);
        // Both fields get a watcher of the same class, so a change to either one re-checks the
        // code and the password together.
        codeInput.addTextChangedListener(new InputWatcher());
        passwordInput = findViewById(R.id.tiet_modifyps_password);
        passwordInput.addTextChangedListener(new InputWatcher());
        passwordInput.setOnEditorActionListener(new EditorActionListener());
        modifyButton = findViewById(R.id.btn_modifyps_modify);
        modifyButton.setOnClickListener(this);
        // The countdown is bound to the get-code label and given a colour string.
        countdownTimer = new CodeCountdown(getCodeButton, "#7D551B");
        String phoneNumber = SpUtils.getString(ModifyPsActivity.this, "phone");
        // With no stored phone, the number view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(phoneNumber)) {
            numberTextView.setText(phoneNumber);
        }
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return ModifyPsPresenter.newInstance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_modifyps_getcode:
                // The label stays disabled until hideLoading finds its text equal to 获取验证码.
                getCodeButton.setEnabled(false);
                presenter.requestCode();
                break;
            case R.id.btn_modifyps_modify:
                submitModification();
                break;
        }
    }

    /**
     * Does no validation of its own; it relies on the watcher having enabled the button, or on the
     * send-action check, for the 4-character code and 6-character password rule.
     */
    public final void submitModification() {
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (loadingView == null) {
            // Inflated against the root only for layout parameters, not attached, then added
            // explicitly, so the overlay view exists once however often this runs.
            loadingView = getLayoutInflater().inflate(R.layout.loading, getRootLayout(), false);
            getRootLayout().addView(loadingView);
        }
        loadingView.setVisibility(View.VISIBLE);
        ButterKnife.<TextView>findById(loadingView, R.id.tv_info).setText("正在修改...");
        presenter.modifyPassword(code, password);
        // The keyboard is hidden after the request is handed to the presenter; without a window
        // token from the root nothing would be dismissed.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
        }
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
            String code = codeInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            // Uses trimmed lengths, so surrounding spaces do not count. Example: code "1234" with
            // password "abc123" enables the button; code "123", or a five-character password,
            // disables it.
            if (code.length() == 4 && password.length() >= 6) {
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
            // Submits only when the watcher has enabled the button, so the keyboard path obeys the
            // same length rule as the button.
            if (actionId == EditorInfo.IME_ACTION_SEND && modifyButton.isEnabled()) {
                submitModification();
            }
            // Returning false leaves the editor action to default handling too.
            return false;
        }
    }

    @Override
    public void onModifySuccess() {
        // Shows the success message, then ends the session through SessionManager.
        ToastUtils.showLongToast("修改成功,请重新登录");
        SessionManager.getInstance().logout();

    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // The get-code label is re-enabled only while its text equals 获取验证码; with any other text
        // it stays disabled.
        if (getCodeButton.getText().equals("获取验证码")) {
            getCodeButton.setEnabled(true);
        }
    }

    @Override
    public void onCodeResult(String error) {
        // The message is shown and the countdown started for every result passed in, whatever its
        // text.
        ToastUtils.showShortToast(error);
        startCountdown();
    }

    public FrameLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the overlay is visible, so the page cannot be left mid-request;
        // otherwise default key handling applies.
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
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown that startCountdown may have started.
        countdownTimer.cancel();

    }

}
