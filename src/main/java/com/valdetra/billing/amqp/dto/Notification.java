/*
 * Holds one text message as a serializable body. AMQPConfig's converter turns every message
 * consumed from the prefixed notification queue into this type.
 */
package com.valdetra.billing.amqp.dto;

import java.io.Serializable;

public class Notification implements Serializable {
    private String message;

    public Notification() {
    }

    public Notification(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
