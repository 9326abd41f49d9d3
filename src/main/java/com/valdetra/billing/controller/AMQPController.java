/*
 * Exposes three POST endpoints under billing/amqp, each of which publishes a fixed, hard-coded
 * message through AMQPService. They take no request body, so each call only triggers the matching
 * queue flow.
 */
package com.valdetra.billing.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.valdetra.billing.amqp.dto.Disconnect;
import com.valdetra.billing.amqp.dto.Notification;
import com.valdetra.billing.amqp.dto.TransactionObject;
import com.valdetra.billing.amqp.producer.AMQPService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "billing/amqp")
public class AMQPController {
    private final AMQPService amqpService;

    @Autowired
    public AMQPController(AMQPService amqpService) {
        this.amqpService = amqpService;
    }

    @PostMapping(path = "/transactionObject")
    public void sendToDecreaseCreditQueue() throws JsonProcessingException {
        // Always sends product 2 with value 2.0. If this reaches the decrease-credit queue, the
        // consumer books 2.0 from product 2 to product 1.
        amqpService.sendToDecreaseCreditQueue(new TransactionObject(2L, 2.0));
    }

    @PostMapping(path = "/disconnect")
    public void sendToDisconnectQueue() throws JsonProcessingException {
        // Always sends a disconnect for id 5.
        amqpService.sendToDisconnectQueue(new Disconnect(5L));
    }

    @PostMapping(path = "/notification")
    public void sendToNotificationQueue() throws JsonProcessingException {
        // The text "Start" is not read by the notification consumer; any notification reaching it
        // starts the full account sweep.
        amqpService.sendToNotificationQueue(new Notification("Start"));
    }
}
