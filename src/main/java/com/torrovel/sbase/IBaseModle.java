/*
 * Marker type for models; BasePresenter's M parameter is bound to it.
 */
package com.torrovel.sbase;

public interface IBaseModle {
}
