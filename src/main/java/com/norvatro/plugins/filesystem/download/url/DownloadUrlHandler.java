package com.norvatro.plugins.filesystem.download.url;

import com.norvatro.plugins.filesystem.download.DownloadMethod;
import com.norvatro.plugins.filesystem.download.url.parameter.ParameterHandler;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.HttpPath;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.webdav.servlet.util.URLEncoder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * Builds download URLs of the form context/download/NAME=value/.../baseName, reads them back from
 * path info, and builds WebDAV URLs for files and versions.
 */
public class DownloadUrlHandler {

	private static final Pattern EQUALS_SIGN_PATTERN = Pattern.compile("=");
	private static final Pattern SLASH_PATTERN = Pattern.compile("/");

	/**
	 * Turns the downloader URL pieces to mapped values.
	 *
	 * @param pathInfo
	 *            the servlet path info
	 */
	public static Map<DownloadUrlParameter, Object> parse(String pathInfo) {
		if (pathInfo == null) {
			return Collections.emptyMap();
		}

		HashMap<DownloadUrlParameter, Object> parameters = new HashMap<DownloadUrlParameter, Object>();
		// Each slash-separated segment is checked alone; a segment that does not split into
		// exactly two parts on '=' is skipped. The trailing file name is not read, as the
		// container has decoded it and it may hold '='.
		Scanner scanner = new Scanner(pathInfo.substring(0, pathInfo.lastIndexOf('/') + 1)).useDelimiter(SLASH_PATTERN);
		while (scanner.hasNext()) {
			CharSequence candidateName = scanner.next();
			String[] pairValue = EQUALS_SIGN_PATTERN.split(candidateName);
			if (pairValue.length == 2) {
				// valueOf is case-sensitive and throws IllegalArgumentException for an unknown
				// name, so one unrecognised NAME=value segment fails the whole parse.
				DownloadUrlParameter parameter = DownloadUrlParameter.valueOf(pairValue[0]);
				ParameterHandler handler = parameter.getHandler();
				// If a name repeats, the later segment overwrites the earlier value.
				parameters.put(parameter, handler.parse(pairValue[1]));
			}
		}
		return parameters;
	}

	public static String generate(Map<DownloadUrlParameter, Object> values, String baseName) {
		StringBuilder fileUrl = new StringBuilder();
		fileUrl.append(RequestContext.getRequest().getContextPath());
		fileUrl.append("/download");
		// Segment order follows the map's iteration order; parse does not depend on the order.
		for (Map.Entry<DownloadUrlParameter, Object> entry : values.entrySet()) {
			fileUrl.append("/");
			fileUrl.append(entry.getKey().name());
			fileUrl.append("=");
			// The handler throws IllegalArgumentException if the value is not of the type it
			// expects.
			fileUrl.append(entry.getKey().getHandler().generate(entry.getValue()));
		}
		fileUrl.append("/");
		// METHOD must be in the map; without it the next line throws NullPointerException.
		DownloadMethod method = (DownloadMethod) values.get(DownloadUrlParameter.METHOD);
		// The file name goes last and is encoded; parse ignores the last segment.
		fileUrl.append(new URLEncoder().encode(method.getDownloadName(baseName)));
		return fileUrl.toString();
	}

	private static IFileVersionedContentStorage getContentStore() {
		IFileFactory fileFactory = ServiceLocator.getService(IFileFactory.class);
		return fileFactory.getVersionedContentStorage();
	}

	public static String createDownloadUrl(IFile file) {
		IFileVersionedContentStorage contentStore = getContentStore();
		// This links to the published version of the file.
		return createDownloadUrl(contentStore.getPublishedVersion(file));
	}

	/**
	 * Creates the default download URL for given version of a file.
	 * @see #createDownloadUrl(IFileContentVersion, DownloadMethod)
	 */
	public static String createDownloadUrl(IFileContentVersion aVersion) {
		return createDownloadUrl(aVersion, DownloadMethod.DIRECT);
	}

	/**
	 * Creates a URL to download the given version of a file.
	 *
	 * @param aVersion
	 *            the version
	 * @return the proper URL, not null
	 */
	public static String createDownloadUrl(IFileContentVersion aVersion, DownloadMethod method) {
		// Sized for the three entries set below; ID is not set here.
		Map<DownloadUrlParameter, Object> parameters = new HashMap<DownloadUrlParameter, Object>(3);
		IFile file = aVersion.getFile();
		parameters.put(DownloadUrlParameter.FILE, file);
		parameters.put(DownloadUrlParameter.VERSION, aVersion.getVersionNumber());
		parameters.put(DownloadUrlParameter.METHOD, method);
		return generate(parameters, file.getName());
	}

	/**
	 * Creates a WebDAV download URL for the provided file version
	 * 
	 * @param version
	 * @param anonymous
	 *            true for using anonymous access
	 * @return the URL not null
	 * @throws MountException
	 *             in case of invalid WebDAV config
	 */
	public static String createWebDAVUrl(IFileContentVersion version, boolean anonymous) throws MountException {
	    // Includes the context URL by default.
	    return createWebDAVUrl(version, anonymous, true);
	}

	/**
     * Creates a WebDAV download URL for the provided file
     *
     * @param file
     * @param anonymous
     *            true for using anonymous access
     * @return the URL not null
     * @throws MountException
     *             in case of invalid WebDAV config
     */
	public static String createWebDAVUrl(IFile file, boolean anonymous) throws MountException {
        // Includes the context URL by default.
        return createWebDAVUrl(file, anonymous, true);
    }

    public static String createWebDAVUrl(IFileContentVersion version, boolean anonymous, boolean includeContextPath) throws MountException {
	    StringBuilder urlBuilder = new StringBuilder(createWebDAVUrl(version.getFile(), anonymous, includeContextPath));
        
        // Version numbers go in the query string, e.g. major 2, minor 1 gives
        // "?Version-major=2&Version-minor=1".
        urlBuilder.append("?");
        urlBuilder.append("Version-major");
        urlBuilder.append("=");
        urlBuilder.append(version.getVersionNumber().getMajor());

        urlBuilder.append("&");
        urlBuilder.append("Version-minor");
        urlBuilder.append("=");
        urlBuilder.append(version.getVersionNumber().getMinor());
        
        return urlBuilder.toString();
	}
	
	public static String createWebDAVUrl(IFile file, boolean anonymous, boolean includeContextPath) throws MountException {
        StringBuilder urlBuilder = new StringBuilder();
        if (includeContextPath) {
            urlBuilder.append(ServiceLocator.getService(HttpPath.class).getContextUrl());
        }
        // The anonymous prefix comes before /webdav, e.g. context/anonymous/webdav/dir/file.
        if (anonymous) {
            urlBuilder.append("/anonymous");
        }
        urlBuilder.append("/webdav");

        URLEncoder urlEncoder = new URLEncoder();

        // Each component is encoded separately, so the slashes between components stay literal.
        for (String component : file.getAbsolutePathComponents()) {
            urlBuilder.append("/");
            urlBuilder.append(urlEncoder.encode(component));
        }
        return urlBuilder.toString();
    }

}
