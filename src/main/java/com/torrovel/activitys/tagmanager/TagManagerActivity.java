/*
 * Tag manager screen with two grids: the user's chosen tags in a drag grid and the remaining tags
 * below it. Loading is chained: initAfter asks the presenter for the user's tags, updateUserTag
 * fills typeList and its adapter and then requests all tags. After that, updateOutherTag keeps
 * only the tags missing from typeList and then wires the item clicks. The getters and the isMove
 * flag let the presenter animate a tag between the grids and block clicks while one is moving.
 */
package com.torrovel.activitys.tagmanager;

import android.view.View;
import android.widget.TextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.tagmanager.adapter.OutherAdapter;
import com.torrovel.activitys.tagmanager.adapter.UserTagAdapter;
import com.torrovel.beans.JsonTag;
import com.torrovel.sbase.SBaseActivity;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.torrovel.ui.taggridview.DragGridView;
import com.torrovel.ui.taggridview.OtherGridView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_tag_manager)
public class TagManagerActivity
        extends SBaseActivity<TagManagerPresenterImpl, TagManagerModleImpl>
        implements TagManagerContract.TagManagerView {

    @ViewInject(R.id.title_bar) View          titleBar;
    @ViewInject(R.id.title_text) TextView       title;
    private final String tit = "分类管理";
    @ViewInject(R.id.title_back) ButtonRectangle title_back;
    @ViewInject(R.id.tag_UserGrid) DragGridView dragGrid;
    @ViewInject(R.id.tag_outherGrid) OtherGridView outherGrid;
    final  List<JsonTag.TagBean>     typeList   = new ArrayList<>();
    final  List<JsonTag.TagBean>     outherList = new ArrayList<>();
    UserTagAdapter                   userAdapter;
    OutherAdapter                    outherAdapter;
    /**
     * A single slot holding the login user id, filled in initAfter and shared by both tag
     * requests.
     */
    Object[]                         params     = new Object[]{""};
    /**
     * Set by the presenter while a tag is moving between grids; clicks are ignored while it is
     * true.
     */
    boolean                          isMove     = false;


    @Override
    protected void initAfter() {
        setScreen(titleBar);
        params[0] = ((Applica) mApplica).getLoginUserId();
        title.setText(tit);
        title_back.setOnClickListener(v -> finish(true));
        mPresenter.getUserTag(params);
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void setIsMove(boolean ismove){
        isMove = ismove;
    }

    @Override
    public boolean getIsMove() {
        return isMove;
    }

    @Override
    public UserTagAdapter getUserAdapter() {
        return userAdapter;
    }

    @Override
    public OutherAdapter getOutherAdapter() {
        return outherAdapter;
    }

    @Override
    public DragGridView getUserDridView() {
        return dragGrid;
    }

    @Override
    public OtherGridView getOutherDridView() {
        return outherGrid;
    }

    @Override
    public void updateUserTag(List<JsonTag.TagBean> list) {
        typeList.clear();
        // With no logged-in user the fetched list is dropped, so the user grid is empty and the
        // request for all tags still follows.
        if (((Applica) mApplica).getLoginUser() != null) {//用户登录后获取用户标签
            typeList.addAll(list);
        }
        userAdapter = new UserTagAdapter(this, typeList);
        dragGrid.setAdapter(userAdapter);
        // The other tags are requested only after typeList is filled, because updateOutherTag
        // filters against typeList.
        mPresenter.getOutherTag(params);
    }

    @Override
    public void updateOutherTag(List<JsonTag.TagBean> list) {
        outherList.clear();
        //获取用户未使用到标签
        outherList.addAll(mPresenter.getNotUserList(typeList, list));
        outherAdapter = new OutherAdapter(this, outherList);
        // The adapters are recreated on every update, so the presenter reads them through the
        // getters rather than holding on to them.
        outherGrid.setAdapter(outherAdapter);
        setItemClick();
    }

    //两个适配器都设置完成时给GridView条目设置点击事件
    private synchronized void setItemClick() {
        // Listeners are attached only once both adapters exist; one listener serves both grids and
        // tells them apart by grid id.
        if (outherAdapter != null && userAdapter != null) {
            outherGrid.setOnItemClickListener(mPresenter.getItemClick());
            dragGrid.setOnItemClickListener(mPresenter.getItemClick());
        }
    }

}
