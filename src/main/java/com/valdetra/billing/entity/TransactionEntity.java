/*
 * JPA entity for billing.tbl_transaction, one row per transfer, holding its timestamp and grouping
 * the per-account rows. Both relations are inverse. The account is read back through
 * AccountEntity's last_transaction_id column, and the list through AccountTransactionEntity's
 * transaction_id. This table therefore stores only id and date_time.
 */
package com.valdetra.billing.entity;

import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "tbl_transaction", schema = "billing")
public class TransactionEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * TransactionService fills this with the current time when it builds the transfer.
     */
    @Column(name = "date_time")
    private Date datetime;

    /**
     * Holds a single account. TransactionService sets it for the source and then for the
     * destination, so the destination is what remains.
     */
    @OneToOne(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "transactionEntity")
    private AccountEntity accountEntity;

    /**
     * Each transfer adds exactly two entries, source first and then destination. Cascade ALL
     * persists them along with this transaction.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "transactionEntity")
    private List<AccountTransactionEntity> accountTransactionList;

    public TransactionEntity() {
    }

    public TransactionEntity(Date datetime, AccountEntity accountEntity, List<AccountTransactionEntity> accountTransactionList) {
        this.datetime = datetime;
        this.accountEntity = accountEntity;
        this.accountTransactionList = accountTransactionList;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public AccountEntity getAccountEntity() {
        return accountEntity;
    }

    public void setAccountEntity(AccountEntity accountEntity) {
        this.accountEntity = accountEntity;
    }

    public List<AccountTransactionEntity> getAccountTransactionList() {
        return accountTransactionList;
    }

    public void setAccountTransactionList(List<AccountTransactionEntity> accountTransactionList) {
        this.accountTransactionList = accountTransactionList;
    }
}
