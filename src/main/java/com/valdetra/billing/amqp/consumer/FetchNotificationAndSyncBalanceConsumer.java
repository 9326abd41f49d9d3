/*
 * Starts a full sweep over accounts whenever any notification arrives; the notification's content
 * is not read. Accounts are fetched page by page, and each page's product id and balance pairs are
 * published as one message to the fetch-balance queue.
 */
package com.valdetra.billing.amqp.consumer;

import com.valdetra.billing.amqp.dto.Notification;
import com.valdetra.billing.amqp.dto.RabbitObject;
import com.valdetra.billing.amqp.producer.AMQPService;
import com.valdetra.billing.entity.AccountEntity;
import com.valdetra.billing.service.AccountService;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.amqp.rabbit.annotation.RabbitHandler;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@RabbitListener(queues = "#{AMQPConfig.getRabbitMqPrefix()}notification")
public class FetchNotificationAndSyncBalanceConsumer implements Serializable {

    private final AccountService accountService;
    private final AMQPService amqpService;

    @Autowired
    public FetchNotificationAndSyncBalanceConsumer(AccountService accountService, AMQPService amqpService) {
        this.accountService = accountService;
        this.amqpService = amqpService;
    }

    @RabbitHandler
    public void receiveFromNotificationQueue(Notification notification) throws Exception {
        List<AccountEntity> accountEntities;
        // Paging cursor: it starts at 0 and then takes the last account id of each page, which is
        // passed to the next listOfAccountEntities call.
        Long id = 0L;
        do {
            accountEntities = accountService.listOfAccountEntities(id);
            if (accountEntities.size() > 0) {
                id = accountEntities.get(accountEntities.size() - 1).getId();
                amqpService.sendToFetchBalanceQueue(accountEntities.stream().map(item -> new RabbitObject(item.getProductId(), item.getBalance())).collect(Collectors.toList()));
            }
        } while (accountEntities.size() >= 10);
    }
}
