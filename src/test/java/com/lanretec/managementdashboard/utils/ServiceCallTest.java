/*
 * Checks how ServiceCall maps status codes to messages. A local HttpServer answers with the status
 * named in the request path and sends no body. The JVM's HTTP proxy properties route ServiceCall's
 * requests to that server, and CommonParse turns each returned body into an error pair.
 */
package com.lanretec.managementdashboard.utils;

import static org.junit.Assert.assertArrayEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class ServiceCallTest {

    // Each status code maps to its {"999", message} through CommonParse.
    @Test
    public void mapsServerErrorsToMessages() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Length -1 sends no body; a request for /404, for example, is answered with status
            // 404.
            ex.sendResponseHeaders(Integer.parseInt(ex.getRequestURI().getPath().substring(1)), -1);
            ex.close();
        });
        server.start();
        // The previous proxy settings are saved so the finally block can restore or clear them,
        // leaving other tests in the same JVM unaffected.
        String host = System.getProperty("http.proxyHost"), port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        String unauthorised = "Unauthorised access, please login again.", notAvailable = "Request not available",
                unexpected = "Unexpected error occurred, please try again.";
        Object[][] table = {{401, unauthorised}, {403, unauthorised}, {407, unauthorised},
                {400, notAvailable}, {404, notAvailable}, {405, notAvailable},
                {500, "Internal server error, please try again."}, {502, unexpected}, {201, unexpected}};
        try {
            for (Object[] row : table) {
                // The host name is only passed on to the proxy; the local server reads just the
                // path.
                String body = ServiceCall.initializeClient("http://errors.example/" + row[0]);
                assertArrayEquals(row[0].toString(), new String[]{"999", (String) row[1]}, CommonParse.parseResponse(body));
            }
        } finally {
            server.stop(0);
            if (host == null) System.clearProperty("http.proxyHost"); else System.setProperty("http.proxyHost", host);
            if (port == null) System.clearProperty("http.proxyPort"); else System.setProperty("http.proxyPort", port);
        }
    }
}
