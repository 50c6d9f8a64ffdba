package com.torrovel.sbase;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bases.BaseFragment;
import com.torrovel.Applica;
import com.utils.factory.COFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * MVP fragment base: the presenter and model come from the type arguments, as in
 * SBaseBackActivity, and are wired before the view is built.
 */
public abstract class SBaseFragment<P extends BasePresenter, M extends IBaseModle> extends BaseFragment {
    public P mPresenter;
    private M mModle;
    protected EventBus mBus = ((Applica) Applica.getInstance()).mBus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = COFactory.getT(this, 0);
        mModle = COFactory.getT(this, 1);
        if (this instanceof IBaseView && mPresenter != null && mModle != null) {
            mPresenter.setMV(mModle, (IBaseView) this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
