/*
 * Spring Data JPA repository with only the inherited CRUD methods for transactions, keyed by their
 * Long id.
 */
package com.valdetra.billing.repository;

import com.valdetra.billing.entity.TransactionEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TransactionRepository extends JpaRepository <TransactionEntity, Long>{


}
