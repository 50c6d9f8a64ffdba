/*
 * Declares an empty interface, so it has no methods to implement.
 */
package com.zalrano.ronginterface;

public interface IRongUser {
}
