/*
 * Renders a mail reader by choosing an action from the request, running it and returning its HTML.
 * It also holds the display settings, messages per page and attachment permission, that the DAO
 * persists. print reads the action number through MailObjectUrlDeconstructor, and handleAction
 * resolves it with getAction, swaps in a login action for unauthenticated users, then calls
 * perform and print on the action. Any exception on that path becomes an HTML error page instead
 * of propagating. The package-private reader field must be set before print or getId is used, and
 * MailReaderLayoutFactory sets it after loading.
 */
package com.norvatro.plugins.contentmanagement.objects.mail.ui;

import com.norvatro.plugins.contentmanagement.objects.mail.IMailReader;
import com.norvatro.plugins.contentmanagement.objects.mail.MailObjectDao;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderException;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.actions.IAction;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.actions.LoginAction;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.actions.LogoutAction;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.actions.MessageListAction;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.actions.MessageViewAction;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.html.HTMLTemplate;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.html.HTMLTemplateLoader;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.OldPermissionConstants;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.language.KeywordConstants;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Category;

public class MailReaderLayout {
	
	private static final Category logger =
		Category.getInstance(MailReaderLayout.class);
	
	/** default foldername */
	public static final String DEFAULT_FOLDER_NAME = "INBOX";
	
	/** The reader for which to load the layout */
	IMailReader reader;
	
	/** The messages shown per page in the folderview */
	private int messagesPerPage;
	
	/** If the readerallows sending emails with attachments */
	private boolean allowAttachments;
	
	@MethodPermission(
			oldType=OldPermissionConstants.OBJECT_VIEW_CONTENTS, 
			target="this.reader"
		)
	public String print() throws MailReaderException {
		// Catching Exception here also covers NumberFormatException from a non-numeric action
		// parameter, so a bad URL yields the error template.
		try {
			return handleAction(
					new MailObjectUrlDeconstructor(reader.getMailProperties().getId())
						.getAction()
					).toString();
			
		} catch (Exception e) {
			logger.error("Exception occurred in MailReader", e);
			
			HTMLTemplate template;
			// With debug logging on, the page shows the exception class, its HTML-escaped message
			// and every stack frame, each indented on its own line.
			if(logger.isDebugEnabled()) {
				StringBuffer error = new StringBuffer();
				error.append(e.getClass().getName());
				if(e.getMessage() != null) {
					error.append(": ");
					error.append(StringEscapeUtils.escapeHtml(e.getMessage()));
				}
				error.append("<br/>");
				StackTraceElement[] stacktrace = e.getStackTrace();
				for(int i=0; i<stacktrace.length; i++) {
					error.append("&nbsp;&nbsp;&nbsp;");
					error.append(stacktrace[i].toString());
					error.append("<br/>");
				}
				
				template = HTMLTemplateLoader.getTemplate("Exception_debug.html");
				
				template.replaceAll("<!stacktrace>", error.toString());
			} else {
				template = HTMLTemplateLoader.getTemplate("Exception.html");
				
				// Otherwise only the cause's message is shown, escaped. Without one, the localized
				// unknown-error text is used, and if that lookup throws, the placeholder is left
				// as it is.
				if(e.getCause() != null && e.getCause().getMessage() != null) {
					template.replaceAll("<!rootCause>", StringEscapeUtils.escapeHtml(e.getCause().getMessage()));
				} else {
					try {
						template.replaceAll(
							"<!rootCause>", 
							KeywordConstants.UNKNOWNERROR.getLocalized());
					} catch (Exception ignored) { }
				}
			}
			if(logger.isDebugEnabled()) {
				logger.debug("Returning exception-template result");
			}
			return template.getStringRepresentation();
		}
	}
	
	@MethodPermission(
			oldType=OldPermissionConstants.OBJECT_VIEW_CONTENTS, 
			target="this.reader"
		)
	private IAction getAction(int action) throws MailReaderException {
		IAction act = null;
		// Numbers outside the four known actions fall to the default branch and return null, which
		// handleAction replaces with DEFAULT_ACTION. VIEW_MESSAGES is constructed here with
		// DEFAULT_FOLDER_NAME.
		switch(action) {
			case MailObjectUrlConstructor.AUTHENTICATE:
				act = new LoginAction(reader, this);
				break;
			case MailObjectUrlConstructor.VIEW_MESSAGES:
				act = new MessageListAction(reader, DEFAULT_FOLDER_NAME);
				break;
			case MailObjectUrlConstructor.VIEW_MESSAGE:
				act = new MessageViewAction(reader);
				break;
			case MailObjectUrlConstructor.LOGOUT:
				// The logout action receives a fresh login action through a recursive call with
				// AUTHENTICATE, which stops after one level.
				act = new LogoutAction(reader, getAction(MailObjectUrlConstructor.AUTHENTICATE));
				break;
			default:
				break;
		}
		
		return act;
	}
	
