/*
 * Holds a product id and an amount as a serializable body. AMQPConfig's converter turns every
 * message consumed from the prefixed decreaseCredit queue into this type, so a body such as
 * {"productId":2,"value":2.0} fills both fields whatever type header it carries.
 */
package com.valdetra.billing.amqp.dto;

import java.io.Serializable;

public class TransactionObject implements Serializable {
    private Long productId;
    /**
     * Boxed, so a body without a value field leaves it null rather than 0.0.
     */
    private Double value;

    public TransactionObject() {
    }

    public TransactionObject(Long productId, Double value) {
        this.productId = productId;
        this.value = value;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
