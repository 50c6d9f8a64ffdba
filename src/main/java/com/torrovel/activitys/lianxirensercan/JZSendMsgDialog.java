/*
 * Lets the user type one text and send it as a private message to every contact in a given list.
 * The constructor builds the dialog and wires its two buttons, and show() creates and displays it.
 * Confirm leads to sendMessage, which reads the typed text and prefixes the group name. It then
 * sends on a background thread at about five messages a second and reports completion back on the
 * UI thread.
 */
package com.torrovel.activitys.lianxirensercan;

import android.content.Context;
import android.widget.EditText;

import com.bases.baseinterface.IBaseActivity;
import com.bases.BaseApplication;
import com.zalrano.conversationlist.fragments.ConversationListStaticFragment;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.beans.SearchItemBean;
import com.torrovel.ui.dialog.MsgSendDialog;
import com.torrovel.ui.dialog.PublicDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class JZSendMsgDialog {
    List<SearchItemBean> list = null;
    Context cox = null;
    MsgSendDialog dialog = null;
    MsgSendDialog.Builder builder;
    String groupName = "";
    public JZSendMsgDialog(List<SearchItemBean> list, Context cox,String groupName){
        // The list is copied, so later reassignment or filtering of the caller's list does not
        // change who receives the message.
        this.list = new ArrayList<>(list);
        this.cox = cox;
        builder  = new MsgSendDialog.Builder(cox);
        this.groupName = groupName;
        builder.setTitle("消息群发");
        // Confirm closes the dialog and the soft keyboard first; the typed text is read afterwards
        // from the builder's view inside sendMessage.
        builder.setPositiveButton("确定",(o,v)->{
            dialog.dismiss();
            if(cox instanceof IBaseActivity)
                ((IBaseActivity) cox).closeInputs();
            sendMessage();
        });
        builder.setNegativeButton("取消",(o,v)->{
            o.dismiss();
            if(cox instanceof IBaseActivity)
                ((IBaseActivity) cox).closeInputs();
        });
    }



    public void show(){
        // Only the first call creates and shows the dialog; later calls return here because the
        // field stays set after dismissal.
        if(dialog!=null) return;
        dialog = builder.create();
        dialog.show();
    }



    private void sendMessage() {
        EditText messageText = builder.getView().findViewById(R.id.message);
        // If the layout has no input field, or the field has no text object, nothing is sent and
        // nothing is shown; an empty string instead gets a toast below.
        if(messageText==null||messageText.getText()==null) return;
        String sendText = messageText.getText().toString();
        if("".equals(sendText)) {
            ((IBaseActivity) cox).toast("发送内容不能为空!");
            return;
        }
        sendText = "【"+groupName+"群发】"+sendText;
        PublicDialog dialog = new PublicDialog(cox);
        // The estimate matches the throttle in the loop: for 23 contacts it shows 23/5 = 4
        // seconds, and the loop sleeps four times, after the 5th, 10th, 15th and 20th send.
        dialog.show("正在群发消息...(大约需要"+(list.size()/5)+"秒)");

        final String finalSendText = sendText;
        // Sending runs off the UI thread because the loop sleeps; both callbacks are empty, so a
        // failed send is neither counted nor reported.
        new Thread(){
            @Override
            public void run() {

                int count = 0;
                for (int i =0;i<list.size();i++){
                    RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, list.get(i).XH, TextMessage.obtain(finalSendText), "", "",
                            new RongIMClient.SendImageMessageCallback() {
                                @Override
                                public void onAttached(Message message) {}

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {}

                                @Override
                                public void onSuccess(Message message) {}

                                @Override
                                public void onProgress(Message message, int i) {}
                            }, new RongIMClient.ResultCallback<Message>() {
                                @Override
                                public void onSuccess(Message message) {}

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {}
                            });
                    count++;
                    // After every fifth send the thread pauses one second; an interrupt only cuts
                    // that pause short and the loop carries on.
                    if(count>=5){
                        try {
                            sleep(1000);
                        }catch (InterruptedException e){}
                        count = 0;
                    }

                }

                // The UI work is posted through the activity view's handler so it runs on the main
                // thread: it closes the progress dialog, toasts completion and posts an UpdateList
                // with an empty body on the application bus.
                if(cox instanceof  IBaseActivity){
                    ((IBaseActivity) cox).getActivityView().getHandler().post(()->{
                        dialog.cancel();
                        ((IBaseActivity) cox).toast("群发已完成!");

                        ConversationListStaticFragment.UpdateList fragmentUpdate = (conversationTypes, pair) -> {
                        };
                        ((Applica)BaseApplication.getInstance()).mBus.post(fragmentUpdate);

                    });
                }
            }
        }.start();


    }
}
