package com.torrovel.sbase;

/**
 * MVP activity base: the presenter and model come from the type arguments, as in SBaseBackActivity.
 */
public abstract class SBaseActivity<P extends BasePresenter, M extends IBaseModle> extends SBaseBackActivity<P, M> {
}
