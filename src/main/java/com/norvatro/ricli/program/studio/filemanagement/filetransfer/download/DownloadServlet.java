/*
 * Delivers file downloads in two stages. First, static methods called from the application decide
 * how a file reaches the user. Then doGet streams the bytes when the browser requests the
 * generated URL. The static side checks the application mode, then the file's locks and read-only
 * flag, asking for confirmation where needed. It then either hands a DownloadAction to the current
 * user's assistant or makes the browser redirect to a download URL. doGet parses that URL,
 * dispatches on the DIRECT or PROVIDER method and writes the content as an attachment. Direct
 * downloads are recorded in the download registrar, and provider downloads are unregistered once
 * served.
 */
package com.norvatro.ricli.program.studio.filemanagement.filetransfer.download;

import com.norvatro.plugins.assistant.AssistantImpl;
import com.norvatro.plugins.assistant.AssistantPlugin;
import com.norvatro.plugins.assistant.actions.DownloadAction;
import com.norvatro.plugins.assistant.api.AssistantException;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.download.DownloadMethod;
import com.norvatro.plugins.filesystem.download.url.DownloadUrlHandler;
import com.norvatro.plugins.filesystem.download.url.DownloadUrlParameter;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.statistics.FileDownloadRegistrar;
import com.norvatro.plugins.filesystem.files.statistics.FileDownloadStatistic;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.filetypes.FileCategory;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.api.RicliAppMode;
import com.norvatro.ricli.components.message.impl.ConfirmLockedDownloadMessage;
import com.norvatro.ricli.components.message.impl.ConfirmationMessage;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.server.BaseServer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.download.provider.DownloadProvider;
import com.norvatro.services.download.provider.DownloadProviderRegistration;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.StringListBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nextapp.echo.webcontainer.command.BrowserRedirectCommand;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Downloads files from the filesystem
 * 
 */
public class DownloadServlet extends HttpServlet {

	private static final Logger logger = Logger.getLogger(DownloadServlet.class);

	/**
	 * Set in init and used only by doGetDirect to record download start and finish.
	 */
	private FileDownloadRegistrar downloadRegistrar;

	@Override
	public void init() throws ServletException {
		super.init();
		downloadRegistrar = FileSystem.getInstance().getDownloadRegistrar();
	}

	/**
	 * Starts a download by using either Assistant or a Browser download. Checks
	 * authorization onto file download.
	 */
	public static void performDownload(IFile file) {
		performDownload(file, false);
	}

	/**
	 * Checks run in order: mode, lock, read-only flag, then assistant versus browser. With
	 * readOnly true, both confirmations are skipped. For example, a read-only file with readOnly
	 * false shows the confirmation, and its yes calls openReadOnly, which re-enters here with
	 * readOnly true and reaches the assistant or browser branch.
	 */
	public static void performDownload(final IFile file, boolean readOnly) {
		if (!checkDownloadAllowed()) {
			return;
		}
		boolean useAssistant = useAssistant(file);
		FileFileSystemLocker fileLocker = ServiceLocator
				.getService(FileFileSystemLocker.class);
		// Locked files do not download here; the lock owners' display names are joined for
		// ConfirmLockedDownloadMessage, which handles the rest.
		if (!readOnly && fileLocker.isLocked(file)) {
			FileSystemObjectLock[] locks = fileLocker.getLocks(file, false);
			StringListBuilder lockOwners = new StringListBuilder();
			for (int i = 0; i < locks.length; i++) {
				lockOwners.append(locks[i].getOwner().getDisplayName());
			}
			new ConfirmLockedDownloadMessage(file, lockOwners.toString(),
					useAssistant).invoke();
		} else if (!readOnly && file.isReadOnly()) {
			final String title = KeywordConstants.FILE_READONLY_OPEN_READONLY_TITLE
					.getLocalized();
			final String message = KeywordConstants.FILE_READONLY_OPEN_READONLY_MESSAGE
					.getLocalized(file.getName());
			new ConfirmationMessage(title, message) {
				@Override
				public boolean yes() {
					openReadOnly(file);
					return true;
				}
			}.invoke();
		} else if (useAssistant) {
			performAssistantDownload(new DownloadAction(file, readOnly));
		} else {
			// The browser path always sends the published version of the file.
			performBrowserDownload(getContentStore().getPublishedVersion(file));
		}
	}

