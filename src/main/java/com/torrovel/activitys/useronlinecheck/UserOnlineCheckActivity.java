package com.torrovel.activitys.useronlinecheck;

import com.bases.BaseActivity;
import com.torrovel.Applica;
import com.torrovel.activitys.main.MainActivity;
import com.torrovel.beans.IMToken;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.sutils.SpUtil;

/**
 * Checks the saved login on the way from the splash to the main screen: an expired login is signed
 * out, a signed-in user gets a fresh IM token. Then MainActivity opens and this screen closes.
 */
public class UserOnlineCheckActivity extends BaseActivity {

    @Override
    protected void initAfter() {
        Applica app = (Applica) mApplica;
        long overdue = SpUtil.getPrefs().getLong(SpUtil.userTokenOverdueTimeKey, 0);
        if (ModelUtils.isNull(SpUtil.getUser()) && overdue < System.currentTimeMillis()) {
            app.setUser(null);
        }
        // Applica restores the saved login 50 ms after start; this runs after it.
        app.handler.postDelayed(() -> {
            if (app.getLoginUser() == null) {
                toMain();
                return;
            }
            IMToken.fetch(token -> toMain());
        }, 50);
    }

    private void toMain() {
        if (!isFinishing()) toActivity(MainActivity.class, 1);
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void requestPermissionSuccess() {
    }
}
