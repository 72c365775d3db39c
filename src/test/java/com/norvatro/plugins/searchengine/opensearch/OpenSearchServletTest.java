package com.norvatro.plugins.searchengine.opensearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvatro.assistant.filesystem.FileSystemService;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.search.core.FSSearchResultItem;
import com.norvatro.assistant.search.core.SearchException;
import com.norvatro.assistant.search.core.SearchResult;
import com.norvatro.assistant.search.core.server.remote.OpenSearchParser;
import com.norvatro.assistant.search.core.server.remote.ResultItemParsers;
import com.norvatro.osgi.services.OsgiServiceLocator;

import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReaction;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.filesystem.mounts.api.IMountFactory;
import com.norvatro.plugins.searchengine.SearchengineConfig;
import com.norvatro.plugins.searchengine.lucene.LuceneIndexManager;
import com.norvatro.plugins.searchengine.parsers.api.ParserProvider;
import com.norvatro.plugins.searchengine.parsing.ParserProviderImpl;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.security.PrivilegedServiceImpl;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.HttpPath;
import com.norvatro.services.api.Install;
import com.norvatro.services.api.Locations;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The OpenSearch servlet answering over an index that the server's own index writer built, behind
 * the licence check: the services the file system and search engine plug-ins register are given
 * for three files in one mounted directory; the search runs privileged as the server's jobs do.
 */
public class OpenSearchServletTest {

	private static final Map<Object, Object> files = new HashMap<Object, Object>();
	private static final Map<Object, Object> versions = new HashMap<Object, Object>();
	private static final Map<Object, Object> contents = new HashMap<Object, Object>();

