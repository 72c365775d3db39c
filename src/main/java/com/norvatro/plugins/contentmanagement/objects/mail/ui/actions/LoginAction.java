package com.norvatro.plugins.contentmanagement.objects.mail.ui.actions;

import com.norvatro.plugins.contentmanagement.objects.mail.IMailReader;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderException;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.MailObjectUrlConstructor;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.MailReaderLayout;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.html.HTMLTemplate;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.html.HTMLTemplateLoader;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.language.KeywordConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Authenticates the user at the mail server. Credentials posted with the login form are kept in
 * the user's session, so later requests (each on a thread of its own, with a fresh reader cache)
 * authenticate again without asking. A user who is not authenticated gets the login form; one
 * who is, the folder view.
 */
public class LoginAction implements IAction {

    /** Session attribute prefix of the credentials kept per mail reader. */
    private static final String CREDENTIALS_ATTRIBUTE = LoginAction.class.getName() + ".credentials";

    /** Form field of the user name; the reader id is appended. */
    public static final String USER_FIELD = "mailuser";

    /** Form field of the password; the reader id is appended. */
    public static final String PASSWORD_FIELD = "mailpassword";

    private final IMailReader reader;

    private final MailReaderLayout layout;

    /** Whether credentials were posted and refused. */
    private boolean failed;

    /**
     * @param layout the reader's layout, for the folder view shown after logging in; may be null
     *            where no page is printed
     */
    public LoginAction(IMailReader reader, MailReaderLayout layout) {
        this.reader = reader;
        this.layout = layout;
    }

    public void perform() throws MailReaderException {
        HttpServletRequest request = RequestContext.getRequest();
        String user = request.getParameter(USER_FIELD + reader.getId());
        String password = request.getParameter(PASSWORD_FIELD + reader.getId());
        HttpSession session = RequestContext.getSession();
        if (user != null && password != null) {
            reader.setAuthenticationInfo(user, password);
            if (reader.isAuthenticated()) {
                if (session != null) {
                    session.setAttribute(getCredentialsAttribute(reader), new String[] { user, password });
                }
            } else {
                failed = true;
            }
        } else if (session != null && session.getAttribute(getCredentialsAttribute(reader)) != null) {
            String[] credentials = (String[]) session.getAttribute(getCredentialsAttribute(reader));
            reader.setAuthenticationInfo(credentials[0], credentials[1]);
        }
    }

    public StringBuffer print() throws MailReaderException {
        if (reader.isAuthenticated()) {
            MessageListAction folderView = new MessageListAction(reader, MailReaderLayout.DEFAULT_FOLDER_NAME, layout);
            folderView.perform();
            return folderView.print();
        }
        HTMLTemplate template = HTMLTemplateLoader.getTemplate("Login.html");
        template.replaceAll("<!action>", new MailObjectUrlConstructor(reader.getId()).setAction(MailObjectUrlConstructor.AUTHENTICATE));
        template.replaceAll("<!userField>", USER_FIELD + reader.getId());
        template.replaceAll("<!passwordField>", PASSWORD_FIELD + reader.getId());
        template.replaceAll("<!userLabel>", KeywordConstants.USERNAME_UCASE.getLocalized());
        template.replaceAll("<!passwordLabel>", KeywordConstants.PASSWORD_UCASE.getLocalized());
        template.replaceAll("<!login>", KeywordConstants.LOGIN_UCASE.getLocalized());
        String user = RequestContext.getRequest().getParameter(USER_FIELD + reader.getId());
        template.replaceAll("<!user>", user == null ? "" : StringEscapeUtils.escapeHtml(user));
        template.replaceAll("<!error>", failed ? KeywordConstants.INVALID_USERNAME_PASSWORD.getLocalized() : "");
        return new StringBuffer(template.getStringRepresentation());
    }

    /**
     * Forgets the credentials kept in the session for the reader.
     */
    static void forget(IMailReader reader) {
        HttpSession session = RequestContext.getSession();
        if (session != null) {
            session.removeAttribute(getCredentialsAttribute(reader));
        }
    }

    private static String getCredentialsAttribute(IMailReader reader) {
        return CREDENTIALS_ATTRIBUTE + reader.getId();
    }
}
