/*
 * An image view for title bars that shows the white back arrow by default and finishes its hosting
 * activity when tapped. The default drawable and the default click are both set in the
 * constructor.
 */
package com.lanvatra.beikezhuan.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.doujia.myzq.R;

import unnamed.ActivityUtils;

/**
 * White back arrow of the coloured title bars. A click closes the activity showing it, unless the
 * screen sets its own click listener.
 */
public class BackWhiteArrow extends AppCompatImageView {

    public BackWhiteArrow(Context context) {
        this(context, null);
    }

    public BackWhiteArrow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackWhiteArrow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A drawable given in the layout's src is kept, so only an arrow without an image gets
        // back_white.
        if (getDrawable() == null) {
            setImageResource(R.drawable.back_white);
        }
        // A View holds one click listener, so a screen that sets its own listener replaces this
        // finishing behaviour.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = ActivityUtils.findActivity(getContext());
                // When no activity is found from the context, the tap does nothing.
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }
}
