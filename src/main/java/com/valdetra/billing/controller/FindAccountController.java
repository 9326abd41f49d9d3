/*
 * Serves GET requests on billing/balance by binding the query parameters into an AccountNumber and
 * returning the balance that FindAccountService finds for it.
 */
package com.valdetra.billing.controller;

import com.valdetra.billing.dto.AccountNumber;
import com.valdetra.billing.service.FindAccountService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "billing/balance")
public class FindAccountController {
    private final FindAccountService findAccountService;

    @Autowired
    public FindAccountController(FindAccountService findAccountService) {
        this.findAccountService = findAccountService;
    }

    /**
     * The query parameters product_id and party_role_id are bound to the AccountNumber.
     */
    @GetMapping
    public Double returnAccountBalance(AccountNumber accountNumber) throws Exception {

        try {
            // Both ids are passed on as they are, and the service decides which one to use.
            return findAccountService.returnAccountBalance(accountNumber.getProduct_id(), accountNumber.getParty_role_id());

        } catch (Exception e) {
            // The rethrown exception keeps only the message, so the type and stack trace of the
            // cause are lost to the caller.
            throw new Exception(e.getMessage());
        }
    }
}
