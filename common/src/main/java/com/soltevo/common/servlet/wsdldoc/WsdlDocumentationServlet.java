package com.soltevo.common.servlet.wsdldoc;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Generic servlet class that performs a transformation on a WSDL file into an XHTML page based
 * on an XSLT style sheet.
 *
 * Supports
 * <ul>
 *  <li>http: & https: connections</li>
 *  <li>Validates SSL certificates with the platform's default trust settings</li>
 *  <li>Allows multiple entry points to request WSDL & transform</li>
 * </ul>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("Se")
public class WsdlDocumentationServlet extends HttpServlet {

    /**
     * Defines the HTTPS protocol marker.
     */
    private static final String PROTOCOL_HTTPS = "https";

    /**
     * Serializable key value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Defines a trust manager that does not explode on improperly signed certificates.
     */
    private static class SilentX509TrustManager implements X509TrustManager {
        /**
         * Retrieves the accepted issuers.
         *
         * @return Null always.
         */
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        /**
         * Ignore the potentially bogus certificate.
         *
         * @param chain unused
         * @param authType unused
         */
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            //no-op
        }

        /**
         * Ignore the potentially bogus certificate.
         *
         * @param chain ignored
         * @param authType ignored
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            //no-op
        }
    }

    /**
     * Simple hostname verifier class that returns true always.
     */
    private static class SilentHostnameVerifier implements HostnameVerifier {
        /**
         * Defines a verify method that accepts every host.
         *
         * @param hostname unused.
         * @param session unused.
         * @return true always.
         */
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    /**
     * The Algorithm that was requested from the SSLContext.getInstance(...).
     */
    private static final String ALGORITHM_SSL = "ssl";

    /**
     * The marker to indicate that the WSDL document should be fetched.
     */
    private static final String WSDL_QUERY_PARAMETER = "?WSDL";

    /**
     * The factory used to generate transformers for taking WSDL files to XHTML.
     */
    private TransformerFactory transformerFactory;

    /**
     * The SSL socket factory used for HTTPS connections, using the default trust managers.
     */
    private SSLSocketFactory sslSocketFactory;

    /**
     * The location to get the WSDLs from.  Set by the servlet definitions.
     */
    private String wsdlURL;

    /**
     * The location of the XSL transformation.  Set by the servlet definitions.
     */
    private String wsdlDocXSL;

    /**
     * Constructs a new instance and ensures that the transformation factory is properly
     * configured.
     */
    public WsdlDocumentationServlet() {
        // One factory is kept for the servlet's life. A transformer is still built per request,
        // because Transformer instances must not be shared between threads.
        this.transformerFactory = TransformerFactory.newInstance();
        try {
            // Keep fetched WSDL documents from loading external DTDs and entities.
            transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        } catch (IllegalArgumentException e) {
            // The XSLT processor does not support this attribute.
        }
    }

    /**
     * Prepare the servlet for operations like transformation and initialization.
     *
     * @throws ServletException When unable to initialize, like SSL problems.
     */
    @Override
    public void init() throws ServletException {
        // SSL is set up before the parameters are read. An SSL failure aborts init with a
        // ServletException and the servlet is not put into service.
        initSSL();

        // These init parameters overwrite any value given through the setters before init.
        wsdlURL = getServletConfig().getInitParameter("wsdlURL");
        wsdlDocXSL = getServletConfig().getInitParameter("wsdlDocXSL");
    }

    /**
     * Handles the GET requests.  The WSDL location is built from the configured wsdlURL
     * combined with the encoded request pathInfo and resolved against the request URL, taken
     * on the port that received the request.
     *
     * @see HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
     * @param request Provides the request URL and pathInfo.
     * @param response Place to write the transformed WSDL.
     * @throws ServletException When fetching or XML transformation fails.
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        //including the strange context if applicable.
        //the last context should be skipped.
        //so - TempConv/FahrenToCelsius?WSDL instead of TelConv/TempConv/FahrenToCelsius?WSDL
        //The decoded pathInfo is encoded again, so it stays one path inside wsdlURL.
        try (InputStream wsdlStream = fetchWSDL(new URL(request.getScheme(), request.getServerName(),
                            request.getLocalPort(), request.getRequestURI()),
                    wsdlURL + new URI(null, null, request.getPathInfo(), null).getRawPath()
                            + WSDL_QUERY_PARAMETER)) {
            transformWSDL(wsdlStream, response.getOutputStream());
        } catch (TransformerException e) {
            // All failures are wrapped as ServletException, keeping the cause so the container can
            // report it.
            throw new ServletException(e.getMessage(), e);
        } catch (MalformedURLException e) {
            throw new ServletException(e.getMessage(), e);
        } catch (URISyntaxException e) {
            throw new ServletException(e.getMessage(), e);
        } catch (IOException e) {
            throw new ServletException(e.getMessage(), e);
        }
    }

    /**
     * Builds a legal full URL based on context.  If the wsdlRequestURL has the protocol
     * in the URL, it is used as is.  Otherwise, it is resolved against the contextURL, whose host
     * must then be an address of this machine.
     *
     * @param contextURL The URL to use as the context to place elements into the WSDL URL.
     * @param wsdlRequestURL The WSDL URL to read from to find the WSDL file.
     * @return A stream located at wsdlRequestURL with the context of contextURL.
     * @throws IOException If the wsdl cannot be fetched for any reason.
     */
    private InputStream fetchWSDL(URL contextURL, String wsdlRequestURL)
            throws IOException {
        // If wsdlRequestURL has its own protocol, the context is ignored. Otherwise standard
        // relative resolution against contextURL applies.
        URL requestURL = new URL(contextURL, wsdlRequestURL);
        // The request's host names this server only if it is one of its addresses.
        if (requestURL.getAuthority().equals(contextURL.getAuthority())
                && null == NetworkInterface.getByInetAddress(InetAddress.getByName(requestURL.getHost()))) {
            throw new FileNotFoundException(requestURL.toString());
        }
        URLConnection connection = createURLConnection(requestURL);

        // connect is explicit, so connection setup errors surface here as IOException, before the
        // stream is read.
        connection.connect();

        return connection.getInputStream();
    }

