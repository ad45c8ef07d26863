/*
 * A linear layout manager, vertical by default, that caps the list's measured height. Whatever
 * height spec it receives, measurement uses an AT_MOST spec of maxHeight pixels, so the list wraps
 * its content up to that height.
 */
package com.bytedance.ttgame.sdk.module.account.login.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

public class RecyclerLinearLayoutManager extends LinearLayoutManager {
    private int maxHeight;

    public RecyclerLinearLayoutManager(Context context,int maxHeight) {
        super(context);
        this.maxHeight = maxHeight;
    }

    @Override
    public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
        super.setMeasuredDimension(childrenBounds, wSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
    }
}
