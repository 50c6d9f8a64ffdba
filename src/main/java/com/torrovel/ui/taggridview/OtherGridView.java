package com.torrovel.ui.taggridview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 未选标签的网格: measured like {@link DragGridView}, all its rows shown.
 */
public class OtherGridView extends DragGridView {

    public OtherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
