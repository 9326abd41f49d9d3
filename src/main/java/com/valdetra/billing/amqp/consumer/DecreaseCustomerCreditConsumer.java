/*
 * Consumes credit-decrease messages from a prefixed queue and books each one as a transaction from
 * the message's product to a fixed product. It then reads that product's balance. When the balance
 * is 10 or less, it posts the product id and balance as JSON to the CRM's sendOtp endpoint. Any
 * exception along the way is wrapped so that the broker rejects the message without requeueing it.
 */
package com.valdetra.billing.amqp.consumer;

import com.google.gson.Gson;
import com.valdetra.billing.amqp.dto.RabbitObject;
import com.valdetra.billing.amqp.dto.TransactionObject;
import com.valdetra.billing.config.Properties;
import com.valdetra.billing.dto.Transaction;
import com.valdetra.billing.service.BalanceService;
import com.valdetra.billing.service.TransactionService;

import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.springframework.amqp.AmqpRejectAndDontRequeueException;
import org.springframework.amqp.rabbit.annotation.RabbitHandler;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@RabbitListener(queues = "#{AMQPConfig.getRabbitMqPrefix()}decreaseCredit")
public class DecreaseCustomerCreditConsumer implements Serializable {
    /**
     * Base URL of the CRM. "sendOtp" is appended with no separator, so any trailing slash must be
     * part of the configured value.
     */
    @Value("${itg.billing.crmBaseUrl}")
    private String crmUrl;

    /**
     * Destination product of every booked transaction, read from a new Properties instance when
     * the bean is built (1 with the shown Properties).
     */
    private final Long integropiaProductId = new Properties().getINTEGROPIA_PRODUCT_ID();
    private final TransactionService transactionService;
    private final BalanceService balanceService;

    @Autowired
    public DecreaseCustomerCreditConsumer(TransactionService transactionService, BalanceService balanceService) {
        this.transactionService = transactionService;
        this.balanceService = balanceService;
    }

    /**
     * The listener is declared on the class, so this handler is chosen for payloads converted to
     * TransactionObject.
     */
    @RabbitHandler
    public void receiveFromDecreaseCreditQueue(TransactionObject transactionObject) {
        try {
            Long productId = transactionObject.getProductId();
            Double value = transactionObject.getValue();

            Transaction transaction = new Transaction();
            transaction.setSourceProductId(productId);
            transaction.setDestinationProductId(integropiaProductId);
            transaction.setValue(value);

            transactionService.createTransaction(transaction);

            // The balance is read only after the transaction is created, so the threshold test
            // sees whatever BalanceService reports after the booking.
            Double lastBalance = balanceService.getBalanceByProductId(productId);
            // The threshold is inclusive: a balance of 10.0 triggers the call and 10.01 does not.
            // A null balance throws NullPointerException on unboxing, which the catch turns into a
            // rejection.
            if (lastBalance <= 10) {
                String url = crmUrl + "sendOtp";
                HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
                try {
                    post.setRequestMethod("POST");
                    post.setDoOutput(true);
                    post.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream body = post.getOutputStream()) {
                        // Gson names the JSON fields after RabbitObject's fields, e.g.
                        // {"productId":2,"lastBalance":8.0}.
                        body.write(new Gson().toJson(new RabbitObject(productId, lastBalance)).getBytes(StandardCharsets.UTF_8));
                    }

                    // Completes the request and waits for the reply. The status is discarded, so
                    // an error response does not fail the message.
                    post.getResponseCode();
                } finally {
                    // Runs even when writing the body throws, so the connection is released on
                    // every path.
                    post.disconnect();
                }
            }
        } catch (Exception e) {
            // logged and rejected, not acknowledged; not requeued, as the transaction may already be booked
            throw new AmqpRejectAndDontRequeueException("decrease credit failed for product " + transactionObject.getProductId(), e);
        }
    }
}
