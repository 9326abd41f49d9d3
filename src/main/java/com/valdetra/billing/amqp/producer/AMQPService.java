/*
 * Publishes each message type to one configured exchange, where only the routing key differs.
 * convertAndSend turns each object into a message with the template's converter. Which queue a key
 * reaches is decided by the broker's bindings, not here.
 */
package com.valdetra.billing.amqp.producer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.valdetra.billing.amqp.dto.Disconnect;
import com.valdetra.billing.amqp.dto.Notification;
import com.valdetra.billing.amqp.dto.RabbitObject;
import com.valdetra.billing.amqp.dto.TransactionObject;

import java.util.List;

import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class AMQPService {

    /**
     * The single exchange that all five send methods publish to.
     */
    @Value("${spring.rabbitmq.exchange}")
    private String exchange;
    /**
     * Numbered keys map to senders: 1 decrease credit, 2 increase credit, 3 disconnect, 4
     * notification, 5 fetch balance. Changing a number here, or in configuration, reroutes that
     * message type.
     */
    @Value("${spring.rabbitmq.routingkey1}")
    private String routingkey1;
    @Value("${spring.rabbitmq.routingkey2}")
    private String routingkey2;
    @Value("${spring.rabbitmq.routingkey3}")
    private String routingkey3;
    @Value("${spring.rabbitmq.routingkey4}")
    private String routingkey4;
    @Value("${spring.rabbitmq.routingkey5}")
    private String routingkey5;

    private final RabbitTemplate rabbitTemplate;

    @Autowired
    public AMQPService(RabbitTemplate rabbitTemplate) {
        this.rabbitTemplate = rabbitTemplate;
    }

    public void sendToDecreaseCreditQueue(TransactionObject transactionObject) throws JsonProcessingException {
        rabbitTemplate.convertAndSend(exchange, routingkey1, transactionObject);
    }

    public void sendToIncreaseCreditQueue(RabbitObject rabbitObject) throws JsonProcessingException {
        rabbitTemplate.convertAndSend(exchange, routingkey2, rabbitObject);
    }

    public void sendToDisconnectQueue(Disconnect disconnect) throws JsonProcessingException {
        rabbitTemplate.convertAndSend(exchange, routingkey3, disconnect);
    }

    public void sendToNotificationQueue(Notification notification) throws JsonProcessingException {
        rabbitTemplate.convertAndSend(exchange, routingkey4, notification);
    }

    /**
     * The whole list goes out as one message, so a receiver gets a page of accounts at a time
     * rather than one message per account.
     */
    public void sendToFetchBalanceQueue(List<RabbitObject> rabbitObjectList) throws JsonProcessingException {
        rabbitTemplate.convertAndSend(exchange, routingkey5, rabbitObjectList);
    }
}
