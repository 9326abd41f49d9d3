/*
 * Checks balance reads over HTTP and account creation against the running service, using accounts
 * made by BillingTestBase.createAccount. Each test uses fresh random ids, so other rows in the
 * shared tables don't affect the lookups. Unknown ids are expected to come back as HTTP 500 with
 * an error body, not as an empty result.
 */
package com.valdetra.billing;

import com.valdetra.billing.dto.Account;
import com.valdetra.billing.dto.AccountType;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class BalanceTest extends BillingTestBase {

    @Autowired
    TestRestTemplate rest;

    @Test
    void balanceByProductIdAndByPartyRoleId() {
        long productId = unusedId();
        long partyRoleId = unusedId();
        // A single account answers both path lookups. The value 42.5 is exactly representable as a
        // double, so assertEquals can compare it exactly.
        createAccount(productId, partyRoleId, 42.5, AccountType.CREDIT);

        assertEquals(42.5, rest.getForObject("/billing/balance/productId/" + productId, Double.class));
        assertEquals(42.5, rest.getForObject("/billing/balance/partyRoleId/" + partyRoleId, Double.class));

        // The body is read as a Map so that its message field can be checked. An unknown productId
        // yields status 500 and the text "account with this productId not found".
        ResponseEntity<Map> unknown = rest.getForEntity("/billing/balance/productId/" + unusedId(), Map.class);
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, unknown.getStatusCode());
        assertEquals("account with this productId not found", unknown.getBody().get("message"));
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, rest.getForEntity("/billing/balance/partyRoleId/" + unusedId(), Map.class).getStatusCode());
    }

    @Test
    void balanceByQueryParametersPrefersProductId() {
        long productId = unusedId();
        long partyRoleId = unusedId();
        // Two separate accounts: product account 7.0 and party-role account 3.0. Because they
        // differ, the balance returned shows which query parameter was used.
        createAccount(productId, unusedId(), 7.0, AccountType.CREDIT);
        createAccount(unusedId(), partyRoleId, 3.0, AccountType.MONETARY);

        assertEquals(7.0, rest.getForObject("/billing/balance?product_id=" + productId, Double.class));
        assertEquals(3.0, rest.getForObject("/billing/balance?party_role_id=" + partyRoleId, Double.class));
        // With both parameters given, the result is 7.0, not 3.0, so product_id wins.
        assertEquals(7.0, rest.getForObject("/billing/balance?product_id=" + productId + "&party_role_id=" + partyRoleId, Double.class));
        // An unknown product_id gives a 500 even when party_role_id names a real account, which
        // shows there is no fallback to the party role.
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, rest.getForEntity("/billing/balance?product_id=" + unusedId() + "&party_role_id=" + partyRoleId, Map.class).getStatusCode());
    }

    @Test
    void createAccountStoresEachTypeAndRefusesOtherNames() {
        Long monetary = createAccount(unusedId(), unusedId(), 1.0, AccountType.MONETARY);
        Long credit = createAccount(unusedId(), null, 2.0, AccountType.CREDIT);
        // The account_type column stores MONETARY as 1 and CREDIT as 2. MessagingTest relies on
        // the value 2 when it counts credit accounts.
        assertEquals(1, jdbc.queryForObject("select account_type from billing.tbl_account where id = ?", Integer.class, monetary));
        assertEquals(2, jdbc.queryForObject("select account_type from billing.tbl_account where id = ?", Integer.class, credit));
        assertEquals(2.0, balance(credit));

        long productId = unusedId();
        Account gold = new Account();
        gold.setProductId(productId);
        gold.setBalance(5.0);
        gold.setAccountType("GOLD");
        // The call goes straight to the service, not over HTTP, so the exception reaches the test
        // itself.
        assertThrows(IllegalArgumentException.class, () -> accountService.createAccount(gold));
        // A count of zero for the product shows that the refused name left no partly written row.
        assertEquals(0, jdbc.queryForObject("select count(*) from billing.tbl_account where product_id = ?", Integer.class, productId));
    }
}
