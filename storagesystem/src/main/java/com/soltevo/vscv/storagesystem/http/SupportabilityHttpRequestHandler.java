/*
 * Serves a supportability page built from the subplugin's own text, an HTML table of the
 * controller inventory, and the MCC manager's information. The inventory is built on a worker
 * thread that the request waits on for at most 15 seconds, so a slow inventory yields a partial
 * page rather than a blocked request. The table lists AdminSvm rows with their DataSvm children,
 * then top-level DataSvm rows. It ends with an opinion row that compares the DataSvm descriptions
 * reached both ways.
 */
package com.soltevo.vscv.storagesystem.http;

import com.soltevo.offtap3.Controller;
import com.soltevo.offtap3.internal.ontap.MCCManager;
import com.soltevo.offtap3.ontap.AdminSvm;
import com.soltevo.offtap3.ontap.CModeVolume;
import com.soltevo.offtap3.ontap.DataSvm;
import com.soltevo.offtap3.utils.Utils;
import com.soltevo.vscv.storagesystem.ControllerFactoryHolder;
import com.soltevo.vscv.storagesystem.SubpluginDataHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "supportabilityHttpRequestHandler")
public class SupportabilityHttpRequestHandler extends BaseHttpRequestHandler {

    private static Logger logger = Logger.getLogger(SupportabilityHttpRequestHandler.class);

    /**
     * Supplies the controller factory whose getControllers collection is read by both the worker
     * thread and getAeonfluxControllerInfo.
     */
    @Autowired
    private ControllerFactoryHolder controllerFactoryHolder;

    @Autowired
    private SubpluginDataHolder subpluginDataHolder;

    @Override
    protected String generateResponse(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
        // Each section catches its own failures and returns error text, so one failing section
        // does not replace the whole page.
        return startBasic("Subplugin Information") + generateSubpluginReport() + "<BR/><BR/>" + generateAeonfluxReport() + "</BODY></HTML>";
    }

    public String generateSubpluginReport() {
        try {
            // Inserted into the page as returned, without HTML escaping.
            return subpluginDataHolder.getSupportabilityInformation();
        } catch (final Exception e) {
            // This failure goes to standard error, unlike the inventory failure, which goes to the
            // logger.
            e.printStackTrace();
            return "Error:<BR>" + getStackTrace(e.getStackTrace());
        }
    }

    public String generateAeonfluxReport() {
        try {
            return writeAeonfluxInventoryInfo();
        } catch (final Exception e) {
            logger.error("An error occurred while generating the aeonflux inventory report.", e);
            return "Error:<BR>" + getStackTrace(e.getStackTrace());
        }
    }

    // Builds the report on a separate thread and waits at most 15 seconds for it
    private String writeAeonfluxInventoryInfo() {
        final StringBuffer retVal = new StringBuffer();
        // The worker appends to the shared buffer; after a timeout it may still be appending
        // while the partial text is returned, so the buffer is a synchronized one.
        final Thread t = new Thread() {
            @Override
            public void run() {
                retVal.append("<BR><BR>");
                try {
                    String report;
                    final Collection<Controller> controllers = controllerFactoryHolder.getControllerFactory().getControllers();
                    if (Utils.isReal(controllers)) {
                        report = getAeonfluxControllerInfo();
                    } else {
                        report = "No controllers yet in inventory";
                    }

                    retVal.append("<A name=\"aeonflux\"><H3>Aeonflux Controller Information</H3><BR><TABLE border=1>"
                                    + "<TR><TH>Controller Type</TH><TH>Controller</TH><TH>Controller ID</TH><TH>Last Load</TH><TH>Details</TH></TR>\n");
                    retVal.append(report);
                    retVal.append("</TABLE>");
                } catch (final Throwable t) {
                    logger.error(this.toString(), t);
                }
                retVal.append("<BR><BR>");
                // Outside the try, so an exception here ends the worker, and the caller returns
                // what was appended so far.
                retVal.append(MCCManager.getInstance().getSupportabilityInformation());
                retVal.append("<BR><BR>");
            }
        };
        t.start();
        try {
            // Waits up to 15000 ms. An interrupt is swallowed, and the method goes on to return
            // whatever the buffer holds.
            t.join(15000);
        } catch (final Exception e) {
        }
        // The late worker is left running; its stack at this moment is logged to show where it is
        // stuck.
        if (t.isAlive()) {
            logger.error("Aeonflux servlet did not finish on time, saw " + getStackTrace(t.getStackTrace()));
        }
        return retVal.toString();
    }

