package com.m7.imkfsdk.chat.adapter;

import android.view.View;

/**
 * Stand-in for 7moor's chat list adapter: the one click listener the chat rows share. A click
 * hands over the row tag the row put on the clicked view.
 */
public class ChatAdapter {
    /** Tag of the last clicked row view, or null. */
    public Object clickedTag;

    public final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickedTag = v.getTag();
        }
    };

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
