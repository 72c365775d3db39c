package com.norvatro.security.authentication;

import com.norvatro.entity.beans.UserBean;
import com.norvatro.entity.sync.authentication.Authenticator;
import com.norvatro.entity.sync.authentication.PasswordAuthenticationMethod;
import com.norvatro.entity.sync.external.ExternalUserKey;
import com.norvatro.plugins.usermanagement.user.ExternalUser;
import com.norvatro.plugins.usermanagement.user.UserFactoryImpl;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.Privileged;
import com.norvatro.security.SecurityContext;
import com.norvatro.security.authentication.activation.ActivationService;
import com.norvatro.security.authentication.exceptions.AuthenticationException;
import com.norvatro.security.authentication.exceptions.InvalidActivationTokenException;
import com.norvatro.security.authentication.exceptions.InvalidCredentialsException;
import com.norvatro.security.authentication.exceptions.InvalidLoginTokenException;
import com.norvatro.security.authentication.exceptions.InvalidUserStateException;
import com.norvatro.services.beans.entity.user.UserBeanFactory;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.util.MD5;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.log4j.Logger;

public class AuthFactory {
		
	private static final Logger logger;
	
	private static Map<String, AuthToken> loginTokens;
	
	static {
		logger = Logger.getLogger(AuthFactory.class);
		loginTokens = Collections.synchronizedMap(new HashMap<String, AuthToken>());
	}
	
	private AuthFactory() {};

	/**
	 * Registers the given login token for the given auth token.
	 * The registered login token will be valid until
	 * it or the corresponding auth token is invalidated.
	 * 
	 * @param authToken 
	 *            auth token to register for
	 * @param loginToken 
	 *            login token to register
	 */
	public static void registerLoginToken(AuthToken authToken, String loginToken) {
		loginTokens.put(loginToken, authToken);
	}
	
	/**
	 * Invalidates the given login token.
	 * 
	 * @param loginToken
	 *            login token to invalidate
	 */
	public static void invalidateLoginToken(String loginToken) {
		loginTokens.remove(loginToken);
	}

	/**
	 * Returns <code>true</code> if the given login token is known 
	 * and valid, <code>false</code> otherwise.
	 * 
	 * @param loginToken
	 *            login token to check
	 * @return <code>true</code> if the given login token is known 
	 *         and valid, <code>false</code> otherwise
	 */
	public static boolean isValidLoginToken(String loginToken) {
		return loginTokens.containsKey(loginToken);
	}

	/**
	 * Invalidates all login tokens for the given auth token.
	 * 
	 * @param authToken
	 *            auth token to invalidate login tokens for
	 */
	public static void invalidateLoginToken(AuthToken authToken) {
		List<String> loginTokensToRemove = new ArrayList<String>();
		synchronized (loginTokens) {
			for (Iterator<Entry<String, AuthToken>> iter =
					loginTokens.entrySet().iterator(); iter.hasNext(); ) {
				Entry<String, AuthToken> entry = iter.next();
				if (authToken.equals(entry.getValue())) {
					loginTokensToRemove.add(entry.getKey());
				}
			}
		}

		for (String loginToken : loginTokensToRemove) {
			loginTokens.remove(loginToken);
		}
	}

	/**
	 * Gets the anonymous auth token.
	 * 
	 * @return anonymous auth token
	 */
	public static AnonymousAuthToken getAnonymousAuthToken() {
		return new AnonymousAuthToken();
	}
	
	/**
	 * Checks the given user if it can be used within the application's user
	 * context.
	 * 
	 * @param user
	 *            user to check
	 * @throws InvalidUserStateException
	 *             if user may not be used within the application user context
	 */
	@Privileged
	private static void checkUser(User user) throws InvalidUserStateException {
		if (!user.isActive()) {
			throw new InvalidUserStateException(
					KeywordConstants.EXCEPTION_USER_NOT_ACTIVE);
		}
		if (!user.getUnit().isActive()) {
			throw new InvalidUserStateException(
					KeywordConstants.EXCEPTION_USER_MEMBER_INACTIVE_UNIT);
		}
	}
	
	/**
	 * Logs the user, identified by the given username, in
	 * with the given password.
	 * 
	 * @param username username
	 * @param password password
	 * @throws AuthenticationException 
	 * 			  if the authentication failed
	 */
	public static AuthToken login(String username, String password)
			throws AuthenticationException {
		AuthToken result = getAuthToken(username, password);
		registerLogin(result);

		return result;
	}
	
	/**
	 * Logs the user with the given
	 * activation token in.
	 * 
	 * @param activationToken
	 *            activation token
	 * @throws AuthenticationException
	 *             if the authentication failed
	 */
	public static AuthToken login(String activationToken)
			throws AuthenticationException {
		AuthToken result = getAuthToken(activationToken);
		registerLogin(result);

		return result;
	}
	
	/**
	 * Logs the user with the given login token in.
	 * 
	 * @param loginToken
	 *            login token
	 * @throws AuthenticationException
	 *             if the authentication failed
	 */
	public static AuthToken loginWithLoginToken(String loginToken)
			throws AuthenticationException {
		AuthToken result = getAuthTokenFromLoginToken(loginToken);
		registerLogin(result);
		invalidateLoginToken(loginToken);

		return result;
	}
	
