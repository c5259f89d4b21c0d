/*
 * Builds a fresh Spring context for each request, holding a ControllerFactory over the given
 * controllers and the given subplugin holder, and scans the http package for the handler bean
 * supportabilityHttpRequestHandler. The handler renders the page into a mock response, and the
 * tests check HTML fragments: one row per controller with type, name, id, load time and details,
 * child lines under the admin, the consistency verdict, the subplugin section and the MetroCluster
 * heading. The fields are created for each test instance, so each test adds its own children to
 * admin.
 */
package com.soltevo.vscv.storagesystem.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soltevo.offtap3.Connection;
import com.soltevo.offtap3.Controller;
import com.soltevo.offtap3.factories.ControllerFactory;
import com.soltevo.offtap3.ontap.AdminSvm;
import com.soltevo.offtap3.ontap.CModeVolume;
import com.soltevo.offtap3.ontap.DataSvm;
import com.soltevo.vscv.storagesystem.ControllerFactoryHolder;
import com.soltevo.vscv.storagesystem.SubpluginDataHolder;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.HttpRequestHandler;

public class SupportabilityHttpRequestHandlerTest {

    /**
     * One fixed load time for every controller, so ROW_END can hold that time as the page prints
     * it.
     */
    private static final Date LOADED = new GregorianCalendar(2024, 0, 2, 3, 4, 5).getTime();

    private static final String ROW_END = "<TD>01/02/2024 03:04:05</TD><TD>";

    /**
     * The separator the page puts before each child line in the admin's details cell.
     */
    private static final String CHILD = "<BR>&nbsp;&nbsp;&nbsp;&nbsp;";

    private final AdminSvm admin = new AdminSvm("cluster1", "a-id", LOADED, new Connection("127.0.0.1"));

    private final DataSvm vs1 = dataSvm("vs1", "online", "offline");

    private final DataSvm vs2 = dataSvm("vs2", "online");

    /**
     * Keys are name-vol0, name-vol1 and so on, from the map size before each put, so they stay
     * distinct. The states give the counts in the line: online and offline make "Vols: 1 online, 1
     * offline".
     */
    private DataSvm dataSvm(final String name, final String... volumeStates) {
        final Map<String, CModeVolume> volumes = new HashMap<String, CModeVolume>();
        for (final String state : volumeStates) {
            volumes.put(name + "-vol" + volumes.size(), new CModeVolume(state));
        }
        // Each DataSvm has admin as its parent, which shows as [parent=cluster1] in its line.
        return new DataSvm(name, name + "-id", LOADED, "RUNNING", volumes, admin);
    }

    private static String request(final String method, final SubpluginDataHolder subplugins, final Controller... controllers) throws Exception {
        final ControllerFactory factory = new ControllerFactory(Arrays.asList(controllers));
        final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        // The outer lambda is the supplier Spring calls; the inner one is the
        // ControllerFactoryHolder, returning factory.
        context.registerBean(ControllerFactoryHolder.class, () -> () -> factory);
        context.registerBean(SubpluginDataHolder.class, () -> subplugins);
        context.scan("com.soltevo.vscv.storagesystem.http");
        // Refreshed after the beans are registered and the package scanned, so the handler is
        // built with both holders; the context is closed after each request.
        context.refresh();
        try {
            final MockHttpServletResponse response = new MockHttpServletResponse();
            context.getBean("supportabilityHttpRequestHandler", HttpRequestHandler.class)
                    .handleRequest(new MockHttpServletRequest(method, "/supportability"), response);
            return response.getContentAsString();
        } finally {
            context.close();
        }
    }

    @Test
    public void getShowsSubpluginsControllersAndMetroCluster() throws Exception {
        // The children are put in the order vs2, vs1, while the expected details list vs1 first.
        admin.getChildControllers().put("vs2", vs2);
        admin.getChildControllers().put("vs1", vs1);
        final String page = request("GET", () -> "<H3>Subplugins</H3>", admin, vs1, vs2);

        final String line1 = "vs1 running Vols: 1 online, 1 offline [parent=cluster1]";
        final String line2 = "vs2 running Vols: 1 online, 0 offline [parent=cluster1]";
        assertTrue(page, page.contains("<TITLE>Subplugin Information</TITLE></HEAD><BODY><H3>Subplugins</H3><BR/><BR/>"));
        assertTrue(page, page.contains("<TR><TD>AdminSvm</TD><TD>cluster1</TD><TD>a-id</TD>" + ROW_END
                + "cluster1 : 127.0.0.1" + CHILD + line1 + CHILD + line2 + "</TD></TR>"));
        // Each DataSvm's name cell starts with a space in the expected text.
        assertTrue(page, page.contains("<TR><TD>DataSvm</TD><TD> vs1</TD><TD>vs1-id</TD>" + ROW_END + line1 + "</TD></TR>"));
        assertTrue(page, page.contains("<TR><TD>DataSvm</TD><TD> vs2</TD><TD>vs2-id</TD>" + ROW_END + line2 + "</TD></TR>"));
        assertTrue(page, page.contains("All controllers consistent</TD></TR></TABLE>"));
        assertTrue(page, page.contains("<H3>MetroCluster Information</H3>"));
        assertTrue(page, page.endsWith("</BODY></HTML>"));
    }

    @Test
    public void inventoryOpinions() throws Exception {
        admin.getChildControllers().put("vs1", vs1);
        // vs2 is in the inventory but not among admin's children, so the page reports
        // inconsistency with a DataSvmLevel row spanning four columns; admin itself gets no
        // AdminSvmLevel row.
        String page = request("GET", () -> "", admin, vs1, vs2);
        assertTrue(page, page.contains("Inconsistent controllers"));
        assertTrue(page, page.contains("<TR><TD>DataSvmLevel</TD><TD colspan=4>vs2 running Vols: 1 online, 0 offline [parent=cluster1]</TD></TR>"));
        assertFalse(page, page.contains("AdminSvmLevel"));

        // With no controllers, the fixed "No controllers yet" text follows right after the header
        // row.
        page = request("GET", () -> "");
        assertTrue(page, page.contains("<TH>Details</TH></TR>\nNo controllers yet in inventory</TABLE>"));
    }

    @Test
    public void postIsEmptyAndFailingSubpluginsGiveError() throws Exception {
        // A POST is expected to produce an empty body.
        assertEquals("", request("POST", () -> "<H3>Subplugins</H3>", vs1));

        // A subplugin holder that throws still yields a page, with an error section at the start
        // of the body and the controller table still rendered.
        final String page = request("GET", () -> {
            throw new IllegalStateException("no subplugins");
        }, vs1);
        assertTrue(page, page.contains("<BODY>Error:<BR>"));
        assertTrue(page, page.contains("<TR><TD>DataSvm</TD><TD> vs1</TD>"));
    }

}
