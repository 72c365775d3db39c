/*
 * Registers this client session with the assistant web service and stores the user the server
 * returns. register and forceRegister both send the token generated once for the process. On
 * success, registerCompleted puts the user in the application context, saves the locale and login
 * name to the client config, queues a logged-in notification and reports the supported file
 * extensions to the server. The registered flag is set only there, and it decides whether
 * unregister contacts the server at all.
 */
package com.norvatro.assistant.comm.register;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.comm.update.ClientInfoHelper;
import com.norvatro.assistant.comm.ws.AssistantService;
import com.norvatro.assistant.comm.ws.User;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.notification.DefaultMessageNotification;
import com.norvatro.assistant.ui.notification.NotificationManager;
import com.norvatro.swing.SwingUtil;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.log4j.Logger;

public class Registrar {

	private static Logger logger = Logger.getLogger(Registrar.class);
	/**
	 * Generated once when the class loads, so every register, forced register and unregister call
	 * made by this process sends the same token.
	 */
	private static final String UNIQUE_TOKEN = UUID.randomUUID().toString();

	private final ApplicationContext context;
	/**
	 * True only after registerCompleted has run and before the next register attempt or a
	 * successful unregister.
	 */
	private boolean registered;

	public Registrar(ApplicationContext context) {
		this.context = context;
		registered = false;
	}

	/**
	 * Returns the same token that the register, forceRegister and unregister calls send.
	 */
	public static String getUniqueToken() {
		return UNIQUE_TOKEN;
	}

	public synchronized void register()
			throws DoubleRegisterException, RegistrarException {
		logger.info("Registering...");
		// Cleared before the remote call, so a failed attempt leaves the client marked
		// unregistered and a later unregister sends nothing.
		registered = false;
		try {
			User user = getAssistantService().register(UNIQUE_TOKEN);
			registerCompleted(user);
		} catch (ServiceException e) {
			throw new RegistrarException(e);
		} catch (AxisFault e) {
			// This catch has to come before the RemoteException catch because AxisFault extends
			// RemoteException. Only fault code AS001 becomes the unchecked
			// DoubleRegisterException; every other fault is wrapped as a RegistrarException.
			if ("AS001".equals(e.getFaultCode().getLocalPart())) {
				throw new DoubleRegisterException();
			}
			throw new RegistrarException(e);
		} catch (RemoteException e) {
			throw new RegistrarException(e);
		}
	}

	private AssistantService getAssistantService() throws ServiceException {
		return Assistant.getInstance().getWebServiceLocator().getAssistantService();
	}

	/**
	 * Follows the same flow as register but calls registerForced instead. It has no AS001
	 * handling, so every remote failure, fault or not, becomes a RegistrarException.
	 */
	public void forceRegister()
			throws RegistrarException {
		logger.info("Forced registering...");
		registered = false;
		try {
			User user = getAssistantService().registerForced(UNIQUE_TOKEN);
			registerCompleted(user);
		} catch (ServiceException e) {
			throw new RegistrarException(e);
		} catch (RemoteException e) {
			throw new RegistrarException(e);
		}
	}

	private void registerCompleted(final User user) {
		registered = true;
		logger.info("Register completed successfully...");
		// Builds the locale from the user's language string; for example, a language of "de" gives
		// a German locale, which is then stored in the client config.
		Locale locale = new Locale(user.getLanguage());
		final String fullname = user.getDisplayName();
		context.setUser(user);
		Config.getClientConfig().setLocale(locale);
		Config.getClientConfig().setLoginName(user.getName());
		// Persists the locale and login name set on the two lines above, so it must run after both
		// setters.
		Config.getInstance().store();
		final String title = ApplicationContext.getResourceBundle().getString(
				"notification.online.logged_in_header");
		// The display name is passed as argument 0 to MessageFormat, so it fills any {0}
		// placeholder in the bundle text.
		final String message = MessageFormat.format(
				ApplicationContext.getResourceBundle().getString(
						"notification.online.logged_in"), fullname);
		// Only the construction of the notification is handed to SwingUtil.invokeAndWaitSilent;
		// the object it returns is queued on the calling thread.
		DefaultMessageNotification sos = SwingUtil.invokeAndWaitSilent(
				new Callable<DefaultMessageNotification>() {
					public DefaultMessageNotification call() throws Exception {
						return new DefaultMessageNotification(title, message,
								AssistantImages.AssistantImage.USER_ICON.getImage());
					}
				});
		NotificationManager.getInstance().queueNotification(sos);
		// Runs after the user has been stored. ClientInfoHelper only logs its own failures, so
		// registration still counts as completed if this step fails.
		ClientInfoHelper.notifyServer();
	}

	/**
	 * Does nothing unless a registration has completed. If the remote call fails, the flag stays
	 * true, so a later call sends the unregister again.
	 */
	public void unregister() throws RegistrarException {
		if (registered) {
			logger.info("Unregistering...");
			try {
				getAssistantService().unregister(UNIQUE_TOKEN);
				registered = false;
			} catch (RemoteException e) {
				throw new RegistrarException(e);
			} catch (ServiceException e) {
				throw new RegistrarException(e);
			}
		}
	}
}
