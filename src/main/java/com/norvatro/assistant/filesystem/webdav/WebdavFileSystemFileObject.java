/*
 * Represents one file on a WebDAV server and maps file-system operations onto DAV requests.
 * Content is read with a GET that carries the wanted version in headers and written through the
 * resource handle; versions, reactions and read-only state are parsed from properties in the
 * "WIS:" namespace. Whether the file exists is cached until refresh clears it or a write sets it.
 * Metadata comes fresh from MetaDataService on request, while a cached copy set by setMetaData or
 * by a write feeds getLastModified and getNoCache.
 */
package com.norvatro.assistant.filesystem.webdav;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileReaction;
import com.norvatro.assistant.filesystem.afs.api.FileReactionService;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockConflictException;
import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.assistant.filesystem.afs.api.MetaData;
import com.norvatro.assistant.filesystem.afs.api.MetaDataService;
import com.norvatro.assistant.filesystem.afs.api.MetaDataStoreException;
import com.norvatro.assistant.filesystem.webdav.client.DAVClientFactory;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.ItemSelector;
import com.norvatro.util.http.FastHttpDateFormat;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.webdav.IContext;
import org.eclipse.webdav.ILocator;
import org.eclipse.webdav.IResponse;
import org.eclipse.webdav.client.PropertyStatus;
import org.eclipse.webdav.client.ResourceHandle;
import org.eclipse.webdav.client.ResponseInputStream;
import org.eclipse.webdav.dom.QualifiedName;
import org.eclipse.webdav.dom.QualifiedNameImpl;
import org.eclipse.webdav.http.client.ResponseHelper;
import org.eclipse.webdav.internal.kernel.DAVException;
import org.eclipse.webdav.internal.kernel.LockToken;
import org.eclipse.webdav.internal.kernel.SystemException;
import org.eclipse.webdav.internal.kernel.WebDAVException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An implementation of a FileSystemFileObject that represents a O3 File on the remote resource. 
 */
public class WebdavFileSystemFileObject extends WebdavFileSystemObject<ResourceHandle> implements FileSystemFileObject {

	/**
	 * The property of the resource that gives us the version information of the file. 
	 */
	public static QualifiedName VERSION_DISCOVERY = new QualifiedNameImpl("WIS:", "version-discovery");
	
	/**
	 * The property of the resource that gives us the reactions information for the file. 
	 */
	public static QualifiedName REACTION_DISCOVERY = new QualifiedNameImpl("WIS:", "reaction-discovery");

	/**
	 * A flag to publish if the file is read only
	 */
	public static QualifiedName READ_ONLY = new QualifiedNameImpl("WIS:","read-only");

	/**
	 * The timestamp to show when it was last made to be read only
	 */
	public static QualifiedName READ_ONLY_DATE = new QualifiedNameImpl("WIS:","read-only-date");
	
	/**
	 * Filter selecting the published versions.
	 */
	private static PublishedFilter PUBLISHED_FILTER = new PublishedFilter();

	/**
	 * The FileType of the file from the file name. 
	 */
	private FileType fileType;

	/**
	 * The MetaData for this file. 
	 */
	private MetaData metaData;

	/**
	 * Cached result of the existence check, null if not yet known
	 */
	private Boolean exists;

	/**
	 * Creates an instance of this class (given a locator)
	 * @param locator			The Locator that represents this resource. 
	 * @param parent			The parent FileSystemContainerObject
	 * @param davClientFactory	The client factory (to create new client instances if needed)
	 */
	public WebdavFileSystemFileObject(ILocator locator, WebdavFileSystemContainerObject parent, DAVClientFactory davClientFactory) {
		super(locator, parent, davClientFactory);
		// The file type is derived from the name, so it must be recomputed whenever the name
		// changes.
		fileType = FileType.extractType(getName());
	}

	/**
	 * {@inheritdoc}
	 */
	@Override
	public void setName(String newValue) throws FileSystemException {
		super.setName(newValue);
		// Recomputed after the rename so getFileType matches the new name.
		fileType = FileType.extractType(getName());
	}

	/**
	 * {@inheritdoc}
	 */
	@Override
	public boolean exists() throws FileSystemException {
		// Only the first call asks the server; later calls reuse the cached answer until refresh
		// clears it or setContent sets it.
		if (exists == null) {
			exists = super.exists();
		}
		return exists;
	}
	/**
	 * {@inheritdoc}
	 */
	@Override
	protected void refresh() {
		super.refresh();
		// Clearing the cache makes the next exists call query the server again.
		exists = null;
	}
	
	/**
	 * {@inheritdoc}
	 */
	public FileType getFileType() {
		return fileType;
	}

