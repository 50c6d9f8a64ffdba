/*
 * Adds nothing to NavTab3Contract.NavTab3Modle and declares no members of its own.
 */
package com.torrovel.activitys.main.fragments.navtab3;

public class NavTab3ModleImpl extends NavTab3Contract.NavTab3Modle {
}
