/*
 * Callback that removes one cart entry by its cart detail id.
 */
package com.velvero.myclassboard.interfaces;

public interface DeleteCartItem {
    void deleteCartItem(int cartdetailid);
}
