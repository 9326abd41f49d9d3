/*
 * Mutable transfer record with a source and a destination, each identifiable by product id or
 * party-role id, plus value, track id and gateway. DecreaseCustomerCreditConsumer fills only the
 * two product ids and the value before passing it to TransactionService.
 */
package com.valdetra.billing.dto;

public class Transaction {
    private Long sourceProductId;
    private Long destinationProductId;
    /**
     * Left null by DecreaseCustomerCreditConsumer, which identifies both sides by product id only.
     */
    private Long sourcePartyRoleId;
    private Long destinationPartyRoleId;
    /**
     * Copied unchanged from the incoming TransactionObject on the credit-decrease path.
     */
    private Double value;
    /**
     * Like gateway, this stays null on the credit-decrease path.
     */
    private Long trackId;
    private String gateway;

    public Long getSourceProductId() {
        return sourceProductId;
    }

    public void setSourceProductId(Long sourceProductId) {
        this.sourceProductId = sourceProductId;
    }

    public Long getDestinationProductId() {
        return destinationProductId;
    }

    public void setDestinationProductId(Long destinationProductId) {
        this.destinationProductId = destinationProductId;
    }

    public Long getSourcePartyRoleId() {
        return sourcePartyRoleId;
    }

    public void setSourcePartyRoleId(Long sourcePartyRoleId) {
        this.sourcePartyRoleId = sourcePartyRoleId;
    }

    public Long getDestinationPartyRoleId() {
        return destinationPartyRoleId;
    }

    public void setDestinationPartyRoleId(Long destinationPartyRoleId) {
        this.destinationPartyRoleId = destinationPartyRoleId;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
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
