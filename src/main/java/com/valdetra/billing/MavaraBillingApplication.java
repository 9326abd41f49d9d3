package com.valdetra.billing;

import org.springframework.amqp.rabbit.annotation.EnableRabbit;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Scanning starts at com.valdetra, so components outside the billing package are registered too.
 */
@SpringBootApplication(scanBasePackages = "com.valdetra")
@EnableRabbit
public class MavaraBillingApplication {

	public static void main(String[] args) {
		SpringApplication.run(MavaraBillingApplication.class, args);
	}

}
