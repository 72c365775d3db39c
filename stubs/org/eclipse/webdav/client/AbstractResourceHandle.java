/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.client;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.webdav.IContext;
import org.eclipse.webdav.ILocator;
import org.eclipse.webdav.IResponse;
import org.eclipse.webdav.dom.ActiveLock;
import org.eclipse.webdav.dom.MalformedElementException;
import org.eclipse.webdav.dom.Prop;
import org.eclipse.webdav.dom.PropFind;
import org.eclipse.webdav.dom.QualifiedName;
import org.eclipse.webdav.dom.QualifiedNameImpl;
import org.eclipse.webdav.http.client.ResponseHelper;
import org.eclipse.webdav.internal.kernel.DAVException;
import org.eclipse.webdav.internal.kernel.LockToken;
import org.eclipse.webdav.internal.kernel.SystemException;
import org.eclipse.webdav.internal.kernel.WebDAVException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A resource on the server, reached through a client. Every operation is one request; a status
 * outside 2xx throws {@link WebDAVException}, a failure to send or read {@link SystemException}.
 */
public abstract class AbstractResourceHandle {
	public static final QualifiedName DAV_DISPLAY_NAME = new QualifiedNameImpl("DAV:", "displayname");
	public static final QualifiedName DAV_GET_LAST_MODIFIED = new QualifiedNameImpl("DAV:", "getlastmodified");
	public static final QualifiedName DAV_LOCK_DISCOVERY = new QualifiedNameImpl("DAV:", "lockdiscovery");
	static final QualifiedName DAV_RESOURCE_TYPE = new QualifiedNameImpl("DAV:", "resourcetype");

	private final DAVClient davClient;
	private final ILocator locator;

	protected AbstractResourceHandle(DAVClient davClient, ILocator locator) {
		this.davClient = davClient;
		this.locator = locator;
	}

	public DAVClient getDAVClient() {
		return davClient;
	}

	public ILocator getLocator() {
		return locator;
	}

	/**
	 * The context each request of this handle starts from.
	 */
	protected IContext newContext() {
		return davClient.getDAVFactory().newContext();
	}

	public CollectionHandle asCollectionHandle() {
		return new CollectionHandle(davClient, locator);
	}

	/**
	 * @return the property as PROPFIND (depth 0) answers it, with its status (a 404 status for a
	 *         property the resource lacks); null if the answer leaves it out
	 */
	public PropertyStatus getProperty(QualifiedName name) throws DAVException {
		Hashtable<?, ?> properties = (Hashtable<?, ?>) propfind("0", new QualifiedName[] { name }).get(getURL());
		return properties == null ? null : (PropertyStatus) properties.get(name);
	}

	/**
	 * @return false when PROPFIND answers 404
	 */
	public boolean exists() throws DAVException {
		try {
			getProperty(DAV_RESOURCE_TYPE);
			return true;
		} catch (WebDAVException e) {
			if (e.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				return false;
			}
			throw e;
		}
	}

