package com.torrovel.activitys.tagmanager.adapter;

import android.content.Context;

import com.torrovel.beans.JsonTag;

import java.util.List;

/**
 * The tags the user has not chosen.
 */
public class OutherAdapter extends TagAdapter {
    public OutherAdapter(Context context, List<JsonTag.TagBean> list) {
        super(context, list);
    }
}
