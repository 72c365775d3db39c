package com.norvatro.ricli.servlet.ricli;

import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.action.OpenFileAction;
import com.norvatro.ricli.action.OpenFolderAction;
import com.norvatro.ricli.action.OpenWorkspaceAction;
import com.norvatro.ricli.action.WorkplaceAction;
import com.norvatro.ricli.api.RicliAppMode;
import com.norvatro.ricli.servlet.ricli.session.RicliSessionHelper;
import com.norvatro.ricli.webcontainer.service.WaitIndicatorService;
import com.norvatro.services.license.LicenseHelper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import nextapp.echo.webcontainer.UserInstance;
import nextapp.echo.webcontainer.UserInstanceContainer;
import nextapp.echo.webcontainer.WebContainerServlet;

/**
 * Servlet which initializes the {@link RicliApp} and allows newly opened
 * apps to be given an initial list of actions via HTTP POST or GET.
 */
public abstract class RicliServlet
    extends WebContainerServlet {

    /**
     * The session prefix under which Echo3 keeps a servlet's user instances (its
     * {@link UserInstanceContainer}), followed by the servlet's name.
     */
    private static final String ECHO_USER_INSTANCE_PREFIX = "EchoUserInstanceContainer";

    private static final String WORKPLACE_SERVLET_PREFIX = "WIS";

    /**
     * The base prefix for {@link RicliApp}.
     */
    private static final String WORKPLACE_USER_INSTANCE_PREFIX =
        ECHO_USER_INSTANCE_PREFIX + ":" + WORKPLACE_SERVLET_PREFIX;

    private final RicliAppMode mode;

    protected RicliServlet(RicliAppMode mode) {
        this.mode = mode;
        addInitScript(WaitIndicatorService.INSTANCE);
    }

    @Override
    public RicliApp newApplicationInstance() {
        RicliApp app = new RicliApp(mode);
        return app;
    }

    public static RicliApp getApplicationInstance(HttpSession session, RicliAppMode mode) {
        UserInstanceContainer container = (UserInstanceContainer) session.getAttribute(getUserInstanceSessionKey(mode));
        UserInstance userInstance = container == null ? null : getUserInstance(container);
        return userInstance == null ? null : (RicliApp) userInstance.getApplicationInstance();
    }

    /**
     * The container's one user instance: the servlets run in Echo3's single instance mode, which
     * keeps it under no id. Echo3 gives no public access to it.
     */
    private static UserInstance getUserInstance(UserInstanceContainer container) {
        try {
            Method byId = UserInstanceContainer.class.getDeclaredMethod("getUserInstanceById", String.class);
            byId.setAccessible(true);
            return (UserInstance) byId.invoke(container, (String) null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void removeApplicationInstance(HttpSession session, RicliAppMode mode) {
        session.removeAttribute(getUserInstanceSessionKey(mode));
    }

    /**
     * Get the user instance session key for given mode. Such key is used
     * to get the corresponding {@link com.norvatro.ricli.RicliApp} from
     * the session.
     *
     * @param mode mode for example SPACES or STUDIO
     * @return the user instance session key
     */
    private static String getUserInstanceSessionKey(RicliAppMode mode) {
        String modeName = mode.name();
        return WORKPLACE_USER_INSTANCE_PREFIX +
            modeName.substring(0, 1) +
            modeName.substring(1).toLowerCase();
    }

    /**
     * Get the proper RicliApp session key for a mode.
     *
     * @param name key as stored inside RicliApp
     * @param mode mode for example SPACES or STUDIO
     * @return fully unique key to be accessed in the session
     */
    public static String getSessionStorageKey(String name, RicliAppMode mode) {
        String key = "RicliApp." + name;
        return mode == null ? key : key + "|" + mode.name();
    }

    /**
     * Finds the appropriate {@link RicliApp} for the specified
     * session for this mode.
     *
     * @param session {@link HttpSession} to find instance for
     */
    private RicliApp getApplicationInstance(HttpSession session) {
        return getApplicationInstance(session, mode);
    }

    private String getWorkplaceActionCacheKey() {
        return getSessionStorageKey("WorkplaceActionCache", mode);
    }

    private void enqueueWorkplaceAction(HttpSession session, WorkplaceAction action) {
        RicliApp app = getApplicationInstance(session);
        if (app == null) {
            String sessionKey = getWorkplaceActionCacheKey();
            synchronized (session) {
                @SuppressWarnings("unchecked")
                List<WorkplaceAction> actionCache = (List<WorkplaceAction>) session.getAttribute(sessionKey);
                if (actionCache == null) {
                    actionCache = new ArrayList<WorkplaceAction>();
                    session.setAttribute(sessionKey, actionCache);
                }
                actionCache.add(action);
            }
        }
        else {
            app.enqueueWorkplaceAction(action);
        }
    }

    private void enqueueCachedWorkplaceActions(HttpSession session) {
        RicliApp app = getApplicationInstance(session);
        if (app == null) {
            return;
        }

        String sessionKey = getWorkplaceActionCacheKey();
        synchronized (session) {
            @SuppressWarnings("unchecked")
            List<WorkplaceAction> actionCache = (List<WorkplaceAction>) session.getAttribute(sessionKey);
            if (actionCache != null) {
                for (WorkplaceAction action : actionCache) {
                    app.enqueueWorkplaceAction(action);
                }
                session.removeAttribute(sessionKey);
            }
        }
    }

    @Override
    public void service(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException, IOException {
        try {
            RicliSessionHelper.trackActivity(request.getSession(), mode, new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    doService(request, response);
                    return null;
                }
            });
        } catch (ServletException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }


    private void doService(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        if (!LicenseHelper.getLicenseManager().isValid()) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Invalid license.");
            return;
        }

        HttpSession session = request.getSession();

        String workspaces[] = request.getParameterValues("workspace");
        if (workspaces != null) {
            for (String workspace : workspaces) {
                enqueueWorkplaceAction(session, new OpenWorkspaceAction(Integer.parseInt(workspace)));
            }
        }

        String folders[] = request.getParameterValues("folder");
        if (folders != null) {
            for (String folder : folders) {
                enqueueWorkplaceAction(session, new OpenFolderAction(Integer.parseInt(folder)));
            }
        }

        String files[] = request.getParameterValues("file");
        if (files != null) {
            for (String file : files) {
                enqueueWorkplaceAction(session, new OpenFileAction(Integer.parseInt(file)));
            }
        }

        // Handle request
        super.service(request, response);

        // Enqueue cached actions post-request, if any exist
        enqueueCachedWorkplaceActions(session);
    }
}
