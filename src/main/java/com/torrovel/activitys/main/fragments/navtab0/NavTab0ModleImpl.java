/*
 * Model that starts the two tab requests as POSTs, building each API request object from the
 * parameter array and handing it the presenter's callback.
 */
package com.torrovel.activitys.main.fragments.navtab0;

import com.framework.xutils.common.AbsCallback;
import org.xutils.common.Callback;
import com.torrovel.configs.API;

public class NavTab0ModleImpl extends NavTab0Contract.NavTab0Modle {
    @Override
    Callback.Cancelable getBaners(AbsCallback<String> c,Object[] o) {
        return new API.getBanner(o).sendRequestPost(c);
    }

    @Override
    Callback.Cancelable getMyApp(AbsCallback<String> c, Object[] o) {
        return new API.getMyApp(o).sendRequestPost(c);
    }
}
