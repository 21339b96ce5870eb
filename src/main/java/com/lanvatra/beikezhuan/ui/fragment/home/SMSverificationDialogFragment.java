/*
 * A code dialog that asks the server to send an SMS code and then checks the typed code. Send
 * disables its button, and the 60-second countdown re-enables it, or an error does. Confirm
 * disables its button until the server answers. On success it sends a local broadcast and closes.
 * Both requests are held in disposables, and onDestroyView clears them and cancels the timer, so
 * no callback touches the views after they are gone.
 */
package com.lanvatra.beikezhuan.ui.fragment.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.ErrorHandler;
import unnamed.RxSchedulers;
import unnamed.ShareApi;
import unnamed.ToastUtils;

/**
 * SMS check of the signed-in user's phone, asked for before a withdrawal. A code is sent to the
 * bound phone and checked by the server; on success the withdraw screen is told to reload.
 */
public class SMSverificationDialogFragment extends DialogFragment {

    public EditText codeView;
    public TextView sendView;
    public Button confirmView;
    /**
     * The running resend countdown, or null when none has started or the view was destroyed.
     */
    public CountDownTimer countDownTimer;
    /**
     * Holds both network subscriptions, so onDestroyView can drop any answer that arrives after
     * the views are gone.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public static SMSverificationDialogFragment newInstance() {
        return new SMSverificationDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(R.layout.dialog_sms_verification, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Set in onStart because the dialog exists by then. Only the close icon or a
            // successful check can dismiss the dialog.
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        codeView = view.findViewById(R.id.et_sms_code);
        sendView = view.findViewById(R.id.tv_sms_send);
        confirmView = view.findViewById(R.id.btn_sms_confirm);
        ImageView closeView = view.findViewById(R.id.iv_sms_close);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed. An empty or all-space input only shows a toast and sends no
                // request.
                String code = codeView.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShortToast("请输入验证码");
                    return;
                }
                verify(code);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    public final void sendCode() {
        // Disabled first so repeated taps cannot send several codes. It is enabled again only by
        // the countdown finishing or by a failed request.
        sendView.setEnabled(false);
        disposables.add(ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).sendCode("", "verify")
                .compose(RxSchedulers.<HttpResult>applySchedulers())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult result) {
                        ToastUtils.showShortToast("验证码已发送");
                        // The countdown starts only after the server accepted the send, so a
                        // failed send leaves the button usable at once.
                        startCountDown();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        sendView.setEnabled(true);
                        ErrorHandler.handle(throwable);
                    }
                }));
    }

    /**
     * The send button stays disabled for 60 seconds after a code went out.
     */
    public final void startCountDown() {
        // One tick per second over 60 seconds. Whole seconds are shown, so 42500 ms left reads
        // "42秒后重发".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendView.setText((millisUntilFinished / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                // The label changes to a retry text, and the button becomes usable again.
                sendView.setText("重新获取");
                sendView.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    public final void verify(String code) {
        // Blocks double submits while the check is running. A failure enables the button again,
        // and a success closes the dialog.
        confirmView.setEnabled(false);
        disposables.add(ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).verifyMobile(code)
                .compose(RxSchedulers.<HttpResult>applySchedulers())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult result) {
                        ToastUtils.showShortToast("验证成功");
                        // the withdraw screen reloads on this action
                        Intent intent = new Intent(MyApplication.getContext().getString(R.string.host) + "_refresh");
                        LocalBroadcastManager.getInstance(MyApplication.getContext()).sendBroadcast(intent);
                        dismissAllowingStateLoss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        confirmView.setEnabled(true);
                        ErrorHandler.handle(throwable);
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the disposables stops pending answers from calling back into views that are
        // destroyed. Cancelling the timer stops onTick from writing to sendView.
        disposables.clear();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }
}
