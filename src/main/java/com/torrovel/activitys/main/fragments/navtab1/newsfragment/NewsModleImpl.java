/*
 * Fetches a tag's news list from the server and keeps one cached JSON copy per group id in the
 * local database.
 */
package com.torrovel.activitys.main.fragments.navtab1.newsfragment;

import com.framework.xutils.common.AbsCallback;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import com.torrovel.beans.dbbeans.DBNewsBean;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;

import java.util.List;

public class NewsModleImpl extends NewsContract.NewsModle {

    @Override
    public Callback.Cancelable getNewsList(AbsCallback<String> back, Object[] params) {
        return new API.getNews(params).sendRequestPost(back);
    }

    @Override
    public void saveLocal(DBNewsBean newBean) {
        // Removing the group's old rows first leaves at most one cached row per group.
        delete(DBNewsBean.class, WhereBuilder.b("GROUPID", "=", newBean.GROUDID));
        saveOrUpdate(newBean);
    }

    @Override
    public String getLocalNewsList(String GroupID) {
        List<DBNewsBean> array = loadDBData(DBNewsBean.class, WhereBuilder.b("GROUPID", "=", GroupID));
        if (ModelUtils.isNull(array) && array.size() > 0)
            return array.get(0).json;
        // An empty string comes back when the condition above does not hold, such as when no row
        // matches the group.
        return "";
    }
}
