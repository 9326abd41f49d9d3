/*
 * Provides read-only GET endpoints that return a balance, looked up either by product id or by
 * party-role id, by delegating to BalanceService.
 */
package com.valdetra.billing.controller;

import com.valdetra.billing.service.BalanceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("billing/balance")
public class BalanceController {
    private final BalanceService balanceService;

    @Autowired
    public BalanceController(BalanceService balanceService) {
        this.balanceService = balanceService;
    }

    @GetMapping(path = "/productId/{productId}")
    public Double getBalanceByProductId(@PathVariable("productId") Long productId) throws Exception {
        try {
            return balanceService.getBalanceByProductId(productId);
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    @GetMapping(path = "/partyRoleId/{partyRoleId}")
    public Double getBalanceByPartyRoleId(@PathVariable("partyRoleId") Long partyRoleId) throws Exception {
        try {
            return balanceService.getBalanceByPartyRoleId(partyRoleId);
        } catch (Exception e) {
            // Same rewrapping as the product-id lookup: only the message survives.
            throw new Exception(e.getMessage());
        }
    }
}
