/*
 * Wraps the RongIM ConversationFragment that R.layout.conversation declares. onAttach registers
 * the input extensions and message templates. onCreateView then inflates the layout, finds the
 * inner fragment in the child fragment manager and gives it a "rong" URI built from the session
 * bean.
 */
package com.zalrano.conversation.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrano.R;
import com.zalrano.RongApplication;
import com.zalrano.conversation.SessionTargetBean;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * 会话类
 */
public class ConversationStaticFragment extends Fragment {

    private ConversationFragmentUtil cfUtils = null; //fragment工具类
    private SessionTargetBean mSessionBean = null;//会话对象主要属性
    private View view = null;

    private ConversationFragment fragment = null; //融云会话fragment
    LayoutInflater inflater;
    ViewGroup container;
    Bundle savedInstanceState;
    public static final String sPath = "conversation";

    /**
     * Instances must be created here. The bean is kept in a plain field that onAttach and
     * onCreateView both need, and onCreateView throws without it.
     */
    public static ConversationStaticFragment getInstan(SessionTargetBean tagetBean) {
        ConversationStaticFragment conversationStaticFragment = new ConversationStaticFragment();
        conversationStaticFragment.setmSessionBean(tagetBean);
        return conversationStaticFragment;
    }

    public ConversationStaticFragment setmSessionBean(SessionTargetBean targeBean) {
        this.mSessionBean = targeBean;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mSessionBean != null) {
            this.inflater = inflater;
            this.container = container;
            this.savedInstanceState = savedInstanceState;

            cfUtils = new ConversationFragmentUtil(getActivity());//fragment工具类
            view = inflater.inflate(R.layout.conversation, container, false);

            // The inner conversation fragment comes from the layout just inflated and is looked up
            // by R.id.conversation.
            fragment = (ConversationFragment) getChildFragmentManager().findFragmentById(R.id.conversation); //显示内容
            fragment.setUri(getUri()); //config会话参数


        } else {
            throw new NullPointerException("会话目标对象不允许为空：" + getClass().getName());
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onAttach runs before onCreateView, so the extensions and templates are registered before
        // the inner fragment receives its URI.
        ConversationFragmentUtil.regInputExtProvider(mSessionBean);  //reset扩展项
        RongApplication.regMessageTempl(context);
    }

    private Uri getUri() {
        String scheme = "rong";
        Uri uri = Uri.parse(scheme + "://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath(sPath)
                .appendPath(mSessionBean.sessionType.getName().toLowerCase())
                .appendQueryParameter("targetId", mSessionBean.mTargetID)
                .appendQueryParameter("title", "" + mSessionBean.title).build();
        return uri;
    }

}
