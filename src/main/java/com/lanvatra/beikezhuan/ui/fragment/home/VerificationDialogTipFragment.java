/*
 * Shows a tip dialog with one button, which closes it and opens an SMSverificationDialogFragment
 * under the tag "sms" in the same fragment manager. It takes no arguments and holds no state. Its
 * show override uses reflection to reset two private DialogFragment flags and then adds the
 * fragment with a commit that allows state loss. Its dismiss override falls back to the state-loss
 * variant once the host has saved its state.
 */
package com.lanvatra.beikezhuan.ui.fragment.home;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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

import com.doujia.myzq.R;

import java.lang.reflect.Field;

public class VerificationDialogTipFragment extends DialogFragment {

    /**
     * It has no arguments, so the framework can recreate it with the public no-arg constructor.
     */
    public static VerificationDialogTipFragment newInstance() {

        return new VerificationDialogTipFragment();
    }

    /**
     * Calls the normal dismiss only while state is unsaved, then calls dismissAllowingStateLoss in
     * every case, so the dialog still closes after onSaveInstanceState.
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

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Makes the window background transparent so only the inflated layout draws. getDialog()
        // is not null-checked, so this fragment must be shown as a dialog.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(R.layout.dialog_verification_tip, container, false);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Outside taps are ignored, so the button or the back key closes the dialog.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button btn_verification = view.findViewById(R.id.btn_dialoguserinfo_verification);
        btn_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // getFragmentManager() is read after dismiss(); the removal is committed, not run
                // yet, so the fragment is still attached and its manager is available here.
                SMSverificationDialogFragment.newInstance().show(getFragmentManager(), "sms");
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Uses reflection to set the private mDismissed and mShownByMe flags of the support
            // DialogFragment to false before adding the fragment. This needs those field names to
            // exist in the linked library.
            @SuppressLint("PrivateApi") Class dfc = Class.forName("android.support.v4.app.DialogFragment");
            Field mDismissedField = dfc.getDeclaredField("mDismissed");
            mDismissedField.setAccessible(true);
            mDismissedField.set(this, false);

            Field mShownByMeField = dfc.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this, false);

            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // Allows the add after the host saved its state, at the cost of the dialog not being
            // part of that saved state.
            transaction.commitAllowingStateLoss();

        } catch (Exception e) {
            // A reflection failure is only printed, and the fragment is then never added.
            e.printStackTrace();
        }
    }
}
