/*
 * A plain stand-in for the app's sign-in service and ERP reporting back end, for local runs and
 * tests only. It is not the real server and checks nothing beyond what is described here.
 *
 * Listens on 127.0.0.1 and serves a data folder:
 * - users.txt: one user a line, "name|ORG1,ORG2|sha256hex" (hex as HashingSha1 makes it).
 * - GET /management/login/check?userName=U gives the user's orgCode.
 * - GET /management/ws/login with headers userName, password, orgCode gives a new token.
 * - any other path needs a "token" header it issued (else 401) and answers
 *   {"status":"1","msg":<DATA/path.json>} (404 when that file is missing).
 * The app reaches it over HTTPS through -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT: the
 * port answers each CONNECT and pipes it to the TLS side, which shows the self-signed
 * "dashboard.example" key in target/stubserver.p12 (password changeit, made by android.sh); the
 * client trusts it with -Djavax.net.ssl.trustStore=target/stubserver.p12.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DashboardServer {
    private static final Set<String> QUIET = Set.of("host", "user-agent", "accept", "connection", "proxy-connection");

    private static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpsServer server;
    private final ServerSocket proxy;
    private final File dataDir;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, Map<String, String>> headers = new HashMap<>();
    private final Map<String, String> queries = new HashMap<>();

    private DashboardServer(int port, File dataDir) throws IOException, GeneralSecurityException {
        this.dataDir = dataDir != null ? dataDir : new File("stubs/data");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stubserver.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Starts on 127.0.0.1; port 0 picks a free port, a null dataDir means stubs/data. */
    public static DashboardServer start(int port, File dataDir) {
        try {
            return new DashboardServer(port, dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The proxy port. */
    public int getPort() {
        return proxy.getLocalPort();
    }

    /** Lets a test have path answered 200 with body, until stopAnswering(path). */
    public void answer(String path, String body) {
        server.createContext(path, ex -> {
            send(ex, 200, body);
            ex.close();
        });
    }

    public void stopAnswering(String path) {
        server.removeContext(path);
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        server.stop(0);
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers a CONNECT, whatever host it names, and pipes both ways to the TLS side. */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket tls = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            boolean connect = head.toString().startsWith("CONNECT ");
            String reply = connect ? "200 Connection established" : "405 Method Not Allowed";
            c.getOutputStream().write(("HTTP/1.1 " + reply + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            if (connect) {
                daemon(() -> pipe(in, tls));
                pipe(tls.getInputStream(), c);
            }
        } catch (IOException ignored) {
        }
    }

    private static void pipe(InputStream in, Socket to) {
        try {
            in.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    /** Lets a test use a token without signing in. */
    public void addToken(String token) {
        tokens.add(token);
    }

    /** Headers of the last request to path (names lower-cased), or null if none came. */
    public synchronized Map<String, String> lastHeaders(String path) {
        return headers.get(path);
    }

    /** Raw query of the last request to path ("" if it had none), or null if none came. */
    public synchronized String lastQuery(String path) {
        return queries.get(path);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> h = new TreeMap<>();
            ex.getRequestHeaders().forEach((k, v) -> h.put(k.toLowerCase(), String.join(",", v)));
            synchronized (this) {
                headers.put(path, h);
                queries.put(path, query == null ? "" : query);
            }
            StringBuilder log = new StringBuilder(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            h.forEach((k, v) -> {
                if (!QUIET.contains(k)) {
                    log.append(" ").append(k).append("=").append(k.equals("password") ? "(hidden)" : v);
                }
            });
            System.out.println(log);

            if (path.equals("/management/login/check")) {
                String[] user = findUser(param(query, "userName"));
                send(ex, 200, user == null ? fail("errMsg", "Invalid user name.")
                        : ok("{\"orgCode\":\"" + user[1] + "\"}"));
            } else if (path.equals("/management/ws/login")) {
                String[] user = findUser(h.get("username"));
                String org = h.getOrDefault("orgcode", "");
                if (user == null || !user[2].equalsIgnoreCase(h.getOrDefault("password", ""))
                        || org.isEmpty() || !Arrays.asList(user[1].split(",")).contains(org)) {
                    send(ex, 200, fail("errorMsg", "Invalid user name, password or organisation."));
                } else {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    tokens.add(token);
                    send(ex, 200, ok("{\"token\":\"" + token + "\"}"));
                }
            } else if (!tokens.contains(h.getOrDefault("token", ""))) {
                send(ex, 401, fail("errorMsg", "Unauthorised access."));
            } else {
                File file = new File(dataDir, path.substring(1) + ".json");
                if (path.contains("..") || !file.isFile()) {
                    send(ex, 404, fail("errorMsg", "Not found."));
                } else {
                    send(ex, 200, ok(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim()));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, fail("errorMsg", "Stub server error."));
        } finally {
            ex.close();
        }
    }

    private String[] findUser(String name) throws IOException {
        if (name == null) {
            return null;
        }
        List<String> lines = Files.readAllLines(new File(dataDir, "users.txt").toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            String[] user = line.trim().split("\\|");
            if (user.length == 3 && user[0].equals(name)) {
                return user;
            }
        }
        return null;
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name)) {
                    return URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static String ok(String msg) {
        return "{\"status\":\"1\",\"msg\":" + msg + "}";
    }

    private static String fail(String key, String text) {
        return "{\"status\":\"0\",\"msg\":{\"" + key + "\":\"" + text + "\"}}";
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Args: [port] [dataDir]. Prints the port, then one line per request. */
    public static void main(String[] args) {
        DashboardServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? new File(args[1]) : null);
        System.out.println(s.getPort());
    }
}
