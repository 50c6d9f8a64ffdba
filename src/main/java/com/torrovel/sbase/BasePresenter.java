package com.torrovel.sbase;

import com.bases.BaseActivity;

public abstract class BasePresenter<M extends IBaseModle, V extends IBaseView> {
    public M mModle;
    public V mView;

    /**
     * Wires the model and the view, then starts the presenter.
     */
    public void setMV(M modle, V view) {
        mModle = modle;
        mView = view;
        onStart();
    }

    public abstract void onStart();

    /**
     * Called when the screen goes away. Model and view stay set, because replies still pending
     * finish on them.
     */
    public void onDestroy() {
    }

    public void toast(String msg) {
        BaseActivity.Toast(msg);
    }
}
