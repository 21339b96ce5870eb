/*
 * Explains why a moments share is not allowed yet. newInstance puts an explanation URL and a
 * message into the arguments. onCreateView shows the message, or a default text when it is empty.
 * A detail button opens the URL in SimpleWebActivity, and that button is hidden when there is no
 * URL. Both buttons close the dialog.
 */
package com.lanvatra.beikezhuan.ui.fragment.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.ui.activity.SimpleWebActivity;

/**
 * 分享条件描述框: shown instead of a moments share the user may not make yet; the page at url
 * explains the conditions.
 */
public class ShareDialogFragment extends DialogFragment {

    /**
     * The values travel in the arguments, so a fragment recreated by the framework still has them.
     */
    public static ShareDialogFragment newInstance(String url, String text) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BDAlertDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share_condition, container, false);
        // Final so the detail listener can use it after onCreateView returns.
        final String url = getArguments().getString("url");
        String text = getArguments().getString("text");
        TextView textView = view.findViewById(R.id.tv_share_condition);
        // An empty or null text falls back to the default condition message.
        textView.setText(TextUtils.isEmpty(text) ? "暂未满足朋友圈分享条件,请查看分享说明" : text);
        View detail = view.findViewById(R.id.btn_share_condition_detail);
        // With no URL the detail button is gone, so its listener can only run when a URL exists.
        detail.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleWebActivity.startWebActivity(getActivity(), "分享说明", url);
                // The web page starts first and the dialog closes after, so the user lands on the
                // explanation page.
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
