/*
 * Keeps a local cache of recently used contacts (id, name, image) in the xUtils table
 * "userProvider". getRongUserBean returns the first row whose userId matches, or null.
 * saveRongUserBean ignores empty names, trims the table once it grows past 500 rows, and rewrites
 * a row only when the name has changed.
 */
package com.zalrano;

import com.bases.BaseApplication;
import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

import java.util.List;

/**
 * 用户提供者最近联系人信息
 */
@Table(name = "userProvider")
public class RongUserBean {
    /**
     * Primary key column "uid", separate from the IM user id stored in userID.
     */
    @Column(name = "uid", isId = true)
    public int id;
    @Column(name = "userId")
    public String userID;
    @Column(name = "userName")
    public String userName;
    @Column(name = "userImg")
    public String userImg;

    /**
     * 用户提供者最近使用的联系人
     *
     * @param id 综合账号
     */
    public static RongUserBean getRongUserBean(String id) {
        // Stays null when no row matches or when the query throws a DbException.
        RongUserBean rongUserBean = null;
        DbManager dbManager = BaseApplication.getInstance().getDbManager();
        try {
            List<RongUserBean> mlist = dbManager
                    .selector(RongUserBean.class).where("userId",
                            "=", id)
                    .findAll();
            if (mlist != null && mlist.size() > 0) {
                rongUserBean = mlist.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return rongUserBean;
    }


    /**
     * 保存联系人，名字为空或未变化时不修改
     *
     * @param rongUserBean
     */
    public static void saveRongUserBean(RongUserBean rongUserBean) {
        // A null or empty name writes nothing, so an existing entry keeps its last good name.
        if (rongUserBean.userName == null || "".equals(rongUserBean.userName)) {//新获得的名字为空 不保存
            return;
        }
        DbManager dbManager = BaseApplication.getInstance().getDbManager();
        try {
            List<RongUserBean> myList = dbManager.findAll(RongUserBean.class);
            // Deletes one row per call, the first one findAll returns, only when the count is
            // above 500. Worked example: with 501 rows one is removed, leaving 500, and the save
            // below brings the total back to 501, so the table stays at most around 501 rows.
            if (myList != null && myList.size() > 500) {//超过最大值 删除第一个
                dbManager.delete(myList.get(0));
            }

            RongUserBean isRongUserBean = getRongUserBean(rongUserBean.userID);

            if (isRongUserBean != null) {
                // An unchanged name skips the write even if userImg differs.
                if (rongUserBean.userName.equals(isRongUserBean.userName)) {//名字未发生变化 不修改
                    return;
                }
                // The old row is removed and the new bean is saved in its place, instead of being
                // updated in place.
                dbManager.delete(isRongUserBean);
                dbManager.saveOrUpdate(rongUserBean);

            } else {
                dbManager.saveOrUpdate(rongUserBean);
            }


        } catch (DbException e) {
        }
    }
}
