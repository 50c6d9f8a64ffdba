/*
 * Measures how long the app runs and how long each of four tabs is shown for the logged-in user,
 * and persists the totals in the local database. start() first uploads stored records, deleting
 * each one that succeeds. Only after every callback has finished does it create a fresh counter
 * bean and start a once-per-second counting thread. onPause stops tab counting and flushes the
 * counters into that user's row, adding them to the stored totals and resetting the in-memory
 * bean. updateTab selects which tab counter the thread increments.
 */
package com.torrovel.sutils;

import com.bases.BaseApplication;
import org.xutils.DbManager;
import com.framework.xutils.common.AbsCallback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import com.google.gson.Gson;
import com.torrovel.Applica;
import com.torrovel.beans.AppRunInfoBean;
import com.torrovel.configs.API;

import java.util.List;

public class AppRunInfo {
	private static AppRunInfo appRunInfo;
	private Thread countThread=null;
	private int tabIndex=0;
	private boolean ifCount;
	public AppRunInfoBean runBean;
	private int notUploadCount=0;

	/**
	 * Builds the singleton lazily. If its counting thread has terminated, it swaps in a new
	 * unstarted one so a later start() can run it.
	 */
	public static final AppRunInfo getInstan() {
		if (appRunInfo == null) {
			appRunInfo = new AppRunInfo();
		}
		if (appRunInfo.countThread != null && appRunInfo.countThread.getState()== Thread.State.TERMINATED) {
			appRunInfo.getNewCountThread();
		}
		return appRunInfo;
	}

	// 每秒累加一次运行时长及当前标签页时长
	private Thread getNewCountThread() {
		countThread = new Thread() {

			@Override
			public synchronized void run() {
				try {
					// run is synchronized on the thread object, so wait(1000) releases that
					// monitor while pausing about a second. interrupt() from onDestroy ends the
					// wait with InterruptedException, which ends the loop.
					while (isAlive() && !isInterrupted()) {
						try {
							// Total run time grows on every tick, while tab counters only grow
							// when ifCount is set. Exceptions are swallowed so one failed tick
							// does not end the loop.
							runBean.appRunTime++;
							if (ifCount) {
								updateTime();
							}
						} catch (Exception e) {
						}
						wait(1000);
					}
				} catch (InterruptedException e) {}
			}
		};
		return countThread;
	}

	private AppRunInfo() {
		ifCount = true;
		getNewCountThread();
	}

	public void start() {
		ifCount=true;
		final DbManager dbM = BaseApplication.getInstance().getDbManager();
		List<AppRunInfoBean> list= null;
		try {
			list = dbM.findAll(AppRunInfoBean.class);
		} catch (Exception e) {}
		// 先上传未上传的统计记录，全部结束后再开始计时
		if (list!=null&&list.size()>=1) {
			// Example: 3 stored rows set this to 3. Each finished request lowers it by one whether
			// or not it succeeded, and only the callback that reaches 0 starts the counter.
			notUploadCount=list.size();
			for (int i = 0; i < list.size(); i++) {
				API.sendCountInfo sendCountInfo= new API.sendCountInfo(list.get(i).toJson());
				// The delete filter is built per row now, because the callback runs later, after
				// the loop has moved on.
				final WhereBuilder wh = WhereBuilder.b("userid", "=", list.get(i).userId).and("usertype", "=", list.get(i).userType);
				sendCountInfo.sendRequestPost(new AbsCallback<String>() {

					@Override
					public void onFinished() {
						// Callbacks lock the instance so the pending count and thread start are
						// not raced by other callbacks or by the synchronized methods.
						synchronized (AppRunInfo.this) {
							if (getIsSucces()) {
								try {
									dbM.delete(AppRunInfoBean.class, wh);
									notUploadCount--;
								} catch (DbException e) {}
							}else {
								notUploadCount--;
							}
							if (notUploadCount<=0) {
								notUploadCount=0;
							}else {
								return;
							}
							if (countThread.getState() == Thread.State.NEW) {
								runBean= getAppRunInfo();
								countThread.start();
							}
						}
					}
				});
			}
			// Returning here leaves the counter unstarted until the uploads finish.
			return;
		}
		// The NEW-state check keeps a thread from being started twice, which would throw
		// IllegalThreadStateException.
		if (countThread.getState() == Thread.State.NEW) {
			runBean= getAppRunInfo();
			countThread.start();
		}
	}

	public void onPause() {
		ifCount=false;
		// The flush also resets runBean, so seconds already saved are not added again.
		saveRunInfo(runBean);
	}

	public synchronized void updateLogin() {
		Applica appliCation=(Applica) BaseApplication.getInstance();
		if (runBean==null) return;
		// Flushes whenever the tracked user id is non-null and either non-empty or different from
		// the current login id; the flush then rebinds the counters to the current login.
		if (runBean.userId!=null&&(!"".equals(runBean.userId)||!runBean.userId.equals(appliCation.getLoginUserId()))) {
			saveRunInfo(runBean);
		}
	}

