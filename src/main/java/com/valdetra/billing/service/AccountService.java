/*
 * Creates accounts from an incoming Account and lists credit accounts in batches of up to ten.
 * createAccount copies the request fields onto a new entity, turns the type name into its byte
 * code, saves it and returns the generated id. listOfAccountEntities passes a cursor id to the
 * repository's keyset query.
 */
package com.valdetra.billing.service;

import com.valdetra.billing.dto.Account;
import com.valdetra.billing.dto.AccountType;
import com.valdetra.billing.entity.AccountEntity;
import com.valdetra.billing.repository.AccountRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AccountService {

    private final AccountRepository accountRepository;

    @Autowired
    public AccountService(AccountRepository accountRepository) {
        this.accountRepository = accountRepository;
    }


    @Transactional
    public Long createAccount(Account account) {

        AccountEntity accountEntity = new AccountEntity();

        accountEntity.setProductId(account.getProductId());
        accountEntity.setPartyRoleId(account.getPartyRoleId());
        accountEntity.setBalance(account.getBalance());
        // AccountType.valueOf needs the exact name of an enum constant. Any other string throws
        // IllegalArgumentException and null throws NullPointerException, and either one rolls the
        // transaction back.
        accountEntity.setAccountType(AccountType.valueOf(account.getAccountType()).getType());
        // Starts with an empty list, so the account has no transaction rows until a transfer
        // replaces it.
        accountEntity.setAccountTransactionList(new ArrayList<>());

        accountEntity = accountRepository.save(accountEntity);

        // The database fills the id on insert under IDENTITY, so it is read only after save.
        return accountEntity.getId();
    }

    @Transactional
    public List<AccountEntity> listOfAccountEntities(Long id) throws Exception {

        // Only CREDIT accounts are returned, and id is exclusive. Pass 0 for the first batch, then
        // the largest id from the batch before.
        Optional<List<AccountEntity>> optionalAccountEntityList = accountRepository.findFirst10ByAccountTypeAndIdGreaterThanOrderByIdAsc(AccountType.CREDIT.getType(), id);
        if (optionalAccountEntityList.isPresent()){
            return optionalAccountEntityList.get();
        } else {
            throw new Exception("records with this features not found!");
        }

    }

}
