/*
 * Base for back-navigable screens that wires a presenter and model and follows the stored theme
 * flag. onCreate applies the theme and builds the presenter and model through COFactory before the
 * superclass creates its views. onResume compares the flag captured at creation with the stored
 * one and recreates the screen without animation when it has changed. onDestroy lets the presenter
 * clean up.
 */
package com.torrovel.sbase;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bases.BaseBackActivity;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.sutils.SpUtil;
import com.utils.factory.COFactory;

import org.greenrobot.eventbus.EventBus;

public abstract  class SBaseBackActivity<P extends BasePresenter, M extends IBaseModle> extends BaseBackActivity {
    public P mPresenter;
    private M mModle;
    protected EventBus mBus = ((Applica)Applica.getInstance()).mBus;
    public boolean isNight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        isNight = SpUtil.isNight();
        // setTheme runs before super.onCreate so the theme is in place when views are inflated.
        setTheme(isNight ? R.style.AppDayTheme : R.style.AppNightTheme);
        mPresenter = COFactory.getT(this,0);
        mModle = COFactory.getT(this,1);
        // The presenter gets its model and view only when the subclass implements IBaseView and a
        // model was produced.
        if (this instanceof IBaseView && mModle != null) {
            mPresenter.setMV(mModle,(IBaseView)this);
        }
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (isNight != SpUtil.isNight()){
            reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter!=null){
            mPresenter.onDestroy();
        }
    }

    /**
     * Relaunches with the same intent; transitions are zeroed around finish so the swap is not
     * animated.
     */
    public void reload() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    @Override
    public void requestPermissionSuccess() {

    }
}
