/*
 * Moves a non-negative amount from one account to another and records the transfer.
 * createTransaction checks the value and resolves each side by product id, falling back to party
 * role id when the product id is null. It then changes both balances and calls
 * createTransactionEntity, which builds one TransactionEntity and two rows through
 * createAccountTransactionEntity. Both accounts are pointed at the new transaction and saved, and
 * cascade from AccountEntity persists the transaction and its rows. All of this runs in one Spring
 * transaction.
 */
package com.valdetra.billing.service;

import com.valdetra.billing.dto.Transaction;
import com.valdetra.billing.entity.AccountEntity;
import com.valdetra.billing.entity.AccountTransactionEntity;
import com.valdetra.billing.entity.TransactionEntity;
import com.valdetra.billing.repository.AccountRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TransactionService {

    private final AccountRepository accountRepository;

    @Autowired
    public TransactionService(AccountRepository accountRepository) {
        this.accountRepository = accountRepository;
    }

    @Transactional
    public Long createTransaction(Transaction transaction) throws Exception {

        Double value = transaction.getValue();
        // !(value >= 0) rejects negatives and also NaN, since every comparison with NaN is false.
        // isInfinite rejects positive infinity. For example, 5.0 and 0.0 pass, while -1.0, NaN and
        // Infinity throw.
        if (value == null || !(value >= 0) || value.isInfinite()) {
            throw new Exception("transaction value must be a non-negative number");
        }

        Optional<AccountEntity> sourceAccountEntityOptional;
        Optional<AccountEntity> destinationAccountEntityOptional;

        // A non-null product id takes priority; otherwise the party role id is used. The
        // destination lookup below follows the same rule.
        sourceAccountEntityOptional = (transaction.getSourceProductId() == null) ? accountRepository.findByPartyRoleId(transaction.getSourcePartyRoleId())
                : accountRepository.findByProductId(transaction.getSourceProductId());

        destinationAccountEntityOptional = (transaction.getDestinationProductId() == null) ? accountRepository.findByPartyRoleId(transaction.getDestinationPartyRoleId())
                : accountRepository.findByProductId(transaction.getDestinationProductId());

        // Both sides must resolve. If either is missing, no balance is changed and a checked
        // Exception is thrown.
        if (sourceAccountEntityOptional.isPresent() && destinationAccountEntityOptional.isPresent()) {

            AccountEntity sourceAccountEntity = sourceAccountEntityOptional.get();
            AccountEntity destinationAccountEntity = destinationAccountEntityOptional.get();

            // Balances change before the rows are built, so each row's lastBalance is the figure
            // after the transfer. A source at 100 and a destination at 20 moving 30 end at 70 and
            // 50. Nothing here compares the source balance with the value.
            sourceAccountEntity.setBalance(sourceAccountEntity.getBalance() - transaction.getValue());
            destinationAccountEntity.setBalance(destinationAccountEntity.getBalance() + transaction.getValue());

            TransactionEntity transactionEntity = createTransactionEntity(sourceAccountEntity, destinationAccountEntity, transaction);

            // Both accounts point at the same new transaction, which replaces any earlier last
            // transaction.
            sourceAccountEntity.setTransactionEntity(transactionEntity);
            destinationAccountEntity.setTransactionEntity(transactionEntity);

            // Each account gets the transaction's two-row list, so cascade ALL from the account
            // reaches both rows on save.
            sourceAccountEntity.setAccountTransactionList(transactionEntity.getAccountTransactionList());
            destinationAccountEntity.setAccountTransactionList(transactionEntity.getAccountTransactionList());

            // Only the accounts are saved explicitly. The new transaction and its two rows reach
            // the database through cascade from these calls.
            accountRepository.save(sourceAccountEntity);
            accountRepository.save(destinationAccountEntity);

            return sourceAccountEntity.getTransactionEntity().getId();

        } else {

            throw new Exception("source account id or destination account id not found");

        }

    }


    /**
     * Builds, without saving, a transaction stamped with the current time and its two rows: source
     * first with sign false, then destination with sign true. The caller must have updated the
     * balances already, because each row copies its account's balance at this point.
     */
    public TransactionEntity createTransactionEntity(AccountEntity sourceAccountEntity, AccountEntity destinationAccountEntity, Transaction transaction) {

        TransactionEntity transactionEntity = new TransactionEntity();
        transactionEntity.setDatetime(new Date(System.currentTimeMillis()));
        transactionEntity.setAccountTransactionList(new ArrayList<>());

        AccountTransactionEntity sourceAccountTransactionEntity = createAccountTransactionEntity(sourceAccountEntity, transactionEntity, transaction, false);
        AccountTransactionEntity destinationAccountTransactionEntity = createAccountTransactionEntity(destinationAccountEntity, transactionEntity, transaction, true);

        transactionEntity.getAccountTransactionList().add(sourceAccountTransactionEntity);
        transactionEntity.getAccountTransactionList().add(destinationAccountTransactionEntity);

        // The field holds one account, so this second call leaves the destination account in it.
        transactionEntity.setAccountEntity(sourceAccountEntity);
        transactionEntity.setAccountEntity(destinationAccountEntity);

        return transactionEntity;
    }


    /**
     * Copies value, trackId and gateway from the request, and sign from the argument. The id stays
     * null until the row is inserted.
     */
    public AccountTransactionEntity createAccountTransactionEntity(AccountEntity accountEntity, TransactionEntity transactionEntity, Transaction transaction, Boolean sign) {

        AccountTransactionEntity accountTransactionEntity = new AccountTransactionEntity();

        accountTransactionEntity.setAccountEntity(accountEntity);
        accountTransactionEntity.setTransactionEntity(transactionEntity);
        accountTransactionEntity.setSign(sign);
        accountTransactionEntity.setValue(transaction.getValue());
        // Reads the balance at call time. In createTransaction that is after the transfer has been
        // applied.
        accountTransactionEntity.setLastBalance(accountEntity.getBalance());
        accountTransactionEntity.setTrackId(transaction.getTrackId());
        accountTransactionEntity.setGateway(transaction.getGateway());

        return accountTransactionEntity;

    }
}
