/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.client;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.webdav.ILocator;
import org.eclipse.webdav.dom.ElementEditor;
import org.eclipse.webdav.dom.MalformedElementException;
import org.eclipse.webdav.dom.QualifiedName;
import org.eclipse.webdav.dom.QualifiedNameImpl;
import org.eclipse.webdav.internal.kernel.DAVException;
import org.eclipse.webdav.internal.kernel.SystemException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A collection (folder).
 */
public class CollectionHandle extends AbstractResourceHandle {
	private static final QualifiedName DAV_COLLECTION = new QualifiedNameImpl("DAV:", "collection");

	public CollectionHandle(DAVClient davClient, ILocator locator) {
		super(davClient, locator);
	}

	/**
	 * Creates the collection with MKCOL.
	 */
	public void create() throws DAVException {
		try {
			check(getDAVClient().mkcol(getLocator(), newContext(), null));
		} catch (IOException e) {
			throw new SystemException(e);
		}
	}

	/**
	 * @return a handle on the member collection of that name (which need not exist)
	 */
	public CollectionHandle getCollectionHandle(String name) throws DAVException {
		return new CollectionHandle(getDAVClient(), childLocator(name));
	}

	/**
	 * @return a handle on the member resource of that name (which need not exist)
	 */
	public ResourceHandle getResourceHandle(String name) throws DAVException {
		return new ResourceHandle(getDAVClient(), childLocator(name));
	}

	/**
	 * Lists the members with PROPFIND depth 1, asking for the names (and the resource type, which
	 * tells collections from other resources); a client that caches keeps what it got.
	 *
	 * @return a CollectionHandle for each member collection, a ResourceHandle for each other
	 *         member, in the server's order
	 */
	public List<AbstractResourceHandle> getMembers(QualifiedName[] names) throws DAVException {
		QualifiedName[] asked = Arrays.copyOf(names, names.length + 1);
		asked[names.length] = DAV_RESOURCE_TYPE;
		URLTable table = propfind("1", asked);
		// The answer for the collection itself is the one filed under its own URL.
		Object self = table.get(getURL());
		List<AbstractResourceHandle> members = new ArrayList<AbstractResourceHandle>();
		for (Enumeration<URL> urls = table.keys(); urls.hasMoreElements();) {
			URL url = urls.nextElement();
			Hashtable<?, ?> properties = (Hashtable<?, ?>) table.get(url);
			if (properties != self) {
				ILocator member = getDAVClient().getDAVFactory().newLocator(url.toExternalForm());
				members.add(isCollection((PropertyStatus) properties.get(DAV_RESOURCE_TYPE)) ? new CollectionHandle(getDAVClient(), member)
						: new ResourceHandle(getDAVClient(), member));
			}
		}
		return members;
	}

	private static boolean isCollection(PropertyStatus resourceType) throws SystemException {
		if (resourceType == null || resourceType.getStatusCode() / 100 != 2) {
			return false;
		}
		for (Node child = resourceType.getProperty().getFirstChild(); child != null; child = child.getNextSibling()) {
			try {
				if (child instanceof Element && DAV_COLLECTION.equals(ElementEditor.getQualifiedName((Element) child))) {
					return true;
				}
			} catch (MalformedElementException e) {
				throw new SystemException(e);
			}
		}
		return false;
	}

	private ILocator childLocator(String name) throws SystemException {
		try {
			return getDAVClient().getDAVFactory().newLocator(URLTool.getChild(getLocator().getResourceURL(), name).toExternalForm());
		} catch (MalformedURLException e) {
			throw new SystemException(e);
		}
	}
}
