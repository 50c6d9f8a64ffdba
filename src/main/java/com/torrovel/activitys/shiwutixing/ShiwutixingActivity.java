/*
 * Lists reminder messages for the logged-in user. initAfter sets up the title bar and a
 * RecyclerView adapter over list, then calls getNatData. getNatData posts the user id and type,
 * refills list from the response and calls updateList. updateList toggles the empty-state text and
 * hands list to the adapter, and tapping that text reloads.
 */
package com.torrovel.activitys.shiwutixing;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.bases.adapter.RecyclerAdapter;
import com.bases.adapter.RecyclerAdapterHelper;
import com.framework.xutils.common.AbsCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.configs.API;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.torrovel.ui.dialog.PublicDialog;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_shiwutixing)
public class ShiwutixingActivity extends BaseActivity {

    @ViewInject(R.id.title_bar)
    View title_bar;
    @ViewInject(R.id.title_back)
    ButtonRectangle back;
    @ViewInject(R.id.title_text)
    TextView title;
    @ViewInject(R.id.sw_list)
    RecyclerView swList;
    /**
     * Owned by the activity: it is cleared and refilled on every response, then passed to
     * replaceAll.
     */
    final List<Shiwutixing.ShiwuItem> list             =new ArrayList<>();
    RecyclerAdapter<Shiwutixing.ShiwuItem> mAdapter   =null;
    @ViewInject(R.id.sw_notData)
    TextView sw_notData;

    @Override protected void initAfter() {
        setScreen(title_bar);
        back.setOnClickListener((v) -> finish(true));
        title.setText("事务提醒");
        // Each row shows only the item's MSG text, using the single item_shiwu layout.
        mAdapter=new RecyclerAdapter<Shiwutixing.ShiwuItem>(this, list, new int[]{R.layout.item_shiwu}) {
            @Override protected void convert(RecyclerAdapterHelper helper, Shiwutixing.ShiwuItem item) {
                helper.setText(R.id.item_swText,item.MSG);

            }
        };
        swList.setLayoutManager(new LinearLayoutManager(this));
        swList.setAdapter(mAdapter);
        // The adapter must exist before this call, because updateList calls mAdapter.replaceAll.
        getNatData();

        sw_notData.setOnClickListener((v)->getNatData());
    }
    private void getNatData() {
        // A new progress dialog is created for each load and cancelled when the response finishes.
        PublicDialog dialog = new PublicDialog(this);
        dialog.show("加载数据...");
        Object[] getWorkInfoParams = new Object[]{((Applica) mApplica).getLoginUserId(), ((Applica) mApplica).getUserType()};
        new API.getWorkInfo(getWorkInfoParams).sendRequestPost(new AbsCallback<String>() {
            @Override public void onFinished() {
                dialog.cancel();
                // The list is cleared before parsing, so a failed or empty response leaves it
                // empty and shows the empty-state text.
                list.clear();
                Shiwutixing jsonBean = getJsonBean(Shiwutixing.class);
                if(jsonBean!=null&&jsonBean.data!=null&&jsonBean.data.size()>0){
                    list.addAll(jsonBean.data);
                }
                updateList();
            }
        });
    }
    private void updateList() {
        // The text is hidden first and shown again only when zero items arrived.
        sw_notData.setVisibility(View.GONE);
        if(list.size()==0){
            sw_notData.setVisibility(View.VISIBLE);
        }
        mAdapter.replaceAll(list);
    }
    @Override public void requestPermissionSuccess() {

    }
    @Override public String[] getPermissions() {
        return new String[0];
    }
    /**
     * Response bean: a result flag plus a data list whose items each carry one MSG string.
     */
    public static class Shiwutixing {
        public boolean result;
        List<ShiwuItem> data;
        public static class ShiwuItem{
            public  String MSG;
        }
    }
}
