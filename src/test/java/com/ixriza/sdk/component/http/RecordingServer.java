/*
 * Starts a JDK HttpServer on a free loopback port for the SDK's HTTP tests. Its one root handler
 * reads each request body, queues it with the path and query, and replies 200 with the current
 * answer. Tests read the queue directly or through next, and must call stop when done.
 */
package com.ixriza.sdk.component.http;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: an HTTP server on this machine that keeps each request as "path?query body" and
 * answers every one with the body set in {@link #answer}.
 */
public class RecordingServer {

    /**
     * Written by the server's handler thread and read by the test thread, hence a thread-safe
     * blocking queue.
     */
    public final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
    /**
     * Volatile so that a change made on the test thread is seen by the next request the handler
     * serves.
     */
    public volatile String answer = "{\"code\":\"SUCCESS\",\"msg\":\"\",\"data\":{}}";
    private final HttpServer server;

    public RecordingServer() throws IOException {
        // Port 0 lets the system pick a free port; url reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // getRequestURI keeps the query, so a POST to /a/index.php?s=X with body {} is
            // recorded as "/a/index.php?s=X {}".
            requests.add(exchange.getRequestURI() + " " + body.toString("UTF-8"));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The exact byte count is sent as the content length, so all of out must be written
            // before the stream closes.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The next request within 10 seconds, or null
     */
    public String next() throws InterruptedException {
        return requests.poll(10, TimeUnit.SECONDS);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A URL on this machine where nothing listens
     */
    public static String deadUrl() throws IOException {
        // The socket closes on return, which leaves the port free, so connections to it are
        // refused unless something else binds it first.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }
}
