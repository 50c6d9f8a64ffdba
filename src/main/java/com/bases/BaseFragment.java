/*
 * Fragment base that builds its content once through xUtils injection, runs init(), and requests
 * getPermissions() through the framework call; later onCreateView calls return the cached view.
 */
package com.bases;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * onCreateView 用 xUtils 注入得到 rootView，然后调用 init()。
 * 视图只创建一次：ViewPager 再次需要时复用同一个 rootView，init() 不会重复执行。
 */
public abstract class BaseFragment extends Fragment {
    /** 注入得到的内容视图，视图创建前为 null */
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            // A View can have only one parent, so the cached view is detached from its previous
            // container before it is returned again.
            if (rootView.getParent() instanceof ViewGroup) ((ViewGroup) rootView.getParent()).removeView(rootView);
            return rootView;
        }
        rootView = x.view().inject(this, inflater, container);
        init();
        String[] permissions = getPermissions();
        // Null or empty skips the request; results come back under request code 1.
        if (permissions != null && permissions.length > 0) requestPermissions(permissions, 1);
        return rootView;
    }

    public abstract void init();

    /** 需要申请的权限 */
    public abstract String[] getPermissions();

    public void toActivity(Class<?> cls, int type) {
        toActivity(new Intent(getContext(), cls), type);
    }

    /** type 为 1 时同时关闭所在的 Activity */
    public void toActivity(Intent intent, int type) {
        startActivity(intent);
        // When no activity is attached, only the new page is started.
        if (type == 1 && getActivity() != null) getActivity().finish();
    }

    /** 状态栏使用标题栏的颜色 */
    public void setStatusBar(View titleBar) {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).setScreen(titleBar);
    }
}
