package com.google.android.flexbox;

/**
 * Stand-in for flexbox's FlexItem (com.google.android:flexbox, not served): the layout params of a
 * flex child, with the margins FlexLine reads.
 */
public interface FlexItem {

    /**
     * Flexbox's FlexItem also declares order, grow, shrink, alignSelf and size limits; only the
     * margins are here.
     */
    int getMarginLeft();

    int getMarginTop();

    int getMarginRight();

    int getMarginBottom();
}
