/*
 * Stand-in for the HTTPS media server (CDN) that JianMedia3Player, JianPortalPrecache and
 * JianMedia3Prefetcher read from on a device. A JDK HttpsServer on 127.0.0.1, port 0, serving the
 * bytes of the files put into it, with single Range requests (206) and request counts.
 */
package com.tortator.media3lab.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Any Range value other than one bytes=first-last or bytes=first- form, including a list of
 * several ranges, fails the pattern and gets 416 in this stub, where HTTP servers may ignore a
 * Range header they do not support and send the whole body with 200. Content-Type is text/vtt for
 * paths ending in .vtt and video/mp4 for every other path, whatever the bytes hold.
 */
public final class MediaServer implements AutoCloseable {
    /** Set once per JVM: the JDK reads the trust store once, while each sandbox has its own statics. */
    private static final String TLS_DIR_PROPERTY = "media3lab.tls.dir";
    private static final String PASSWORD = "changeit";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpsServer server;
    private final ExecutorService executor;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger requests = new AtomicInteger();
    private final AtomicInteger rangeRequests = new AtomicInteger();
    private final AtomicLong bytesSent = new AtomicLong();

    public MediaServer() throws Exception {
        File dir = tlsDir();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "MediaServer");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves bytes at /name and returns its https URL. */
    public String put(String name, byte[] bytes) {
        files.put("/" + name, bytes);
        return url(name);
    }

    public String url(String name) {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    public int requests() { return requests.get(); }
    public int rangeRequests() { return rangeRequests.get(); }
    public long bytesSent() { return bytesSent.get(); }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        try {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            exchange.getResponseHeaders().set("Content-Type",
                    exchange.getRequestURI().getPath().endsWith(".vtt") ? "text/vtt" : "video/mp4");
            int start = 0, end = body.length - 1, status = 200;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null) {
                Matcher m = RANGE.matcher(range.trim());
                long first = m.matches() ? Long.parseLong(m.group(1)) : Long.MAX_VALUE;
                if (first >= body.length) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
                start = (int) first;
                if (!m.group(2).isEmpty()) end = (int) Math.min(end, Long.parseLong(m.group(2)));
                status = 206;
                rangeRequests.incrementAndGet();
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
            }
            int length = end - start + 1;
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(status, head ? -1 : length);
            if (head) return;
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, start, length);
            }
            bytesSent.addAndGet(length);
        } finally {
            exchange.close();
        }
    }

    /**
     * Makes a self-signed key pair for 127.0.0.1 with keytool, once per JVM, and trusts it through
     * the javax.net.ssl.trustStore* properties before the first TLS use.
     */
    private static synchronized File tlsDir() throws Exception {
        String existing = System.getProperty(TLS_DIR_PROPERTY);
        if (existing != null) return new File(existing);
        File dir = Files.createTempDirectory("media3lab-tls").toFile();
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        File server = new File(dir, "server.p12"), cert = new File(dir, "server.pem"), trust = new File(dir, "trust.p12");
        dir.deleteOnExit(); server.deleteOnExit(); cert.deleteOnExit(); trust.deleteOnExit();
        run(dir, keytool, "-genkeypair", "-alias", "srv", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                "-keystore", server.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        run(dir, keytool, "-exportcert", "-rfc", "-alias", "srv", "-keystore", server.getPath(),
                "-storepass", PASSWORD, "-file", cert.getPath());
        run(dir, keytool, "-importcert", "-noprompt", "-alias", "srv", "-file", cert.getPath(),
                "-storetype", "PKCS12", "-keystore", trust.getPath(), "-storepass", PASSWORD);
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty(TLS_DIR_PROPERTY, dir.getPath());
        return dir;
    }

    private static void run(File dir, String... command) throws Exception {
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) throw new IOException("keytool failed: " + output);
    }
}
