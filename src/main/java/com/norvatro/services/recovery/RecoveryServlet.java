/*
 * Web front end for the recovery tools. A GET without toolname lists one link per
 * RecoveryToolType. A GET with toolname builds that tool from all request parameters, runs it, and
 * writes progress, elapsed time and any failure into an HTML page. Each tool is an enum constant
 * holding its factory, so adding a tool means adding a constant.
 */
package com.norvatro.services.recovery;

import com.norvatro.security.roles.impl.ReApplyRoles;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * The RecoveryServlet allows extendable recovery-tools.
 *
 *
 */
public class RecoveryServlet extends HttpServlet {
    private static final Logger logger = Logger.getLogger(RecoveryServlet.class);

    /**
     * The different recovery toolsTypes.
     */
    private static enum RecoveryToolType {
        /**
         * One factory instance per constant is created when the enum is first used. Without a
         * label, getName falls back to the factory's simple class name, for example
         * DiscussionElementsTreeRecovery.
         */
        DISCUSSION_TREE(new DiscussionElementsTreeRecovery()),
        RE_APPLY_ROLES(new ReApplyRoles(), "Re-applies roles (including child companies)"),
        RE_APPLY_ROLES_EXCLUDING_SUB_COMPANIES(new ReApplyRoles(false), "Re-applies roles (excluding child companies)"),
        UPDATE_INDEX(new SearchIndexUpdater.Factory(), "Update search indices"),
        COMPASS_INDEX(new CompassIndexRecovery(), "Rebuild compass indices (for overview search)");

        private RecoveryToolFactory toolFactory;
        private String name;

        RecoveryToolType(RecoveryToolFactory toolFactory) {
            this(toolFactory, null);
        }

        RecoveryToolType(RecoveryToolFactory toolFactory, String name) {
            this.toolFactory = toolFactory;
            this.name = name;
        }

        public String getName() {
            return name == null ? toolFactory.getClass().getSimpleName() : name;
        }

        public RecoveryTool getTool(Map<String, String[]> parameters) {
            return toolFactory.createTool(parameters);
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("text/html");
        // Must match a constant name exactly, for example toolname=UPDATE_INDEX, because valueOf
        // is case-sensitive. The other parameters reach the factory, for example index=docu for
        // UPDATE_INDEX.
        String currentToolName = request.getParameter("toolname");
        if (currentToolName == null) {
            response.getWriter().println("Possible options:<br/>");
            for (RecoveryToolType toolType : RecoveryToolType.values()) {
                response.getWriter().println("<a href=\"?toolname=" + toolType.name() + "\">" + toolType.getName() + "</a><br/>");
            }
        } else {
            RecoveryToolType toolType;
            try {
                // An unknown name throws IllegalArgumentException, which is reported as a line of
                // text in a normal response.
                toolType = RecoveryToolType.valueOf(currentToolName);
            } catch (IllegalArgumentException e) {
                response.getWriter().println("Unknown recoverytool.<br/>");
                return;
            }
            // runTool catches everything the tool throws, so the Back link follows even a failed
            // run. Exceptions thrown by the factory inside getTool, such as an unknown index
            // value, are not caught here.
            runTool(toolType.getTool(request.getParameterMap()), response);
            response.getWriter().println("<br/><a href=\"" + request.getRequestURI() + "\">Back</a><br/>");
        }
    }


    /**
     * Run a tool and catch all errors.
     *
     * @param tool     the tool to run.
     * @param response the response
     */
    private void runTool(RecoveryTool tool, HttpServletResponse response) {
        try {
            response.getWriter().println("Starting tool " + tool.getClass().getName() + " ... <br/>");
            // Flushing sends the start line to the client before a possibly long run begins.
            response.getWriter().flush();
            long tick1 = System.currentTimeMillis();
            tool.run();
            long tick2 = System.currentTimeMillis();
            response.getWriter().println("Recoverytool finished succesfully after running for " + (tick2 - tick1) + "ms.<br/>");
        } catch (Throwable e) {

            // Any Throwable is logged and written into the page with its stack trace. If the
            // writer cannot be obtained, the error is only logged.
            try {
                logger.error(e, e);
                response.getWriter().println("Recoverytool failed. " + e.getMessage());
                e.printStackTrace(response.getWriter());
            } catch (IOException e1) {
                logger.error(e, e);
            }
        }
    }
}