	/**
	 * Only the mode check and the assistant choice apply here; no lock or read-only prompt is
	 * shown.
	 */
	public static void performDownload(IFileContentVersion fileVersion) {
		// assume that readonly checks were already made
		if (!checkDownloadAllowed()) {
			return;
		}
		if (useAssistant(fileVersion.getFile())) {
			performAssistantDownload(new DownloadAction(fileVersion));
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Download directly (assistant is offline).");
			}
			performBrowserDownload(fileVersion);
		}
	}

	/**
	 * Do Assistant specific download
	 * 
	 * @param action
	 */
	private static void performAssistantDownload(DownloadAction action) {
		AssistantImpl assistant = getCurrentAssistant();
		if (logger.isDebugEnabled()) {
			logger.debug("Download using assistant");
		}
		// An assistant failure is reported through RicliApp.throwable instead of being thrown to
		// the caller.
		try {
			assistant.addUpdate(action);
		} catch (AssistantException ex) {
			RicliApp.throwable(ex);
		}
	}

	/**
	 * Returns true if the current assistant should be used to download the
	 * file.
	 * 
	 * @param file
	 * @return
	 */
	private static boolean useAssistant(IFile file) {
		AssistantImpl assistant = getCurrentAssistant();
		// True only when the current user has an assistant and that assistant accepts the file's
		// extension.
		return assistant != null && assistantSupportsMime(file, assistant);
	}

	/**
	 * Returns the Assistant for the current user or null, if none.
	 * 
	 * @return
	 */
	private static AssistantImpl getCurrentAssistant() {
		BaseServer server = BaseServer.getInstance();
		AssistantPlugin plugin = server
				.getStartedPlugin(AssistantPlugin.class);
		return plugin.getAssistant(UserContext.currentUser());
	}

	/**
	 * Passing readOnly true skips the lock and read-only confirmations.
	 */
	public static void openReadOnly(IFile file) {
		performDownload(file, true);
	}

	public static void openReadOnly(IFileContentVersion fileVersion) {
		performDownload(fileVersion);
	}

	/**
	 * Downloads a specific file using the browser. This function does not
	 * perform any checks (lock, version, read only, assistant etc.). It just
	 * uses the current published version of the file.
	 * 
	 * @param file
	 */
	public static void performBrowserDownload(final IFile file) {
		if (!checkDownloadAllowed()) {
			return;
		}
		// No lock, version or assistant checks are done here, only the mode check.
		String url = DownloadUrlHandler.createDownloadUrl(file);
		performBrowserDownload(url);
	}

	public static void performBrowserDownload(final IFileContentVersion version) {
		if (!checkDownloadAllowed()) {
			return;
		}
		String url = DownloadUrlHandler.createDownloadUrl(version);
		performBrowserDownload(url);
	}

	/**
	 * Performs a browser redirect to download a file by the download
	 * registration id.
	 * 
	 * @param downloadId
	 */
	public static void performProviderDownload(String downloadId) {
		String url = getProviderDownloadUrl(downloadId);
		performBrowserDownload(url);
	}

	/**
	 * Unknown ids throw IllegalArgumentException to the caller. The URL carries the PROVIDER
	 * method and the id, so doGet later routes it to doGetProvider, and the provider's file name
	 * is passed to the URL generator.
	 */
	public static String getProviderDownloadUrl(String downloadId) {
		DownloadProviderRegistration registration = ServiceLocator
				.getService(DownloadProviderRegistration.class);
		DownloadProvider provider = registration.getDownload(downloadId);
		if (provider == null) {
			throw new IllegalArgumentException("Given download id is invalid");
		}
		Map<DownloadUrlParameter, Object> args = new HashMap<DownloadUrlParameter, Object>();
		args.put(DownloadUrlParameter.METHOD, DownloadMethod.PROVIDER);
		args.put(DownloadUrlParameter.ID, downloadId);
		String url = DownloadUrlHandler
				.generate(args, provider.getFileName());
		return url;
	}

	/**
	 * The redirect is queued on the application; the browser's follow-up request for this URL is
	 * what reaches doGet.
	 */
	public static void performBrowserDownload(final String url) {
		RicliApp.getInstance()
				.enqueueCommand(new BrowserRedirectCommand(url));
	}

	/**
	 * Checks for the given file, if it can be handled by the assistant.
	 * 
	 * @param file
	 * @return true if assistant supports the extension of the file name.
	 */
	private static boolean assistantSupportsMime(IFile file,
			AssistantImpl assistant) {
		FileType type = file.getType();
		FileCategory category = type.getCategory();
		// Without an assistant, the choice falls back to the file's category, accepting only the
		// four listed office categories.
		if (assistant == null) { // fallback
			return category == FileCategory.OPENDOCUMENT
					|| category == FileCategory.OPENOFFICE_1
					|| category == FileCategory.STAROFFICE
					|| category == FileCategory.MSOFFICE;
		}
		// FilenameUtils returns the text after the last dot, for example "odt" for
		// "report.final.odt", or an empty string when the name has no dot.
		String extension = FilenameUtils.getExtension(file.getName());
		return assistant.getConfig().acceptExtension(extension);
	}

	private static IFileVersionedContentStorage getContentStore() {
		return ServiceLocator.getService(IFileFactory.class)
				.getVersionedContentStorage();
	}

	/**
	 * Any parse error and a missing method both answer 500. Exceptions from the method handlers
	 * are logged and turned into a 500 here rather than thrown to the container.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		Map<DownloadUrlParameter, Object> args = null;
		try {
			args = DownloadUrlHandler.parse(request.getPathInfo());
		} catch (Exception ex) {
			DownloadServlet.logger.warn("Unable to parse download URL ["
					+ request.getPathInfo() + "]", ex);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Unable to parse URL");
			return;
		}

		DownloadMethod method = (DownloadMethod) args
				.get(DownloadUrlParameter.METHOD);
		if (method == null) {
			DownloadServlet.logger.warn("Download method missing");
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Download method missing");
			return;
		}
		try {
			switch (method) {
			case DIRECT:
				doGetDirect(request, response, args);
				return;
			case PROVIDER:
				doGetProvider(request, response, args);
				return;
			// Reached for any DownloadMethod value other than DIRECT and PROVIDER.
			default:
				DownloadServlet.logger
						.error("Unsupported download method: " + method.name());
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Unsupported download method: "
						+ method.name());
			}
		} catch (Exception ex) {
			DownloadServlet.logger.warn("Download failed", ex);
			// Once part of the body has been sent, the status can no longer be changed, so
			// sendError is only attempted on an uncommitted response.
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Download failed");
			}
		}
	}

	private void doGetDirect(HttpServletRequest request,
			HttpServletResponse response,
			Map<DownloadUrlParameter, Object> args) throws Exception {
		IFileContentVersion version;
		IFile file = (IFile) args.get(DownloadUrlParameter.FILE);
		if (file == null) {
			DownloadServlet.logger.warn("File missing");
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "File missing");
			return;
		}

		FileVersionNumber fileVersionNumber = (FileVersionNumber) args
				.get(DownloadUrlParameter.VERSION);
		// Without a version parameter, the published version is served; otherwise the exact
		// requested version is served.
		if (fileVersionNumber == null) {
			version = getContentStore().getPublishedVersion(file);
		} else {
			version = getContentStore().getVersion(file, fileVersionNumber);
		}
		// The download is registered before writing and marked finished after it. If writeFile
		// throws, markDownloadFinished is not reached.
		final FileDownloadStatistic stat = downloadRegistrar
				.registerDownload(version);
		writeFile(response, file.getType().getMimeType(),
				getContentStore().getContents(version), version.getSize());
		downloadRegistrar.markDownloadFinished(stat);
	}

	private void doGetProvider(HttpServletRequest request,
			HttpServletResponse response,
			Map<DownloadUrlParameter, Object> args) throws IOException {
		DownloadProviderRegistration registration = ServiceLocator
				.getService(DownloadProviderRegistration.class);
		String downloadId = (String) args.get(DownloadUrlParameter.ID);
		// An unknown id answers 404 and leaves the registration untouched. Otherwise the finally
		// block removes the registration whether or not writing succeeds.
		DownloadProvider provider = registration.getDownload(downloadId);
		if (provider == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		try {
			// The MIME type is derived from the provider's file name, not from stored file
			// metadata.
			writeFile(response, FileType.extractType(provider.getFileName())
					.getMimeType(), provider.getInputStream(), provider
					.getFileSize());
		} finally {
			registration.unregisterDownload(downloadId);
		}
	}

	private void writeFile(HttpServletResponse response, String mimeType,
			InputStream contentStream, long size) throws IOException {
		// Sizes above Integer.MAX_VALUE are sent as -1, meaning the length is not set; for
		// example, 3,000,000,000 bytes gives -1. The content stream is closed in finally even when
		// copying fails.
		try {
			// TODO handle large files
			response.setContentLength(size > Integer.MAX_VALUE ? -1
					: (int) size);

			// The attachment disposition makes the browser save the response rather than display
			// it inline.
			response.setHeader("Content-Disposition", "attachment");
			response.setHeader("Content-Type", mimeType);

			IOUtils.copy(contentStream, response.getOutputStream());
		} finally {
			IOUtils.closeQuietly(contentStream);
		}
	}

	private static boolean isDownloadAllowed() {
		// Downloads are allowed only when the application runs in SPACES mode.
		boolean featureMode = RicliApp.getInstance().getMode() == RicliAppMode.SPACES;
		return featureMode;
	}

	/**
	 * On refusal, the user sees an error notification, and every public caller that checks this
	 * returns without downloading.
	 */
	private static boolean checkDownloadAllowed() {
		boolean allowed = isDownloadAllowed();
		if (!allowed) {
			new NotificationMessage(
					KeywordConstants.ERROR_UCASE.getLocalized(),
					KeywordConstants.OPEN_FILES_FROM_STUDIO_DISABLED_MSG.getLocalized()).invoke();
		}
		return allowed;
	}

}
