/*
 * Shows a screen built from the activity_session_list_jh layout. It asks for no permissions, and
 * its success callback does nothing.
 */
package com.zalrano.subconversationlist;

import com.bases.BaseActivity;
import com.zalrano.R;

public class SessionListJhActivity extends BaseActivity{


    @Override
    protected void initAfter() {
        setContentView(R.layout.activity_session_list_jh);
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void requestPermissionSuccess() {

    }
}
