package com.ui.banner.holder;

import android.content.Context;
import android.view.View;

/** 一页轮播图：先 createView 建出页面，再 UpdateUI 填入该页数据 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
