/*
 * Shows a dialog with a contact's avatar, nickname and phone number. newInstance packs the three
 * values into the argument bundle, onCreate copies them into the public fields, and onViewCreated
 * fills the views, using fallback texts for empty values. The open button closes the dialog and
 * then, if a number exists, copies it to the clipboard and launches another installed app through
 * its launch intent. show and dismiss are overridden so the dialog can be added or removed even
 * after the host activity has saved its state.
 */
package com.lanvatra.beikezhuan.ui.fragment.home;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;

import java.lang.reflect.Field;

import com.bumptech.glide.Glide;
import unnamed.ToastUtils;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class UserInfoDialogFragment extends DialogFragment {

    /**
     * Filled in onCreate from the arguments and may be null when newInstance received null; the
     * views fall back to placeholder texts in that case.
     */
    public String title;
    public String url;
    /**
     * copyPhoneNumber and openWeChat do not check this value themselves; the open button calls
     * them only when it is non-empty.
     */
    public String phoneNumber;

    /**
     * The values travel in the arguments Bundle so the framework can restore them when it
     * recreates the fragment; onCreate reads them back under the same three keys.
     */
    public static UserInfoDialogFragment newInstance(String url,String title,String phoneNumber) {
        Bundle args = new Bundle();
        args.putString("url",url);
        args.putString("title",title);
        args.putString("phoneNumber",phoneNumber);
        UserInfoDialogFragment fragment = new UserInfoDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the normal dismiss unless the host has saved its state; the state-loss variant then
     * still closes the dialog.
     */
    @Override
    public void dismiss() {
        if (!isStateSaved()) {
            super.dismiss();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be built through
        // newInstance.
        title = getArguments().getString("title");
        url = getArguments().getString("url");
        phoneNumber = getArguments().getString("phoneNumber");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clearing the window background lets the inflated layout draw without the default dialog
        // frame. getDialog() is not null-checked, so the fragment must be shown as a dialog.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(R.layout.dialog_userinfo, container, false);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart because the Dialog exists by then; outside taps no longer close it, so
        // the close icon, the open button or the back key must be used.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv_title = view.findViewById(R.id.tv_dialoguserinfo_title);
        TextView tv_wx = view.findViewById(R.id.tv_dialoguserinfo_wx);
        Button btn_open = view.findViewById(R.id.btn_dialoguserinfo_open);
        ImageView iv_icon = view.findViewById(R.id.iv_dialoguserinfo_icon);
        ImageView iv_close = view.findViewById(R.id.iv_dialoguserinfo_close);
        // A null or empty title shows a fixed placeholder nickname instead; the number below
        // follows the same rule.
        if (!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }else {
            tv_title.setText("暂无昵称");
        }
        if (!TextUtils.isEmpty(phoneNumber)){
            tv_wx.setText(phoneNumber);
        }else {
            tv_wx.setText("暂无号码");
        }
        // Glide ties the request to this fragment's lifecycle. CircleCrop makes the avatar round,
        // and the placeholder drawable shows until the image arrives.
        Glide.with(this).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.team_head_url)).into(iv_icon);


        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() only commits a removal transaction, which runs later, so the fragment
                // is still attached while the copy and launch below run.
                dismiss();
                if (!TextUtils.isEmpty(phoneNumber)){
                    copyPhoneNumber();
                    openWeChat();
                }else {
                    // Without a number nothing is copied or launched; only a short toast appears.
                    ToastUtils.showShortToast("未获取手机号码");
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Looks up the support DialogFragment class by name and uses reflection to set two of
            // its private flags to false before adding the fragment. This depends on those field
            // names existing in the linked support library.
            @SuppressLint("PrivateApi") Class dfc = Class.forName("android.support.v4.app.DialogFragment");
            Field mDismissedField = dfc.getDeclaredField("mDismissed");
            mDismissedField.setAccessible(true);
            mDismissedField.set(this, false);

            Field mShownByMeField = dfc.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this, false);

            // commitAllowingStateLoss lets the add go through after onSaveInstanceState without an
            // IllegalStateException, but the added fragment is not in the saved state.
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();

        } catch (Exception e) {
            // Any failure, such as a missing field, is only printed. Because the transaction code
            // sits in the same try block, the dialog is then not added.
            e.printStackTrace();
        }
    }

    public final void copyPhoneNumber() {
        // Uses the application context, so the clipboard lookup does not need this fragment's
        // activity.
        ClipboardManager myClipboard = (ClipboardManager) MyApplication.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData myClip;
        String text = phoneNumber;
        // The label only describes the clip; the pasted content is the phone number text.
        myClip = ClipData.newPlainText("copyContent", text);
        myClipboard.setPrimaryClip(myClip);
    }

    public final void openWeChat() {
        {
            try {
                PackageManager packageManager = getActivity().getPackageManager();
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity.
                Intent it = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                // No launch intent means WeChat is not installed
                if (it == null) {
                    ToastUtils.showShortToast("检查到您手机没有安装微信，请安装后使用该功能");
                    return;
                }
                // Builds a new MAIN/LAUNCHER intent for the same component with
                // FLAG_ACTIVITY_NEW_TASK, so the app opens in its own task, as it does from its
                // launcher icon.
                Intent componentIntent = new Intent(Intent.ACTION_MAIN);
                componentIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                componentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                componentIntent.setComponent(it.getComponent());
                startActivity(componentIntent);

            } catch (ActivityNotFoundException e) {
                // If the component cannot be started, the same not-installed toast is shown. Other
                // exceptions are not caught here.
                ToastUtils.showShortToast("检查到您手机没有安装微信，请安装后使用该功能");
            }
        }
    }
}
