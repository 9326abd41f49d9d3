/*
 * Starts the whole service against the local PostgreSQL and RabbitMQ and gives each test helpers
 * that create or adjust accounts and wait on asynchronous effects. Before each test it records the
 * highest transaction id. After each test it finds the link rows past that id for every account it
 * touched, then deletes those rows, restores changed balances, deletes created accounts and
 * deletes the transactions. Accounts count as touched only when made through createAccount or
 * fixedProductAccount, so tests must use those helpers for cleanup to cover them. CRM calls go to
 * an in-process HTTP server that records each request body in crmRequests.
 */
package com.valdetra.billing;

import com.sun.net.httpserver.HttpServer;
import com.valdetra.billing.dto.Account;
import com.valdetra.billing.dto.AccountType;
import com.valdetra.billing.service.AccountService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * Runs the whole service against the local PostgreSQL and RabbitMQ, on queues of its own prefix and
 * exchange, with a small HTTP receiver in place of the CRM. Each test takes product ids no earlier
 * row uses, and puts back what it changed.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.rabbitmq.prefix=billing-test.", "spring.rabbitmq.exchange=billing-test.exchange"})
abstract class BillingTestBase {

    // Static because the HTTP handler is set up in a static method before any test instance
    // exists. Its contents carry over between tests, so a test clears it before checking CRM
    // calls.
    static final BlockingQueue<String> crmRequests = new LinkedBlockingQueue<>();

    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    AccountService accountService;

    /**
     * The newest transaction before the test: those after it are the test's own.
     */
    long previousTransactionId;
    private final List<Long> createdAccountIds = new ArrayList<>();
    private final List<Map<String, Object>> changedAccounts = new ArrayList<>();

    @DynamicPropertySource
    static void crm(DynamicPropertyRegistry registry) throws IOException {
        // Port 0 lets the OS choose a free port. The real port is read back only after binding,
        // when the base URL is registered.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/sendOtp", exchange -> {
            crmRequests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Registered before the Spring context starts, so the service sends its CRM calls to this
        // receiver. The trailing slash makes the service's path resolve to /sendOtp.
        registry.add("itg.billing.crmBaseUrl", () -> "http://localhost:" + server.getAddress().getPort() + "/");
    }

    static long unusedId() {
        // A random value from 1,000,000,000 up to but not including 9,000,000,000, used for
        // product ids, party role ids and ids expected to be unknown.
        return ThreadLocalRandom.current().nextLong(1_000_000_000L, 9_000_000_000L);
    }

    Long createAccount(Long productId, Long partyRoleId, double balance, AccountType type) {
        Account account = new Account();
        account.setProductId(productId);
        account.setPartyRoleId(partyRoleId);
        account.setBalance(balance);
        account.setAccountType(type.name());
        Long id = accountService.createAccount(account);
        // Recorded so that putBackAccounts deletes this account and its transactions after the
        // test.
        createdAccountIds.add(id);
        return id;
    }

    /**
     * For a product id the code fixes: sets the balance of its account, creating the account where
     * there is none; the test's end puts back the earlier balance and last transaction.
     */
    Long fixedProductAccount(long productId, double balance, AccountType type) {
        List<Map<String, Object>> rows = jdbc.queryForList("select * from billing.tbl_account where product_id = ?", productId);
        if (rows.isEmpty()) {
            return createAccount(productId, null, balance, type);
        }
        // Only the first matching row is snapshotted, with its balance and last_transaction_id as
        // they were before the test, so putBackAccounts can write them back.
        changedAccounts.add(rows.get(0));
        jdbc.update("update billing.tbl_account set balance = ? where id = ?", balance, rows.get(0).get("id"));
        return (Long) rows.get(0).get("id");
    }

    double balance(Long accountId) {
        return jdbc.queryForObject("select balance from billing.tbl_account where id = ?", Double.class, accountId);
    }

    static void await(String what, Supplier<Boolean> condition) throws InterruptedException {
        // Checks up to 100 times with 100 ms sleeps in between, about ten seconds in all. The last
        // check after the loop decides whether the test passes or fails.
        for (int i = 0; i < 100 && !condition.get(); i++) {
            Thread.sleep(100);
        }
        if (!condition.get()) {
            fail("timed out waiting for " + what);
        }
    }

    @BeforeEach
    void notePreviousTransaction() {
        // Coalesce yields 0 on an empty table, so every later transaction id counts as the test's
        // own.
        previousTransactionId = jdbc.queryForObject("select coalesce(max(id), 0) from billing.tbl_transaction", Long.class);
    }

    @AfterEach
    void putBackAccounts() {
        // Copies the list so that adding changed accounts does not alter createdAccountIds, which
        // is still needed later for deletion.
        List<Long> ids = new ArrayList<>(createdAccountIds);
        changedAccounts.forEach(row -> ids.add((Long) row.get("id")));
        Set<Long> transactionIds = new HashSet<>();
        for (Long id : ids) {
            // A transfer's link rows can sit on two accounts, so ids are collected in a Set to
            // handle each transaction once.
            transactionIds.addAll(jdbc.queryForList("select transaction_id from billing.tbl_account_transaction where account_id = ? and transaction_id > ?", Long.class, id, previousTransactionId));
        }
        for (Long transactionId : transactionIds) {
            // Link rows go first, so that no remaining row refers to the accounts or transactions
            // deleted below.
            jdbc.update("delete from billing.tbl_account_transaction where transaction_id = ?", transactionId);
        }
        for (Map<String, Object> row : changedAccounts) {
            // Restores last_transaction_id before the test's transactions are deleted, so no
            // changed account is left pointing at a removed transaction.
            jdbc.update("update billing.tbl_account set balance = ?, last_transaction_id = ? where id = ?", row.get("balance"), row.get("last_transaction_id"), row.get("id"));
        }
        for (Long id : createdAccountIds) {
            jdbc.update("delete from billing.tbl_account where id = ?", id);
        }
        for (Long transactionId : transactionIds) {
            jdbc.update("delete from billing.tbl_transaction where id = ?", transactionId);
        }
        createdAccountIds.clear();
        changedAccounts.clear();
    }
}
