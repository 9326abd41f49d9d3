/*
 * Finds one account and returns its balance, throwing an exception when nothing matches.
 */
package com.valdetra.billing.service;

import com.valdetra.billing.entity.AccountEntity;
import com.valdetra.billing.repository.AccountRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FindAccountService {

    private final AccountRepository accountRepository;

    @Autowired
    public FindAccountService(AccountRepository accountRepository) {
        this.accountRepository = accountRepository;
    }

    @Transactional
    public Double returnAccountBalance(Long product_id, Long party_role_id) throws Exception {

        Optional<AccountEntity> accountEntityOptional;
        // product_id takes priority, so party_role_id is ignored whenever both are set, and it is
        // passed to findByPartyRoleId even when it is null.
        if (product_id != null) {
            accountEntityOptional = accountRepository.findByProductId(product_id);
        } else {
            accountEntityOptional = accountRepository.findByPartyRoleId(party_role_id);
        }

        if (accountEntityOptional.isPresent())
            return accountEntityOptional.get().getBalance();

        // The controller turns this message into its own Exception.
        throw new Exception("Doesn't found!");
    }

}
