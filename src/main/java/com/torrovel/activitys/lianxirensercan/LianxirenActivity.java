/*
 * Shows a searchable list of contacts and opens a chat session when a row is tapped. The list
 * holds one group's contacts when both group ids arrive in the intent, and all contacts otherwise.
 * Each keystroke in the search field runs onTextChanged, which replaces the list field and the
 * adapter contents together. Pull-to-refresh and load-more only re-run that search after one
 * second. For groups whose name contains either of two keywords, a title button opens
 * JZSendMsgDialog with the list as it stands at the click. Matches are highlighted by chanageText,
 * using pinyin initials from getPinYinHeadChar.
 */
package com.torrovel.activitys.lianxirensercan;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.bases.adapter.RecyclerAdapter;
import com.bases.adapter.RecyclerAdapterHelper;
import com.bases.baseinterface.IBaseActivity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zalrano.conversation.SessionActivity;
import com.zalrano.conversation.SessionTargetBean;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab2.fragments.LianxirenFragment;
import com.torrovel.beans.SearchItemBean;
import com.torrovel.sutils.UserUtils;
import com.torrovel.ui.buttom.ButtonRectangle;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

@ContentView(R.layout.activity_lianxiren)
public class LianxirenActivity extends BaseActivity implements XRecyclerView.LoadingListener{

    @ViewInject(R.id.lxr_notData)
    TextView lxr_notData;

    @ViewInject(R.id.lxr_list)
    XRecyclerView lxr_list;

    @ViewInject(R.id.lxr_sousuoText)
    EditText ser_text;

    @ViewInject(R.id.ser_sousuoCount)
    TextView ser_sousuoCount;

    @ViewInject(R.id.title_back)
    ButtonRectangle title_back;

    @ViewInject(R.id.title_text)
    TextView title_text;

    @ViewInject(R.id.title_outher)
    ButtonRectangle title_outher;

    @ViewInject(R.id.title_outher_text)
    TextView title_outher_text;

    /**
     * Holds the rows currently shown; it is reassigned on every search and read by the group-send
     * button at click time.
     */
    List<SearchItemBean> list = new ArrayList<>();

    RecyclerAdapter<SearchItemBean> mAdapter = null;

    @ViewInject(R.id.title_bar)
    View bar;

    public static final String SUPER_GROUPID = "super_groupid";
    public static final String GROUPID = "groupid";
    public static final String SUPER_GROUPNAME = "super_groupName";
    public static final String GROUPNAME = "groupName";

    /**
     * -1 means no id came in the intent; group mode needs both ids above -1.
     */
    private int groupid=-1;
    //表示上级id
    private int superGroupID=-1;
    private String superGroupName = "";
    private String groupName = "";

