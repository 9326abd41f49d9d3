/*
 * Two account kinds, each with a byte code: MONETARY is 1 and CREDIT is 2.
 */
package com.valdetra.billing.dto;

public enum AccountType {
    MONETARY((byte) 1), CREDIT((byte) 2);
    private final Byte type;

    AccountType(Byte type) {
        this.type = type;
    }

    public Byte getType() {
        return type;
    }
}