    public String getAeonfluxControllerInfo() throws Exception {
        // First we write out the AdminSvm controllers at the top layer
        final StringBuilder retVal = new StringBuilder();
        // Collects the text of every DataSvm reached as an AdminSvm child. The same text is built
        // for the top-level DataSvms below, so the two sets can be compared.
        final Set<String> stringsForConsistency = new HashSet<String>();
        final Collection<Controller> controllers = controllerFactoryHolder.getControllerFactory().getControllers();
        // Two passes over the same collection put all AdminSvm rows before any DataSvm row,
        // whatever order the collection has.
        for (final Controller currController : controllers) {
            if (currController instanceof AdminSvm) {
                retVal.append(writeAdminSvm((AdminSvm)currController, stringsForConsistency));
                retVal.append("\n");
            }
        }

        // Next we write up the DataSvm controllers
        final Set<String> stringsForConsistencyAtDataSvmLevel = new HashSet<String>();
        for (final Controller currController : controllers) {
            if (currController instanceof DataSvm) {
                retVal.append("<TR><TD>DataSvm</TD><TD> " + escapeHtml(currController.getName()) + "</TD><TD>" + escapeHtml(currController.getId()) + "</TD><TD>" + formatShortVisibleDate(currController.getLastLoad()) + "</TD><TD>" + writeDataSvm((DataSvm)currController, stringsForConsistencyAtDataSvmLevel) + "</TD></TR>");
                retVal.append("\n");
            }
        }

        // Strings present at both levels are removed from both sets; anything left at the
        // DataSvm level means the vservers are inconsistent
        for (final String dataSvmLevel : new ArrayList<String>(stringsForConsistencyAtDataSvmLevel)) {
            // Iterating a copy lets entries be removed from the set without a
            // ConcurrentModificationException. Example: admin child d1 described as "d1 online
            // Vols: 2 online, 0 offline [parent=A]" and a top-level d1 with the same text cancel
            // out. If the top-level d1 reports a volume offline, its text differs, and both
            // strings survive.
            if (stringsForConsistency.remove(dataSvmLevel)) {
                stringsForConsistencyAtDataSvmLevel.remove(dataSvmLevel);
            }
        }
        // Only leftovers at the DataSvm level decide the verdict. Leftover AdminSvm-level strings
        // are printed only in the inconsistent branch.
        if (stringsForConsistencyAtDataSvmLevel.size() == 0) {
            retVal.append("<TR><TD>Opinion</TD><TD colspan=4>All controllers consistent</TD></TR>");
        } else {
            retVal.append("<TR><TD>Opinion</TD><TD><font color=\"red\">Inconsistent controllers</font></TD></TR>");
            for (final String adminSvm : stringsForConsistency) {
                retVal.append("<TR><TD>AdminSvmLevel</TD><TD colspan=4>" + adminSvm + "</TD></TR>\n");
            }
            for (final String dataSvm : stringsForConsistencyAtDataSvmLevel) {
                retVal.append("<TR><TD>DataSvmLevel</TD><TD colspan=4>" + dataSvm + "</TD></TR>\n");
            }
        }
        return retVal.toString();
    }

    /**
     * Print a representation of the adminVServer with all of its data svm children
     *
     * @param adminVServer
     *            - the adminVServer
     * @param stringsForConsistency
     *            - a collection of strings to help track consistency at this level
     * @return the HTML table row for the adminVServer
     */
    private String writeAdminSvm(final AdminSvm adminVServer, final Set<String> stringsForConsistency) {
        final StringBuilder retVal = new StringBuilder();
        retVal.append("<TR><TD>AdminSvm</TD><TD>" + escapeHtml(adminVServer.getName()) + "</TD><TD>" + escapeHtml(adminVServer.getId()) + "</TD><TD>" + formatShortVisibleDate(adminVServer.getLastLoad()) + "</TD><TD>");
        retVal.append(escapeHtml(adminVServer.getName()) + " : " + escapeHtml(adminVServer.getConnection().getIpAddress()));
        // The details cell holds the admin name and connection IP, then one indented line per
        // child DataSvm in the order Utils.getSortedList gives.
        final Collection<DataSvm> datasvms = adminVServer.getChildControllers().values();
        for (final DataSvm datasvm : Utils.getSortedList(datasvms)) {
            retVal.append("<BR>&nbsp;&nbsp;&nbsp;&nbsp;" + writeDataSvm(datasvm, stringsForConsistency));
        }
        retVal.append("</TD></TR>");
        return retVal.toString();
    }

    private String writeDataSvm(final DataSvm child, final Set<String> stringsForConsistency) {
        // The whole description is escaped at once, so callers must not escape it again. A null
        // state becomes an empty string through ObjectUtils.toString, and a DataSvm without a
        // parent shows [parent=null].
        final String toReturn = StringEscapeUtils.escapeHtml(child.getName() + " " + StringUtils.lowerCase(ObjectUtils.toString(child.getState())) + " " + getVolumeSummary(child) + " [parent=" + getAdminSvmShort(child) + "]");
        // The set drops duplicates, so two DataSvms with identical text count once.
        stringsForConsistency.add(toReturn);
        return toReturn;
    }

    private String getAdminSvmShort(final DataSvm child) {
        final AdminSvm parent = child.getParentController();
        if (parent != null) {
            return parent.getName();
        }
        return null;
    }

    private String getVolumeSummary(final DataSvm datasvm) {
        int onlineCount = 0;
        int offlineCount = 0;

        for (final CModeVolume vol : datasvm.getVolumes().values()) {
            // Only the exact string online counts as online; any other state, including null,
            // counts as offline.
            if ("online".equals(vol.getState())) {
                onlineCount++;
            } else {
                offlineCount++;
            }
        }
        return "Vols: " + onlineCount + " online, " + offlineCount + " offline";
    }

    private static String escapeHtml(final Object value) {
        // String.valueOf turns null into the text null, so a missing name or id prints as null
        // instead of failing.
        return StringEscapeUtils.escapeHtml(String.valueOf(value));
    }

    private String formatShortVisibleDate(final Date date) {
        // kk is the 1-24 hour field, so a load at midnight shows as 24:00:00, not 00:00:00.
        return DateFormatUtils.format(date, "MM/dd/yyyy kk:mm:ss");
    }

    private String getStackTrace(final StackTraceElement[] ste) {
        final StringBuilder retVal = new StringBuilder();
        for (final StackTraceElement curr : ste) {
            // Writes one line per frame as class.method() : line, separated by newlines, not BR
            // tags.
            retVal.append(curr.getClassName() + "." + curr.getMethodName() + "() : " + curr.getLineNumber() + "\n");
        }
        return retVal.toString();
    }

}
