/*
 * Reads the stored balance of one account, found either by product id or by party role id. Each
 * method gets an Optional from the repository and returns the balance when one is present.
 * Otherwise it throws a checked Exception whose message names the key that was used. Nothing is
 * written.
 */
package com.valdetra.billing.service;

import com.valdetra.billing.entity.AccountEntity;
import com.valdetra.billing.repository.AccountRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BalanceService {

    private final AccountRepository accountRepository;

    @Autowired
    public BalanceService(AccountRepository accountRepository) {
        this.accountRepository = accountRepository;
    }


    /**
     * Throws a checked Exception when no account has this product id. Spring's default rules do
     * not roll back on checked exceptions, but nothing is written here anyway.
     */
    @Transactional
    public Double getBalanceByProductId(Long productId) throws Exception {

        // If more than one account shares this product id, the single-result query fails instead
        // of picking one.
        Optional<AccountEntity> accountEntityOptional = accountRepository.findByProductId(productId);

        if (accountEntityOptional.isPresent()) {

            AccountEntity accountEntity = accountEntityOptional.get();
            return accountEntity.getBalance();

        } else {
            throw new Exception("account with this productId not found");
        }
    }

    @Transactional
    public Double getBalanceByPartyRoleId(Long partyRoleId) throws Exception {

        // If more than one account shares this party role id, the single-result query fails in the
        // same way.
        Optional<AccountEntity> accountEntityOptional = accountRepository.findByPartyRoleId(partyRoleId);

        if (accountEntityOptional.isPresent()) {

            AccountEntity accountEntity = accountEntityOptional.get();
            return accountEntity.getBalance();

        } else {
            throw new Exception("account with this partyRoleId not found");
        }

    }

}
