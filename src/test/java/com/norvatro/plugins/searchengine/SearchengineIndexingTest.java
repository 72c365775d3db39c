package com.norvatro.plugins.searchengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvatro.jdc.QueryExecuter;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.locking.LockFactory;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.locking.NullFileSystemObjectLock;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.searchengine.lucene.LuceneSearcher;
import com.norvatro.plugins.searchengine.parsers.DocumentParsersTest;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Locations;
import com.norvatro.services.transaction.TransactionTemplate;
import com.norvatro.vetoable.api.EventNotifier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.IOUtils;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.http.HttpServer;

/**
 * A file's text in the search index, through the search engine plug-in as BaseServer starts it and
 * registers it as a listener: a file created through the file system plug-in is queued in
 * se_documentqueue once its transaction commits, the plug-in's indexer thread indexes it under the
 * server's data location, the server's searcher finds it; deleting the file takes it out again. The
 * user's steps run privileged in one transaction each (the program's TransactionTemplate), as the
 * woven @Privileged/@Transactional methods would run them.
 */
public class SearchengineIndexingTest {

	private static Searchengine searchengine;
	private static UserImpl user;

	@BeforeClass
	public static void startServer() throws Exception {
		searchengine = TestServer.serverBehindLicenceCheck(UserManagement.class, NotificationPlugin.class, FileSystem.class,
				Searchengine.class).getStartedPlugin(Searchengine.class);
		// as BaseServer.registerListeners after startPlugins
		searchengine.registerVetoListeners();
		searchengine.registerNonVetoListeners();
		user = TestServer.newUser(null, "sfinder", null, null);
		UserHelper.getUserDao().create(user);
	}

	@AfterClass
	public static void stopSearchengine() {
		if (searchengine == null) {
			return;
		}
		EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
		notifier.removeVetoListener(searchengine);
		notifier.removeNonVetoListener(searchengine);
		searchengine.stop();
	}

	/** A new directory of the user with one file of the given content, as a PUT creates it. */
	private static IFile createFile(final String name, final byte[] content) throws Exception {
		return TestServer.asSystemInTransaction(user, new Callable<IFile>() {
			public IFile call() throws Exception {
				IDirectory directory = ServiceLocator.getService(DirectoryFactory.class).createDirectory(user);
				ServiceLocator.getService(NullFileSystemLocker.class).createLock(
						new NullFileSystemObjectLock(directory, name, new Date(System.currentTimeMillis() + 60000), false, user));
				return directory.createFile(name, new ByteArrayInputStream(content));
			}
		});
	}

	/**
	 * The names of the files the server's searcher finds for the query in the directory, searched
	 * privileged (the role checks of the hits need the role entries' DAO, not declared yet).
	 */
	private static List<String> found(String query, IDirectory directory) throws Exception {
		final SearchSettings settings = new SearchSettings(query);
		settings.addDirectory(directory);
		settings.setSearchSubDirs(true);
		return TestServer.asSystemInTransaction(user, new Callable<List<String>>() {
			public List<String> call() throws Exception {
				ISearchResultSet result = new LuceneSearcher().search(settings);
				List<String> names = new ArrayList<String>();
				for (IDocument document : result.firstPage()) {
					names.add(document.get("name"));
				}
				// the index's own count of hits: none is left out by the security filter
				assertEquals(result.size(), names.size());
				return names;
			}
		});
	}

	private static long queued() {
		return ((Number) QueryExecuter.executeScalar("SELECT count(*) FROM se_documentqueue")).longValue();
	}

	/** Waits until the indexer thread has removed every queued row, each once its document is indexed. */
	private static void awaitEmptyQueue() throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (queued() > 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		assertEquals(0, queued());
	}

	private static IDirectory parent(final IFile file) throws Exception {
		return TestServer.asSystemInTransaction(user, new Callable<IDirectory>() {
			public IDirectory call() {
				return file.getParent();
			}
		});
	}

	@Test
	public void createdFileIsIndexedAndFoundAndNoLongerOnceDeleted() throws Exception {
		final IFile file = createFile("minutes.txt", "The quokka committee met on Tuesday.".getBytes("UTF-8"));
		awaitEmptyQueue();
		assertTrue(SearchengineConfig.getDocuIndexPath(), SearchengineConfig.getDocuIndexDir().getAbsolutePath().startsWith(
				ServiceLocator.getService(Locations.class).getDataLocation().getAbsolutePath()));
		IDirectory folder = parent(file);
		assertEquals(Arrays.asList("minutes.txt"), found("quokka", folder));
		assertEquals(Collections.emptyList(), found("wombat", folder));

		TestServer.asSystemInTransaction(user, new Callable<Void>() {
			public Void call() throws Exception {
				FileSystemObjectLock<IFile> lock = (FileSystemObjectLock<IFile>) ServiceLocator.getService(LockFactory.class)
						.createFileLock(file, new Date(System.currentTimeMillis() + 60000), true, user);
				ServiceLocator.getService(FileFileSystemLocker.class).createLock(lock, false);
				file.delete();
				return null;
			}
		});
		assertEquals(Collections.emptyList(), found("quokka", folder));
	}