	/**
	 * Depending on the requested action, a certain serverside mailaction
	 * is executed or the user gets the loginpage for authentication
	 * 
	 * @param action The action requested by the user
	 * @return HTML result of the executed action
	 */
	@MethodPermission(
			oldType=OldPermissionConstants.OBJECT_VIEW_CONTENTS, 
			target="this.reader"
		)
	private StringBuffer handleAction(
			int action) throws MailReaderException {
		
		if(logger.isDebugEnabled()) {
			logger.debug("User requested action " + action);
		}
		
		// The start time is read back only when debug logging is on, to log how long the action
		// took.
		long tick1 = System.currentTimeMillis();
		
		IAction act = getAction(action);
		if(act == null) {
			if(logger.isDebugEnabled()) {
				logger.debug("Requested action "+ action +" not " +
						"recognized, using default action " + 
						MailObjectUrlConstructor.DEFAULT_ACTION);
			}
			act = getAction(MailObjectUrlConstructor.DEFAULT_ACTION);
		}
		
		// While the reader is not authenticated, any action other than login or logout is replaced
		// by a login action. For example, action 2 from an unauthenticated user renders the login
		// page.
		if ( !reader.isAuthenticated() &&
				!(act instanceof LoginAction) &&
				!(act instanceof LogoutAction)) {
			if(logger.isDebugEnabled()) {
				logger.debug("Unauthorized user, prompt the user for credentials");
			}
			
			act = new LoginAction(reader, this);
		}
		
		if(logger.isDebugEnabled()) {
			logger.debug("handleAction(): " + act.getClass().getName());
		}
		// perform runs before print on the same action, and in debug mode the logged time also
		// includes print.
		act.perform();
		
		if(logger.isDebugEnabled()) {
			StringBuffer result = act.print();
			long tick2 = System.currentTimeMillis();
			logger.debug("Handling action " + act.getClass().getName() + " took " + (tick2-tick1) + "ms");
			return result;
		} else {
			return act.print();
		}
	}
	
	@MethodPermission(
			oldType=OldPermissionConstants.OBJECT_VIEW_CONTENTS, 
			target="this.reader"
		)
	public boolean isAllowAttachments() {
		return allowAttachments;
	}
	
	@MethodPermission(
			oldType=OldPermissionConstants.MAIL_OBJECT_EDIT_CONTENTS, 
			target="this.reader"
		)
	public void setAllowAttachments(boolean allowAttachments) {
		this.allowAttachments = allowAttachments;
	}
	
	@MethodPermission(
			oldType=OldPermissionConstants.OBJECT_VIEW_CONTENTS, 
			target="this.reader"
		)
	public int getMessagesPerPage() {
		return messagesPerPage;
	}
	
	@MethodPermission(
			oldType=OldPermissionConstants.MAIL_OBJECT_EDIT_CONTENTS, 
			target="this.reader"
		)
	public void setMessagesPerPage(int messagesPerPage) {
		this.messagesPerPage = messagesPerPage;
	}

	/**
	 * ID is the readerId;
	 * @return the id of the reader
	 */
	public int getId() {
		return reader.getId();
	}

	@MethodPermission(
			oldType=OldPermissionConstants.MAIL_OBJECT_EDIT_CONTENTS, 
			target="this.reader"
		)
	public void update() {
		// Any failure while saving the layout is wrapped in MailReaderException, which update
		// throws without declaring it, so that exception is unchecked.
		try {
			getMailObjectDao().updateLayout(this);
		} catch (Exception e) {
			throw new MailReaderException("Error saving mailreader properties", e);
		}
	}

	private MailObjectDao getMailObjectDao() {
		return DaoConfigurator.getDao(MailObjectDao.class); 
	}
}
