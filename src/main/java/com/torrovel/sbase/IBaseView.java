/*
 * Marker type for views; SBaseFragment wires only fragments implementing it.
 */
package com.torrovel.sbase;

public interface IBaseView {
}
