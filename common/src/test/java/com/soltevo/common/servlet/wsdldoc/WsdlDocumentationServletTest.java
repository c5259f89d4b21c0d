package com.soltevo.common.servlet.wsdldoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

public class WsdlDocumentationServletTest {

    /**
     * One port type with one documented operation, a binding and a service named Echo; the
     * expected h1, dt and dd texts in the page come from these names.
     */
    private static final String WSDL = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:tns='urn:t'"
            + " targetNamespace='urn:t'><portType name='EchoPort'><operation name='echo'>"
            + "<documentation>Returns its input.</documentation></operation></portType>"
            + "<binding name='EchoBinding' type='tns:EchoPort'/><service name='Echo'>"
            + "<port name='p' binding='tns:EchoBinding'/></service></definitions>";

    @Test
    public void documentsServedWsdl() throws Exception {
        int port;
        // Port 0 lets the OS choose a free port, and the socket is closed again so Jetty can bind
        // that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        ServletContextHandler context = new ServletContextHandler();
        ServletHolder doc = new ServletHolder(new WsdlDocumentationServlet());
        doc.setInitParameter("wsdlURL", "/services");
        doc.setInitParameter("wsdlDocXSL", "com/soltevo/common/servlet/wsdldoc/wsdl-documentation.xsl");
        context.addServlet(doc, "/doc/*");
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws IOException {
                // The path info arrives decoded, so "/doc/Echo%202" reaches here as "/Echo 2",
                // which still starts with "/Echo" and gets the WSDL, while "/Missing" gets 404.
                if (req.getPathInfo().startsWith("/Echo") && "WSDL".equals(req.getQueryString())) {
                    resp.getWriter().write(WSDL);
                } else {
                    resp.sendError(404);
                }
            }
        }), "/services/*");
        server.setHandler(context);
        server.start();
        try {
            // A name with a space is fetched as one path inside wsdlURL.
            for (String service : new String[] {"Echo", "Echo%202"}) {
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/doc/" + service).openConnection();
                try (InputStream in = c.getInputStream()) {
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole body as one token.
                    String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                    assertTrue(page, page.contains("<h1>Echo</h1>") && page.contains("<dt>echo</dt>")
                            && page.contains("<dd>Returns its input.</dd>"));
                }
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/doc/Missing").openConnection();
            // The stub answers Missing with 404, and the documentation servlet is expected to turn
            // that into 500.
            assertEquals(500, c.getResponseCode());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop();
        }
    }
}
