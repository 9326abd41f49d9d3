/*
 * Checks what the service publishes to its prefixed RabbitMQ queues. Each test purges the queues
 * it reads, triggers a send over HTTP or through AMQPService, and then reads the raw JSON bodies
 * back with RabbitTemplate.
 */
package com.valdetra.billing;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdetra.billing.amqp.dto.RabbitObject;
import com.valdetra.billing.amqp.producer.AMQPService;
import com.valdetra.billing.config.AMQPConfig;
import com.valdetra.billing.dto.AccountType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MessagingTest extends BillingTestBase {

    @Autowired
    TestRestTemplate rest;
    @Autowired
    RabbitTemplate rabbitTemplate;
    @Autowired
    AmqpAdmin amqpAdmin;
    @Autowired
    AMQPConfig amqpConfig;
    @Autowired
    AMQPService amqpService;

    private String queue(String name) {
        // Uses the same prefix as AMQPConfig, so it names the queues the service actually
        // declared.
        return amqpConfig.getRabbitMqPrefix() + name;
    }

    private String receiveBody(String queueName) {
        // Blocks up to ten seconds. A null result means nothing arrived, and the assertion reports
        // which queue was empty.
        Message message = rabbitTemplate.receive(queueName, 10_000);
        assertNotNull(message, "no message on " + queueName);
        return new String(message.getBody());
    }

    @Test
    void notificationSendsCreditBalancesTenAPage() throws Exception {
        // Clears pages left from earlier runs, which would otherwise be counted as part of this
        // test's pages.
        amqpAdmin.purgeQueue(queue("fetchBalance"), false);
        Set<Long> creditProducts = new HashSet<>();
        // Balances 0 through 10 give eleven accounts, which is more than one page of ten.
        for (int i = 0; i < 11; i++) {
            long productId = unusedId();
            createAccount(productId, null, i, AccountType.CREDIT);
            creditProducts.add(productId);
        }
        long monetaryProduct = unusedId();
        createAccount(monetaryProduct, null, 1.0, AccountType.MONETARY);
        // Counts every credit account in the table, not only these eleven, because the
        // notification covers all of them.
        int creditAccounts = jdbc.queryForObject("select count(*) from billing.tbl_account where account_type = 2", Integer.class);

        rest.postForEntity("/billing/amqp/notification", null, Void.class);

        List<Map<String, Object>> received = new ArrayList<>();
        // Expects pages of ten and a short last page. With 23 credit accounts, for example, left
        // goes 23, 13, 3, and the page sizes are 10, 10, 3.
        for (int left = creditAccounts; left > 0; left -= 10) {
            List<Map<String, Object>> page = new ObjectMapper().readValue(receiveBody(queue("fetchBalance")), List.class);
            assertEquals(Math.min(left, 10), page.size());
            received.addAll(page);
        }
        Set<Long> receivedProducts = new HashSet<>();
        received.forEach(item -> receivedProducts.add(((Number) item.get("productId")).longValue()));
        // Comparing the distinct products received with the count shows that no account was sent
        // twice.
        assertEquals(creditAccounts, receivedProducts.size());
        assertTrue(receivedProducts.containsAll(creditProducts));
        assertFalse(receivedProducts.contains(monetaryProduct));
    }

    @Test
    void disconnectAndIncreaseCreditReachTheirQueues() throws Exception {
        amqpAdmin.purgeQueue(queue("disconnect"), false);
        amqpAdmin.purgeQueue(queue("increaseCredit"), false);

        rest.postForEntity("/billing/amqp/disconnect", null, Void.class);
        amqpService.sendToIncreaseCreditQueue(new RabbitObject(7L, 3.5));

        // The disconnect endpoint is expected to publish the fixed id 5.
        assertEquals("{\"disconnectId\":5}", receiveBody(queue("disconnect")));
        // RabbitObject serializes as productId and lastBalance, the same shape the CRM receives in
        // TransactionTest.
        assertEquals("{\"productId\":7,\"lastBalance\":3.5}", receiveBody(queue("increaseCredit")));
    }
}
