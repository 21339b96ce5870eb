/*
 * Lets the user edit a nickname passed in the "nickname" extra and send it to the server. The
 * clear icon is shown or hidden by afterTextChanged as the text becomes non-empty or empty, and
 * tapping it empties the field. The submit button sends the trimmed text through submitNickName,
 * which allows one request at a time. On success it saves the name locally, hides the keyboard and
 * closes the screen.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;

import unnamed.AppConfig;
import unnamed.ApiClient;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import unnamed.NavigationHelper;
import unnamed.RxSchedulers;
import unnamed.ShareApi;
import unnamed.SpUtils;
import unnamed.StatusBarUtil;
import unnamed.ToastUtils;
import unnamed.DisplayUtil;

public class ModifyNickNameActivity extends BaseCompatActivity implements View.OnClickListener {

    public EditText nickNameInput;
    public ImageView clearIcon;

    @Override
    public boolean isTransparentStatusBarEnabled() {
        return super.isTransparentStatusBarEnabled();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_nick_name;
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(nickNameInput.getWindowToken(), 0);
        }
    }

    public Disposable requestDisposable;

    public final void submitNickName(final String nickName) {
        // While a request is pending, further taps do nothing. Both callbacks clear the field, so
        // a new attempt is possible after either outcome. An empty trimmed name is still sent,
        // because no check happens here.
        if (requestDisposable != null) return;
        requestDisposable = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).modifyNickName(nickName).compose(RxSchedulers.applySchedulers()).subscribe(new Consumer<HttpResult>() {
            @Override
            public void accept(HttpResult httpResult) {
                requestDisposable = null;
                // The name is saved under "nick_name" only after the server accepts it.
                SpUtils.putString(MyApplication.getContext(), "nick_name", nickName);
                ToastUtils.showShortToast("修改成功");
                hideKeyboard();
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                requestDisposable = null;
                // An error leaves the screen open with the input unchanged, so the user can try
                // again.
                NavigationHelper.showError(throwable);
            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE, DisplayUtil.getStatusBarHeight(this));

        Intent intent = getIntent();
        final String nickname = intent.getStringExtra("nickname");
        nickNameInput = findViewById(R.id.et_nick_name);
        clearIcon = findViewById(R.id.iv_clear);
        Button submitBt = findViewById(R.id.bt_sure);
        nickNameInput.setText(nickname);
        // Places the cursor at the end of the prefilled name.
        nickNameInput.setSelection(nickname.length());
        clearIcon.setOnClickListener(this);
        submitBt.setOnClickListener(this);
        nickNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(s.toString())) {
                    clearIcon.setVisibility(View.GONE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_clear:
                nickNameInput.setText("");
                break;
            case R.id.bt_sure:
                // Trimmed so that surrounding spaces are not sent; for example, "  abc " becomes
                // "abc".
                String nickName = nickNameInput.getText().toString().trim();
                submitNickName(nickName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing a pending request stops its callbacks from showing a toast or calling finish
        // after the activity is destroyed.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
    }
}
