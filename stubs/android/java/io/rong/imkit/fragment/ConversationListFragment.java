// Stand-in for the RongCloud IM SDK (an in-process IM): the list of the signed-in user's conversations.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {
    private final List<UIConversation> conversations = new ArrayList<>();
    private ArrayAdapter<UIConversation> adapter;
    private final Runnable watcher = this::refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = inflater.getContext();
        ListView list = new ListView(ctx);
        adapter = new ArrayAdapter<UIConversation>(ctx, android.R.layout.simple_list_item_2, android.R.id.text1, conversations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                UIConversation c = getItem(position);
                int n = c.getUnReadMessageCount();
                ((TextView) v.findViewById(android.R.id.text1)).setText(c.getUIConversationTitle() + (n > 0 ? " (" + n + ")" : ""));
                ((TextView) v.findViewById(android.R.id.text2)).setText(c.getConversationContent());
                return v;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(conversations.get(position), view));
        RongIMClient.getInstance().addWatcher(watcher);
        refresh();
        return list;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeWatcher(watcher);
        adapter = null;
        super.onDestroyView();
    }

    /** Reads the conversations again from the store. */
    public void refresh() {
        conversations.clear();
        for (Conversation c : RongIMClient.getInstance().getConversationList()) conversations.add(UIConversation.obtain(c));
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public List<UIConversation> getUIConversations() {
        return new ArrayList<>(conversations);
    }

    /** null while the list isn't shown */
    public BaseAdapter getAdapter() {
        return adapter;
    }

    private void open(UIConversation c, View view) {
        RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
        if (l != null && l.onConversationClick(getContext(), view, c)) return;
        String pkg = getContext().getPackageName();
        Uri uri = Uri.parse("rong://" + pkg).buildUpon().appendPath("conversation")
                .appendPath(c.getConversationType().getName())
                .appendQueryParameter("targetId", c.getConversationTargetId())
                .appendQueryParameter("title", c.getUIConversationTitle()).build();
        startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(pkg));
    }
}
