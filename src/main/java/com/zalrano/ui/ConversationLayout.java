/*
 * A RelativeLayout whose height can be set from code through onUpdateHei, while the constructors
 * and onMeasure only forward to the parent class.
 */
package com.zalrano.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ConversationLayout extends RelativeLayout {

    public ConversationLayout(Context context) {
        super(context);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This parent constructor exists only from API 21, so code running on older devices must use
     * the other constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ConversationLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Needs layout params to exist already, meaning the view has a parent or was inflated with
     * one. setLayoutParams then asks for a new layout, so onUpdateHei(600) makes the view 600
     * pixels tall.
     */
    public void onUpdateHei(int height){
        ViewGroup.LayoutParams linearParams = this.getLayoutParams(); //取当前的布局参数
        // Layout params are in pixels.
        linearParams.height = height;

        this.setLayoutParams(linearParams);
    }
}
