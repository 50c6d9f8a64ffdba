/*
 * Shows a static introduction page: a title bar with the back button hidden and a web view loading
 * a page bundled in the app's assets.
 */
package com.torrovel.activitys.main.fragments.navtab2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bases.BaseFragment;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.R;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.ui.webview.BWebView;

@ContentView(R.layout.fragemtn_main_nav2_jianjie)
public class JianjieFragment extends BaseFragment {

    @ViewInject(R.id.nav2_webview)
    BWebView webView;
    @ViewInject(R.id.title_back)
    ButtonRectangle title_back;
    @ViewInject(R.id.title_text)
    TextView title;
    @ViewInject(R.id.title_bar)
    View title_bar;

    public static final Fragment getInstan() {
        JianjieFragment f = new JianjieFragment();
        Bundle b = new Bundle();
        // The arguments are an empty bundle; the page takes no parameters.
        f.setArguments(b);
        return f;
    }

    @Override
    public String[] getPermissions() {
        return new String[]{};
    }

    @Override
    public void init() {
        title.setText("简介");
        // INVISIBLE rather than GONE keeps the button's space, so the title stays where it would
        // sit beside a back button.
        title_back.setVisibility(View.INVISIBLE);
        webView.loadUrl("file:///android_asset/jianjie/jianjie.html");
    }
}
