/*
 * Builds Apache HTTP clients whose connect and socket timeouts match and whose pooled connections
 * have a fixed lifetime, and sends requests through CommonUtils.retry. One 302 is followed. A
 * status of 500 or more, or an IOException, becomes an HttpException, and that is the only kind
 * retried: three attempts, ten seconds apart, after which the last failure is rethrown as a
 * runtime exception. A response below 500 goes back to the caller.
 */
package com.ralnobex.pmd.util;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
    private static final Logger log = Logger.getLogger(HttpUtils.class.getName());

    private HttpUtils() { }

    public static HttpClient getHttpClient() {
        // The timeout is in milliseconds, so 60000 gives one minute for connecting and for socket
        // reads alike.
        return getHttpClientBuilder(60000).build();
    }

    public static HttpClientBuilder getHttpClientBuilder(int timeout) {
        // Pooled connections are dropped after ten seconds, whatever timeout is passed in.
        return HttpClientBuilder
            .create()
            .setConnectionTimeToLive(10, TimeUnit.SECONDS)
            .setDefaultRequestConfig(
                RequestConfig.custom()
                    .setConnectTimeout(timeout)
                    .setSocketTimeout(timeout)
                    .build()
            );
    }

    public static HttpResponse callApiWithRetry(HttpRequestBase request) {
        return callApiWithRetry(getHttpClient(), request);
    }

    public static HttpResponse callApiWithRetry(HttpClient httpclient, HttpRequestBase request) {
        // Three attempts with a 10000 ms pause between them; exceptions other than HttpException,
        // and runtime exceptions without an HttpException cause, are rethrown at once.
        return CommonUtils.retry(
            () -> {
                try {
                    HttpResponse resp = httpclient.execute(request);

                    // Follow a single redirect by reading the Location header directly.
                    if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
                        String redirect = resp.getLastHeader("Location").getValue();
                        log.info("Redirect to: " + redirect);
                        // This changes the caller's request, so later retries go straight to the
                        // redirect target. Only one 302 is followed; a second one is returned as
                        // is. The redirect's body is read so that its connection goes back to the
                        // pool.
                        EntityUtils.consumeQuietly(resp.getEntity());
                        request.setURI(URI.create(redirect));
                        resp = httpclient.execute(request);
                    }

                    // A status below 500, such as 404, is returned unchanged for the caller to
                    // handle.
                    if (resp.getStatusLine().getStatusCode() >= 500) {
                        log.warning("API request failed: " + request.getRequestLine() + "\n" + FileUtil.toString(resp.getEntity().getContent()));
                        // For example, a 503 becomes an HttpException whose IOException reads
                        // "HttpResponse status code: 503".
                        throw new HttpException(new IOException("HttpResponse status code: " + resp.getStatusLine().getStatusCode()));
                    }

                    return resp;

                }
                catch (IOException ex) {
                    // Wrapping network failures in HttpException makes them retryable in the same
                    // way as server errors.
                    throw new HttpException(ex.getMessage(), ex);
                }
            },
            3,
            10000,
            HttpException.class
        );
    }
}
