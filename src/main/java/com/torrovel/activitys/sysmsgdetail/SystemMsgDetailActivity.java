/*
 * Shows one system message, whose time and text arrive as intent extras, and lets the user delete
 * it from the title bar. The delete sends the logged-in user's id and the message id through
 * API.removeMyPush behind a progress dialog. When the parsed reply has result true, the screen
 * returns SysMsgFragment.DEL_MSG as its result and closes; otherwise a toast is shown and the
 * screen stays open.
 */
package com.torrovel.activitys.sysmsgdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.framework.xutils.common.AbsCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab3.fragments.SysMsgFragment;
import com.torrovel.configs.API;
import com.torrovel.sbase.SBaseActivity;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.torrovel.ui.dialog.PublicDialog;

@ContentView(R.layout.activity_system_msg_detail)
public class SystemMsgDetailActivity extends SBaseActivity {

    /**
     * Extra keys that a caller must use when starting this screen; a missing extra reads as null
     * and shows as empty text.
     */
    public static final String TIME = "time";
    public static final String CONTENT = "content";
    public static final String MSGID = "msgid";
    @ViewInject(R.id.title_bar) View                        title_bar;
    @ViewInject(R.id.title_back) ButtonRectangle             title_back;
    @ViewInject(R.id.title_text)      TextView            title_text;
    @ViewInject(R.id.title_outher)      ButtonRectangle             title_outher;
    @ViewInject(R.id.title_outher_logo) ImageView           title_outher_logo;
    @ViewInject(R.id.sysmsxq_time) TextView     sysmsxq_time;
    @ViewInject(R.id.sysmsxq_content) TextView        sysmsxq_content;

    String time;
    String content;
    String msgid;

    @Override
    protected void initAfter() {
        setScreen(title_bar);
        time = getIntent().getStringExtra(TIME);
        content = getIntent().getStringExtra(CONTENT);
        msgid = getIntent().getStringExtra(MSGID);
        title_back.setOnClickListener(v -> finish(true));
        title_outher.setVisibility(View.VISIBLE);
        title_outher_logo.setVisibility(View.VISIBLE);
        // The generic right-hand title button is reused as the delete button, showing the clear
        // icon.
        title_outher_logo.setImageResource(R.mipmap.ser_clear);
        title_outher.setOnClickListener(v -> delMsg());
        title_text.setText("消息详情");
        sysmsxq_content.setText(content);
        sysmsxq_time.setText(time);
    }

    public void delMsg() {
        String userId = ((Applica) mApplica).getLoginUserId();
        // The request takes its parameters in this order: user id, then message id.
        Object[] objects = new Object[]{userId, msgid};
        API.removeMyPush api = new API.removeMyPush(objects);
        PublicDialog pd = new PublicDialog(this);
        pd.show("删除消息...");
        api.sendRequestPost(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                // The reply is parsed into RemovePush; a null bean is handled like a result of
                // false.
                RemovePush pushBean = getJsonBean(RemovePush.class);
                // The dialog is dismissed before either branch, so it never stays up after the
                // request finishes.
                pd.cancel();
                if (pushBean != null && pushBean.result){
                    // Result code DEL_MSG tells the caller the message is gone. It is set only on a
                    // confirmed delete; otherwise the screen stays open.
                    setResult(SysMsgFragment.DEL_MSG);
                    finish(true);
                }else{
                    BaseActivity.Toast("删除消息未完成！");
                }
            }
        });
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    /**
     * Shape of the delete reply; only result is read here, while code and msg are parsed but
     * unused.
     */
    public static class RemovePush{

        public boolean result;
        public int     code;
        public String  msg;
    }
}
