/*
 * Sets up RabbitMQ for billing: one direct exchange, five queues named by a configured prefix plus
 * a fixed suffix, and a JSON message converter. billingQueues pairs QUEUE_NAMES with routing keys
 * 1 to 5 by position and binds each queue to the exchange. The converter picks the target type
 * from the consuming queue for decreaseCredit and notification, and for other queues falls back to
 * the usual type-id header mapping. Both beans read rabbitMqPrefix, so the queue names they
 * declare and convert for agree; tests reach the prefix through getRabbitMqPrefix.
 */
package com.valdetra.billing.config;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.valdetra.billing.amqp.dto.Notification;
import com.valdetra.billing.amqp.dto.TransactionObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.Declarable;
import org.springframework.amqp.core.Declarables;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.support.converter.DefaultJackson2JavaTypeMapper;
import org.springframework.amqp.support.converter.Jackson2JsonMessageConverter;
import org.springframework.amqp.support.converter.MessageConverter;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Declares the exchange and the five queues, each bound with the routing key AMQPService uses for
 * it. The listeners read the queue prefix from this bean, by its name AMQPConfig.
 */
@Configuration
public class AMQPConfig {

    /**
     * Position matters, because index i is bound with routing key i+1: decreaseCredit takes
     * routingkey1 and fetchBalance routingkey5. Reordering this array rebinds the queues.
     */
    private static final String[] QUEUE_NAMES = {"decreaseCredit", "increaseCredit", "disconnect", "notification", "fetchBalance"};

    /**
     * Put in front of every queue name. With the test prefix billing-test. the first queue becomes
     * billing-test.decreaseCredit, so runs under different prefixes use separate queues.
     */
    @Value("${spring.rabbitmq.prefix}")
    private String rabbitMqPrefix;

    public String getRabbitMqPrefix() {
        return rabbitMqPrefix;
    }

    @Bean
    public Declarables billingQueues(@Value("${spring.rabbitmq.exchange}") String exchangeName,
                                     @Value("${spring.rabbitmq.routingkey1}") String routingkey1,
                                     @Value("${spring.rabbitmq.routingkey2}") String routingkey2,
                                     @Value("${spring.rabbitmq.routingkey3}") String routingkey3,
                                     @Value("${spring.rabbitmq.routingkey4}") String routingkey4,
                                     @Value("${spring.rabbitmq.routingkey5}") String routingkey5) {
        DirectExchange exchange = new DirectExchange(exchangeName);
        String[] routingKeys = {routingkey1, routingkey2, routingkey3, routingkey4, routingkey5};
        // The exchange goes first in a mutable list. Each loop pass then appends a queue followed
        // by its binding, which gives eleven declarables for the five names.
        List<Declarable> declarables = new ArrayList<>(List.of(exchange));
        for (int i = 0; i < QUEUE_NAMES.length; i++) {
            Queue queue = new Queue(rabbitMqPrefix + QUEUE_NAMES[i]);
            declarables.add(queue);
            declarables.add(BindingBuilder.bind(queue).to(exchange).with(routingKeys[i]));
        }
        return new Declarables(declarables);
    }

    @Bean
    public MessageConverter jsonMessageConverter() {
        // Keys are full prefixed queue names, as getConsumerQueue reports them. The disconnect,
        // increaseCredit and fetchBalance queues are absent, so they keep the default type
        // mapping.
        Map<String, Class<?>> queueTypes = Map.of(rabbitMqPrefix + "decreaseCredit", TransactionObject.class,
                rabbitMqPrefix + "notification", Notification.class);
        DefaultJackson2JavaTypeMapper typeMapper = new DefaultJackson2JavaTypeMapper() {
            // A listened queue carries one type, whatever type id its publisher set, if any.
            @Override
            public JavaType getInferredType(MessageProperties properties) {
                // For a queue outside the map the lookup finds nothing, and inference falls
                // through to the parent's header-based mapping.
                Class<?> queueType = queueTypes.get(properties.getConsumerQueue());
                return queueType != null ? TypeFactory.defaultInstance().constructType(queueType) : super.getInferredType(properties);
            }
        };
        typeMapper.setTrustedPackages("*");
        // The converter uses the custom mapper for incoming messages. For outgoing ones it writes
        // the object as JSON, which is how MessagingTest sees bodies such as
        // {"productId":7,"lastBalance":3.5}.
        Jackson2JsonMessageConverter converter = new Jackson2JsonMessageConverter();
        converter.setJavaTypeMapper(typeMapper);
        return converter;
    }
}
