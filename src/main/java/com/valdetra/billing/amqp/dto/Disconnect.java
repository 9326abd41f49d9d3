/*
 * Carries a single disconnect id as a serializable message body. The empty constructor and setter
 * let a JSON converter fill it from a body such as {"disconnectId":5}.
 */
package com.valdetra.billing.amqp.dto;

import java.io.Serializable;

public class Disconnect implements Serializable {
    private Long disconnectId;

    public Disconnect() {
    }

    public Disconnect(Long disconnectId) {
        this.disconnectId = disconnectId;
    }

    public Long getDisconnectId() {
        return disconnectId;
    }

    public void setDisconnectId(Long disconnectId) {
        this.disconnectId = disconnectId;
    }
}
