/*
 * Places the IM kit's ConversationListFragment as a child fragment inside a plain frame and offers
 * refresh and clear-all actions on it. onCreateView reuses a child that the child fragment manager
 * restored, or else adds the instance held in listFragment. Either way, the field refers to the
 * child that is shown. updateConversationList and clearConversationList both act through that
 * field.
 */
package com.zalrano.conversationlist.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.bases.BaseActivity;

import java.util.List;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 会话列表: hosts the IM's conversation list.
 */
public class ConversationListStaticFragment extends Fragment {

    /**
     * 会话列表刷新后调用: the conversations shown and the list's adapter (null while not shown).
     */
    public interface UpdateList {
        void update(List<UIConversation> conversations, BaseAdapter adapter);
    }

    /**
     * The frame gets this id so that both findFragmentById and the add transaction refer to it.
     */
    private static final int LIST_ID = android.R.id.list;
    /**
     * Created along with this fragment, so the field is not null before onCreateView.
     */
    private ConversationListFragment listFragment = new ConversationListFragment();

    public static ConversationListStaticFragment getInstan() {
        return new ConversationListStaticFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(LIST_ID);
        // After re-creation the child manager may already hold the earlier child in this
        // container.
        Fragment f = getChildFragmentManager().findFragmentById(LIST_ID);
        if (f instanceof ConversationListFragment) {
            listFragment = (ConversationListFragment) f; // restored with this fragment
        } else {
            // commit is asynchronous: the child is attached only when the transaction runs.
            getChildFragmentManager().beginTransaction().add(LIST_ID, listFragment).commit();
        }
        return frame;
    }

    /**
     * 刷新会话列表, then hands the conversations to up
     */
    public void updateConversationList(UpdateList up) {
        listFragment.refresh();
        // Reads the conversations and the adapter right after refresh, as the child holds them at
        // that moment.
        if (up != null) up.update(listFragment.getUIConversations(), listFragment.getAdapter());
    }

    /**
     * 清空所有会话
     */
    public void clearConversationList() {
        // Passes every conversation type, so conversations of all kinds are cleared; the callbacks
        // refresh the list and tell the user the outcome.
        RongIMClient.getInstance().clearConversations(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                listFragment.refresh();
                BaseActivity.Toast("会话已清空");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                BaseActivity.Toast("清空会话未完成(" + errorCode + ")");
            }
        }, Conversation.ConversationType.values());
    }
}
