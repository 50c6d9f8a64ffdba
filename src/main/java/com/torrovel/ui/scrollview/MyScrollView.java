/*
 * A ScrollView with no behaviour of its own; it only passes context and attributes up.
 */
package com.torrovel.ui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 用户信息页的滚动视图.
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
