package com.velvero.myclassboard.utils;

import com.velvero.myclassboard.model.FeeTransactionDetailsModelClass;

/**
 * Called by a transaction row to open the receipt of its transaction.
 */
public interface GetFeeReceipt {
    void sendFeeReceipt(FeeTransactionDetailsModelClass data);
}
