/*
 * Carries the two identifiers that a balance lookup accepts; either one stays null when its query
 * parameter is absent.
 */
package com.valdetra.billing.dto;

//dto holding an account's 'product_id' and 'party_role_id'
public class AccountNumber {

    private Long product_id;
    private Long party_role_id;

    /**
     * Request binding uses this empty constructor and then fills the fields through the setters.
     */
    public AccountNumber() {
    }

    public AccountNumber(Long product_id, Long party_role_id) {
        this.product_id = product_id;
        this.party_role_id = party_role_id;
    }

    public Long getProduct_id() {
        return product_id;
    }

    public void setProduct_id(Long product_id) {
        this.product_id = product_id;
    }

    public Long getParty_role_id() {
        return party_role_id;
    }

    public void setParty_role_id(Long party_role_id) {
        this.party_role_id = party_role_id;
    }
}
