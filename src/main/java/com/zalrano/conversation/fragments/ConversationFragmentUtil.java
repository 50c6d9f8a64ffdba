/*
 * Holds one shared set of conversation input extensions, a custom image picker and a camera, and
 * applies it to a given conversation type through RongIM.
 */
package com.zalrano.conversation.fragments;

import android.content.Context;

import com.zalrano.conversation.SessionTargetBean;
import com.zalrano.extinputprovider.CameraInputExtProvider;
import com.zalrano.extinputprovider.ImageInputExtProvider;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;

/**
 * 会话内容页工具类
 */

public class ConversationFragmentUtil {
    private Context mContext;
    /**
     * Built once when the class is first loaded, using RongContext.getInstance() at that moment,
     * so RongIM must already be initialized. The same provider instances are reused for every
     * conversation.
     */
    public static final InputProvider.ExtendProvider[] provider = {
            new ImageInputExtProvider(RongContext.getInstance()),//自定义的图片
            new CameraInputExtProvider(RongContext.getInstance()),//照相机

    };

    //构造函数
    public ConversationFragmentUtil(Context context) {
        this.mContext = context;

    }

    /**
     * 会话底部扩展框
     *
     * @param mTargeBean 当前会话实体类
     */
    public static void regInputExtProvider(SessionTargetBean mTargeBean) {
        // Replaces the whole extension set for the target's conversation type, not just for this
        // one conversation.
        RongIM.getInstance().resetInputExtensionProvider(mTargeBean.sessionType, provider);
    }


}
