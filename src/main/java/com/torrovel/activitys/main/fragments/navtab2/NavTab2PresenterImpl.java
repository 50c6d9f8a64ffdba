/*
 * Concrete presenter of that tab, adding nothing to its contract.
 */
package com.torrovel.activitys.main.fragments.navtab2;

public class NavTab2PresenterImpl extends NavTab2Contract.NavTab2Presenter {
}
