/*
 * Drives the server command line through CliParser and ServerFacade: start in this JVM over HTTP
 * and over TLS, help, and unknown commands or options, plus status, a log reload on signal 1, and
 * stop against a server in a child JVM. All tests share one temporary folder set as common.dir.
 * The server writes var/run/jetty<pid>.pid files holding pid and port under it, and the tests read
 * these files to learn a server's pid. The run helper captures what a command prints, so the
 * output is compared with the localized messages.
 */
package com.soltevo.common.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.soltevo.common.cli.CliParser;
import com.soltevo.common.platform.OperatingSystem;
import com.soltevo.common.util.Pid;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerMainTest {

    /**
     * A class rule, so the folder lives for every test in the class and is deleted after the last
     * one.
     */
    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();

    @BeforeClass
    public static void setCommonDir() {
        // Set before any test, so each server and facade in this JVM resolves its files under the
        // temporary folder; the child JVM gets the same folder through -Dcommon.dir.
        System.setProperty("common.dir", TMP.getRoot().getPath());
    }

    @Test
    public void startAnswersHttpAndWritesPidFile() throws Exception {
        int port = freePort();
        JettyServer jetty = new JettyServer(ServerFacade.DEFAULT_CONFIGURATION_FILE);
        try {
            // Start prints the started message with the port and returns; the server keeps running
            // in this JVM until finally stops it.
            assertEquals(MsgKey.SERVER_JETTY_SERVER_STARTED.localize(port), run(new ServerFacade(jetty), "start", "--port", "" + port));
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
            // A 404 still shows Jetty is listening and answering on the chosen port.
            assertEquals(404, connection.getResponseCode());
            // The in-process server runs under this JVM's pid, so the name of its pid file is
            // known in advance.
            int pid = new Pid().getValue();
            Properties pidFile = load(new File(TMP.getRoot(), "var/run/jetty" + pid + ".pid"));
            assertEquals("" + pid, pidFile.getProperty("pid"));
            assertEquals("" + port, pidFile.getProperty("port"));
        } finally {
            jetty.getServer().stop();
        }
    }

    @Test
    public void separateServerGivesStatusReloadsLoggingOnHupAndStops() throws Exception {
        String port = "" + freePort();
        File log = TMP.newFile();
        // Made here so the pid-file search below finds the directory even before the server writes.
        new File(TMP.getRoot(), "var/run").mkdirs();
        // A separate JVM with the same classpath runs ServerMain, so stop and the signal act on
        // another process; its output and errors go to the log file that awaitLog reads.
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "-Dcommon.dir=" + TMP.getRoot(),
                ServerMain.class.getName(), "start", "--port", port).redirectErrorStream(true).redirectOutput(log).start();
        try {
            awaitLog(log, MsgKey.SERVER_JETTY_SERVER_STARTED.localize(Integer.valueOf(port)));
            // The pid file is written just after the start is logged.
            File pidFile = null;
            // Polls up to 300 times at 100 ms, about 30 s, and takes the file whose port matches.
            // If none appears, pidFile stays null and the load below fails.
            for (int i = 0; i < 300 && null == pidFile; i++) {
                Thread.sleep(100);
                for (File f : new File(TMP.getRoot(), "var/run").listFiles()) {
                    if (port.equals(load(f).getProperty("port"))) {
                        pidFile = f;
                    }
                }
            }
            int pid = Integer.parseInt(load(pidFile).getProperty("pid"));
            assertEquals(MsgKey.SERVER_JETTY_SERVER_STATUS.localize(pid), run(new ServerFacade(), "status", "--port", port));

            // Signal 1 is SIGHUP; the server is expected to log the reload of log4j.properties
            // from the classpath and keep running, as isAlive checks.
            OperatingSystem.createInstance().kill(pid, 1);
            awaitLog(log, com.soltevo.common.MsgKey.SIGNAL_RELOADING_LOG4J_RELOADING_FROM_RESOURCES.localize(
                    getClass().getClassLoader().getResource("log4j.properties")));
            assertTrue(server.isAlive());

            // Stop from this JVM ends the child; after waitFor the pid file must already be gone.
            assertEquals(MsgKey.SERVER_JETTY_SERVER_STOPPED.localize(Integer.valueOf(port)), run(new ServerFacade(), "stop", "--port", port));
            server.waitFor();
            assertFalse(pidFile.exists());

            // With no pid file left, both stop and status fail. The failure reaches here wrapped
            // in InvocationTargetException, and its cause holds the localized message.
            InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> run(new ServerFacade(), "stop", "--port", port));
            assertEquals(MsgKey.SERVER_JETTY_SERVER_STOP_FAILED.localize(MsgKey.SERVER_JETTY_INVALID_PID.localize()), e.getCause().getMessage());
            e = assertThrows(InvocationTargetException.class, () -> run(new ServerFacade(), "status", "--port", port));
            assertEquals(MsgKey.SERVER_JETTY_INVALID_PID.localize(), e.getCause().getMessage());
        } finally {
            // Has no effect after a normal exit, and ends the child if an assertion failed
            // earlier.
            server.destroyForcibly();
        }
    }

    @Test
    public void helpListsCommandsAndPortOption() throws Exception {
        String usage = run(new ServerFacade(), "help");
        for (String word : new String[] {"start", "stop", "status", "help", "--port"}) {
            assertTrue(usage, usage.contains(word));
        }
    }

    @Test
    public void startAnswersHttpsWithSslConfig() throws Exception {
        int port = freePort();
        File keystore = new File(TMP.getRoot(), "keystore");
        // keytool makes a self-signed RSA key under alias jetty in a new keystore; exit code 0
        // confirms it was written.
        assertEquals(0, new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                "-keyalg", "RSA", "-alias", "jetty", "-dname", "CN=localhost", "-keystore", keystore.getPath(),
                "-storepass", "secret").inheritIO().start().waitFor());
        Properties config = new Properties();
        config.setProperty("http.port", "" + port);
        config.setProperty("http.ssl.enable", "true");
        config.setProperty("http.ssl.keystore.file", keystore.getPath());
        config.setProperty("http.ssl.keystore.password", "secret");
        config.setProperty("http.ssl.key.password", "secret");
        // Written into the test classes directory, where this test relies on the server reading
        // it. It is deleted in finally so later starts use plain HTTP.
        File configFile = new File(new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI()), "jetty.config");
        try (OutputStream out = new FileOutputStream(configFile)) {
            config.store(out, null);
        }
        JettyServer jetty = new JettyServer(ServerFacade.DEFAULT_CONFIGURATION_FILE);
        try {
            // Started without setPort(), so the port comes from http.port.
            new ServerFacade(jetty).start();
            SSLContext ssl = SSLContext.getInstance("TLS");
            // Accepts any chain and, below, any host name, since the self-signed certificate for
            // CN=localhost would fail the default checks when connecting to 127.0.0.1.
            ssl.init(null, new TrustManager[] {new X509TrustManager() {
                public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
                }

                public void checkServerTrusted(final X509Certificate[] chain, final String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            } }, null);
            HttpsURLConnection connection = (HttpsURLConnection) new URL("https://127.0.0.1:" + port + "/").openConnection();
            connection.setSSLSocketFactory(ssl.getSocketFactory());
            connection.setHostnameVerifier((host, session) -> true);
            // An idle kept-alive TLS connection would hold up the server's stop until it times out.
            connection.setRequestProperty("Connection", "close");
            assertEquals(404, connection.getResponseCode());
        } finally {
            configFile.delete();
            jetty.getServer().stop();
        }
    }

    @Test
    public void unknownCommandOrOptionIsRefused() {
        // Parsing alone, with no facade; an unknown command and an unknown option both raise
        // IllegalArgumentException whose localized message names the bad token.
        CliParser parser = new CliParser(ServerFacade.class);
        assertEquals(com.soltevo.common.cli.MsgKey.CLI_UNKNOWN_COMMAND.localize("bogus"),
                assertThrows(IllegalArgumentException.class, () -> parser.parse(new String[] {"bogus"})).getMessage());
        assertEquals(com.soltevo.common.cli.MsgKey.CLI_UNKNOWN_OPTION.localize("--bogus"),
                assertThrows(IllegalArgumentException.class, () -> parser.parse(new String[] {"start", "--bogus", "1"})).getMessage());
    }

    /** Runs a command line on a facade as ServerMain does and returns what it printed. */
    private static String run(final ServerFacade facade, final String... args) throws Exception {
        // The real stdout is kept and restored in finally, even when the command throws.
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush, so everything printed is in the buffer when it is read.
        System.setOut(new PrintStream(out, true));
        try {
            new CliParser(ServerFacade.class).parse(args).execute(facade);
        } finally {
            System.setOut(console);
        }
        // Trimmed so the line end after the printed message does not affect comparisons.
        return out.toString().trim();
    }

    private static int freePort() throws Exception {
        // Same free-port trick: the OS picks the port and the socket is closed before the server
        // binds it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static Properties load(final File file) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }

    private static void awaitLog(final File log, final String text) throws Exception {
        String content = "";
        // Rereads the whole log on each pass, up to 300 times at 100 ms; content keeps the last
        // read, so a timeout shows the log in the assertion message.
        for (int i = 0; i < 300 && !(content = new String(Files.readAllBytes(log.toPath()))).contains(text); i++) {
            Thread.sleep(100);
        }
        assertTrue(content, content.contains(text));
    }
}
