/*
 * Authenticates the client with the server by sending a GET to the web application's authenticate
 * path, trying a login token first, then the stored user and password, then asking the user
 * through PasswordDialog. login() drives the attempts and tryLogin() makes one request, carrying
 * the current session id as a JSESSIONID cookie. loginDetails and loginToken are shared state: the
 * dialog fills loginDetails, each request uses up the token and every success fetches a new one. A
 * state listener clears both when the user goes offline, so the next login needs a new password.
 */
package com.norvatro.assistant.ui.login;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.app.LoginDetails;
import com.norvatro.assistant.comm.ws.WebServiceLocator;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.server.api.ServerConfig;
import com.norvatro.assistant.http.HttpClientCreator;
import com.norvatro.assistant.http.SessionIdRegistry;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.AssistantStateListenerAdapter;
import com.norvatro.assistant.state.api.StateChangeEvent;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.services.ServiceLocator;

import java.io.IOException;
import java.net.ConnectException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;

public class LoginManager {
	private static final Logger logger = Logger.getLogger(LoginManager.class);
	
	private static final String LOGIN_TOKEN_PARAM_NAME = "loginToken";
    private static final String AUTHENTICATION_PATH = "authenticate";
	private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);
	
	private final SessionIdRegistry sessionIdRegistry;
	private final ApplicationContext context;
	private final WebServiceLocator webServiceLocator;
	
	private final LoginDetails loginDetails;
	private String loginToken;

	public LoginManager(SessionIdRegistry sessionIdRegistry, ApplicationContext context, WebServiceLocator webServiceLocator) {
		this.sessionIdRegistry = sessionIdRegistry;
		this.context = context;
		this.webServiceLocator = webServiceLocator;
		
		String userName = Config.getClientConfig().getLoginName();
		String password = Config.getClientConfig().getPassword();
		// The save-password flag starts true only when the config already holds a password.
		loginDetails = new LoginDetails(userName, password, password != null);
		
	       // Register a change listener for the state manager
        StateManagerWithListenerSupport m = 
            ServiceLocator.getService(StateManagerWithListenerSupport.class);
        m.addStateChangeListener(new AssistantStateListenerAdapter() {
			@Override
			public void stateChange(StateChangeEvent event) {
				// Only a user-initiated switch to OFFLINE clears the secrets; other state changes
				// leave them in place.
				if (event.getActionType() == AssistantStateListener.ActionContext.USER &&
						event.getNewState() == AssistantStateListener.AssistantState.OFFLINE) {
					loginDetails.setPassword(null);
					loginToken = null;
				}
			}
        });
	}
	
	/**
	 * Set the login token to use for logging in instead of the user/password.
	 */
	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}
	
	/**
	 * Performs a login
	 * @return true if successful
	 */
	public boolean login() throws IOException {
		// tryLogin() sets loginToken to null once it has been sent, so the second attempt below
		// falls back to the user and password.
		if (loginToken != null) {
			if (tryLogin()) {
				return true;
			}
		}
		if (tryLogin()) {
			return true;
		}
		// Repeats until a login succeeds or the dialog is cancelled; each rejected attempt shows
		// an error and prompts again, while IOException from tryLogin() leaves the loop.
		while (true) {
			PasswordDialog.showDialog(Config.getClientConfig().getLoginName(), loginDetails);
			if (loginDetails.isClear()) {
				// The user choose to abort the login
				return false;
			}
			Config.getClientConfig().setLoginName(loginDetails.getUser());
			String oldConfigPassword = Config.getClientConfig().getPassword();
			if (oldConfigPassword == null) {
				oldConfigPassword = "";
			}
			// If saving is unchecked, the stored password is removed from the in-memory config;
			// the config is written to disk only after a successful login.
			if (loginDetails.isSavePassword()) {
				Config.getClientConfig().setPassword(loginDetails.getPassword());
			} else {
				Config.getClientConfig().setPassword(null);
			}
			
			// Try to actually login.
			if (tryLogin()) {
				// Write config file on success to save the user/password
				Config.getInstance().store();
				return true;
			}
			localizedDialogHelper.showMessage("LoginManager.unauthenticated_header", "LoginManager.unauthenticated", 
					DialogHelper.MessageType.ERROR);
		}
	}
	
	/**
	 * Try the login with the details stored.
	 * @return true if successful
	 * @throws IOException on communication errors or unexpected server responses
	 */
	private boolean tryLogin() throws IOException {
		// With neither a token nor credentials there is nothing to send, so no request is made.
		if ((loginToken == null) && loginDetails.isClear()) {
			return false;
		}
		HttpClient client = HttpClientCreator.createClient();
		ServerConfig serverConfig = Config.getServerConfig();
		// Basic credentials are set only when no token is present, so a token login carries no
		// password.
		if (loginToken == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Login using credentials");
			}
			UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(loginDetails.getUser(), loginDetails.getPassword());
			client.getState().setCredentials(AuthScope.ANY, credentials);
		}
		// The cookie path is "/" plus the server context path: a context path of "app" gives
		// "/app", and a null path leaves "/".
		String cookiePath = "/";
		String applicationContextPath = serverConfig.getServerContext().getPath();
        if (applicationContextPath != null) {
        	cookiePath += applicationContextPath;
        }
		// Send the current session id along with the authentication request
		client.getState().addCookie(
				new Cookie(
						serverConfig.getServerHost(), "JSESSIONID", sessionIdRegistry.getSessionId(), cookiePath, -1, false));
		URL baseUrl = serverConfig.getWebApplicationUrl();
		GetMethod method = new GetMethod(new URL(baseUrl, AUTHENTICATION_PATH).toExternalForm());
		if (loginToken != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Login using token");
			}
			method.setQueryString(LOGIN_TOKEN_PARAM_NAME + "=" + loginToken);
			// The token is cleared before the request runs, so it is used once whatever the
			// response is.
			loginToken = null;
		}
		method.setDoAuthentication(true);
		try {
		int executeMethod = client.executeMethod(method);
		// 200 or 207 means success and 401 means bad credentials; any other status raises
		// ConnectException, which stops login().
		switch(executeMethod) {
		case HttpStatus.SC_OK:
        case HttpStatus.SC_MULTI_STATUS:
        	try {
				// Replaces the used token with a new one for the next login; a failure here is
				// only logged and the login still counts as successful.
				loginToken = webServiceLocator.getLoginTokenService().createLoginToken();
				if (logger.isDebugEnabled()) {
					logger.debug("Obtained login token");
				}
			} catch (ServiceException e) {
				// If we fail to obtain a login token, lets not make this fatal.
				logger.warn("Failed to obtain login token", e);
			}
        	return true;
        case HttpStatus.SC_UNAUTHORIZED:
        	// Failure to login
        	return false;
        default:
        	// Some other issue - throw an exception
        	throw new ConnectException("Returned code is " + executeMethod);
		}
		} finally {
			// Releases the connection on every outcome, including the exception thrown for an
			// unexpected status.
			method.releaseConnection();
		}
	}

}
