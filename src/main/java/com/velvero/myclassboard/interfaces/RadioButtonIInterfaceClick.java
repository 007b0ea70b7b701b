package com.velvero.myclassboard.interfaces;

/**
 * Interface for a callback to be invoked when a tap event occurs over the PaymentGatewaysModel.
 */
public interface RadioButtonIInterfaceClick {
    /**
     * Receives the option value tied to the tapped payment radio button.
     */
    public void onClickPaymentGroup(int paymentGatewayId);
}
