/*
 * Starts a JDK HttpServer on a free local port. Its /moved path answers 302 pointing at /target,
 * and /target fails its first call with 503 and answers 200 after that. The test then checks that
 * HttpUtils.callApiWithRetry follows the redirect for a POST, retries the server error and does
 * not run out of pooled connections over repeated calls.
 */
package com.ralnobex.pmd.util;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

public class HttpUtilsTest {

    @Test(timeout = 60000)
    public void followsOneRedirectAndRetriesAServerError() throws Exception {
        AtomicInteger targetCalls = new AtomicInteger();
        // Port 0 asks the system for any free port, and the URL is built from the port actually
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().set("Location", url + "/target");
            answer(exchange, 302, "moved");
        });
        server.createContext("/target", exchange -> answer(exchange, targetCalls.incrementAndGet() == 1 ? 503 : 200, "ok"));
        server.start();
        try {
            // A POST, which the client itself does not redirect.
            HttpClient client = HttpUtils.getHttpClient();
            HttpResponse response = HttpUtils.callApiWithRetry(client, new HttpPost(url + "/moved"));

            assertEquals(200, response.getStatusLine().getStatusCode());
            assertEquals("ok", FileUtil.toString(response.getEntity().getContent()));
            // Two calls reached /target: the one answered with 503 and the retry that got 200. The
            // 302 answers of /moved are not counted here.
            assertEquals(2, targetCalls.get());
            // Each redirect gives its connection back: more calls than the client's two a route.
            for (int i = 0; i < 2; i++) {
                EntityUtils.consume(HttpUtils.callApiWithRetry(client, new HttpPost(url + "/moved")).getEntity());
            }
        } finally {
            server.stop(0);
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells HttpServer there is no body, whereas 0 would mean a chunked body of
        // unknown length.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
