/*
 * Immutable value: the three final fields are set only by the constructor.
 */
package com.ui.guideview.command;

import android.view.View;

/** 引导的一步：高亮 view，显示 text；pos 为该步所在的页（导航序号） */
public class CommandBean {
    public final View view;
    public final String text;
    public final int pos;

    public CommandBean(View view, String text, int pos) {
        this.view = view;
        this.text = text;
        this.pos = pos;
    }
}
