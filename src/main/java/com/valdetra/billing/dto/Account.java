/*
 * Input for creating an account through AccountService.createAccount. The tests create accounts
 * with only a productId or only a partyRoleId, so either may be null, and balance lookups find the
 * account by whichever one is set.
 */
package com.valdetra.billing.dto;

/**
 * A new account; accountType is the name of an AccountType constant.
 */
public class Account {
    private Long productId;
    private Long partyRoleId;
    private Double balance;
    /**
     * Kept as text. AccountService.createAccount rejects names outside AccountType with
     * IllegalArgumentException and stores no row.
     */
    private String accountType;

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

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
