/*
 * Full-screen dialog that offers another app for install, showing its icon, its name and a reward
 * in 毛 labelled as earned or not. All of its data comes from the argument bundle filled by
 * newInstance and read in onCreate. Tapping download sends the package name to
 * ShareApi.getDownloadUrl; when that call succeeds, the dialog closes and the download address
 * given at creation, not anything in the response, is opened with ACTION_VIEW. The pending request
 * is held in downloadDisposable and disposed on a repeat tap or in dismiss, and show is overridden
 * to commit allowing state loss.
 */
package com.lanvatra.beikezhuan.ui.fragment.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;

import java.lang.reflect.Field;

import unnamed.AppConfig;
import unnamed.ApiClient;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import com.bumptech.glide.Glide;
import unnamed.RxSchedulers;
import unnamed.ShareApi;
import unnamed.ToastUtils;

/**
 * 安装app弹窗
 */

public class InstallAppDialogFragment extends DialogFragment {
    public TextView tipsView;
    public ImageView iconView;
    public TextView nameView;
    public TextView priceTypeView;
    public TextView downloadView;
    public ImageView closeView;

    public String iconUrl;
    public String priceText;
    /**
     * Only chooses the 已获得 or 未获得 prefix of the price label.
     */
    public boolean isGeted;
    public String downloadUrl; //下载地址
    public String pkgName;
    public String appName;

    /**
     * The one pending download-address request; null when none is running.
     */
    public Disposable downloadDisposable;

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss runs in every case, which covers the state-saved case where
        // super.dismiss is skipped.
        if (!isStateSaved()) {
            super.dismiss();
        }
        dismissAllowingStateLoss();
        // Disposing keeps the request's callbacks from running after the dialog has gone.
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
            downloadDisposable = null;
        }
    }

    public static InstallAppDialogFragment newInstance(String url, String price, boolean isGeted, String downloadUrl, String packageName, String name) {
        InstallAppDialogFragment fragment = new InstallAppDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("price", price);
        bundle.putBoolean("isGeted", isGeted);
        bundle.putString("download_url", downloadUrl);
        bundle.putString("pkg_name", packageName);
        bundle.putString("app_name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            iconUrl = getArguments().getString("url");
            priceText = getArguments().getString("price");
            isGeted = getArguments().getBoolean("isGeted");
            downloadUrl = getArguments().getString("download_url");
            pkgName = getArguments().getString("pkg_name");
            appName = getArguments().getString("app_name");
        } else {
            // Without arguments there is nothing to show, so the dialog closes at once.
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog().getWindow() != null) {
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.dialog_install_app, container, false);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Set in onResume, once the dialog window exists, so the layout fills the screen.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Taps outside do not close it; it closes through the close button, the download flow or
        // dismiss.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipsView = view.findViewById(R.id.tv_tips);
        iconView = view.findViewById(R.id.iv_icon);
        nameView = view.findViewById(R.id.name);
        priceTypeView = view.findViewById(R.id.tv_price_type);
        downloadView = view.findViewById(R.id.tv_download);
        closeView = view.findViewById(R.id.iv_close);

        nameView.setText(appName);

        // With an empty price both labels keep their layout text; e.g. price "5" with isGeted true
        // gives "5毛" and "已获得5毛".
        if (!TextUtils.isEmpty(priceText)) {
            tipsView.setText(priceText + "毛");
            String priceType = "未获得" + priceText + "毛";
            if (isGeted) {
                priceType = "已获得" + priceText + "毛";
            }
            priceTypeView.setText(priceType);
        }
        Glide.with(this).load(iconUrl).placeholder(R.drawable.ic_other_app_icon).into(iconView);
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a package name no request is made and the dialog closes.
                if (!TextUtils.isEmpty(pkgName)) {
                    requestDownloadUrl(pkgName, downloadUrl);
                } else {
                    ToastUtils.showShortToast("包名为空");
                    dismiss();
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // 下载APP显示弹窗标识
                AppConfig.installDialogShowing = false;
            }
        });
    }

    public final void requestDownloadUrl(String packageName, final String downloadUrl) {
        ShareApi shareApi = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl());
        // A repeated tap drops the earlier request, so only the latest answer is handled.
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
        }
        // Only the success or failure of this call is used; the HttpResult body is never read.
        downloadDisposable = shareApi.getDownloadUrl(packageName).compose(RxSchedulers.applySchedulers()).subscribe(new Consumer<HttpResult>() {
            @Override
            public void accept(HttpResult httpResult) {
                // Cleared before dismiss so that dismiss does not dispose this finished request.
                downloadDisposable = null;
                dismiss();
                if (!TextUtils.isEmpty(downloadUrl)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(downloadUrl));
                    // Opens the address passed to newInstance, so the server call only decides
                    // whether it is opened.
                    startActivity(intent);
                } else {
                    ToastUtils.showShortToast("下载地址为空");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                downloadDisposable = null;
                // On failure the error message is shown as a toast and the dialog closes without
                // opening anything.
                ToastUtils.showShortToast(throwable.getMessage());
                dismiss();
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Sets the support DialogFragment's private mDismissed and mShownByMe flags to false
            // by reflection, then adds the fragment with commitAllowingStateLoss, so showing after
            // the host's state is saved does not throw.
            Class c = Class.forName("android.support.v4.app.DialogFragment");
            //设置private属性可访问
            Field dismissed = c.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shown = c.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, false);

            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
