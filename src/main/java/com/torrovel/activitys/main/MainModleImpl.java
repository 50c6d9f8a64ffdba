/*
 * Concrete model for the main screen, adding nothing to MainModle.
 */
package com.torrovel.activitys.main;

public class MainModleImpl extends MainContract.MainModle {
}
