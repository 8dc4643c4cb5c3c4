/*
 * Red oval TextView that inserts itself into the target's parent at construction, starting hidden
 * in the top-right corner; show, hide and setBadgePosition then change only its visibility and
 * gravity.
 */
package com.EldaLio.wight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 目标视图角上的小红点。目标的父布局须是 FrameLayout，红点作为它的兄弟视图叠在上面。
 * 位置：1 左上，2 右上，3 左下，4 右下。
 */
public class BadgeView extends TextView {
    public BadgeView(Context context, View target) {
        super(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        setBackgroundDrawable(dot);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // 10 dp rounded to pixels: density 3.0 gives 30.5, truncated to 30.
        int size = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        setMinWidth(size);
        setMinHeight(size);
        setVisibility(GONE);
        ViewGroup parent = (ViewGroup) target.getParent();
        // With any other parent the badge is never added, has no layout params, and
        // setBadgePosition returns early.
        if (parent instanceof FrameLayout) {
            parent.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
    }

    public void setBadgePosition(int position) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if (params == null) {
            return;
        }
        // Example: 3 gives BOTTOM, and 3 % 2 == 1 gives LEFT; 0 falls into the top-right case.
        int vertical = position <= 2 ? Gravity.TOP : Gravity.BOTTOM;
        int horizontal = position % 2 == 1 ? Gravity.LEFT : Gravity.RIGHT;
        params.gravity = vertical | horizontal;
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