	/**
	 * @return the {@link ActiveLock}s of the lockdiscovery property
	 */
	public Enumeration<ActiveLock> getLocks() throws DAVException {
		List<ActiveLock> locks = new ArrayList<ActiveLock>();
		PropertyStatus lockDiscovery = getProperty(DAV_LOCK_DISCOVERY);
		if (lockDiscovery != null && lockDiscovery.getStatusCode() / 100 == 2) {
			for (Node child = lockDiscovery.getProperty().getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child instanceof Element) {
					try {
						locks.add(new ActiveLock((Element) child));
					} catch (MalformedElementException e) {
						throw new SystemException(e);
					}
				}
			}
		}
		return Collections.enumeration(locks);
	}

	public boolean isLocked() throws DAVException {
		return getLocks().hasMoreElements();
	}

	/**
	 * Locks the resource for writing.
	 *
	 * @param depth   "0" or "infinity"
	 * @param timeout seconds, negative for no limit
	 * @return the Lock-Token of the answer, with its angle brackets
	 */
	public LockToken lock(boolean shared, String depth, int timeout, String owner) throws DAVException {
		Document body = davClient.getDAVFactory().newDocument();
		Element lockInfo = append(body, "lockinfo");
		lockInfo.setAttribute("xmlns", "DAV:");
		append(append(lockInfo, "lockscope"), shared ? "shared" : "exclusive");
		append(append(lockInfo, "locktype"), "write");
		append(lockInfo, "owner").setTextContent(owner);
		IContext context = newContext();
		context.put("Depth", depth);
		context.put("Timeout", timeoutHeader(timeout));
		IResponse response = null;
		try {
			response = davClient.lock(locator, context, body);
			ResponseHelper.examineResponse(response);
			String token = response.getContext().get("Lock-Token");
			if (token == null) {
				throw new DAVException("The answer to LOCK " + locator + " has no Lock-Token");
			}
			return new LockToken(token);
		} catch (IOException e) {
			throw new SystemException(e);
		} finally {
			ResponseHelper.closeResponse(response);
		}
	}

	/**
	 * Renews a lock: LOCK without a body, naming the lock in the If header.
	 *
	 * @param token   the lock token with its angle brackets
	 * @param timeout seconds from now, negative for no limit
	 */
	public void refreshLock(LockToken token, int timeout) throws DAVException {
		IContext context = newContext();
		context.put("If", "(" + token.getToken() + ")");
		context.put("Timeout", timeoutHeader(timeout));
		try {
			check(davClient.lock(locator, context, null));
		} catch (IOException e) {
			throw new SystemException(e);
		}
	}

	/**
	 * @param token the lock token without angle brackets
	 */
	public void unlock(LockToken token) throws DAVException {
		IContext context = newContext();
		context.setLockToken("<" + token.getToken() + ">");
		try {
			check(davClient.unlock(locator, context));
		} catch (IOException e) {
			throw new SystemException(e);
		}
	}

	public void delete() throws DAVException {
		try {
			check(davClient.delete(locator, newContext()));
		} catch (IOException e) {
			throw new SystemException(e);
		}
	}

	/**
	 * Moves the resource to the destination, which must not exist.
	 */
	public void move(ILocator destination) throws DAVException {
		move(destination, false, null);
	}

	/**
	 * @param body a propertybehavior body, or null for none
	 */
	public void move(ILocator destination, boolean overwrite, Document body) throws DAVException {
		IContext context = newContext();
		context.put("Overwrite", overwrite ? "T" : "F");
		try {
			check(davClient.move(locator, destination, context, body));
		} catch (IOException e) {
			throw new SystemException(e);
		}
	}

	/**
	 * PROPFIND for the names.
	 *
	 * @param depth "0" or "1"
	 */
	URLTable propfind(String depth, QualifiedName[] names) throws DAVException {
		Document body = davClient.getDAVFactory().newDocument();
		Prop prop = PropFind.create(body).setProp();
		for (QualifiedName name : names) {
			prop.addPropertyName(name);
		}
		IContext context = newContext();
		context.put("Depth", depth);
		IResponse response = null;
		try {
			response = davClient.propfind(locator, context, body);
			ResponseHelper.examineResponse(response);
			return PropertiesHelper.extractProperties(response, getURL());
		} catch (IOException | MalformedElementException e) {
			throw new SystemException(e);
		} finally {
			ResponseHelper.closeResponse(response);
		}
	}

	URL getURL() throws SystemException {
		try {
			return new URL(locator.getResourceURL());
		} catch (MalformedURLException e) {
			throw new SystemException(e);
		}
	}

	/**
	 * Closes the answer, throwing if its status is not 2xx.
	 */
	static void check(IResponse response) throws DAVException {
		try {
			ResponseHelper.examineResponse(response);
		} finally {
			ResponseHelper.closeResponse(response);
		}
	}

	private static String timeoutHeader(int seconds) {
		return seconds < 0 ? "Infinite" : "Second-" + seconds;
	}

	private static Element append(Node parent, String name) {
		Document document = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
		return (Element) parent.appendChild(document.createElement(name));
	}
}
