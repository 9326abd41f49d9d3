/*
 * Carries a product id and its balance. It is used as the Gson body of the sendOtp request, as the
 * increase-credit payload, and as the element of each published fetch-balance page.
 */
package com.valdetra.billing.amqp.dto;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import java.io.Serializable;

@JsonIdentityInfo(generator = ObjectIdGenerators.None.class, scope = RabbitObject.class)
public class RabbitObject implements Serializable {
    private Long productId;
    private Double lastBalance;

    /**
     * The no-argument constructor lets deserializers create the object before filling it through
     * the setters.
     */
    public RabbitObject() {
    }

    public RabbitObject(Long productId, Double lastBalance) {
        this.productId = productId;
        this.lastBalance = lastBalance;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Double getLastBalance() {
        return lastBalance;
    }

    public void setLastBalance(Double lastBalance) {
        this.lastBalance = lastBalance;
    }
}
