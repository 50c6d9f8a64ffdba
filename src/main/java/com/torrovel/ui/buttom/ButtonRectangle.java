package com.torrovel.ui.buttom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 标题栏按钮: a clickable layout that holds its child views (icon or text); it fades while pressed.
 */
public class ButtonRectangle extends RelativeLayout {

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.6f : 1f);
    }
}
