package com.zalrano.conversation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.torrovel.AppTestBase;
import com.torrovel.activitys.main.MainActivity;
import com.zalrano.R;
import com.zalrano.RongUserBean;
import com.zalrano.subconversationlist.SessionListJhActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static com.torrovel.activitys.main.fragments.navtab2.NavTab2Test.openPage;
import static com.torrovel.activitys.main.fragments.navtab2.NavTab2Test.shown;
import static com.torrovel.activitys.main.fragments.navtab2.NavTab2Test.tap;
import static com.torrovel.activitys.main.fragments.navtab2.NavTab2Test.tapContact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SessionActivityTest extends AppTestBase {
    @Before
    public void freshIm() {
        // Logging out of RongIM before each test keeps an IM login from carrying over between
        // tests.
        RongIM.getInstance().logout();
    }

    /**
     * A depth-first search of the view tree that returns the first EditText, or null when there is
     * none; the message box sits somewhere inside rong_content.
     */
    private static EditText input(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = input(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    @Test
    public void contactOpensChatThatSendsText() {
        MainActivity main = openPage("10001");
        tap(main, "通讯录");
        tapContact(main, "老师");
        tapContact(main, "李秀兰(10002)");
        Activity chat = next(main);
        assertTrue(shown(chat).startsWith("李秀兰(10002)\n"));
        assertEquals("李秀兰", RongUserBean.getRongUserBean("10002").userName);

        input(chat.findViewById(R.id.rong_content)).setText("下午好");
        tap(chat, "发送");
        assertTrue(shown(chat), shown(chat).contains("王建国\n下午好"));
        List<Message> ms = RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "10002");
        assertEquals("下午好", ((TextMessage) ms.get(ms.size() - 1).getContent()).getContent());
    }

    @Test
    public void linkOpensChatAndMissingParametersThrow() {
        grantAll();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.torrovel/conversation/private?targetId=10003&title=t"));
        // The shown text starts with the target id 10003, not with the link's title parameter t.
        assertTrue(shown(start(SessionActivity.class, link)).startsWith("10003\n"));
        try {
            // A bare intent has no conversation parameters, so the start must throw a
            // NullPointerException with this message.
            start(SessionActivity.class, new Intent());
            fail();
        } catch (NullPointerException e) {
            assertEquals("会话参数丢失", e.getMessage());
        }
    }

    @Test
    public void aggregatedSessionListShowsItsLayout() {
        assertEquals("会话列表\n", shown(start(SessionListJhActivity.class, new Intent())));
    }
}
