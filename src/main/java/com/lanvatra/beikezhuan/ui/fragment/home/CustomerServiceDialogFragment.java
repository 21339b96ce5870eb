/*
 * Shows a contact dialog built from two arguments: an ID string and a type that picks the label.
 * newInstance stores them under "wx" and "type", and onViewCreated reads them and binds the views.
 * The confirm button dismisses the dialog, copies the ID to the clipboard, then launches an
 * external app by its package name. The show and dismiss overrides commit with state loss allowed,
 * so the dialog can appear or close after the host's state is saved.
 */
package com.lanvatra.beikezhuan.ui.fragment.home;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;

import java.lang.reflect.Field;

import unnamed.ToastUtils;

public class CustomerServiceDialogFragment extends DialogFragment {

    public String weChatId;
    public int serviceType;

    public static CustomerServiceDialogFragment newInstance(String weChatId, int serviceType) {
        CustomerServiceDialogFragment fragment = new CustomerServiceDialogFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onViewCreated.
        bundle.putString("wx", weChatId);
        bundle.putInt("type", serviceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void dismiss() {
        // Before state is saved, both super.dismiss() and dismissAllowingStateLoss() run. After
        // it, only the latter runs, since dismiss() commits normally and would throw once state is
        // saved.
        if (!isStateSaved()) {
            super.dismiss();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent background, so only the inflated layout is drawn, not the default
        // dialog background.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(R.layout.dialog_customer_service, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Outside touches no longer close the dialog, leaving the close icon and the button. Back
        // can still cancel it, since cancelable is not changed here.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments weChatId stays null and serviceType stays 0, so the second label and
        // an empty ID are shown.
        if (arguments != null) {
            weChatId = arguments.getString("wx");
            serviceType = arguments.getInt("type");
        }

        TextView tvType = view.findViewById(R.id.tv_type);
        // Only type 2 picks the first label. Any other value, 0 included, picks the second.
        if (serviceType == 2) {
            tvType.setText("添加客服公众号");
        } else {
            tvType.setText("添加客服微信号");
        }
        TextView tvWx = view.findViewById(R.id.tv_wx);
        tvWx.setText(weChatId);

        Button verification = view.findViewById(R.id.btn_dialoguserinfo_verification);
        verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the ID is put on the clipboard before the app
                // launches, so it is ready to paste there.
                dismiss();
                onCopyClick();
                onOpenWeChatClick();
            }
        });

        ImageView close = view.findViewById(R.id.iv_dialoguserinfo_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Sets the support DialogFragment's private mDismissed and mShownByMe fields to false
            // by reflection, then adds the fragment with commitAllowingStateLoss. If a lookup
            // fails, the exception is only printed and the dialog is not shown.
            Class<?> dfc = Class.forName("android.support.v4.app.DialogFragment");
            Field mDismissed = dfc.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
            Field mShownByMe = dfc.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, false);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //复制微信
    public final void onCopyClick() {
        // Uses the application context, so copying does not depend on the fragment's activity.
        ClipboardManager clipboardManager = (ClipboardManager) MyApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("copyContent", weChatId);
        clipboardManager.setPrimaryClip(clipData);
    }

    //打开微信
    public final void onOpenWeChatClick() {
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            // This is null when the package is not installed or has no launcher entry; in that
            // case the toast is shown and nothing is started.
            Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
            if (intent == null) {
                ToastUtils.showShortToast("检查到您手机没有安装微信，请安装后使用该功能");
                return;
            }
            // A new MAIN/LAUNCHER intent aimed at the same component, with NEW_TASK, opens the app
            // the way the home launcher would.
            Intent intent1 = new Intent(Intent.ACTION_MAIN);
            intent1.addCategory(Intent.CATEGORY_LAUNCHER);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = intent.getComponent();
            intent1.setComponent(cn);
            startActivity(intent1);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }
}
