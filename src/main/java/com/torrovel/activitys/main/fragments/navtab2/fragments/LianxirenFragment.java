/*
 * Loads the user's contact groups from the server and shows them in an expandable list through
 * LianxirenAdapter. init calls loadIMChidList, whose callback parses the reply into the static
 * group field. When the reply is accepted, the callback calls initChid, which rebuilds the group
 * names and the static haoyList and then creates or refreshes the adapter. Because group and
 * haoyList are static, getGroupChids, getAllChids and getPeople read the last loaded reply from
 * any caller. Before any load they return an empty list or null. Person lists are put in letter
 * order by the two order methods.
 */
package com.torrovel.activitys.main.fragments.navtab2.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.bases.BaseFragment;
import com.framework.xutils.common.AbsCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.lianxirensercan.LianxirenActivity;
import com.torrovel.activitys.main.fragments.navtab2.adapter.LianxirenAdapter;
import com.torrovel.beans.SearchItemBean;
import com.torrovel.beans.haoyou.ALLChid;
import com.torrovel.beans.haoyou.ChidJson;
import com.torrovel.beans.haoyou.GroupJson;
import com.torrovel.beans.haoyou.HaoyouJson;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_im_lianxiren)
public class LianxirenFragment extends BaseFragment {

    /**
     * The Bundle is empty; the fragment gets all its data from the request made in init.
     */
    public static final Fragment getInstan()  {
        LianxirenFragment imHaoyou = new LianxirenFragment();
        Bundle bundle = new Bundle();
        imHaoyou.setArguments(bundle);
        return imHaoyou;
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @ViewInject(R.id.im_exList)
    ExpandableListView im_exList;
    @ViewInject(R.id.mainNetworkNot)
    TextView mainNetworkNot;

    List<String> groupNames = new ArrayList<>();
    /**
     * Static, so these lists and the parsed reply outlive this fragment and are shared by every
     * instance and by the static lookups below.
     */
    private static List<List<ALLChid>> haoyList = new ArrayList<>();
    private static HaoyouJson group = null;

    Applica mApp = (Applica) Applica.getInstance();

    /**
     * Created on the first successful load and reused afterwards, so the list keeps a single
     * adapter.
     */
    LianxirenAdapter exAdapter = null;

    @Override
    public void init() {
        loadIMChidList();
    }

    private void initChid() {
        // Cleared only when the reply has groups. Otherwise the method returns and the adapter
        // keeps the lists it shows.
        if(ModelUtils.isNull(group.data)){
            //这里是好友对象
            if(group.data.size() == 0) return;
            // haoyList is cleared and refilled in place rather than replaced. The adapter holds
            // this same list, so it sees the new children.
            haoyList.clear();
            this.groupNames.clear();
            for (int i = 0; i < group.data.size(); i++) {
                GroupJson groupJson = group.data.get(i);
                groupNames.add(groupJson.NAME);
            }

            //联系人
            for (int i = 0; i < groupNames.size(); i++) {
                // Index i matches group.data because groupNames was filled from it in the same
                // order.
                List<ChidJson> list = group.data.get(i).DATA;
                List<ALLChid> allChidList = new ArrayList<>();
                if(ModelUtils.isNull(list) && list.size() > 0) {
                    ChidJson chidJson = list.get(0);
                    // The first entry's ISBJ decides how the whole group is read. A value of -1
                    // builds person entries from XH and XM, and any other value builds sub-group
                    // entries from NAME. Every ALLChid in the group gets that same ISBJ.
                    if(chidJson.ISBJ == -1){
                        for (int j = 0; j < list.size(); j++) {
                            ChidJson chid = list.get(j);
                            ALLChid aLLChid = new ALLChid(i,chidJson.ISBJ);
                            aLLChid.XH = chid.XH;aLLChid.XM = chid.XM;
                            // The pinyin head is kept so the ordering step can place Chinese names
                            // by letter.
                            aLLChid.xmPinyin = LianxirenActivity.getPinYinHeadChar(aLLChid.XM);
                            allChidList.add(aLLChid);
                        }
                        allChidList = orderHaoyouorderList(allChidList);
                    }else {
                        for (int j = 0; j < list.size(); j++) {
                            ChidJson chid = list.get(j);
                            ALLChid aLLChid = new ALLChid(i,chidJson.ISBJ);
                            aLLChid.Name = chid.NAME;
                            allChidList.add(aLLChid);
                        }
                    }
                }
                // An empty list is still added for a group with no entries, which keeps haoyList
                // index-aligned with groupNames.
                haoyList.add(allChidList);
            }

            if(this.exAdapter == null){
                // The adapter gets these list objects themselves. Later loads refill them and hand
                // them back through setHaoyList and replaceAll.
                this.exAdapter = new LianxirenAdapter(getContext(),groupNames,haoyList,im_exList);
                this.im_exList.setAdapter(exAdapter);
            }else{
                this.exAdapter.setHaoyList(haoyList);
                this.exAdapter.replaceAll(groupNames);
            }
        }
    }

    /**
     * Buckets entries by letter, a to z, which are codes 97 to 122. On pass i, an entry moves from
     * the input to the result when the lower-cased first char of XM or of xmPinyin equals i. Input
     * order is kept within a letter, and each moved entry is removed from the input list. For
     * input [Bob, An] with pinyin heads b and a, pass 97 takes An and pass 98 takes Bob, giving
     * [An, Bob]. XM and xmPinyin must be non-empty, since charAt(0) is read.
     */
    public static List<ALLChid> orderHaoyouorderList(List<ALLChid> haoyouList){
        List<ALLChid> orderlist = new ArrayList<>();
        int length  = haoyouList.size();
        for(int i = 97;i <= 122;i++){
            if(length <= 0) break;
            for (int j = 0; j < length; j++) {
                if(length <= 0) break;
                if(j < 0) break;
                if(haoyouList.get(j).XM != null){
                    char a = haoyouList.get(j).XM.toLowerCase().charAt(0);//如果是英文
                    char b = haoyouList.get(j).xmPinyin.toLowerCase().charAt(0);//如果是中文
                    if(b == i || a == i){
                        orderlist.add(haoyouList.get(j));
                        haoyouList.remove(j);
                        // Stepping back after the remove makes the next j++ revisit this index,
                        // which now holds the following entry. length shrinks to match the list.
                        j--;
                        length --;
                    }
                }
            }
        }
        return orderlist;
    }

    public void loadIMChidList() {
        // The request parameters are the logged-in user's ID and user type, in that order.
        Object[] object = {mApp.getLoginUserId() ,mApp.getUserType()};
        new API.getGroupInfo(object).sendRequestPost(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                // Stored in the static field before any check, so the static lookups see this
                // reply even when the list is not rebuilt.
                group =  getJsonBean(HaoyouJson.class);
                // When ModelUtils.isNull accepts the reply, the list is built and the offline
                // notice hidden. Otherwise the notice is shown with an error toast, and the lists
                // already shown stay.
                if(ModelUtils.isNull(group)){
                    initChid();netWorkStat(false);
                }else{
                    netWorkStat(true);BaseActivity.Toast("获取好友列表异常");
                }
            }
        });
    }

    /**
     * Shows the not-connected notice when show is true, hides it otherwise, and returns show.
     */
    private boolean netWorkStat(boolean show){
        if(show){
            mainNetworkNot.setVisibility(View.VISIBLE);
        } else  mainNetworkNot.setVisibility(View.GONE);
        return show;
    }


    //获取分组下的联系人
    public static List<SearchItemBean> getGroupChids(int groupID,int super_groupID){
        // groupID indexes group.data and super_groupID indexes that group's DATA. If an index is
        // out of range or an entry is null, the exception is caught. Whatever was collected by
        // then, often nothing, is still sorted and returned.
        List<SearchItemBean> chidList = new ArrayList<>();
        if(group == null || group.data == null) return chidList;
        try{
            GroupJson groupJson = group.data.get(groupID);
            ChidJson super_chidJson = groupJson.DATA.get(super_groupID);
            // A sub-group with no members gives an empty list.
            if(super_chidJson.DATA == null || super_chidJson.DATA.size() <= 0) return orderList(chidList);
            for (int i = 0; i < super_chidJson.DATA.size(); i++) {
                SearchItemBean bean = new SearchItemBean(groupID,groupJson.NAME);
                ChidJson.ChidItemJson chid = super_chidJson.DATA.get(i);
                // Each bean records both levels. The constructor holds the group index and name,
                // and these fields hold the sub-group index and name.
                bean.superGroupID = super_groupID;
                bean.superNroupName = super_chidJson.NAME;
                bean.XM = chid.XM;bean.XH = chid.XH;
                bean.XMHaedPinYing = LianxirenActivity.getPinYinHeadChar(bean.XM);
                chidList.add(bean);
            }
        }catch (Exception e){

        }
        return orderList(chidList);
    }

    /**
     * Uses the same letter bucketing as orderHaoyouorderList, but reads XMHaedPinYing instead of
     * xmPinyin. It also removes each moved entry from the input list.
     */
    public static List<SearchItemBean> orderList(List<SearchItemBean> haoyouList){
        List<SearchItemBean> orderlist = new ArrayList<>();
        int length  = haoyouList.size();
        for(int i = 97;i <= 122;i++){
            if(length <= 0) break;
            for (int j = 0; j < length; j++) {
                if(length <= 0) break;
                if(j < 0) break;
                if(haoyouList.get(j).XM != null){
                    char a = haoyouList.get(j).XM.toLowerCase().charAt(0);//如果是英文
                    char b = haoyouList.get(j).XMHaedPinYing.toLowerCase().charAt(0);//如果是中文
                    if(b == i || a == i){
                        orderlist.add(haoyouList.get(j));
                        haoyouList.remove(j);
                        j--;
                        length --;
                    }
                }
            }
        }
        return orderlist;
    }

    //获取所有的联系人
    public static List<SearchItemBean> getAllChids(String searchnot){
        // An empty searchnot matches every person. Otherwise a person matches when XM or XH
        // contains searchnot, or when the pinyin head starts with it. For example, searchnot 10
        // matches XH 1001 by containment.
        List<SearchItemBean> allChid = new ArrayList<>();
        if(group == null || group.data == null) return allChid;
        try{
            for (int i = 0; i < group.data.size(); i++) {
                GroupJson groupJson = group.data.get(i);
                if(groupJson == null || groupJson.DATA == null) continue;
                for (int j = 0; j < groupJson.DATA.size(); j++) {
                    ChidJson super_chidJson = groupJson.DATA.get(j);
                    // A direct person entry carries XH and XM itself. A sub-group entry holds its
                    // people in DATA, and those are searched one level down.
                    if(super_chidJson.ISBJ == -1){
                        String head_pingying = LianxirenActivity.getPinYinHeadChar(super_chidJson.XM);
                        if("".equals(searchnot)
                                || super_chidJson.XM.contains(searchnot)
                                || super_chidJson.XH.contains(searchnot)
                                || head_pingying.startsWith(searchnot)){
                            SearchItemBean bean = new SearchItemBean(i,groupJson.NAME);
                            bean.XH = super_chidJson.XH;
                            bean.XM = super_chidJson.XM;
                            bean.XMHaedPinYing = head_pingying;
                            allChid.add(bean);
                        }
                    }else{
                        if(super_chidJson.DATA == null) continue;
                        for (int k = 0; k < super_chidJson.DATA.size(); k++) {
                            ChidJson.ChidItemJson chid = super_chidJson.DATA.get(k);
                            String pingying = LianxirenActivity.getPinYinHeadChar(chid.XM);
                            if("".equals(searchnot)
                                    || chid.XM.contains(searchnot)
                                    || chid.XH.contains(searchnot)
                                    || pingying.startsWith(searchnot)){
                                SearchItemBean bean = new SearchItemBean(i,groupJson.NAME);
                                // Only nested matches get superGroupID and superNroupName; direct
                                // matches keep whatever the constructor set.
                                bean.superGroupID = j;
                                bean.superNroupName = super_chidJson.NAME;
                                bean.XH = chid.XH;bean.XM = chid.XM;
                                bean.XMHaedPinYing = LianxirenActivity.getPinYinHeadChar(bean.XM);
                                allChid.add(bean);
                            }
                        }
                    }

                }
            }
        }catch (Exception e){

        }
        // The result is in letter order, so matches from different groups are mixed by name rather
        // than kept together by group.
        return orderList(allChid);
    }


    /**
     * Returns the first entry whose XH equals the given one, scanning groups and then their
     * entries in order, sub-group members included. It returns null when nothing matches, when no
     * reply is loaded, or when the scan throws. Unlike getAllChids, it sets no pinyin head.
     */
    public static SearchItemBean getPeople(String XH){
        if(group == null || group.data == null) return null;
        try{
            for (int i = 0; i < group.data.size(); i++) {
                GroupJson groupJson = group.data.get(i);
                if(groupJson == null || groupJson.DATA == null) continue;
                for (int j = 0; j < groupJson.DATA.size(); j++) {
                    ChidJson super_chidJson = groupJson.DATA.get(j);
                    if(super_chidJson.ISBJ == -1){
                        if(super_chidJson.XH.equals(XH)){
                            SearchItemBean bean = new SearchItemBean(i,groupJson.NAME);
                            bean.XH = super_chidJson.XH;
                            bean.XM = super_chidJson.XM;
                            return bean;
                        }
                    }else{
                        if(super_chidJson.DATA == null) continue;
                        for (int k = 0; k < super_chidJson.DATA.size(); k++) {
                            ChidJson.ChidItemJson chid = super_chidJson.DATA.get(k);
                            // The stored XH is the receiver of equals, so a null argument never
                            // matches instead of throwing.
                            if(chid.XH.equals(XH)){
                                SearchItemBean bean = new SearchItemBean(i,groupJson.NAME);
                                bean.superGroupID = j;
                                bean.superNroupName = super_chidJson.NAME;
                                bean.XH = chid.XH;bean.XM = chid.XM;
                                return bean;
                            }
                        }
                    }

                }
            }
        }catch (Exception e){

        }
        return null;
    }
}