	/**
	 * Logs the user having the given principal in.
	 * 
	 * @param principal
	 *            principal
	 * @throws AuthenticationException
	 *             if the authentication failed
	 */
	public static AuthToken login(Principal principal)
			throws AuthenticationException {
		AuthToken result = AuthFactory.getAuthToken(principal);
		registerLogin(result);

		return result;
	}
	
	/**
	 * Registers the given auth token in the current request contexts.
	 * 
	 * @param token
	 *            token to be registered
	 */
	private static void registerLogin(AuthToken token) {
		RequestContext currentContext = RequestContext.getCurrent();
		currentContext.setUserContext(new UserContext(token.getUser()));
		currentContext.setSecurityContext(new SecurityContext(token));
	}
	
	/**
	 * Gets an AuthToken for the given username/password combination.
	 * 
	 * @param username 
	 *            username
	 * @param password
	 *            password
	 * @return token for given username/password combination if any
	 * @throws InvalidCredentialsException 
	 *             if no user can be found for the
	 *             given credentials
	 * @throws AuthenticationException 
	 *             if the authentication failed
	 */
	public static AuthToken getAuthToken(String username, String password)
			throws AuthenticationException {
		boolean authenticated = false;
		
		if (logger.isDebugEnabled()) {
			logger.debug("AuthToken requested for username " + username + "...");
		}

		if (password == null) {
			throw new IllegalArgumentException("Password may not be null");
		}

		User user = UserFactoryImpl.getInstance().getUser(username);
		
		if (user == null) {
			throw new InvalidCredentialsException();
		}
		
		checkUser(user);
		
		if (user instanceof ExternalUser) {
			ExternalUser externalUser = ExternalUser.class.cast(user);
			Authenticator authenticator = externalUser.getSynchronizerDescriptor().getAuthenticator();
			if (authenticator.supportsMethod(PasswordAuthenticationMethod.class)) {
				ExternalUserKey key = new ExternalUserKey(externalUser.getExternalKey());
				UserBean userBean = new UserBean();
				UserBeanFactory beanFactory = new UserBeanFactory();
				beanFactory.fillBean(userBean, user);
				try {
					authenticated = authenticator.getMethod(PasswordAuthenticationMethod.class).authenticate(
							key, userBean, password.toCharArray());
				} catch (Exception e) {
					throw new AuthenticationException(
							KeywordConstants.EXCEPTION_AUTHENTICATION_FAILED.getLocalized(),
							e);
				}
			}
		} else {
			authenticated = (new MD5(password).getStringDigest().equals(user.getPassword()));
		}
		
		if (authenticated) {
			if (logger.isDebugEnabled()) {
				logger.debug("User " + username + " has been granted access...");
			}
			
			return new WISAuthToken(user);
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("User " + username + " has been denied access...");
			}
			
			throw new InvalidCredentialsException();
		}
	}
	
	/**
	 * Gets an AuthToken for the given activation token.
	 * 
	 * @param activationToken
	 *            activation token
	 * @return token for given activation token if any
	 * @throws InvalidUserStateException
	 *             if the user may not be used within the application user context
	 * @throws InvalidActivationTokenException
	 *             if no user can be found for the given activation token
	 */
	public static AuthToken getAuthToken(String activationToken)
			throws InvalidUserStateException, InvalidActivationTokenException {
		User user = ActivationService.getInstance().getUserFromToken(activationToken);
		if (user == null) {
			throw new InvalidActivationTokenException();
		}
		
		checkUser(user);
		return new WISAuthToken(user);
	}
	
	/**
	 * Gets an AuthToken for the given <code>User</code> object.
	 * 
	 * @param user 
	 *             user
	 * @return token for given <code>User</code> object
	 */
	public static AuthToken getAuthToken(User user) {
		if (!SecurityContext.isSystem()) {
			throw new SecurityException();
		}
		
	    return new WISAuthToken(user);
    }
	
	/**
	 * Gets an AuthToken for the given login token.
	 * 
	 * @param loginToken
	 *            login token
	 * @return token for given login token
	 * @throws InvalidLoginTokenException
	 *             if no token can be found for the given login token
	 */
	public static AuthToken getAuthTokenFromLoginToken(String loginToken)
			throws InvalidLoginTokenException {
		AuthToken authToken = loginTokens.get(loginToken);
		if (authToken == null) {
			throw new InvalidLoginTokenException();
		}

		return authToken;
	}
	
	/**
	 * Gets an AuthToken for the given principal.
	 * 
	 * @param principal
	 *            principal
	 * @return token for given principal
	 * @throws InvalidCredentialsException
	 *             if no user can be found for the given principal
	 * @throws AuthenticationException 
	 *             if the authentication failed
	 */
	public static AuthToken getAuthToken(Principal principal)
			throws AuthenticationException {
		User user = UserFactoryImpl.getInstance().getUser(principal.getName());
		
		if (user == null) {
			throw new InvalidCredentialsException();
		}
		
		checkUser(user);
		
		return new WISAuthToken(user);
	}
	
}
