/*
 * Callback for buying a kit at a list position with a quantity.
 */
package com.velvero.myclassboard.interfaces;

import com.velvero.myclassboard.model.KitWiseModelClass;

public interface BuyKits {
    void buyKit(int position, int Quantity, KitWiseModelClass KitWiseModelClass);
}