	/**
	 * {@inheritdoc}
	 */
	public MetaData getMetaData() throws FileSystemException {
		// Each call fetches fresh metadata and leaves the cached metaData field, which
		// getLastModified and getNoCache read, unchanged.
		MetaDataService metaDataService = ServiceLocator.getService(MetaDataService.class);

		//Always refresh metadata when queried.
		return metaDataService.getMetaData(this);
	}

	/**
	 * {@inheritdoc}
	 */
	public void setMetaData(MetaData metaData){
		// Only the cached copy changes; nothing is written to the metadata store.
		this.metaData=metaData;
	}

	/**
	 * {@inheritdoc}
	 */
	public InputStream getContent(FileVersionNumber fileVersionNumber) throws FileSystemException {
		// A file not yet on the server reads as zero bytes, so a caller can open content before
		// the first save.
		if (!exists()) {
			return new ByteArrayInputStream(new byte[0]);
		}
		IResponse response = null;
		try {
			ResourceHandle delegate = getDelegate();
			IContext context = delegate.getDAVClient().getDAVFactory().newContext();
			// The requested version travels as two headers, so version 2.1 sends Version-major 2
			// and Version-minor 1; a null version throws inside the try and is wrapped like any
			// other failure.
			context.put("Version-major", fileVersionNumber.getMajor() + "");
			context.put("Version-minor", fileVersionNumber.getMinor() + "");
			response = delegate.getDAVClient().get(delegate.getLocator(), context);
			ResponseHelper.examineResponse(response);
		} catch (Exception e) {
			try {
				// On failure the response is closed here because no stream will own it; on success
				// it stays open inside the returned ResponseInputStream.
				ResponseHelper.closeResponse(response);
			} catch (SystemException e1) {
				// Failure to close the response is ignored
			}
			throw new FileSystemException(e.getMessage(), e);
		}
		return new ResponseInputStream(response);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setContent(InputStream stream) throws FileSystemException {
		setContent(stream, false);
	}

	/**
	 * {@inheritdoc}
	 */
	@SuppressWarnings("synthetic-access")
	public void setContent(InputStream stream, boolean overwrite) throws FileSystemException {
		try {
			// getDelegate builds a new handle on every call, so the overwrite header must be added
			// to this same instance that then sends the content.
			ContextResourceHandle delegate = getDelegate();
			if (overwrite) {
				delegate.addHeader("force-overwrite", "true");
			}
			delegate.setContent(stream);
			// After a successful upload the remote identifier is recorded in metadata if it is not
			// there yet.
			updateRemoteIdMetaData();

			// A file created by this write refreshes the cached state; exists is set to true
			// afterwards because refresh clears it.
			if (!exists()) {
				refresh();
			}
			exists = Boolean.TRUE;
		} catch (SystemException e) {
			// The wrapped exception is attached as the cause so the FileSystemException chain
			// reaches the underlying error.
			e.initCause(e.getWrappedException());
			throw new FileSystemException(e.getMessage(), e);
		} catch (DAVException e) {
			if (e instanceof WebDAVException) {
				WebDAVException we = (WebDAVException) e;
				// 423 Locked
				if (we.getStatusCode() == 423) {
					// Status 423 means the resource is locked and is reported as a lock conflict
					// on this file; other WebDAV errors fall through to a plain
					// FileSystemException.
					throw new FileSystemLockConflictException(e.getMessage(), this, e);
				}
			}
			throw new FileSystemException(e.getMessage(), e);
		}
	}

	/**
	 * Reloads metadata into the cached field and stores the remote ID only when it is missing, so
	 * repeated writes store it once.
	 */
	private void updateRemoteIdMetaData() throws FileSystemException, MetaDataStoreException {
		//Ensure our metadata has the remote ID value saved.
		MetaDataService metaDataService = ServiceLocator.getService(MetaDataService.class);
		metaData = metaDataService.getMetaData(this);
		if (metaData.getRemoteId() == null) {
			metaData.setRemoteId(getIdentifier());
			metaDataService.storeMetaData(metaData);
		}
	}
	
	/**
	 * {@inheritdoc}
	 */
	@SuppressWarnings("synthetic-access")
	public List<FileContentVersion> getVersions() throws FileSystemException {
		List<FileContentVersion> versions = new ArrayList<FileContentVersion>();
		// If the file does not exist on the server, return a default
		// version, then the client can get an input stream on the content and
		// start hacking
		if (!exists()) {
			// A file not yet on the server reports one initial, published, zero-size version by
			// the current user, dated now.
			versions.add(new FileContentVersion(FileVersionNumber.INITIAL_VERSION_NUMBER, Assistant.getInstance().getContext().getUser().getDisplayName(), new Date(), true, 0L));
			return versions;
		}

		try {
			// Each child of the version-discovery property describes one version; whitespace
			// "#text" nodes between elements are skipped.
			PropertyStatus propertyStatus = getDelegate().getProperty(VERSION_DISCOVERY);
			NodeList versionNodes = propertyStatus.getProperty().getChildNodes();
			for (int i = 0; i < versionNodes.getLength(); i++) {
				Node versionNode = versionNodes.item(i);
				if (!"#text".equals(versionNode.getNodeName())) {
					FileVersionNumber number = null;
					String creator = null;
					Date created = null;
					// Optional fields default to unpublished and size 0 unless the server sends
					// them.
					boolean published = false;
					long size = 0;
					NodeList versionInfoNodes = versionNode.getChildNodes();
					for (int j = 0; j < versionInfoNodes.getLength(); j++) {
						Node versionInfoNode = versionInfoNodes.item(j);
						String nodeName = versionInfoNode.getNodeName();
						if (!"#text".equals(nodeName)) {
							int colonIndex = nodeName.indexOf(':');
							if (colonIndex != -1) {
								// The namespace prefix is dropped, so for example "D:creator" and
								// "creator" match the same branch.
								nodeName = nodeName.substring(colonIndex + 1);
							}

							if ("id".equals(nodeName) && versionInfoNode.hasChildNodes()) {
								String nodeValue = versionInfoNode.getFirstChild().getNodeValue();
								number = FileVersionNumber.parseFileVersionNumber(nodeValue);
							} else if ("creator".equals(nodeName) && versionInfoNode.hasChildNodes()) {
								creator = versionInfoNode.getFirstChild().getNodeValue();
							} else if ("created".equals(nodeName) && versionInfoNode.hasChildNodes()) {
								String nodeValue = versionInfoNode.getFirstChild().getNodeValue();
								// The date text is parsed in HTTP date format into milliseconds.
								created = new Date(FastHttpDateFormat.parseDate(nodeValue, null));
							} else if ("published".equals(nodeName)) {
								// Published is signalled by the element's presence alone; its
								// content is not read.
								published = true;
							} else if ("size".equals(nodeName)) {
								size = Long.parseLong((versionInfoNode.getFirstChild().getNodeValue()));
							}
						}
					}
					/*
					 * Ensure we have all of the necessary values to create a valid
					 * version.
					 */
					if (number == null) {
						// One incomplete version entry fails the whole call; no partial list is
						// returned.
						throw new FileSystemException("No version id sent by the server.");
					} else if (creator == null) {
						throw new FileSystemException("No creator sent by the server.");
					} else if (created == null) {
						throw new FileSystemException("No creation date sent by the server.");
					}
					versions.add(new FileContentVersion(number, creator, created, published, size));
				}
			}

		} catch (SystemException e) {
			e.initCause(e.getWrappedException());
			throw new FileSystemException(e.getMessage(), e);
		} catch (DAVException e) {
			throw new FileSystemException(e.getMessage(), e);
		}
		return versions;
	}
	
	/**
	 * {@inheritdoc}
	 */
	public FileContentVersion getVersion(FileVersionNumber versionNumber) throws FileSystemException {
		List<FileContentVersion> versions = new ArrayList<FileContentVersion>(getVersions());
		// Each call reloads versions from the server; the first entry whose number equals the
		// request wins, or null when none matches.
		CollectionsUtil.filterCollection(versions, new VersionNumberFilter(versionNumber));
		if (versions.size() == 0) {
			// Indicates not found....
			return null;
		}
		return versions.get(0);
	}

	/**
	 * {@inheritdoc}
	 */
	@SuppressWarnings("synthetic-access")
	public FileContentVersion getPublishedVersion() throws FileSystemException {
		List<FileContentVersion> versions = new ArrayList<FileContentVersion>(getVersions());
		// The first published version in server order is returned, or null when none is published.
		CollectionsUtil.filterCollection(versions, PUBLISHED_FILTER);
		if (versions.size() == 0) {
			// Indicates not found....
			return null;
		}
		return versions.get(0);
	}

	/**
	 * {@inheritdoc}
	 */
	public List<FileReaction> getReactions() throws FileSystemException {
		if (!exists()) {
			// A file not yet on the server has no reactions, and the server is not asked.
			return Collections.emptyList();
		}
		
		try {
			PropertyStatus propertyStatus = getDelegate().getProperty(REACTION_DISCOVERY);
			return WebdavFileReactionParser.parse(propertyStatus.getProperty());
		} catch (SystemException e) {
			e.initCause(e.getWrappedException());
			throw new FileSystemException(e.getMessage(), e);
		} catch (DAVException e) {
			throw new FileSystemException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritdoc}
	 */
	public List<FileReaction> getReactions(FileVersionNumber version) throws FileSystemException {
		List<FileReaction> reactions = new ArrayList<FileReaction>();
		for (FileReaction reaction : getReactions()) {
			// Reactions are matched by equal version number, so this is empty whenever
			// getReactions is empty.
			if (reaction.getVersionNumber().equals(version)) {
				reactions.add(reaction);
			}
		}
		return reactions;
	}
	
	/**
	 * {@inheritdoc}
	 */
	public void addReaction(FileContentVersion version, String contents) throws FileSystemException {
		FileReactionService service = ServiceLocator.getService(FileReactionService.class);
		// Adding goes through the reaction service rather than a DAV request made by this object.
		service.addReaction(this, version, contents);
	}

	/**
	 * {@inheritdoc}
	 */
	@Override
	protected Permission[] getPermissions(boolean readable, boolean writeable) {
		// Starts from every workplace permission and removes only the content view or edit right,
		// so readable true and writeable false yields all but FILE_CONTENTS_EDIT.
		List<Permission> permissions = new ArrayList<Permission>(Arrays.asList(WorkplacePermission.values()));
		if (!readable) {
			permissions.remove(WorkplacePermission.FILE_SYSTEM_OBJECT_CONTENTS_VIEW);
		}
		if (!writeable) {
			permissions.remove(WorkplacePermission.FILE_CONTENTS_EDIT);
		}
		return permissions.toArray(new WorkplacePermission[permissions.size()]);
	}

	/**
	 * {@inheritdoc}
	 */
	public void refreshLock(int timeout) throws FileSystemException, FileSystemLockConflictException {
		
		// The token comes from freshly fetched metadata and is wrapped in angle brackets, so token
		// abc becomes <abc>.
		LockToken lockToken = new LockToken("<" + getMetaData().getLockToken() + ">");
		try {
			getDelegate().refreshLock(lockToken, timeout);
		} catch (SystemException e) {
			e.initCause(e.getWrappedException());
			throw new FileSystemException(e.getMessage(), e);
		} catch (DAVException e) {
			throw new FileSystemException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritdoc}
	 */
	public boolean isReadOnly() throws FileSystemException {
		// A missing value, or anything other than "true" ignoring case, reads as not read-only.
		return Boolean.parseBoolean(getSingleTextPropertyValue(READ_ONLY));
	}

	/**
	 * {@inheritdoc}
	 */
	public Date getReadOnlyDate() throws FileSystemException {
		String dateStr = getSingleTextPropertyValue(READ_ONLY_DATE);
		// No read-only date property gives null rather than a parse failure.
		if (dateStr == null) {
			return null;
		}
		return new Date(FastHttpDateFormat.parseDate(dateStr, null));
	}

	/**
	 * {@inheritdoc}
	 */
	public long getLastModified() throws FileSystemException  {
		//First see if the metadata has a last modified date
		long lastModified = metaData == null ? 0 : metaData.getLastModified();
		// Zero means no date was set in the cached metadata; the fallback is the published
		// version's creation time, or 0 when none is published.
		if(0 == lastModified) {
			//None set, so use the creation date of the published version
			FileContentVersion publishedVersion = getPublishedVersion();
			if (publishedVersion != null) {
				lastModified = publishedVersion.getCreationDate().getTime();
			}
		}
		return lastModified;
	}

	/**
	 * {@inheritdoc}
	 */
	@Override
	public WebdavFileSystemFileObject getNoCache() {
		WebdavService service = (WebdavService) Assistant.getInstance().getFileSystemServiceLocator().getFileSystemService();
		try {
			final WebdavFileSystemFileObject result;
			if(metaData == null) {
				// Without cached metadata the new object is built from the resource URL; with it,
				// from the metadata.
				result = service.constructFileSystemFileObject(new URL(getLocator().getResourceURL()));
			}
			else {
				result = service.constructFileSystemFileObject(metaData);
			}
			return result;
		}
		catch (Exception e) {
			// Any failure, including a malformed URL, is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}


	/**
	 * A filter to return we only want a version that has versionNumber.
	 */
	private static class VersionNumberFilter implements ItemSelector<FileContentVersion> {

		/**
		 * The version Number to filter on. 
		 */
		private final FileVersionNumber versionNumber;

		/**
		 * Creates an instance of this class.
		 * @param versionNumber	The version number to filter on
		 */
		VersionNumberFilter(FileVersionNumber versionNumber) {
			this.versionNumber = versionNumber;
		}

		/**
		 * {@inheritDoc}
		 */
		public boolean match(FileContentVersion object) {
			// Matching uses equals on the version number.
			return object.getNumber().equals(versionNumber);
		}		
	}
	
	/**
	 * A filter to return only published versions.
	 */
	private static class PublishedFilter implements ItemSelector<FileContentVersion> {
		/**
		 * {@inheritDoc}
		 */
		public boolean match(FileContentVersion object) {
			return object.isPublished();
		}
		
	}

	@Override
	protected ContextResourceHandle getDelegate() {
		// A new handle and DAV client are created on every call, so headers added to one handle do
		// not carry over to later calls.
		return new ContextResourceHandle(createDAVClient(), getLocator());
	}
}