    @Override
    protected void initAfter() {
        setScreen(bar);
        title_back.setOnClickListener(v -> finish(true));

        groupid = getIntent().getIntExtra(GROUPID,-1);
        superGroupID = getIntent().getIntExtra(SUPER_GROUPID,-1);
        superGroupName = getIntent().getStringExtra(SUPER_GROUPNAME);
        groupName = getIntent().getStringExtra(GROUPNAME);


        title_text.setText(getMyTitle());

        // Each row shows name and id with the search match highlighted, a group label and an
        // avatar. Tapping a row opens SessionActivity with a SessionTargetBean whose target id is
        // the contact's XH.
        mAdapter = new RecyclerAdapter<SearchItemBean>(this,list,R.layout.item_im_chid) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, SearchItemBean obj) {
                helper.getView(R.id.im_chidCount).setVisibility(View.INVISIBLE);
                helper.getView(R.id.im_chidRight).setVisibility(View.INVISIBLE);

                TextView textView =helper.getView(R.id.im_chidText);
                // Html.fromHtml turns the font tag built by chanageText into coloured text; the
                // current search text is reread each time a row is bound.
                textView.setText(Html.fromHtml(chanageText(obj.XM+"("+obj.XH+")",ser_text.getText().toString())));

                TextView groupNamev = helper.getView(R.id.im_chidGroupName);
                groupNamev.setVisibility(View.VISIBLE);
                groupNamev.setText(getGroupName(obj));

                UserUtils.getUserImg(helper.getView(R.id.im_chidLogo),obj.XH);

                helper.getItemView().setOnClickListener(v -> {
                    if(v.getContext() instanceof IBaseActivity){
                        IBaseActivity ac = (IBaseActivity) v.getContext();
                        Intent i = new Intent(v.getContext(),SessionActivity.class);
                        SessionTargetBean bean = new SessionTargetBean();
                        bean.title = obj.XM+"("+obj.XH+")";
                        bean.mTargetID = obj.XH;
                        bean.mTargetName=obj.XM+"("+obj.XH+")";
                        i.putExtra(SessionActivity.STARGET_BEAN,bean);
                        ac.toActivity(i,0);
                    }
                });
            }

        };

        lxr_list.setLoadingListener(this);
        lxr_list.setRefreshProgressStyle(25);
        lxr_list.setLoadingMoreProgressStyle(4);
        lxr_list.setLayoutManager(new LinearLayoutManager(this));
        lxr_list.setEmptyView(lxr_notData);

        lxr_list.setAdapter(mAdapter);

        // Group mode loads only that group's contacts; otherwise every contact is loaded with an
        // empty search.
        if(groupid>-1&&superGroupID>-1){
            initData();
        }else{
            list = LianxirenFragment.getAllChids("");
            mAdapter.replaceAll(list);
        }
        ser_text.addTextChangedListener(textChang);

        // groupName is null when the intent carries no such extra, hence the check before
        // contains.
        if(groupName!=null&&(groupName.contains("家长")||groupName.contains("学生"))){
            title_outher_text.setVisibility(View.VISIBLE);
            title_outher_text.setText("群发");
            title_outher.setOnClickListener(v -> {
                if(v.getContext() instanceof IBaseActivity){
                    // The list field is read at click time, so the recipients are exactly the
                    // contacts the current search shows.
                    JZSendMsgDialog dialog = new JZSendMsgDialog(list,v.getContext(),groupName);
                    dialog.show();
                }
            });
        }


    }

    //拿当前标题名称
    private String getMyTitle() {
        // With superGroupName "A" and groupName "B" the title is "A(B)"; with only "A" it is "A";
        // with no superGroupName a fixed search title is used.
        if(superGroupName==null||"".equals(superGroupName)){
            return "搜索联系人";
        }else{
            if(groupName==null||"".equals(groupName)){
                return superGroupName;
            }else{
                return superGroupName+"("+groupName+")";
            }
        }
    }

    private void initData() {
        list = LianxirenFragment.getGroupChids(groupid,superGroupID);
        mAdapter.replaceAll(list);
    }

    @Override
    public void requestPermissionSuccess() {

    }

    TextWatcher textChang = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Group mode filters that group's contacts; otherwise the search text goes to the
            // all-contacts lookup.
            if(groupid>-1&&superGroupID>-1){ //根据组id加载
                list = getChrrentList(s.toString());
            }else{ //检索全体联系人
                list = LianxirenFragment.getAllChids(s.toString());
            }
            mAdapter.replaceAll(list);
            // The result count is shown only while search text is present and is hidden when the
            // field is cleared.
            if(!"".equals(s.toString())) {
                ser_sousuoCount.setVisibility(View.VISIBLE);
                ser_sousuoCount.setText("找到' " + list.size() + " '个结果");
            }else ser_sousuoCount.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void onRefresh() {
        closeRefresh();
    }

    @Override
    public void onLoadMore() {
        closeRefresh();
    }


    //拿文本超文本
    private String chanageText(String txt,String sourceText){
        // An empty search leaves the row text without markup.
        if("".equals(sourceText)) return txt;
        StringBuffer key = new StringBuffer();
        StringBuffer txtBuffer = new StringBuffer("<font color='#CC1F1F'>");
        // If the search text is a prefix of the row's pinyin initials and is no longer than the
        // row, that many leading characters of the row are highlighted. For row 张三(1001) and
        // search zs the initials start with zs, so 张三 is wrapped. Otherwise the search text itself
        // is wrapped wherever it occurs literally.
        if(getPinYinHeadChar(txt).startsWith(sourceText)
                &&txt.length()>=sourceText.length()){
            for (int i=0;i<sourceText.length();i++){
                txtBuffer.append(txt.charAt(i));
                key.append(txt.charAt(i));
            }
        }else{
            txtBuffer.append(sourceText);
            key.append(sourceText);
        }

        txtBuffer.append("</font>");

        // String.replace swaps every occurrence of key, so a search of 10 marks both places in
        // 张三(1010).
        return txt.replace(key.toString(),txtBuffer.toString());
    }



    private String getGroupName(SearchItemBean obj) {
        StringBuffer text = new StringBuffer("");
        // A contact with no group name is labelled with its superNroupName instead.
        if(obj.groupName==null||"".equals(obj.groupName)){
            text.append(obj.superNroupName);
        }else{
            text.append(obj.groupName);
        }
        return text.toString();
    }

    private void closeRefresh() {
        // Waits one second on the application handler, then ends both list indicators and re-runs
        // the current search so the rows are rebuilt from fresh data.
        mApplica.handler.postDelayed(()->{
            lxr_list.refreshComplete();
            lxr_list.loadMoreComplete();

            textChang.onTextChanged(ser_text.getText(),0,0,0);
        },1000);
    }

    /**
     * @param key 查询条件-联系人查询
     */
    private List<SearchItemBean> getChrrentList(String key) {

        // Reloads the whole group on each call and stores it in list as well; onTextChanged then
        // overwrites list with the filtered result returned here.
        list = LianxirenFragment.getGroupChids(groupid,superGroupID);
        List<SearchItemBean> newList = new ArrayList<>();

        if("".equals(key)) {//查询全部返回

            newList.addAll(list);

        }else{
            for (int i=0;i<list.size();i++){
                SearchItemBean obj = list.get(i);
                String firstText = getPinYinHeadChar(obj.XM);
                // A contact matches if its name or id contains the key, or if its pinyin initials
                // start with it, so 张三 matches 张, zs or z.
                if(obj.XM.contains(key)||obj.XH.contains(key)||firstText.startsWith(key)){
                    newList.add(list.get(i));
                }
            }
        }
        return newList;

    }

    //拿拼音首字母
    public static String getPinYinHeadChar(String str) {
        // Produces one character per input character. A Chinese character becomes the first letter
        // of its first pinyin reading from pinyin4j, and anything else, such as digits or
        // brackets, is kept as is, so 王(5) gives w(5).
        String convert = "";
        for (int j = 0; j < str.length(); j++) {
            char word = str.charAt(j);
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
            if (pinyinArray != null) {
                if(pinyinArray.length>1){
                    convert += (pinyinArray[0].charAt(0))+"";
                }else{
                    convert += pinyinArray[0].charAt(0);
                }
            } else {
                convert += word;
            }
        }
        return convert;
    }

}
