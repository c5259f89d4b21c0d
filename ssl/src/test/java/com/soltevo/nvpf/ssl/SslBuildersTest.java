/*
 * Runs a JDK HttpsServer on a loopback port with a freshly generated self-signed key, answering
 * every path with status 200 and body hello, and tests the ssl module's builders against it
 * through Apache HttpClient. A socket factory built with TRUST_ALL_CERTIFICATES is expected to
 * connect, while one built without a trust strategy is expected to be refused by the JVM's default
 * trust. The registry from HttpsOnlyRegistryBuilder is expected to serve https and to refuse http
 * as an unknown scheme.
 */
package com.soltevo.nvpf.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.UnsupportedSchemeException;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SslBuildersTest {

    /**
     * Static, because one server serves every test; it is started in startServer and stopped in
     * stopServer.
     */
    private static HttpsServer server;
    private static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        File keystore = new File(Files.createTempDirectory("ssl").toFile(), "keystore.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keystore.getPath(), "-storepass", "secret", "-keyalg", "RSA", "-alias", "test",
                "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1", "-validity", "2").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(keystore), "secret".toCharArray());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Only key managers are given; null trust managers and a null random source leave those to
        // the JVM defaults.
        context.init(keys.getKeyManagers(), null, null);
        // Port 0 lets the OS pick a free port, and backlog 0 leaves the queue length to the system
        // default.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", exchange -> {
            // The declared length of 5 matches the 5 bytes of hello; close ends the exchange.
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("hello".getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        // The real port is known only once the server is bound, so it is read from the server's
        // address.
        url = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void socketFactoryTrustsByStrategyElseByJvmDefaults() throws Exception {
        SSLConnectionSocketFactoryBuilder trustAll = new SSLConnectionSocketFactoryBuilder()
                .trustStrategy(SSLConnectionSocketFactoryBuilder.TRUST_ALL_CERTIFICATES);
        try (CloseableHttpClient client = HttpClients.custom().setSSLSocketFactory(trustAll.build()).build()) {
            assertEquals("hello", EntityUtils.toString(client.execute(new HttpGet(url)).getEntity()));
        }
        SSLConnectionSocketFactoryBuilder defaults = new SSLConnectionSocketFactoryBuilder();
        try (CloseableHttpClient client = HttpClients.custom().setSSLSocketFactory(defaults.build()).build()) {
            // Expected to throw SSLException during the handshake; reaching fail means the default
            // trust accepted the self-signed certificate.
            client.execute(new HttpGet(url));
            fail("self-signed certificate trusted by default");
        } catch (SSLException expected) {
            // refused by the JVM's default trust
        }
    }

    @Test
    public void httpsOnlyRegistryRefusesHttp() throws Exception {
        HttpsOnlyRegistryBuilder registry = new HttpsOnlyRegistryBuilder().sslConnectionSocketFactoryBuilder(
                new SSLConnectionSocketFactoryBuilder().trustStrategy(SSLConnectionSocketFactoryBuilder.TRUST_ALL_CERTIFICATES));
        try (CloseableHttpClient client = HttpClients.custom()
                .setConnectionManager(new PoolingHttpClientConnectionManager(registry.build())).build()) {
            assertEquals(200, client.execute(new HttpGet(url)).getStatusLine().getStatusCode());
            try {
                // Same host and port over plain http; the registry holds no http entry, so the
                // client throws UnsupportedSchemeException.
                client.execute(new HttpGet(url.replace("https:", "http:")));
                fail("http accepted");
            } catch (UnsupportedSchemeException expected) {
                // only https is registered
            }
        }
    }
}
