/*
 * Contract for the page helpers that BaseActivity implements: navigation, toasts, keyboard, the
 * permission queue and confirm dialogs.
 */
package com.bases.baseinterface;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.permission.AcpListener;

public interface IBaseActivity {

    /** type 为 1 时同时关闭当前页面 */
    void toActivity(Intent intent, int type);

    /**
     * In BaseActivity, type 1 also finishes the current page after starting.
     */
    void toActivityResult(int requestCode, int type, Intent intent);

    void toast(String msg);

    /** 收起软键盘 */
    void closeInputs();

    /** 已附着到窗口的根 View */
    View getActivityView();

    /** 全部授予时 onGranted()，否则 onDenied(未授予的权限) */
    void requestPermiss(String[] permissions, AcpListener listener);

    /** build() 显示确认对话框，点“确定”时调用 onConfirm */
    SelectDialog getSelectDialog(String title, String message, View.OnClickListener onConfirm);

    /**
     * Deferred dialog: nothing is shown until build() is called.
     */
    interface SelectDialog {
        AlertDialog build();
    }
}
