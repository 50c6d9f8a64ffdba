/*
 * Concrete presenter for the main screen, adding nothing to MainPresenter.
 */
package com.torrovel.activitys.main;

public class MainPresenterImpl extends MainContract.MainPresenter{
}
