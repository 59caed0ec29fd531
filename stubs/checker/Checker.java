// Stand-in for the checker service at api.service.example/checker, reached as the JVM's HTTP proxy. Not the real
// service: its licence part always refuses, so no licenseKey lifts the free limit.
package checker;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

public class Checker {

    // <port> <free checks> <latest version> [leaked uuid ...]
    public static HttpServer start(String... args) throws Exception {
        List<String> leaked = Arrays.asList(args).subList(3, args.length);
        AtomicInteger free = new AtomicInteger(Integer.parseInt(args[1]));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/checker/check.php", exchange -> {
            String uuid = exchange.getRequestURI().getQuery().replaceAll(".*uuid=([^&]*).*", "$1");
            exchange.sendResponseHeaders(free.getAndDecrement() <= 0 ? 429 : leaked.contains(uuid) ? 200 : 404, -1);
            exchange.close();
        });
        server.createContext("/checker/data.php", exchange -> {
            exchange.sendResponseHeaders(200, args[2].length());
            exchange.getResponseBody().write(args[2].getBytes());
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(args);
    }
}
