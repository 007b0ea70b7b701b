/*
 * Callback that cancels a school store order by id with a reason.
 */
package com.velvero.myclassboard.interfaces;

public interface CancelSchoolStoreOrder {
    void cancelSchoolStoreOrder(int schoolStoreOrderId, String reason);
}
