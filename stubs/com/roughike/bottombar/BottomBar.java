/*
 * Stand-in for the BottomBar library, which no registry here serves: a bar whose tabs are its
 * child views (a tab's id is its view's id), with only the members that this app calls.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A tap on a tab selects it, or reselects it when it is the current one. A newly set select
 * listener is told at once of the current tab.
 */
public class BottomBar extends LinearLayout {

    private int currentPosition = 0;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentPosition) {
                        if (onTabReselectListener != null) onTabReselectListener.onTabReSelected(v.getId());
                    } else {
                        selectTabAtPosition(position);
                    }
                }
            });
        }
        markSelected();
    }

    public void selectTabAtPosition(int position) {
        if (position < 0 || position >= getChildCount()) return;
        currentPosition = position;
        markSelected();
        if (onTabSelectListener != null) onTabSelectListener.onTabSelected(getChildAt(position).getId());
    }

    private void markSelected() {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == currentPosition);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && getChildCount() > 0) listener.onTabSelected(getChildAt(currentPosition).getId());
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }
}
