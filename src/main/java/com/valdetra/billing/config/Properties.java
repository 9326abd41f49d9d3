package com.valdetra.billing.config;

/**
 * Holds the product id, fixed at 1, that DecreaseCustomerCreditConsumer uses as the destination of
 * every transaction it books.
 */
public class Properties {

    private final Long INTEGROPIA_PRODUCT_ID = 1L;

    public Long getINTEGROPIA_PRODUCT_ID() {
        return INTEGROPIA_PRODUCT_ID;
    }
}
