/*
 * A plain dialog telling the user which red packet they got and how much. newInstance puts the
 * name and amount into the fragment arguments, and onCreateView reads them back into the layout.
 * The OK button only closes the dialog.
 */
package com.lanvatra.beikezhuan.ui.fragment.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.doujia.myzq.R;

/**
 * 红包弹窗: the name and amount of a red packet the user got.
 */
public class MyDialogFragment extends DialogFragment {

    /**
     * The values travel in the arguments rather than in fields. The framework keeps arguments when
     * it recreates the fragment, so a restored dialog still shows them.
     */
    public static MyDialogFragment newInstance(String name, String amount) {
        MyDialogFragment fragment = new MyDialogFragment();
        Bundle args = new Bundle();
        args.putString("red_packet_name", name);
        args.putString("amount", amount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style must be known before the dialog is built, which
        // happens before onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BDAlertDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_red_packet, container, false);
        Bundle args = getArguments();
        TextView nameView = view.findViewById(R.id.tv_red_packet_name);
        TextView amountView = view.findViewById(R.id.tv_red_packet_amount);
        nameView.setText(args.getString("red_packet_name"));
        // Example: amount "5.20" shows as "5.20元".
        amountView.setText(args.getString("amount") + "元");
        view.findViewById(R.id.btn_red_packet_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing while allowing state loss avoids an exception if the tap lands after
                // the activity has saved its state.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
