/*
 * Binds a two-level contact tree to an ExpandableListView. Each group row shows a name from the
 * string list and the number of its children. Each child row is either a person or a sub-group,
 * told apart by ISBJ. Expanding one group collapses every other, so at most one group is open at a
 * time. Tapping a person opens SessionActivity, and tapping a sub-group opens LianxirenActivity
 * with the positions and names that locate it.
 */
package com.torrovel.activitys.main.fragments.navtab2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.bases.adapter.ExpandableAdapter;
import com.bases.adapter.ExpandableAdapterHelper;
import com.bases.baseinterface.IBaseActivity;
import com.zalrano.conversation.SessionActivity;
import com.zalrano.conversation.SessionTargetBean;
import com.torrovel.R;
import com.torrovel.activitys.lianxirensercan.LianxirenActivity;
import com.torrovel.beans.haoyou.ALLChid;
import com.torrovel.sutils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class LianxirenAdapter extends ExpandableAdapter<String,ALLChid> {
    /**
     * Children per group, indexed in step with the group names. The fragment passes its own list
     * here, so refilling that list in place changes what this adapter reads.
     */
    List<List<ALLChid>> haoyList = null;
    ExpandableListView exList;
    public LianxirenAdapter(Context context, List<String> list, List<List<ALLChid>> haoyList
            , ExpandableListView exList) {
        super(context,R.layout.item_im_groupchid,R.layout.item_im_chid,list);
        this.haoyList = haoyList;
        this.exList = exList;
        // The default indicator is removed because convertGroupView draws its own up or down arrow
        // in im_chidRight.
        this.exList.setGroupIndicator(null);
        // The listener's i is the group just expanded, and collapsing every other index keeps at
        // most one group open.
        this.exList.setOnGroupExpandListener(i -> {
            for (int j = 0; j < getGroupCount(); j++) {
                if(i != j){
                    exList.collapseGroup(j);
                }
            }
        });
    }
    /**
     * Only swaps the reference and returns this for chaining; nothing is redrawn here.
     */
    public LianxirenAdapter setHaoyList(List<List<ALLChid>> haoyList){
        this.haoyList = haoyList;
        return this;
    }

    @Override
    protected List<ALLChid> getChildren(int i) {
        // A group with no matching child list gets an empty one, so it shows a count of 0 and no
        // rows. For example, group 3 gets this when haoyList holds only three lists.
        if(i < haoyList.size()) return haoyList.get(i);
        return new ArrayList<>(0);
    }

    @Override
    protected void convertGroupView(boolean isExpanded, ExpandableAdapterHelper helper, String allChid) {
        helper.setText(R.id.im_chidText,allChid);
        final int groupPosition = helper.getGroupPosition();
        // The count comes from getChildren, so it is 0 for a group past the end of haoyList.
        helper.setText(R.id.im_chidCount,"" + getChildren(groupPosition).size());
        helper.getView(R.id.im_chidRight).setVisibility(View.VISIBLE);
        helper.getView(R.id.im_chidLogo).setVisibility(View.GONE);
        if(isExpanded){
            helper.setImageResource(R.id.im_chidRight,R.mipmap.im_group_up);
        }else helper.setImageResource(R.id.im_chidRight,R.mipmap.im_group_down);

        // The listener uses isExpanded as it was when the row was bound, so a tap toggles from the
        // state the row was drawn in.
        helper.getItemView().setOnClickListener(view -> {
            if(isExpanded){
                exList.collapseGroup(groupPosition);
            }else exList.expandGroup(groupPosition);
        });
    }

    @Override
    protected void convertChildView(boolean isExpanded, ExpandableAdapterHelper helper, ALLChid allChid) {
        helper.getView(R.id.im_chidCount).setVisibility(View.INVISIBLE);
        // ISBJ of -1 marks a person. Any other value marks a sub-group row that leads on to a
        // further list.
        if(allChid.ISBJ == -1){

            helper.setImageResource(R.id.im_chidLogo,R.mipmap.default_userhead);
            // The default head is set first, so a reused row starts from it before UserUtils sets
            // the picture for XH.
            UserUtils.getUserImg(helper.getView(R.id.im_chidLogo),allChid.XH);

            helper.getView(R.id.im_chidRight).setVisibility(View.INVISIBLE);
            helper.setText(R.id.im_chidText,allChid.XM + "(" + allChid.XH + ")");
            helper.getItemView().setOnClickListener(view -> {
                if (view.getContext() instanceof IBaseActivity){
                    IBaseActivity context = (IBaseActivity) view.getContext();
                    // ISKF entries only get a toast, and other people open SessionActivity. For XM
                    // Wang and XH 1001, the session title is Wang(1001) and the target ID is 1001.
                    if(allChid.ISKF){
                        context.toast("客服正在筹建中...");
                    }else{
                        Intent intent = new Intent(view.getContext(), SessionActivity.class);
                        SessionTargetBean targetBean = new SessionTargetBean();
                        targetBean.title = allChid.XM + "(" + allChid.XH + ")";
                        targetBean.mTargetID = allChid.XH;
                        targetBean.mTargetName = allChid.XM;
                        intent.putExtra(SessionActivity.STARGET_BEAN,targetBean);
                        context.toActivity(intent,0);
                    }
                }
            });

        }else if(allChid.ISBJ != -1){
            helper.getView(R.id.im_chidRight).setVisibility(View.INVISIBLE);
            helper.setText(R.id.im_chidText,allChid.Name);
            // The icon is picked by the name prefix. The last branch clears it so a reused row
            // keeps no earlier icon.
            if(allChid.Name.startsWith("学生")) helper.setImageResource(R.id.im_chidLogo,R.mipmap.im_group_s);
            else if(allChid.Name.startsWith("家长")) helper.setImageResource(R.id.im_chidLogo,R.mipmap.im_group_p);
            else helper.setImageResource(R.id.im_chidLogo,0);   // no icon, as on a new row
            helper.getItemView().setOnClickListener(view -> {
                if (view.getContext() instanceof IBaseActivity){
                    IBaseActivity context = (IBaseActivity) view.getContext();
                    Intent intent = new Intent(view.getContext(), LianxirenActivity.class);
                    // These positions line up with the server's group and entry order because the
                    // fragment builds haoyList in that order. The fragment's getGroupChids takes
                    // the same two indexes.
                    intent.putExtra(LianxirenActivity.GROUPID,helper.getGroupPosition());
                    intent.putExtra(LianxirenActivity.SUPER_GROUPID,helper.getChildPosition());
                    intent.putExtra(LianxirenActivity.SUPER_GROUPNAME,get(helper.getGroupPosition()));
                    intent.putExtra(LianxirenActivity.GROUPNAME,allChid.Name);
                    context.toActivity(intent,0);
                }
            });
        }
    }
}
