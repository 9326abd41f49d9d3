/*
 * JPA entity for the billing.tbl_account table, holding an account's product and party role keys,
 * balance and type code. It owns the last_transaction_id foreign key to a TransactionEntity. The
 * AccountTransactionEntity rows whose accountEntity points here form the inverse list. Cascade ALL
 * on both relations lets TransactionService save only the two accounts and still persist a newly
 * attached transaction and its rows.
 */
package com.valdetra.billing.entity;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "tbl_account", schema = "billing")
public class AccountEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "product_id")
    private Long productId;

    @Column(name = "party_role_id")
    private Long partyRoleId;

    /**
     * Holds only the latest transaction. TransactionService replaces it on each transfer, so older
     * transfers are reached through the account transaction rows.
     */
    @OneToOne(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @JoinColumn(name = "last_transaction_id", referencedColumnName = "id")
    private TransactionEntity transactionEntity;

    /**
     * A non-null floating-point Double. TransactionService adds to and subtracts from it directly,
     * so a null balance would fail on unboxing.
     */
    @Column(nullable = false)
    private Double balance;

    /**
     * Stores the byte from AccountType.getType(), not the enum name. AccountService converts the
     * name on create and queries with CREDIT's byte.
     */
    @Column(nullable = false, name = "account_type")
    private Byte accountType;

    /**
     * Inverse side keyed by AccountTransactionEntity.accountEntity. Only that field's account_id
     * column is written, so adding a row to this list alone does not link it.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "accountEntity")
    private List<AccountTransactionEntity> accountTransactionList;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(Long partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public TransactionEntity getTransactionEntity() {
        return transactionEntity;
    }

    public void setTransactionEntity(TransactionEntity transactionEntity) {
        this.transactionEntity = transactionEntity;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public Byte getAccountType() {
        return accountType;
    }

    public void setAccountType(Byte accountType) {
        this.accountType = accountType;
    }

    public List<AccountTransactionEntity> getAccountTransactionList() {
        return accountTransactionList;
    }

    public void setAccountTransactionList(List<AccountTransactionEntity> accountTransactionList) {
        this.accountTransactionList = accountTransactionList;
    }
}
