/*
 * Concrete model of that tab, with no behaviour of its own.
 */
package com.torrovel.activitys.main.fragments.navtab2;

public class NavTab2ModleImpl extends NavTab2Contract.NavTab2Modle {
}
