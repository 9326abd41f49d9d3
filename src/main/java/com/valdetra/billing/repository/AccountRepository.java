/*
 * Spring Data JPA repository whose derived queries find an account by product id or by party role
 * id, or fetch accounts of one type in id order.
 */
package com.valdetra.billing.repository;

import com.valdetra.billing.entity.AccountEntity;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AccountRepository extends JpaRepository<AccountEntity, Long> {


    Optional<AccountEntity> findByProductId(Long productId);

    Optional<AccountEntity> findByPartyRoleId(Long partyRoleId);

    /**
     * Keyset paging: returns at most 10 accounts of the given type whose id is strictly greater
     * than exclusiveMinId, in ascending order. Pass the last id received to get the next batch.
     */
    Optional<List<AccountEntity>> findFirst10ByAccountTypeAndIdGreaterThanOrderByIdAsc(Byte type, Long exclusiveMinId);



}
