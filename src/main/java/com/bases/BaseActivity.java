/*
 * Base activity that runs a fixed start-up sequence and passes runtime permission requests through
 * a queue, one at a time. onCreate calls initBefore, lets xUtils inject views, queues
 * getPermissions() with a listener that calls requestPermissionSuccess, and then calls initAfter.
 * requestPermiss appends to permissQueue, and nextPermiss answers at once each request whose
 * permissions are already granted. The first request with a missing permission opens a system
 * dialog and sets permissWaiting, which blocks the queue until onRequestPermissionsResult polls
 * that request and resumes draining. The class also offers toasts from any thread, status bar
 * colouring, navigation helpers and a confirm-dialog factory.
 */
package com.bases;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.bases.baseinterface.IBaseActivity;
import com.permission.AcpListener;

import org.xutils.x;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * onCreate 依次执行 initBefore()、xUtils 注入、申请 getPermissions()、initAfter()。
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseActivity {
    /**
     * Request code that marks system permission results as belonging to this queue;
     * onRequestPermissionsResult ignores results with any other code.
     */
    private static final int REQUEST_PERMISS = 0x7A01;

    protected final String TAG = getClass().getSimpleName();
    protected BaseApplication mApplica = BaseApplication.getInstance();
    protected Context mContext = this;
    // 同一时间只能有一次权限申请，其余排队
    private final ArrayDeque<Pair<String[], AcpListener>> permissQueue = new ArrayDeque<>();
    /**
     * True while a system permission dialog is open for the queue head; while it is set,
     * nextPermiss leaves queued requests waiting.
     */
    private boolean permissWaiting = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBefore();
        x.view().inject(this);
        String[] permissions = getPermissions();
        // A null list becomes an empty array, and with nothing to check the request is answered at
        // once, so requestPermissionSuccess then runs inside onCreate, before initAfter. Denial is
        // ignored here.
        requestPermiss(permissions == null ? new String[0] : permissions, new AcpListener() {
            @Override
            public void onGranted() {
                requestPermissionSuccess();
            }

            @Override
            public void onDenied(List<String> permissions) {
            }
        });
        initAfter();
    }

    protected void initBefore() {
    }

    /** 注入完成后的初始化；没有 @ContentView 的页面在这里 setContentView */
    protected abstract void initAfter();

    /** 页面启动时申请的权限 */
    public abstract String[] getPermissions();

    /** getPermissions() 全部授予后调用 */
    public abstract void requestPermissionSuccess();

    /** 在任意线程显示提示 */
    public static void Toast(final String msg) {
        final BaseApplication app = BaseApplication.getInstance();
        // Posting to the main-thread handler lets callers on worker threads show a toast; the
        // application context is used rather than an activity.
        app.handler.post(() -> android.widget.Toast.makeText(app, msg, android.widget.Toast.LENGTH_SHORT).show());
    }

    @Override
    public void toast(String msg) {
        Toast(msg);
    }

    /** 全屏显示（启动页） */
    public void setScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** 状态栏使用标题栏的颜色 */
    public void setScreen(View titleBar) {
        // Acts only on Lollipop and later, and only when the title bar's background is a plain
        // ColorDrawable; other backgrounds leave the status bar untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && titleBar != null
                && titleBar.getBackground() instanceof ColorDrawable) {
            // Translucent status must be cleared and system bar drawing enabled, otherwise
            // setStatusBarColor has no visible effect.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(((ColorDrawable) titleBar.getBackground()).getColor());
        }
    }

    public void toActivity(Class<?> cls, int type) {
        toActivity(new Intent(this, cls), type);
    }

    @Override
    public void toActivity(Intent intent, int type) {
        startActivity(intent);
        // Type 1 closes this page after starting the new one, so back does not return here; any
        // other value keeps this page.
        if (type == 1) finish();
    }

    @Override
    public void toActivityResult(int requestCode, int type, Intent intent) {
        startActivityForResult(intent, requestCode);
        if (type == 1) finish();
    }

    /** 关闭页面，anim 为 true 时使用返回动画 */
    public void finish(boolean anim) {
        finish();
        // overridePendingTransition has to follow finish() to replace the close animation: the
        // previous page slides in from the left while this one leaves to the right.
        if (anim) overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void closeInputs() {
        View focus = getCurrentFocus();
        // With no focused view, the decor view's window token is used, so the keyboard is still
        // hidden for this window.
        View v = focus != null ? focus : getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public View getActivityView() {
        return getWindow().getDecorView();
    }

    @Override
    public SelectDialog getSelectDialog(String title, String message, View.OnClickListener onConfirm) {
        // Each build() creates and shows a new dialog; the title, message and listener are
        // captured once, when getSelectDialog is called.
        return () -> {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", (d, which) -> {
                        // The confirm callback receives the positive button as its View; the
                        // cancel button has no listener and only closes the dialog.
                        if (onConfirm != null) onConfirm.onClick(((AlertDialog) d).getButton(which));
                    })
                    .create();
            dialog.show();
            return dialog;
        };
    }

    @Override
    public void requestPermiss(String[] permissions, AcpListener listener) {
        // Requests are answered in the order they were queued, with one system dialog at a time.
        permissQueue.add(new Pair<>(permissions, listener));
        nextPermiss();
    }

    /**
     * Returns the permissions not currently granted, in input order; an empty array gives an empty
     * list.
     */
    private List<String> deniedOf(String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        return denied;
    }

    // 依次处理队列：已全部授予的直接回调，否则发起系统申请并等待结果
    private void nextPermiss() {
        // Example: for a queue [A all granted, B missing one, C], A is polled and granted, B stays
        // at the head and opens the dialog, and C waits until B's result arrives.
        while (!permissWaiting && !permissQueue.isEmpty()) {
            Pair<String[], AcpListener> head = permissQueue.peek();
            List<String> denied = deniedOf(head.first);
            if (!denied.isEmpty()) {
                permissWaiting = true;
                ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), REQUEST_PERMISS);
                return;
            }
            // The head is removed before onGranted, so a request queued from inside the callback
            // goes behind the remaining ones and this head is not handled twice.
            permissQueue.poll();
            head.second.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with another request code, or results that arrive when nothing is queued, are
        // ignored and leave permissWaiting unchanged.
        if (requestCode != REQUEST_PERMISS || permissQueue.isEmpty()) return;
        permissWaiting = false;
        Pair<String[], AcpListener> head = permissQueue.poll();
        // Grant state is read again from the system instead of from grantResults, so denied lists
        // every permission of the original request that is still missing.
        List<String> denied = deniedOf(head.first);
        if (denied.isEmpty()) head.second.onGranted();
        else head.second.onDenied(denied);
        // Moves on to the next queued request, which may open another dialog.
        nextPermiss();
    }
}
