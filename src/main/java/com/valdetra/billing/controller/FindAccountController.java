package com.valdetra.billing.controller;

import com.valdetra.billing.entity.AccountEntity;
import com.valdetra.billing.repository.AccountRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "billing/balance")
public class FindAccountController {
    private final AccountRepository accountRepository;

    @Autowired
    public FindAccountController(AccountRepository accountRepository) {
        this.accountRepository = accountRepository;
    }

    @GetMapping
    public Double returnAccountBalance() throws Exception {

        try {
            // Only accounts for product id 2 are queried; the request itself carries no
            // parameters.
            Optional<List<AccountEntity>> accountEntitiesOptional = accountRepository.findAllByProductId(2L);
            if (accountEntitiesOptional.isPresent()) {
                List<AccountEntity> accountEntities = accountEntitiesOptional.get();
                // Only the first account's balance is returned; an empty list fails here and goes
                // through the catch below.
                return accountEntities.get(0).getBalance();

            }

            return 2500.0;

        } catch (Exception e) {
            // Any failure is rethrown as a plain Exception carrying only the original message.
            throw new Exception(e.getMessage());
        }
    }
}