	public void onResume() {
		updateLogin();
		ifCount=true;
	}

	public void onDestroy() {
		try {
			countThread.interrupt();
		} catch (Exception e) {}
	}

	public synchronized void updateTab(int tabIndex) {
		this.tabIndex=tabIndex;
	}

	private synchronized void updateTime() {
		// Only indices 0 to 3 are counted; any other index adds time to no tab.
		switch (tabIndex) {
		case 0:
			runBean.tab0Time++;
			break;
		case 1:
			runBean.tab1Time++;
			break;
		case 2:
			runBean.tab2Time++;
			break;
		case 3:
			runBean.tab3Time++;
			break;
		default:
			break;
		}
	}

	private AppRunInfoBean getDataInfo(String userId,String userType){
		AppRunInfoBean dataInfo=null;
		try {
			WhereBuilder w = WhereBuilder.b("userid", "=", userId).and("usertype", "=", userType);
			DbManager dbM = BaseApplication.getInstance().getDbManager();
			List<AppRunInfoBean> list=dbM.selector(AppRunInfoBean.class).where(w).findAll();
			// If several rows exist for one user, all are deleted and counting restarts from zero.
			// With exactly one row, its values are copied into a detached bean.
			if (list != null&&list.size()>1) {
				dbM.delete(AppRunInfoBean.class, w);
				list.clear();
			}else if (list != null&&list.size()==1) {
				dataInfo=new AppRunInfoBean();
				dataInfo.appRunTime=list.get(0).appRunTime;
				dataInfo.tab0Time=list.get(0).tab0Time;
				dataInfo.tab1Time=list.get(0).tab1Time;
				dataInfo.tab2Time=list.get(0).tab2Time;
				dataInfo.tab3Time=list.get(0).tab3Time;
				dataInfo.userId=list.get(0).userId;
				dataInfo.userType=list.get(0).userType;
				dataInfo.os=list.get(0).os;
			}
		} catch (DbException e) {}
		// A missing row or a database error yields a zeroed bean carrying the given ids.
		if (dataInfo==null) {
			dataInfo=new AppRunInfoBean();
			dataInfo.userId=userId;
			dataInfo.userType=userType;
		}
		return dataInfo;
	}

	private synchronized void saveRunInfo(AppRunInfoBean runBean) {
		try {
			if (this.runBean==null) return;
			DbManager dbM = BaseApplication.getInstance().getDbManager();
			AppRunInfoBean dataInfo=getDataInfo(this.runBean.userId,this.runBean.userType);
			WhereBuilder w = WhereBuilder.b("userid", "=", this.runBean.userId)
					.and("usertype", "=", this.runBean.userType);
			try {
				// The old row is deleted before the merged one is saved, so the user keeps a
				// single row.
				dbM.delete(AppRunInfoBean.class, w);
			} catch (Exception e) {
			}
			// Example: 100 stored seconds plus 30 from this session gives 130. Once the combined
			// run time reaches Integer.MAX_VALUE, every field is pinned there instead of summed.
			if (dataInfo.appRunTime+runBean.appRunTime>= Integer.MAX_VALUE) {
				dataInfo.appRunTime = Integer.MAX_VALUE;
				dataInfo.tab0Time = Integer.MAX_VALUE;
				dataInfo.tab1Time = Integer.MAX_VALUE;
				dataInfo.tab2Time = Integer.MAX_VALUE;
				dataInfo.tab3Time = Integer.MAX_VALUE;
			}else {
				dataInfo.appRunTime = dataInfo.appRunTime + runBean.appRunTime;
				dataInfo.tab0Time = dataInfo.tab0Time + runBean.tab0Time;
				dataInfo.tab1Time = dataInfo.tab1Time + runBean.tab1Time;
				dataInfo.tab2Time = dataInfo.tab2Time + runBean.tab2Time;
				dataInfo.tab3Time = dataInfo.tab3Time + runBean.tab3Time;
			}
			dbM.saveOrUpdate(dataInfo);
			dbM.findAll(AppRunInfoBean.class);
			// Zeroes the counters and reads the login id again, so the next session is attributed
			// to whoever is logged in now.
			init();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void init(){
		Applica appliCation=(Applica) BaseApplication.getInstance();
		runBean.appRunTime=0;
		runBean.tab0Time=0;
		runBean.tab1Time=0;
		runBean.tab2Time=0;
		runBean.tab3Time=0;
		runBean.userId=appliCation.getLoginUserId();
		runBean.userType=appliCation.getUserType();
	}

	private synchronized AppRunInfoBean getAppRunInfo() {
		runBean = new AppRunInfoBean();
		init();
		return runBean;
	}

	public String toJson() {
		return new Gson().toJson(runBean);
	}
}
