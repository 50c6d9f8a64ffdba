/*
 * Backs the tag manager model with two POST requests built from API and a local list difference.
 * getUserTag passes params on, while getOutherTag ignores them.
 */
package com.torrovel.activitys.tagmanager;

import com.framework.xutils.common.AbsCallback;
import com.torrovel.beans.JsonTag;
import com.torrovel.configs.API;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;

public class TagManagerModleImpl extends TagManagerContract.TagManagerModle {
    @Override
    public Callback.Cancelable getUserTag(AbsCallback<String> cb, Object[] params) {
        return new API.getUserTag(params).sendRequestPost(cb);
    }

    @Override
    public Callback.Cancelable getOutherTag(AbsCallback<String> cb, Object[] params) {
        return new API.getAllTag().sendRequestPost(cb);
    }

    @Override
    public List<JsonTag.TagBean> getNotUserList(List<JsonTag.TagBean> userTags, List<JsonTag.TagBean> allTags) {
        // Works on a copy so the caller's allTags list is left unchanged.
        List<JsonTag.TagBean> rest = new ArrayList<>(allTags);
        // Every copy of a matching tag is removed, but a tag whose ID is null stays because it
        // equals nothing.
        rest.removeAll(userTags); // TagBean equals by ID
        return rest;
    }
}
