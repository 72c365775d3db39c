/*
 * Holds one WebDAV lock as the servlet sees it: its path, type, scope, depth, owner, tokens,
 * expiry and creation time. It converts that lock in both directions. fromWisLock builds it from a
 * file system lock, parseLock builds it from a lockinfo XML node, and toXML writes it back as an
 * activelock element. Static helpers read the Depth, Timeout and lock token headers of a request
 * and hand out sequential auto-lock identifiers. getTokens returns the live Vector, so a caller
 * that adds to it changes this lock.
 */
package com.norvatro.services.webdav.servlet.lock;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.impl.DirectoryLockImpl;
import com.norvatro.plugins.filesystem.locking.NullFileSystemObjectLock;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.webdav.servlet.util.DOMWriter;
import com.norvatro.services.webdav.servlet.util.FastHttpDateFormat;
import com.norvatro.services.webdav.servlet.util.XMLWriter;

import java.io.StringWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebdavLockInfo {
	public static final String SCOPE_ELEMENT = "lockscope";
	public static final String TYPE_ELEMENT = "locktype";
	public static final String OWNER_ELEMENT = "owner";
	public static final String CREATED_ELEMENT = "created";
	public static final String TOKEN_ELEMENT = "opaquelocktoken";
	public static final String LOCKTOKEN_HEADER = "Lock-Token";
	public static final String DISCOVERY_ELEMENT = "lockdiscovery";
	public static final String SUPPORTED_ELEMENT = "supportedlock";
	public static final String NULL_ELEMENT = "lock-null";

	/**
	 * Two lockentry elements, exclusive write and shared write, with no surrounding element, so
	 * the caller supplies the enclosing one.
	 */
	public static final String SUPPORTED_LOCKS_XML = "<lockentry><lockscope><exclusive/></lockscope><locktype><write/></locktype></lockentry><lockentry><lockscope><shared/></lockscope><locktype><write/></locktype></lockentry>";

	private static final String ACTIVELOCK = "activelock";

	private static final String LOCKTOKEN = "locktoken";

	private static final String TIMEOUT = "timeout";
	private static final String DEPTH = "depth";

	/**
	 * Because matches() tests the whole header, only word characters are accepted as the token.
	 * For example, "(<opaquelocktoken:abc_1>)" yields "abc_1", but a token containing a hyphen
	 * fails to match.
	 */
	private static final Pattern TOKEN_PATTERN = Pattern.compile("\\(?<opaquelocktoken:(\\w+)>\\)?");

	public final static int LOCK_CREATION = 0;
	public final static int LOCK_REFRESH = 1;
	/**
	 * parseTimeout uses this both as the default and as the upper bound, in seconds as read from
	 * the Timeout header.
	 */
	private static final long DEFAULT_TIMEOUT = 1576800000L;
	private static String AUTO_LOCK_IDENTIFIER = "autolock_";
	/**
	 * Shared by every instance and changed only inside the synchronized
	 * generateAutoLockIdentifier.
	 */
	private static long autoLockCounter = 0;

	private String path;

	private String type = "write";

	private String scope = "exclusive";

	// 0 for a single resource, 3 for infinite depth
	private int depth = 0;

	private String owner;

	private Vector<String> tokens = new Vector<String>();

	/**
	 * Epoch milliseconds; left at 0 until set, so a fresh lock reports hasExpired() as true.
	 */
	private long expiresAt = 0;

	private Date creationDate;

	/**
	 * parseLock keeps this "/" path, while fromWisLock replaces it and the creation date.
	 */
	public WebdavLockInfo() {
		this.path = "/";
		this.creationDate = new Date();
	}

	@Override
	public String toString() {
		String result = "Type:" + this.type + "\n";
		result += "Scope:" + this.scope + "\n";
		result += "Depth:" + this.depth + "\n";
		result += "Owner:" + this.owner + "\n";
		result += "Expiration:" + FastHttpDateFormat.formatDate(this.expiresAt, null) + "\n";
		result += "Creation:" + FastHttpDateFormat.formatDate(this.creationDate.getTime(), null) + "\n";
		Enumeration tokensList = this.tokens.elements();
		while (tokensList.hasMoreElements()) {
			result += "Token:" + tokensList.nextElement() + "\n";
		}
		return result;
	}

	/**
	 * The comparison is strict, so a lock whose expiry equals the current millisecond still counts
	 * as live.
	 */
	public boolean hasExpired() {
		return (System.currentTimeMillis() > expiresAt);
	}

	public boolean isExclusive() {
		return scope.equals("exclusive");
	}

	public void toXML(XMLWriter generatedXML) {
		generatedXML.writeElement(null, ACTIVELOCK, XMLWriter.OPENING);
		generatedXML.writeElement(null, "locktype", XMLWriter.OPENING);
		generatedXML.writeElement(null, this.type, XMLWriter.NO_CONTENT);
		generatedXML.writeElement(null, "locktype", XMLWriter.CLOSING);
		generatedXML.writeElement(null, "lockscope", XMLWriter.OPENING);
		generatedXML.writeElement(null, this.scope, XMLWriter.NO_CONTENT);
		generatedXML.writeElement(null, "lockscope", XMLWriter.CLOSING);
		generatedXML.writeElement(null, DEPTH, XMLWriter.OPENING);
		// Every depth other than 3 is written as "0".
		if (this.depth == 3) {
			generatedXML.writeText("infinity");
		} else {
			generatedXML.writeText("0");
		}
		generatedXML.writeElement(null, DEPTH, XMLWriter.CLOSING);
		generatedXML.writeElement(null, OWNER_ELEMENT, XMLWriter.OPENING);
		generatedXML.writeText((this.owner == null ? "" : this.owner));
		generatedXML.writeElement(null, OWNER_ELEMENT, XMLWriter.CLOSING);
		generatedXML.writeElement(null, TIMEOUT, XMLWriter.OPENING);
		// Remaining seconds are computed when the XML is written, using integer division. For
		// example, 90,500 ms left gives "Second-90". A lock past its expiry produces a zero or
		// negative count.
		generatedXML.writeText("Second-" + ((this.expiresAt-System.currentTimeMillis())/1000));
		generatedXML.writeElement(null, TIMEOUT, XMLWriter.CLOSING);
		generatedXML.writeElement(null, LOCKTOKEN, XMLWriter.OPENING);

		Enumeration tokensList = this.tokens.elements();
		while (tokensList.hasMoreElements()) {
			generatedXML.writeElement(null, "href", XMLWriter.OPENING);
			// Tokens are stored without the "opaquelocktoken:" prefix, so it is added here.
			generatedXML.writeText("opaquelocktoken:" + tokensList.nextElement());
			generatedXML.writeElement(null, "href", XMLWriter.CLOSING);
		}
		generatedXML.writeElement(null, LOCKTOKEN, XMLWriter.CLOSING);
		// Unlike the other elements, which pass a null prefix, created is written with the "W"
		// prefix.
		generatedXML.writeElement("W", CREATED_ELEMENT, XMLWriter.OPENING);
		generatedXML.writeText(FastHttpDateFormat.formatDate(this.creationDate.getTime(), null));
		generatedXML.writeElement("W", CREATED_ELEMENT, XMLWriter.CLOSING);
		generatedXML.writeElement(null, ACTIVELOCK, XMLWriter.CLOSING);
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public int getDepth() {
		return depth;
	}

	public long getExpiresAt() {
		return expiresAt;
	}

	public String getOwner() {
		return owner;
	}

	public String getPath() {
		return path;
	}

	public String getScope() {
		return scope;
	}

	public String getType() {
		return type;
	}

	public Vector<String> getTokens() {
		return tokens;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setExpiresAt(long expiresAt) {
		this.expiresAt = expiresAt;
	}

	public static WebdavLockInfo fromWisLock(FileSystemObjectLock<?> wisLock) {
		WebdavLockInfo lock = new WebdavLockInfo();
		if (wisLock instanceof DirectoryLockImpl) {
			// A directory lock is infinite only when inheritable; any other lock is infinite when
			// its object is a directory.
			lock.depth = ((DirectoryLockImpl) wisLock).isInheritable() ? 3 : 0;
		} else {
			lock.depth = wisLock.getObject() instanceof IDirectory ? 3 : 0;
		}
		lock.scope = wisLock.isExclusive() ? "exclusive" : "shared";
		lock.expiresAt = wisLock.getExpirationDate().getTime();
		lock.creationDate = wisLock.getCreationDate();
		// Contact info, when present, wins over the owning entity. Otherwise a User gives its
		// login name and any other entity its display name.
		if (wisLock.getOwnerContactInfo() == null) {
			Entity entityOwner = wisLock.getOwner();

			if (entityOwner instanceof User) {
				lock.owner = ((User) wisLock.getOwner()).getLoginName();

			} else {
				lock.owner = wisLock.getOwner().getDisplayName();
			}
		} else {
			lock.owner = wisLock.getOwnerContactInfo();
		}

		// The external id becomes the only token; WebdavLockUtil matches this same id against
		// request headers.
		lock.tokens.add(wisLock.getExternalId());
		try {
			if (wisLock instanceof NullFileSystemObjectLock) {
				// This is a WebDAV null resource lock
				NullFileSystemObjectLock wisNullLock = (NullFileSystemObjectLock) wisLock;
				// A null resource lock has no object yet, so its path is the parent directory path
				// joined to the child name with a backslash.
				lock.path = wisNullLock.getDirectory().getAbsolutePath() + "\\" + wisNullLock.getName();
			} else {
				lock.path = wisLock.getObject().getAbsolutePath();
			}
			return lock;
		} catch (MountException e) {
			// MountException is rethrown unchecked so callers need no throws clause.
			throw new RuntimeException(e);
		}

	}

	public static WebdavLockInfo parseLock(Node lockInfoNode) {
		WebdavLockInfo lock = new WebdavLockInfo();

		NodeList childList = lockInfoNode.getChildNodes();

		Node currentNode = null;
		String nodeName = null;

		for (int i = 0; i < childList.getLength(); i++) {
			currentNode = childList.item(i);
			switch (currentNode.getNodeType()) {
			case Node.ELEMENT_NODE: {
				nodeName = currentNode.getNodeName();
				// endsWith lets prefixed names such as "D:lockscope" match. When an element is
				// absent, type and scope keep "write" and "exclusive", but an element with no
				// element child sets them to null. Depth, timeout and path are not read from this
				// node.
				if (nodeName.endsWith(SCOPE_ELEMENT)) {
					lock.scope = parseScope(currentNode);
				} else if (nodeName.endsWith(TYPE_ELEMENT)) {
					lock.type = parseType(currentNode);
				} else if (nodeName.endsWith(OWNER_ELEMENT)) {
					lock.owner = parseOwner(currentNode);
				}
				break;
			}
			}
		}

		return lock;
	}

	private static String parseType(Node typeNode) {
		NodeList childList = typeNode.getChildNodes();

		Node currentNode = null;
		String type = null;

		for (int i = 0; i < childList.getLength(); i++) {
			currentNode = childList.item(i);
			switch (currentNode.getNodeType()) {
			case Node.ELEMENT_NODE: {
				type = currentNode.getNodeName();
				// Strips any namespace prefix, so "D:write" becomes "write"; only the first
				// element child is used.
				if (type.indexOf(':') != -1) {
					type = type.substring(type.indexOf(':') + 1);
				}
				return type;
			}
			}
		}
		return null;
	}

	private static String parseScope(Node scopeNode) {
		NodeList childList = scopeNode.getChildNodes();

		Node currentNode = null;
		String scope = null;

		for (int i = 0; i < childList.getLength(); i++) {
			currentNode = childList.item(i);
			switch (currentNode.getNodeType()) {
			case Node.ELEMENT_NODE: {
				scope = currentNode.getNodeName();
				if (scope.indexOf(':') != -1) {
					scope = scope.substring(scope.indexOf(':') + 1);
				}
				return scope;
			}
			}
		}
		return null;
	}

	private static String parseOwner(Node ownerNode) {
		NodeList childList = ownerNode.getChildNodes();

		Node currentNode = null;
		StringWriter strWriter = null;
		DOMWriter domWriter = null;
		String owner = "";

		for (int i = 0; i < childList.getLength(); i++) {
			currentNode = childList.item(i);
			switch (currentNode.getNodeType()) {
			case Node.TEXT_NODE:
				// Text nodes and serialized non-href elements are appended in document order. An
				// href whose first child is text returns that text alone and drops whatever was
				// gathered; an href without one is skipped.
				owner += currentNode.getNodeValue();
				break;
			case Node.ELEMENT_NODE:
				if (currentNode.getNodeName().endsWith("href")) {
					NodeList hrefChildren = currentNode.getChildNodes();

					if (hrefChildren.getLength() > 0 && hrefChildren.item(0).getNodeType() == Node.TEXT_NODE) {
						return hrefChildren.item(0).getNodeValue();
					}
					break;
				}
				strWriter = new StringWriter();
				// Each non-href element is serialized without qualified names and appended as
				// markup.
				domWriter = new DOMWriter(strWriter, true);
				domWriter.setQualifiedNames(false);
				domWriter.print(currentNode);
				owner += strWriter.toString();
				break;
			}
		}

		return owner;
	}

	public static int parseDepth(HttpServletRequest request) {
		String headerValue = request.getHeader("Depth");
		// Only the exact value "0" gives depth 0; a missing header, "1" or "infinity" all give 3.
		if (headerValue != null && headerValue.equals("0")) {
			return 0;
		} else {
			return 3;
		}
	}

	public static long parseTimeout(HttpServletRequest request) {
		long lockDuration = DEFAULT_TIMEOUT;
		String headerValue = request.getHeader("Timeout");
		if (headerValue != null) {
			int commaPos = headerValue.indexOf(",");
			// If multiple timeouts, just use the first
			if (commaPos != -1) {
				// "Second-60, Infinite" is cut to "Second-60", so the result is 60.
				headerValue = headerValue.substring(0, commaPos);
			}
			if (headerValue.startsWith("Second-")) {
				// "Second-3600" yields 3600; the seven characters skipped are the length of
				// "Second-".
				lockDuration = Integer.parseInt(headerValue.substring(7));
			} else if (headerValue.equalsIgnoreCase("Infinite") || headerValue.equalsIgnoreCase("infinity")) {
				lockDuration = DEFAULT_TIMEOUT;
			} else {
				try {
					lockDuration = Integer.parseInt(headerValue);
				} catch (NumberFormatException e) {
					lockDuration = DEFAULT_TIMEOUT;
				}
			}
			// Zero, negative and over-cap values all collapse to DEFAULT_TIMEOUT; for example,
			// "Second-0" returns DEFAULT_TIMEOUT, not 0.
			if (lockDuration <= 0) {
				lockDuration = DEFAULT_TIMEOUT;
			}
			if (lockDuration > DEFAULT_TIMEOUT) {
				lockDuration = DEFAULT_TIMEOUT;
			}
		}
		return lockDuration;
	}

	public static synchronized String generateAutoLockIdentifier() {
		// Post-increment means the first call returns "autolock_0", then "autolock_1", and so on.
		return (AUTO_LOCK_IDENTIFIER + autoLockCounter++);
	}

	public static String parseLockToken(String lockHeader) {
		Matcher matcher = TOKEN_PATTERN.matcher(lockHeader);
		// The whole header must fit the pattern; any extra text, such as a second token, gives
		// null.
		if (matcher.matches()) {
			return matcher.group(1);
		} else {
			return null;
		}
	}
}
