/*
 * Shows a full-screen image dialog whose tap performs one action, picked by an integer jump type,
 * and then closes. newInstance packs the image URL, jump type, jump content, an upload flag and a
 * dialog type into arguments. onCreate copies them into fields, and onViewCreated loads the image
 * with Glide and wires the tap. Type 1 opens one of two detail screens with a numeric id, type 2
 * opens a page through NavigationHelper, and type 3 posts a BottomNavigationEvent on the default
 * EventBus. show and dismiss allow state loss, as in the customer service dialog.
 */
package com.lanvatra.beikezhuan.ui.fragment.home;

import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.WindowManager;
import android.widget.ImageView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.BottomNavigationEvent;
import com.lanvatra.beikezhuan.ui.activity.NewsDetailActivity;
import com.lanvatra.beikezhuan.ui.activity.VideoWebActivity;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import com.bumptech.glide.Glide;
import unnamed.NavigationHelper;

public class HomeDialogFragment extends DialogFragment {
    public String imageUrl;

    public int jumpType;
    /**
     * Its meaning follows jumpType: a decimal id for 1, the value passed to
     * NavigationHelper.openWebPage for 2, and a tab code for 3.
     */
    public String jumpContent;
    public int isUserUpload;
    public int dialogType;

    public static HomeDialogFragment newInstance(String imageUrl, int jumpType, String jumpContent, int isUserUpload, int dialogType) {

        HomeDialogFragment fragment = new HomeDialogFragment();

        Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreate.
        bundle.putString("url", imageUrl);
        bundle.putInt("jump_type", jumpType);
        bundle.putString("jump_content", jumpContent);
        bundle.putInt("is_user_upload", isUserUpload);
        bundle.putInt("type", dialogType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void dismiss() {
        // Before state is saved both dismiss paths run. After it, only dismissAllowingStateLoss
        // runs, which does not throw.
        if (!isStateSaved()) {
            super.dismiss();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments dismiss the dialog at once, and the fields keep their defaults (null
        // and 0).
        if (getArguments() != null) {
            imageUrl = getArguments().getString("url");
            jumpType = getArguments().getInt("jump_type");
            jumpContent = getArguments().getString("jump_content");
            isUserUpload = getArguments().getInt("is_user_upload");
            dialogType = getArguments().getInt("type");
        } else {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(R.layout.dialog_home, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog().getWindow() != null) {
            // Reapplied on every resume. setAttributes is needed for the changed params to take
            // effect on the window.
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            // The dialog window fills the screen in both directions.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the close icon or a tap on the image closes it from inside the dialog.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView tip = view.findViewById(R.id.iv_tip);

        ImageView close = view.findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        // With a null URL no load is made, and the ImageView keeps whatever the layout gave it.
        if (imageUrl != null) {
            Glide.with(this)
                    .load(imageUrl)
                    .into(tip);
        }

        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jumpType values other than 1, 2 or 3 do nothing but dismiss.
                switch (jumpType) {
                    case 1:

                        Intent intent = new Intent();

                        // jumpContent must parse as a decimal int here. Null or text such as "abc"
                        // throws NumberFormatException out of the click handler. The id is sent
                        // under both "newsId" and "mId".
                        int newsId = Integer.valueOf(jumpContent);
                        intent.putExtra("newsId", newsId);
                        intent.putExtra("mId", newsId);

                        // dialogType 2 opens VideoWebActivity without the userUp extra. Any other
                        // type opens NewsDetailActivity with "userUp" set to "userUp" when
                        // isUserUpload is 1, and empty otherwise.
                        if (dialogType == 2) {
                            intent.setClass(getActivity(), VideoWebActivity.class);
                        } else {
                            String userUpload = isUserUpload == 1 ? "userUp" : "";
                            intent.putExtra("userUp", userUpload);
                            intent.setClass(getActivity(), NewsDetailActivity.class);
                        }
                        getActivity().startActivity(intent);
                        break;

                    case 2:
                        // TextUtils.isEmpty already covers null, so a null or empty value skips
                        // the call.
                        if (jumpContent != null && !TextUtils.isEmpty(jumpContent)) {
                            NavigationHelper.openWebPage("", jumpContent, getContext());
                        }
                        break;

                    case 3:
                        if (jumpContent != null && !TextUtils.isEmpty(jumpContent)) {
                            String navTag = "";
                            // Maps "1" to video, "2" to team and "3" to mine. Any other code, such
                            // as "0" or "5", falls back to home.
                            switch (jumpContent) {
                                case "1":
                                    navTag = "bottomnavigationcurrentposition_video";
                                    break;
                                case "2":
                                    navTag = "bottomnavigationcurrentposition_team";
                                    break;
                                case "3":
                                    navTag = "bottomnavigationcurrentposition_mine";
                                    break;
                                default:
                                    navTag = "bottomnavigationcurrentposition_home";
                                    break;
                            }
                            // Switching tabs is left to whichever subscriber handles
                            // BottomNavigationEvent on the default bus.
                            EventBus.getDefault().post(new BottomNavigationEvent(navTag));
                        }
                        break;
                }

                // Runs after every branch, including unmatched jump types and skipped empty
                // content.
                dismiss();
            }
        });
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Same reflective reset and state-loss commit as in the customer service dialog. A failure
        // is printed and nothing is shown.
        try {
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


}