	/**
	 * Files of the formats a user puts into a workspace, all queued at once, each found by a word of its text: HTML and
	 * Word 97 go to Tika's parsers on nekohtml and POI's HWPF, Excel to its ExcelExtractor on POI's HSSF, PDF to
	 * PDFBox, Open XML to OpenXmlParser. A parser that ends the indexer thread leaves the rest in the queue.
	 */
	@Test
	public void filesOfEachFormatAreFoundByAWordOfTheirText() throws Exception {
		HSSFWorkbook workbook = new HSSFWorkbook();
		workbook.createSheet("Sheet1").createRow(0).createCell(0).setCellValue(new HSSFRichTextString("Wallaby count"));
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		workbook.write(xls);
		String[] names = { "page.html", "sheet.xls", "notes.txt", "letter.doc", "report.docx", "paper.pdf" };
		String[] words = { "echidna", "wallaby", "dingo", "pelican", "numbat", "bilby" };
		byte[][] contents = { "<html><head><title>Echidna</title></head><body><p>Echidna sightings</p></body></html>".getBytes("UTF-8"),
				xls.toByteArray(), "Dingo tracks".getBytes("UTF-8"),
				IOUtils.toByteArray(getClass().getResourceAsStream("letter.doc")),
				DocumentParsersTest.zip("word/document.xml", "<w:document><w:p><w:t>Numbat survey</w:t></w:p></w:document>"),
				DocumentParsersTest.pdf("Bilby burrows") };
		IFile[] files = new IFile[names.length];
		for (int i = 0; i < names.length; i++) {
			files[i] = createFile(names[i], contents[i]);
		}
		awaitEmptyQueue();
		for (int i = 0; i < names.length; i++) {
			assertEquals(words[i], Arrays.asList(names[i]), found(words[i], parent(files[i])));
		}
	}

	/** A caller waiting for the queue to empty returns only once the item the indexer thread took is indexed. */
	@Test
	public void waitingForTheEmptyQueueWaitsForTheItemBeingIndexed() throws Exception {
		IFile file = createFile("agenda.txt", "Agenda".getBytes("UTF-8"));
		awaitEmptyQueue();
		final CountDownLatch taken = new CountDownLatch(1);
		final List<Object> indexed = Collections.synchronizedList(new ArrayList<Object>());
		// an index that takes a while to add
		IIndex slow = (IIndex) Proxy.newProxyInstance(IIndex.class.getClassLoader(), new Class[] { IIndex.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
				if (method.getName().equals("add")) {
					taken.countDown();
					Thread.sleep(500);
					indexed.add(args[0]);
				}
				return method.getName().equals("getIndexName") ? "slow" : null;
			}
		});
		QueuedIndexer indexer = new QueuedIndexer(slow);
		try {
			IDirectory folder = parent(file);
			indexer.addDocument(folder);
			taken.await();
			indexer.waitForQueueEmpty();
			assertEquals(Arrays.asList(folder), indexed);
		} finally {
			indexer.end();
		}
	}

	/**
	 * The search engine's test servlet, served where web.xml serves the search (behind ContextFilter
	 * and AuthenticationFilter), searches as the user who asks: a word no file holds finds nothing.
	 */
	@Test
	public void testServletSearchesAsTheUserWhoAsks() throws Exception {
		// the servlet searches the directories with the ids 1 and 2
		createFile("first.txt", "First".getBytes("UTF-8"));
		createFile("second.txt", "Second".getBytes("UTF-8"));
		UnitImpl unit = TestServer.createUnit("Search unit");
		UserImpl visitor = TestServer.newUser(unit, "svisitor", "Visitor", "secret");
		UserHelper.getUserDao().create(visitor);
		HttpServer jetty = TestServer.serveBehindFilters("search", SearchengineTestServlet.class);
		try {
			HttpClient client = new HttpClient();
			client.getParams().setAuthenticationPreemptive(true);
			client.getState().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials("svisitor", "secret"));
			GetMethod get = new GetMethod("http://127.0.0.1:" + jetty.getListeners()[0].getPort() + "/ctx/search/test?query=platypus");
			assertEquals(200, client.executeMethod(get));
			String body = get.getResponseBodyAsString();
			assertTrue(body, body.contains("Your query returned no results."));
		} finally {
			jetty.stop();
		}
	}
}
