/*
 * Builds a dashboard panel with a snapshot of current user session counts, taken once from the
 * session manager when the component is built: a bold total, then the anonymous, studio, spaces
 * and assistant counts.
 */
package com.norvatro.ricli.program.studio.dashboard;

import com.norvatro.ricli.api.RicliAppMode;
import com.norvatro.ricli.servlet.ricli.session.RicliSessionManager;
import com.norvatro.ricli.servlet.ricli.session.SessionManagementServlet;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Column;
import nextapp.echo.app.Font;
import nextapp.echo.app.Label;

public class UserSessionsComponent extends AbstractDashboardComponent {

    public UserSessionsComponent() {
        super(KeywordConstants.STUDIO_DASHBOARD_USER_SESSIONS.getLocalized(), RicliImages.ICON_USER_SESSIONS_HEADER.getImage());
        Column contents = new Column();
        RicliSessionManager.GlobalSessionInfo info = SessionManagementServlet.getManager().getSessionInfo();
        Label boldLabel = new Label(KeywordConstants.STUDIO_DASHBOARD_USER_SESSIONS_TOTAL.getLocalized(info.getTotalCount()));
        // A null typeface and a null size leave those to inherited styling, and only bold is set.
        boldLabel.setFont(new Font(null, Font.BOLD, null));
        contents.add(boldLabel);
        // The reported anonymous count is shown one lower and clamped at zero, so a reported 3
        // shows 2 and a reported 0 shows 0 rather than -1.
        contents.add(new Label(KeywordConstants.STUDIO_DASHBOARD_USER_SESSIONS_ANONYMOUS.getLocalized(Math.max(0, info.getAnonymousCount() - 1))));
        contents.add(new Label(KeywordConstants.STUDIO_DASHBOARD_USER_SESSIONS_STUDIO.getLocalized(info.getCount(RicliAppMode.STUDIO) + 1))); // +1 for 'my session'
        contents.add(new Label(KeywordConstants.STUDIO_DASHBOARD_USER_SESSIONS_SPACES.getLocalized(info.getCount(RicliAppMode.SPACES))));
        contents.add(new Label(KeywordConstants.STUDIO_DASHBOARD_USER_SESSIONS_ASSISTANT.getLocalized(info.getAssistantCount())));
        setContentComponent(contents);
    }
}
