package com.torrovel.activitys.tagmanager.adapter;

import android.content.Context;

import com.torrovel.beans.JsonTag;

import java.util.List;

/**
 * The user's tags; the first one is fixed (TagManagerPresenterImpl ignores taps on it).
 */
public class UserTagAdapter extends TagAdapter {
    public UserTagAdapter(Context context, List<JsonTag.TagBean> list) {
        super(context, list);
    }
}
