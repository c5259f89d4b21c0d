/*
 * Gives HTML page handlers one common request path. Each call to a URL not ending in /cli is
 * bracketed by start and end calls on the admin-ui monitor. When a StatsCollector instance exists,
 * each call is also counted by remote host and by URL. GET requests alone are passed to the
 * subclass's generateResponse. doGet prints the returned string, and any exception becomes an
 * escaped error page with the stack trace, so subclasses only build markup.
 */
package com.soltevo.vscv.storagesystem.http;

import com.soltevo.offtap3.internal.ontap.utils.StatsCollector;
import com.soltevo.offtap3.utils.WhatsHappeningMonitor;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.springframework.http.HttpMethod;
import org.springframework.web.HttpRequestHandler;

// Base class for the HTTP request handlers that render HTML pages
public abstract class BaseHttpRequestHandler implements HttpRequestHandler {
    private static final Logger logger = Logger.getLogger(BaseHttpRequestHandler.class);

    /**
     * Key of the WhatsHappeningMonitor that registers and closes each handled call.
     */
    public static final String ADMIN_UI = "admin-ui";

    // Our homebrewed templating (supports header and no footer)
    protected static String startBasic(final String title) {
        // Leaves BODY open, so callers append their content and close BODY and HTML themselves;
        // the title is inserted as given.
        return "<HTML><HEAD><link rel=\"stylesheet\" type=\"text/css\" href=\"jsp/style.css\"><link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\">" +
                "<TITLE>" + title + "</TITLE></HEAD>" +
                "<BODY>";
    }

    public void handleRequest(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
        // The flag is decided once, so the finally block ends a monitor call exactly when one was
        // started.
        boolean addToMonitor = true;
        try {
            if (("" + request.getRequestURL()).endsWith("/cli")) {
                addToMonitor = false;
            }
            if (addToMonitor) {
                WhatsHappeningMonitor.getMonitor(ADMIN_UI).registerStartCall(request.getRemoteHost(), "" + request.getRequestURL());
            }

            // Add stats
            final StatsCollector statsCollector = StatsCollector.getInstance();
            if (statsCollector != null) {
                statsCollector.addCounter("vp-ui-remote-host-" + request.getRemoteHost());
                String remoteUrl = "" + request.getRequestURL();
                if (remoteUrl.contains("?")) {
                    remoteUrl = remoteUrl.substring(0, remoteUrl.indexOf("?"));
                }
                statsCollector.addCounter("vp-ui-url-" + remoteUrl);
            }

            // Other methods pass through with nothing written. A method name HttpMethod does not
            // know makes valueOf throw, and the finally block still ends the monitor call.
            if (HttpMethod.valueOf(request.getMethod()) == HttpMethod.GET) {
                doGet(request, response);
            }
        } finally {
            if (addToMonitor) {
                WhatsHappeningMonitor.getMonitor(ADMIN_UI).registerEndCall();
            }
        }
    }

    protected final void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
        // We will wrap all handling of GETs in an exception handler, unifying our exception trapping
        try {
            // Generate our string response
            final String response = generateResponse(req, resp);
            // A null result writes nothing, so a subclass can write to the response itself.
            if (response != null) {
                resp.getWriter().print(response);
            }
        } catch (final Exception e) {
            returnErrorResponse(resp, e);
        }
    }

    protected abstract String generateResponse(final HttpServletRequest request, final HttpServletResponse response) throws Exception;

    /**
     * The exception text and the trace are both HTML-escaped before printing, since either can
     * contain angle brackets.
     */
    protected void returnErrorResponse(final HttpServletResponse response, final Exception e) throws IOException {
        logger.error("An error occurred while handling the AeonFlux supportability request.", e);
        final PrintWriter pw = response.getWriter();
        pw.print("<H1>Error</H1><BR><!--BaseServlet.error-->");
        pw.print("<H3>" + StringEscapeUtils.escapeHtml(String.valueOf(e)) + "</H3><BR>");
        pw.print("<pre>\n");
        final StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        pw.print(StringEscapeUtils.escapeHtml(trace.toString()));
        pw.print("\n</pre>");
    }

}
