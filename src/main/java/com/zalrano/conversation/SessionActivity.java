/*
 * Hosts a single conversation screen. It reads the target as a SessionTargetBean, either from the
 * STARGET_BEAN intent extra or from a "rong" scheme data URI. It then sets the title bar text,
 * caches the contact locally, and puts a ConversationStaticFragment into the rong_content
 * container. The URI shape parsed here is the same one ConversationStaticFragment builds.
 */
package com.zalrano.conversation;

import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.zalrano.R;
import com.zalrano.RongUserBean;
import com.zalrano.conversation.fragments.ConversationStaticFragment;
import com.zalrano.ui.ConversationLayout;

import io.rong.imlib.model.Conversation;

/**
 * 此会话启动父页面
 * 如果其他页面需要添加群组或者名称则需要reset此类参数
 */
public class SessionActivity extends BaseActivity {

    /**
     * Intent extra key under which callers pass a parcelable SessionTargetBean.
     */
    public static final String STARGET_BEAN="STARGET_BEAN";

    View titleBar;
    LinearLayout titleLayout;
    TextView session_titleText;
    ImageView session_titleLogo;
    /**
     * 父容器
     */
    ConversationLayout rongView;


    @Override
    protected void initAfter() {
        // The views must be bound before initFragment, which writes to session_titleText.
        setContentView(R.layout.activity_session);
        titleBar = findViewById(R.id.titleBar);
        titleLayout = findViewById(R.id.titleLayout);
        session_titleText = findViewById(R.id.session_titleText);
        session_titleLogo = findViewById(R.id.session_titleLogo);
        rongView= findViewById(R.id.rong_content);

        /**
         * 关闭当前页面
         */
        session_titleLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish(true);
            }
        });

        initFragment();
    }
    //请求权限
    @Override
    public String[] getPermissions() {
        return primss;
    }

    /**
     * Permissions handed to BaseActivity through getPermissions.
     */
    private String[] primss = {"android.permission.WRITE_EXTERNAL_STORAGE",//写
            "android.permission.READ_EXTERNAL_STORAGE",//读
            "android.permission.CAMERA",//摄像头
            "android.permission.RECORD_AUDIO" };
    @Override
    public void requestPermissionSuccess() {

    }

    private void initFragment() {
        SessionTargetBean mTargetBean = getTargetUser();

        //群发消息 群发名称
        if (mTargetBean.mTargetName != null && mTargetBean.mTargetName.startsWith("群发") && "-1".equals(mTargetBean.mTargetID)) {//群发消息
            session_titleText.setText(mTargetBean.title);
        } else {
            // With no name the raw target id is shown; otherwise the title is shown, not the name.
            if (mTargetBean.mTargetName == null || "".equals(mTargetBean.mTargetName)) {
                session_titleText.setText(mTargetBean.mTargetID);
            } else {
                session_titleText.setText(mTargetBean.title);
            }
            //保存联系人
            RongUserBean rongUserBean = new RongUserBean();
            rongUserBean.userID = mTargetBean.mTargetID;
            rongUserBean.userName = mTargetBean.mTargetName;
            rongUserBean.userImg = "";
            // saveRongUserBean drops empty names, so targets without a name are never cached.
            RongUserBean.saveRongUserBean(rongUserBean);
        }

        /*替换*/
        ConversationStaticFragment conversationStaticFragment = ConversationStaticFragment.getInstan(mTargetBean);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.rong_content, conversationStaticFragment);
        // Does not throw if the activity state is already saved, but the replacement can then be
        // lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    private SessionTargetBean getTargetUser() {
        // The parcelable extra takes priority; the data URI is only read when the extra is absent.
        SessionTargetBean sessionTargetBean=getIntent().getParcelableExtra(STARGET_BEAN);
        if (sessionTargetBean==null){
            Uri uri=getIntent().getData();
            if (uri != null && "rong".toLowerCase().equals(uri.getScheme().toLowerCase())) {
                try {
                    // The last path segment picks the conversation type by comparing it with each
                    // type's name in lower case. For example, ".../conversation/private" gives
                    // "private". The segment itself is not lower-cased, and if no type matches,
                    // the bean's default of PRIVATE stays.
                    String[]path=uri.getPath().split("[/]");
                    String targetID=uri.getQueryParameter("targetId");
                    String title=uri.getQueryParameter("title");
                    sessionTargetBean=new SessionTargetBean(targetID);
                    sessionTargetBean.title=title;
                    for (Conversation.ConversationType sessionType: Conversation.ConversationType.values()){
                        if (sessionType.getName().toLowerCase().equals(path[path.length-1])){
                            sessionTargetBean.sessionType=sessionType;
                            break;
                        }
                    }
                }catch (Exception e){
                    // Any parsing failure is rethrown as a NullPointerException carrying a fixed
                    // message.
                    throw new NullPointerException("会话Uri参数解析错误");
                }
            }else {
                // Having neither the extra nor a "rong" URI is treated as missing arguments and
                // throws.
                throw new NullPointerException("会话参数丢失");
            }
        }
        return sessionTargetBean;
    }
}