    /**
     * Creates an appropriate URL connection object to support HTTPS and HTTP with
     * the default X509 certificate trust managers and host name verification.
     *
     * @param requestURL The URL to build the connection object.
     * @return The URL connection.
     * @throws IOException When anything goes wrong on connection setup.
     * @see #sslSocketFactory
     * @see #initSSL()
     */
    private URLConnection createURLConnection(URL requestURL)
            throws IOException {
        // The connection type follows the URL protocol. Only https connections get the custom
        // socket factory.
        URLConnection urlConnection = requestURL.openConnection();
        /* Handle SSL parts */
        if (urlConnection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) urlConnection)
                                   .setSSLSocketFactory(sslSocketFactory);
        }
        return urlConnection;
    }

    /**
     * Retrieves the stream of the XSL file from the classpath.
     *
     * @return The XSL.
     */
    private InputStream fetchXSL() {
        // Returns null if no resource with this name is on the classpath. The same name is re-read
        // on every request.
        return getClass().getClassLoader().getResourceAsStream(wsdlDocXSL);
    }


    /**
     * Defines the transformation process to get the XHTML from the WSDL file.
     *
     * @param wsdlStream Location of the WSDL file contents.
     * @param outputStream Location to write the XHTML data into.  The HTTP response stream in most
     * cases, but could be to another location to store using a FileOutputStream.
     * @throws TransformerException If the transformer throws anything during transformations.
     * @throws IOException If the stylesheet stream cannot be closed.
     */
    private void transformWSDL(InputStream wsdlStream, OutputStream outputStream)
            throws TransformerException, IOException {
        // A fresh transformer is compiled per request from the stylesheet, so stylesheet changes
        // on the classpath are seen by each new request.
        try (InputStream xslStream = fetchXSL()) {
            Transformer xslTransformer =
                transformerFactory.newTransformer(new StreamSource(xslStream));
            xslTransformer.transform(new StreamSource(wsdlStream),
                                     new StreamResult(outputStream));
        }
    }

    /**
     * Defines the SSL connection settings.
     *
     * @throws ServletException When anything goes wrong.
     * @see #init()
     */
    private void initSSL() throws ServletException {
        try {
            // With null key and trust managers, init uses the JVM's default key and trust
            // managers. Server certificates are then checked against the platform trust store.
            SSLContext sslContext = SSLContext.getInstance(ALGORITHM_SSL);
            sslContext.init(null,
                        null,
                        new SecureRandom());
            // Built once in init and shared by all requests; SSLSocketFactory can be used by many
            // threads at once.
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            throw new ServletException(e.getMessage(), e);
        } catch (KeyManagementException e) {
            throw new ServletException(e.getMessage(), e);
        }
    }

    /**
     * @return The default location to find the WSDL definitions.
     */
    public String getWsdlURL() {
        return wsdlURL;
    }

    /**
     * @param wsdlURL The default location to find the WSDL definitions.
     */
    public void setWsdlURL(String wsdlURL) {
        this.wsdlURL = wsdlURL;
    }

    /**
     * @return The WSDL to XHTML transformation file.
     */
    public String getWsdlDocXSL() {
        return wsdlDocXSL;
    }

    /**
     * @param wsdlDocXSL The transformation file used to generate the output (XHTML).
     */
    public void setWsdlDocXSL(String wsdlDocXSL) {
        this.wsdlDocXSL = wsdlDocXSL;
    }
}
