package com.torrovel.activitys.main.fragments.navtab1;

import com.framework.xutils.common.AbsCallback;
import com.torrovel.configs.API;

import org.xutils.common.Callback;

/**
 * Asks the server for the news tags of the user o = {userId, userType}.
 */
public class NavTab1ModleImpl extends NavTab1Contract.NavTab1Modle {
    @Override
    Callback.Cancelable getUserTag(AbsCallback<String> c, Object[] o) {
        return new API.getUserTag(o).sendRequestPost(c);
    }
}