	/** An object of the interface answering each method by name: a Map answer is looked up by the first argument. */
	@SuppressWarnings("unchecked")
	static <T> T fake(Class<T> type, Object... answers) {
		final Map<String, Object> byName = new HashMap<String, Object>();
		for (int i = 0; i < answers.length; i += 2) {
			byName.put((String) answers[i], answers[i + 1]);
		}
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				if (name.equals("equals")) return proxy == args[0];
				if (name.equals("hashCode")) return System.identityHashCode(proxy);
				if (!byName.containsKey(name)) {
					if (name.equals("toString")) return byName.get("getName") + "";
					throw new UnsupportedOperationException(name);
				}
				Object answer = byName.get(name);
				return answer instanceof Map && args != null ? ((Map<Object, Object>) answer).get(args[0]) : answer;
			}
		});
	}

	@BeforeClass
	public static void indexThreeFiles() throws Exception {
		ServiceLocator locator = ServiceLocator.getInstance();
		// the data location of the server fixture: SearchengineConfig keeps the first one it sees for the run
		locator.loadService(Locations.class, fake(Locations.class, "getDataLocation", new java.io.File("target/test-server-data")));
		locator.loadService(Install.class, fake(Install.class, "getInstallName", "Team Workspace"));
		locator.loadService(HttpPath.class, fake(HttpPath.class, "getContextUrl", "http://localhost/ws"));
		locator.loadService(OsgiServiceRegistration.class, fake(OsgiServiceRegistration.class, "getServices",
				Collections.singletonMap(ParserProvider.class, Arrays.asList(new ParserProviderImpl()))));
		locator.loadService(FileReactionFactory.class, fake(FileReactionFactory.class, "getCombinedReactions", new FileReaction[0]));
		locator.loadService(IFileFactory.class, fake(IFileFactory.class, "getFile", files, "getVersionedContentStorage",
				fake(IFileVersionedContentStorage.class, "getContents", contents, "getVersion", versions)));
		Entity owner = fake(Entity.class, "getId", 1);
		IDirectory docs = fake(IDirectory.class, "getId", 10, "getName", "docs", "getParents", new IDirectory[0], "getOwner", owner);
		locator.loadService(IMountFactory.class, fake(IMountFactory.class, "getMounts", new IMount[] { fake(IMount.class, "getDirectory", docs) }));

		// OpenXML goes to OpenXmlParser, the others to Tika, both through ParserProviderImpl
		ByteArrayOutputStream docx = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(docx);
		zip.putNextEntry(new ZipEntry("word/document.xml"));
		zip.write("<w:document><w:p><w:t>Quarterly budget plan</w:t></w:p></w:document>".getBytes("UTF-8"));
		zip.close();
		String[] names = { "alpha.docx", "beta.txt", "gamma.rtf", "delta.txt" };
		byte[][] bodies = { docx.toByteArray(), "Budget for beta".getBytes("UTF-8"),
				"{\\rtf1 the gamma budget}".getBytes("UTF-8"), "nothing to see".getBytes("UTF-8") };
		for (int i = 0; i < names.length; i++) {
			IFile file = fake(IFile.class, "getId", 100 + i, "getName", names[i], "getDescription", null, "getParent", docs,
					"getType", FileType.extractType(names[i]), "getOwner", owner, "getAbsolutePath", "/docs/" + names[i],
					"getAbsolutePathComponents", Arrays.asList("docs", names[i]));
			IFileContentVersion version = fake(IFileContentVersion.class, "getFile", file, "getSize", (long) bodies[i].length,
					"getLastModifiedDate", new Date(), "getVersionNumber", FileVersionNumber.parseFileVersionNumber("1.0"), "isPublished", true);
			files.put(100 + i, file);
			versions.put(file, version);
			contents.put(version, new ByteArrayInputStream(bodies[i]));
			LuceneIndexManager.getInstance().getIndex(SearchengineConfig.getDocuIndexDir()).add(version);
		}
	}

	/** The index left closed, as the search engine plug-in leaves it when it stops. */
	@AfterClass
	public static void closeIndex() throws Exception {
		LuceneIndexManager.getInstance().closeAll();
		// the stand-ins leave with the test, so the server fixture of later tests sees its own services
		for (Class<?> service : new Class<?>[] { Locations.class, Install.class, HttpPath.class, OsgiServiceRegistration.class,
				FileReactionFactory.class, IFileFactory.class, IMountFactory.class }) {
			ServiceLocator.getInstance().unloadService(service);
		}
	}

	/** The servlet's answer at /ws/search/{path}?{query}: status and body. */
	static String[] get(final String path, final String query) throws Exception {
		final Map<String, String> parameters = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				parameters.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
		}
		final HttpServletRequest request = fake(HttpServletRequest.class, "getMethod", "GET", "getRequestURI", "/ws/search/" + path, "getPathInfo", "/" + path,
				"getRequestURL", new StringBuffer("http://localhost/ws/search/" + path), "getQueryString", query, "getParameter", parameters);
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		final int[] status = { 200 };
		final PrintWriter writer = new PrintWriter(body, true);
		final ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) {
				body.write(b);
			}
		};
		final HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(OpenSearchServletTest.class.getClassLoader(),
				new Class[] { HttpServletResponse.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("getWriter")) return writer;
						if (method.getName().equals("getOutputStream")) return out;
						if (method.getName().equals("setStatus")) status[0] = (Integer) args[0];
						return null;
					}
				});
		new PrivilegedServiceImpl().doPrivileged(new Callable<Void>() {
			public Void call() throws Exception {
				new OpenSearchServlet().service(request, response);
				return null;
			}
		}, true);
		writer.flush();
		return new String[] { String.valueOf(status[0]), body.toString("UTF-8") };
	}

	@Test
	public void descriptionAndIndexPageLinkTheSearch() throws Exception {
		String description = get("description.xml", null)[1];
		assertTrue(description, description.contains("<ShortName>Team Workspace</ShortName>"));
		assertTrue(description, description.contains("template=\"http://localhost/ws/search?searchTerms={searchTerms}"));
		String index = get("index.html", null)[1];
		assertTrue(index, index.contains("href=\"http://localhost/ws/search/opensearchdescription.xml\" title=\"Team Workspace\""));
	}

	private static List<String> titles(String feed) {
		List<String> titles = new ArrayList<String>();
		for (Matcher m = Pattern.compile("<entry><title>([^<]*)").matcher(feed); m.find();) {
			titles.add(m.group(1));
		}
		return titles;
	}

	@Test
	public void searchIsPagedAndSortedAndABadQueryIsA500Entry() throws Exception {
		String[] page1 = get("", "searchTerms=budget&count=2&sort=name desc&format=atom");
		assertEquals(Arrays.asList("/docs/gamma.rtf (1.0)", "/docs/beta.txt (1.0)"), titles(page1[1]));
		assertTrue(page1[1], page1[1].contains("<opensearch:totalResults>3</opensearch:totalResults>"));
		String page2 = get("", "searchTerms=budget&count=2&startPage=2&sort=name desc&format=atom")[1];
		assertEquals(Arrays.asList("/docs/alpha.docx (1.0)"), titles(page2));
		assertTrue(page2, page2.contains("<summary> Quarterly budget plan</summary>")
				&& page2.contains("<opensearch:startIndex>3</opensearch:startIndex>"));
		String[] error = get("", "searchTerms=()&format=atom");
		assertEquals("500", error[0]);
		assertEquals(Arrays.asList("SearchEngineException"), titles(error[1]));
	}

	/** The assistant's search bundle reads the answer with ROME and its own modules. */
	@Test
	public void assistantTurnsTheAnswerIntoItemsAndTheErrorIntoAnException() throws Exception {
		FileSystemFileObject gamma = fake(FileSystemFileObject.class);
		OsgiServiceLocator.getInstance().loadService(ResultItemParsers.class, ResultItemParsers.createDefault());
		OsgiServiceLocator.getInstance().loadService(FileSystemService.class,
				fake(FileSystemService.class, "getFileSystemFileObject", Collections.singletonMap("docs/gamma.rtf", gamma)));
		SearchResult result = new OpenSearchParser().parse(new ByteArrayInputStream(
				get("", "searchTerms=gamma&format=atom")[1].getBytes("UTF-8")));
		assertEquals(1, result.getTotalResults());
		FSSearchResultItem item = (FSSearchResultItem) result.getItems().get(0);
		assertSame(gamma, item.getFilesystemObject());
		assertEquals("1.0 24 the gamma budget ", item.getVersion() + " " + item.getSize() + " " + item.getSummary());

		final byte[] error = get("", "searchTerms=()&format=atom")[1].getBytes("UTF-8");
		try {
			new OpenSearchParser().parse(new HttpURLConnection(null) {
				public int getResponseCode() {
					return 500;
				}
				public InputStream getErrorStream() {
					return new ByteArrayInputStream(error);
				}
				public void connect() {
				}
				public void disconnect() {
				}
				public boolean usingProxy() {
					return false;
				}
			});
			fail();
		} catch (SearchException e) {
			assertEquals("Error parsing the query.", e.getMessage());
		}
	}
}
