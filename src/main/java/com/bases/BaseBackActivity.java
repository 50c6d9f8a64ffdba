/*
 * Activity whose back key closes it with the slide-back animation.
 */
package com.bases;

/**
 * 返回键以返回动画关闭页面
 */
public abstract class BaseBackActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        finish(true);
    }
}
