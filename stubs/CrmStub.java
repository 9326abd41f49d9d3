/*
 * A stand-in for the CRM, another company system, not a part of the billing service: it serves only
 * the sendOtp endpoint that DecreaseCustomerCreditConsumer POSTs to, prints each request it
 * receives and answers 200. Start it with: java stubs/CrmStub.java [port, default 8081]
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class CrmStub {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/sendOtp", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("CRM stand-in listening on http://localhost:" + port + "/sendOtp");
    }
}
