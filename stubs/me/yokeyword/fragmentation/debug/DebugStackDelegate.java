// Stand-in for Fragmentation 1.3.x debug.DebugStackDelegate: shows the fragment stack on a shake (SHAKE) or a floating button (BUBBLE).
package me.yokeyword.fragmentation.debug;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.yokeyword.fragmentation.Fragmentation;

public class DebugStackDelegate implements SensorEventListener {
    public FragmentActivity mActivity;
    public SensorManager mSensorManager;
    public AlertDialog mStackDialog;

    public DebugStackDelegate(FragmentActivity activity) {
        this.mActivity = activity;
    }

    public void onCreate(int mode) {
        if (mode != Fragmentation.SHAKE) {
            return;
        }
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onPostCreate(int mode) {
        if (mode != Fragmentation.BUBBLE) {
            return;
        }
        View root = mActivity.findViewById(android.R.id.content);
        if (root instanceof FrameLayout) {
            TextView bubble = new TextView(mActivity);
            bubble.setText("栈");
            bubble.setPadding(24, 24, 24, 24);
            bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFragmentStackHierarchyView();
                }
            });
            ((FrameLayout) root).addView(bubble, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL));
        }
    }

    public void onDestroy() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void showFragmentStackHierarchyView() {
        if (mStackDialog != null && mStackDialog.isShowing()) {
            return;
        }
        StringBuilder stack = new StringBuilder();
        appendStack(stack, mActivity.getSupportFragmentManager(), "");
        mStackDialog = new AlertDialog.Builder(mActivity).setTitle("栈视图").setMessage(stack.toString())
                .setPositiveButton(android.R.string.ok, null).show();
    }

    private void appendStack(StringBuilder out, FragmentManager fm, String indent) {
        for (Fragment fragment : fm.getFragments()) {
            out.append(indent).append(fragment.getClass().getSimpleName()).append(fragment.isHidden() ? " (hidden)" : "").append('\n');
            if (fragment.isAdded()) {
                appendStack(out, fragment.getChildFragmentManager(), indent + "    ");
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A jolt well above gravity on any axis counts as a shake.
        for (float value : event.values) {
            if (Math.abs(value) >= 18) {
                showFragmentStackHierarchyView();
                return;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
