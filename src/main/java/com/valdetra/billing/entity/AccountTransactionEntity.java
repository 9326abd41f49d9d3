/*
 * JPA entity for billing.tbl_account_transaction, recording one side of a transfer: the account,
 * the direction, the amount and that account's balance at the time. It owns both foreign keys,
 * account_id and transaction_id. The inverse lists on AccountEntity and TransactionEntity are read
 * back from these columns. TransactionService builds two of these per transfer with the
 * no-argument constructor and setters, and they reach the database by cascade when the accounts
 * are saved.
 */
package com.valdetra.billing.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "tbl_account_transaction", schema = "billing")
public class AccountTransactionEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne(fetch = FetchType.LAZY, targetEntity = AccountEntity.class)
    @JoinColumn(name = "account_id")
    private AccountEntity accountEntity;

    @ManyToOne(fetch = FetchType.LAZY, targetEntity = TransactionEntity.class)
    @JoinColumn(name = "transaction_id")
    private TransactionEntity transactionEntity;

    /**
     * TransactionService sets false for the debited source and true for the credited destination.
     * The amount in value is always stored as a non-negative number.
     */
    @Column
    private Boolean sign;

    @Column
    private Double value;

    /**
     * Taken after the balances have been changed, so a source at 100 paying 30 records 70 here,
     * not 100.
     */
    @Column(name = "last_balance")
    private Double lastBalance;

    /**
     * trackId and gateway are copied unchanged from the incoming Transaction, so both sides of one
     * transfer carry the same values.
     */
    @Column(name = "track_id")
    private Long trackId;

    @Column
    private String gateway;

    public AccountTransactionEntity() {
    }

    /**
     * Sets every column except id, which the database assigns on insert under IDENTITY.
     */
    public AccountTransactionEntity(AccountEntity accountEntity, TransactionEntity transactionEntity, Boolean sign, Double value, Double lastBalance, Long trackId, String gateway) {
        this.accountEntity = accountEntity;
        this.transactionEntity = transactionEntity;
        this.sign = sign;
        this.value = value;
        this.lastBalance = lastBalance;
        this.trackId = trackId;
        this.gateway = gateway;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public AccountEntity getAccountEntity() {
        return accountEntity;
    }

    public void setAccountEntity(AccountEntity accountEntity) {
        this.accountEntity = accountEntity;
    }

    public TransactionEntity getTransactionEntity() {
        return transactionEntity;
    }

    public void setTransactionEntity(TransactionEntity transactionEntity) {
        this.transactionEntity = transactionEntity;
    }

    public Boolean getSign() {
        return sign;
    }

    public void setSign(Boolean sign) {
        this.sign = sign;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Double getLastBalance() {
        return lastBalance;
    }

    public void setLastBalance(Double lastBalance) {
        this.lastBalance = lastBalance;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }
}
