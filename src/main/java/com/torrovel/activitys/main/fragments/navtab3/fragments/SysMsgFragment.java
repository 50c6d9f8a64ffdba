/*
 * Lists the current user's system messages from the server and opens a detail screen when one is
 * tapped. gerNetData starts a request unless one is already pending, absCall turns the reply into
 * a list (an empty one on any failure), and updateUI clears the pending flag and replaces the
 * shown messages, showing the empty label when nothing came back. Tapping the empty label or a
 * user change fetches the list again.
 */
package com.torrovel.activitys.main.fragments.navtab3.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bases.BaseFragment;
import com.bases.adapter.RecyclerAdapter;
import com.bases.adapter.RecyclerAdapterHelper;
import com.bases.baseinterface.IBaseActivity;
import com.framework.xutils.common.AbsCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.sysmsgdetail.SystemMsgDetailActivity;
import com.torrovel.beans.MyMessageJson;
import com.torrovel.beans.UserBean;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;
import com.utils.networkstatus.NetworkStatusBroadcast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@ContentView(R.layout.fragment_my_sysmsg)
public class SysMsgFragment extends BaseFragment implements IUpdateUser, INetworkStatus {

	/**
	 * Request code passed to toActivityResult when a message's detail screen is opened.
	 */
	public static final int DEL_MSG = 101;

	public static final Fragment getInstan() {
		SysMsgFragment frg = new SysMsgFragment();
		frg.setArguments(new Bundle());
		return frg;
	}

	@ViewInject(R.id.my_sysmsgList)
	RecyclerView sysmsgList;

	@ViewInject(R.id.sysmsg_notdata)
	TextView sysmsg_notdata;

	Applica mApp = (Applica) Applica.getInstance();
	protected EventBus mBus = mApp.mBus;

	@Override
	public void init() {

		// Each row shows the content and creation time. A tap starts SystemMsgDetailActivity with
		// the id, content and time, but only when the row's context is an IBaseActivity.
		recAdapter = new RecyclerAdapter<MyMessageJson.MyMessage>(getContext(), messList, new int[] { R.layout.item_mysysmsg }) {
			@Override
			protected void convert(RecyclerAdapterHelper helper, MyMessageJson.MyMessage data) {
				helper.setText(R.id.item_mysysmsgName, data.CONTENT);
				helper.setText(R.id.item_mysysmsgText, data.CREATETIME);
				helper.getItemView().setOnClickListener((v) -> {
					if (v.getContext() instanceof IBaseActivity) {
						IBaseActivity activity = (IBaseActivity) v.getContext();
						Intent in = new Intent(v.getContext(), SystemMsgDetailActivity.class);
						in.putExtra(SystemMsgDetailActivity.MSGID, data.MSGID);
						in.putExtra(SystemMsgDetailActivity.CONTENT, data.CONTENT);
						in.putExtra(SystemMsgDetailActivity.TIME, data.CREATETIME);
						activity.toActivityResult(DEL_MSG, 0, in);
					}
				});
			}

		};

		sysmsgList.setLayoutManager(new LinearLayoutManager(getContext()));
		sysmsgList.setAdapter(recAdapter);

		gerNetData();

		// The empty label also works as a retry button.
		sysmsg_notdata.setOnClickListener((v) -> gerNetData());

	}

	@Override
	public String[] getPermissions() {
		return new String[0];
	}

	@Override
	public void update(NetworkStatusBroadcast nb) {
		
	}

	/**
	 * Request parameters, shared across requests; the third slot is overwritten with the login
	 * user id before each request.
	 */
	Object[] params = { Integer.MAX_VALUE, 0, "" };
	final List<MyMessageJson.MyMessage> messList = new ArrayList<>();
	RecyclerAdapter<MyMessageJson.MyMessage> recAdapter = null;
	/**
	 * Set by gerNetData and cleared only in updateUI, so a call made while a request is pending
	 * returns without sending another.
	 */
	boolean isLoadData = false;
	AbsCallback<String> absCall = new AbsCallback<String>() {

		@Override
		public void onFinished() {
			// A failed request, an unreadable reply or empty data all yield an empty list, which
			// updateUI shows as the no-data state.
			List<MyMessageJson.MyMessage> newList = new ArrayList<>();
			if (getIsSucces()) {

				MyMessageJson json = this.getJsonBean(MyMessageJson.class);
				if (ModelUtils.isNull(json)) {
					if (ModelUtils.isNull(json.data)) {
						if (json.data.size() > 0) {
							newList.addAll(json.data);
						}
					}
				}

			}
			updateUI(newList);
		}
	};

	@Override
	public void updateUser(UserBean.UserInfo userinfo) {
		gerNetData();
	}

	/**
	 * Synchronized together with updateUI, so checking and setting isLoadData never interleave
	 * with its reset.
	 */
	public synchronized void gerNetData() {
		if (isLoadData)
			return;
		isLoadData = true;
		params[2] = mApp.getLoginUserId();
		new API.getMyPush(params).sendRequestPost(absCall);
	}

	public synchronized void updateUI(List<MyMessageJson.MyMessage> newList) {
		isLoadData = false;

		sysmsg_notdata.setVisibility(View.GONE);
		if (newList.size() == 0) {
			sysmsg_notdata.setVisibility(View.VISIBLE);
		}

		// The fragment's list and the adapter are both cleared and refilled, so each load shows
		// exactly the latest reply, with nothing appended to older items.
		messList.clear();
		if (newList.size() > 0) {
			messList.addAll(newList);
		}

		if (recAdapter != null) {
			recAdapter.clear();
			recAdapter.addAll(messList);
		}

	}

}
