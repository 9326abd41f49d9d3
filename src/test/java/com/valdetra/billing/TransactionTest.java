/*
 * Tests transfers between accounts: through the decreaseCredit listener, through
 * TransactionService directly, and the refusals that must leave balances untouched. Link rows are
 * read only past the transaction id recorded before the test, so older rows don't count. CRM
 * warnings are checked through the request bodies the base class's HTTP receiver records.
 */
package com.valdetra.billing;

import com.valdetra.billing.amqp.consumer.DecreaseCustomerCreditConsumer;
import com.valdetra.billing.amqp.dto.TransactionObject;
import com.valdetra.billing.dto.AccountType;
import com.valdetra.billing.dto.Transaction;
import com.valdetra.billing.service.TransactionService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.AmqpRejectAndDontRequeueException;
import org.springframework.amqp.core.MessageBuilder;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.web.client.TestRestTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class TransactionTest extends BillingTestBase {

    @Autowired
    TestRestTemplate rest;
    @Autowired
    RabbitTemplate rabbitTemplate;
    @Autowired
    TransactionService transactionService;
    @Autowired
    DecreaseCustomerCreditConsumer decreaseConsumer;
    @Value("${spring.rabbitmq.exchange}")
    String exchange;
    @Value("${spring.rabbitmq.routingkey1}")
    String decreaseCreditKey;

    private void publishDecrease(String json) {
        MessageProperties properties = new MessageProperties();
        // The JSON content type makes the Jackson converter handle the body.
        properties.setContentType(MessageProperties.CONTENT_TYPE_JSON);
        // another service's own TransactionObject class
        properties.setHeader("__TypeId__", "com.valdetra.crm.dto.TransactionObject");
        // Sent through the exchange with routingkey1, so the message lands in the decreaseCredit
        // queue exactly as a publisher's would.
        rabbitTemplate.send(exchange, decreaseCreditKey, MessageBuilder.withBody(json.getBytes()).andProperties(properties).build());
    }

    private List<Map<String, Object>> accountTransactions(Long accountId) {
        // Ordered by id so that rows come back in booking order, which the balance sequences below
        // rely on.
        return jdbc.queryForList("select * from billing.tbl_account_transaction where account_id = ? and transaction_id > ? order by id", accountId, previousTransactionId);
    }

    @Test
    void decreaseCreditBooksTransferAndWarnsCrmAtTenOrLess() throws Exception {
        // Products 1 and 2 are used because the transactionObject endpoint moves money from
        // product 2 to product 1. The balances are set to 0.0 and 13.0, so each decrease of 2.0
        // can be traced.
        Long destination = fixedProductAccount(1, 0.0, AccountType.MONETARY);
        Long source = fixedProductAccount(2, 13.0, AccountType.CREDIT);
        // Clears requests from earlier tests, so only this test's warnings are counted.
        crmRequests.clear();

        rest.postForEntity("/billing/amqp/transactionObject", null, Void.class);
        // Decreases run in the listener asynchronously, so the test polls: 13.0 minus 2.0 gives
        // 11.0.
        await("the first decrease", () -> balance(source) == 11.0);
        // refused messages change nothing, and the listener goes on with the next one
        publishDecrease("{\"productId\":2,\"value\":-1.0}");
        publishDecrease("{\"productId\":" + unusedId() + ",\"value\":1.0}");
        publishDecrease("{\"productId\":2,\"value\":2.0}");
        // Reaching 9.0 needs the third message, which was queued behind the two refused ones, so
        // the listener kept consuming after them.
        await("the second decrease", () -> balance(source) == 9.0);

        // Only the balance of 9.0 is at or below ten and triggers a CRM call. The balance of 11.0
        // does not, which the empty poll that follows confirms.
        assertEquals("{\"productId\":2,\"lastBalance\":9.0}", crmRequests.poll(10, TimeUnit.SECONDS));
        assertNull(crmRequests.poll(1, TimeUnit.SECONDS));
        // The destination gains each amount the source loses: 0.0 plus 2.0 plus 2.0 gives 4.0.
        assertEquals(4.0, balance(destination));

        List<Map<String, Object>> sourceRows = accountTransactions(source);
        List<Map<String, Object>> destinationRows = accountTransactions(destination);
        assertEquals(2, sourceRows.size());
        // The sign column is false for the debited source and true for the credited destination.
        // last_balance holds each account's balance after that booking.
        assertEquals(List.of(false, false), sourceRows.stream().map(row -> row.get("sign")).toList());
        assertEquals(List.of(11.0, 9.0), sourceRows.stream().map(row -> row.get("last_balance")).toList());
        assertEquals(List.of(true, true), destinationRows.stream().map(row -> row.get("sign")).toList());
        assertEquals(List.of(2.0, 4.0), destinationRows.stream().map(row -> row.get("last_balance")).toList());
        Object lastTransaction = sourceRows.get(1).get("transaction_id");
        assertEquals(lastTransaction, destinationRows.get(1).get("transaction_id"));
        // One transfer produces exactly two link rows sharing a transaction id, and both accounts'
        // last_transaction_id then points to it.
        assertEquals(2, jdbc.queryForObject("select count(*) from billing.tbl_account_transaction where transaction_id = ?", Integer.class, lastTransaction));
        assertEquals(List.of(lastTransaction, lastTransaction), jdbc.queryForList("select last_transaction_id from billing.tbl_account where id in (?, ?)", Object.class, source, destination));

        // a failed decrease is rejected, not acknowledged as done
        assertThrows(AmqpRejectAndDontRequeueException.class, () -> decreaseConsumer.receiveFromDecreaseCreditQueue(new TransactionObject(unusedId(), 1.0)));
    }

    @Test
    void createTransactionByPartyRolesStoresTrackIdAndGateway() throws Exception {
        long sourceRole = unusedId();
        long destinationRole = unusedId();
        // Accounts keyed only by party role, so the transfer has to find them by party role id.
        Long source = createAccount(null, sourceRole, 50.0, AccountType.CREDIT);
        Long destination = createAccount(null, destinationRole, 5.0, AccountType.MONETARY);

        Transaction transaction = new Transaction();
        transaction.setSourcePartyRoleId(sourceRole);
        transaction.setDestinationPartyRoleId(destinationRole);
        transaction.setValue(20.0);
        transaction.setTrackId(777L);
        transaction.setGateway("bank-gateway");
        Long transactionId = transactionService.createTransaction(transaction);

        assertEquals(30.0, balance(source));
        assertEquals(25.0, balance(destination));
        // Both link rows of the new transaction come back ordered by id: the source row first,
        // then the destination row.
        List<Map<String, Object>> rows = jdbc.queryForList("select * from billing.tbl_account_transaction where transaction_id = ? order by id", transactionId);
        assertEquals(List.of(source, destination), rows.stream().map(row -> row.get("account_id")).toList());
        for (Map<String, Object> row : rows) {
            assertEquals(777L, row.get("track_id"));
            assertEquals("bank-gateway", row.get("gateway"));
            // trackId, gateway and the amount are copied onto both link rows, not only one of
            // them.
            assertEquals(20.0, row.get("value"));
        }
    }

    @Test
    void refusedTransactionsChangeNothing() {
        long sourceProduct = unusedId();
        long destinationProduct = unusedId();
        Long source = createAccount(sourceProduct, null, 10.0, AccountType.CREDIT);
        Long destination = createAccount(destinationProduct, null, 10.0, AccountType.MONETARY);

        // Three refusals: a negative amount, an infinite amount and an unknown source product,
        // each sent against a real destination.
        for (Object[] refused : new Object[][]{{sourceProduct, -1.0}, {sourceProduct, Double.POSITIVE_INFINITY}, {unusedId(), 1.0}}) {
            Transaction transaction = new Transaction();
            transaction.setSourceProductId((Long) refused[0]);
            transaction.setDestinationProductId(destinationProduct);
            transaction.setValue((Double) refused[1]);
            assertThrows(Exception.class, () -> transactionService.createTransaction(transaction));
        }

        assertEquals(10.0, balance(source));
        assertEquals(10.0, balance(destination));
        // No link rows past the recorded transaction id means no refused call booked anything,
        // even in part.
        assertEquals(List.of(), accountTransactions(source));
        assertEquals(List.of(), accountTransactions(destination));
    }
}
