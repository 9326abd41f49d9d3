/*
 * Spring Data JPA repository with only the inherited CRUD methods for account transaction rows.
 */
package com.valdetra.billing.repository;

import com.valdetra.billing.entity.AccountTransactionEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AccountTransactionRepository extends JpaRepository<AccountTransactionEntity, Long> {

}
