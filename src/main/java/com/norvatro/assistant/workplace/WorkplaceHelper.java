package com.norvatro.assistant.workplace;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.comm.ws.WebServiceLocator;
import com.norvatro.assistant.comm.ws.Workspace;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.browser.Browser;
import com.norvatro.assistant.config.server.api.ServerConfig;
import com.norvatro.assistant.config.server.context.ServerContext;
import com.norvatro.util.StringListBuilder;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.apache.commons.httpclient.HttpException;
import org.apache.log4j.Logger;

public class WorkplaceHelper {

    private static final Logger logger = Logger.getLogger(WorkplaceHelper.class);

    // Methods to open workspaces in the O3 Workplace. Wraps passing
    // ids to O3 Sync.

    /**
     * Opens a workspace in the O3 Workplace. A login token is
     * generated if O3 Sync is not reachable.
     * @param workspace
     * @throws Exception
     */
    public static void openWorkspace(Workspace workspace) throws Exception {
        openWorkspaces(Collections.singletonList(workspace));
    }

    /**
     * Opens workspaces in the O3 Workplace. A login token is
     * generated if O3 Sync is not reachable.
     * @param workspaceList
     * @throws Exception
     */
    public static void openWorkspaces(List<Workspace> workspaceList) throws Exception {
        // The ids keep the list order; an empty list sends an empty array to the GUI service.
        int[] ids = new int[workspaceList.size()];
        int i = 0;
        for (Workspace workspace: workspaceList) {
            ids[i++] = workspace.getId();
        }

        WebServiceLocator webServiceLocator = Assistant.getInstance().getWebServiceLocator();
        // If the GUIWorkspaceService opened the spaces, then the O3
        // Application is open and we don't need to do anything else!
        if (!webServiceLocator.getGUIWorkspaceService().openWorkspaces(ids)) {
            // If the O3 Application is not open, then we get a login token, and launch the web browser
            String loginToken = webServiceLocator.getLoginTokenService().createLoginToken();
            // This calls the token overload, which builds the URL and hands it to the configured
            // browser.
            openWorkspaces(workspaceList, loginToken);
        }
    }

    /**
     * Opens a workspace in the O3 Workplace. Assumes that O3 Sync is not available.
     *
     * @param workspace
     * @throws HttpException
     * @throws IOException
     */
    public static void openWorkspace(Workspace workspace, String token) throws HttpException, IOException {
        openWorkspaces(Collections.singletonList(workspace), token);
    }

    /**
     * Assumes that O3 Sync is not available.
     * @param workspaces
     * @throws HttpException
     * @throws IOException
     */
    public static void openWorkspaces(List<Workspace> workspaces, String token) throws HttpException, IOException {

            // The logged URL below is built a second time with a null token, so the login token
            // never reaches the log.
            URL workplaceUrl = constructWorkplaceUrl(token, workspaces);

            if (logger.isDebugEnabled()) {
                // log the URL without the login token
                logger.debug("Opening URL " + constructWorkplaceUrl(null, workspaces).toExternalForm());
            }

            Browser browser = Config.getClientConfig().getBrowser();
            // With no browser configured, nothing is opened and no error is raised.
            if(browser != null) {
                browser.openURL(workplaceUrl);
            }
    }

    /**
     * Builds the Workplace URL from the server configuration, with the
     * optional login token and the workspace ids as query parameters.
     */
    private static URL constructWorkplaceUrl(String token, List<Workspace> workspaces) throws MalformedURLException {
        ServerConfig config = Config.getServerConfig();
        String host = config.getServerHost();
        String proto = config.isServerSecure() ? "https" : "http";
        int port = config.getServerPort();
        String context = config.getServerContext().getPath();
        StringBuilder path = new StringBuilder();
        // A null context path leaves out that segment, giving "/<servlet>/Index.html".
        if (context != null) {
            path.append("/").append(context);
        }

        path.append("/").append(config.getServerContext().getServerServlet(ServerContext.ServerServletId.SPACES).getPath());
        path.append("/Index.html");

        // Parameters are joined with "&". With token "t" and ids 4 and 7 the query is
        // "loginToken=t&workspace=4&workspace=7".
        StringListBuilder queryString = new StringListBuilder("&");

        if (token != null) {
            queryString.append("loginToken=" + token);
        }

        // Each workspace adds its own "workspace" parameter, so duplicates in the list are
        // repeated in the URL.
        if (workspaces != null && !workspaces.isEmpty()) {
            for (Workspace workspace: workspaces) {
                queryString.append("workspace=" + workspace.getId());
            }
        }

        // The "?" is always appended, so a null token and an empty list give a URL ending in "?".
        path.append("?").append(queryString.toString());
        return new URL(proto, host, port, path.toString());
    }
}
