/*
 * Marker interface with no methods.
 */
package com.velvero.myclassboard.interfaces;

public interface GatePassListener {
}
