package com.norvatro.assistant.filesystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.Starter;
import com.norvatro.assistant.CmdArguments;
import com.norvatro.assistant.PresenceManager;
import com.norvatro.assistant.api.J2eeSessionIdProvider;
import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.app.CurrentWorkplaceServer;
import com.norvatro.assistant.comm.Daemon;
import com.norvatro.assistant.comm.register.Registrar;
import com.norvatro.assistant.comm.ws.WebServiceLocator;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.client.proxy.ProxyHelper;
import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileReactionService;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.afs.api.callback.CreateFileCallbackFactory;
import com.norvatro.assistant.filesystem.store.local.api.LocalFile;
import com.norvatro.assistant.filesystem.webdav.WebdavService;
import com.norvatro.assistant.http.SessionIdRegistry;
import com.norvatro.assistant.http.URLConnectionServiceImpl;
import com.norvatro.assistant.http.api.URLConnectionService;
import com.norvatro.assistant.osgi.FelixOsgiLauncher;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.assistant.remote.AssistantRemoteHelper;
import com.norvatro.assistant.remote.instancemanager.SingleInstanceManager;
import com.norvatro.assistant.state.api.AssistantStateListener.ActionContext;
import com.norvatro.assistant.state.api.AssistantStateListener.AssistantState;
import com.norvatro.assistant.ui.LocalizedDialogHelperFactoryImpl;
import com.norvatro.assistant.ui.api.LocalizedDialogHelperFactory;
import com.norvatro.assistant.ui.filesystem.api.DirectorySelectorBuilderFactory;
import com.norvatro.assistant.ui.filesystem.api.FileSelectorBuilderFactory;
import com.norvatro.assistant.ui.filesystem.FileSystemContainerListModel;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilterService;
import com.norvatro.assistant.ui.filesystem.dialog.DirectoryTreeModel;
import com.norvatro.assistant.ui.filesystem.dialog.FileSystemObjectListCellEditor;
import com.norvatro.assistant.ui.filesystem.dialog.callback.CreateFileCallBackImpl;
import com.norvatro.assistant.ui.filesystem.dialog.callback.CreateFileCallbackFactoryImpl;
import com.norvatro.assistant.ui.filesystem.dialog.filters.FileTypeFilterServiceImpl;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileSelectionController;
import com.norvatro.assistant.ui.filesystem.dialog.open.FileSelectorBuilderFactoryImpl;
import com.norvatro.assistant.ui.filesystem.directoryselect.DirectorySelectorBuilderFactoryImpl;
import com.norvatro.assistant.ui.filesystem.dialog.download.Downloader;
import com.norvatro.assistant.ui.filesystem.dialog.download.FileDownloadProvider;
import com.norvatro.assistant.ui.filesystem.dialog.transfer.FileTransferTrackerImpl;
import com.norvatro.assistant.ui.filesystem.dialog.upload.UploadCollectionWorker;
import com.norvatro.assistant.ui.notification.DefaultMessageNotification;
import com.norvatro.assistant.ui.notification.NotificationManager;
import com.norvatro.assistant.ui.notification.NotificationScreen;
import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.osgi.services.http.OsgiServlet;
import com.norvatro.osgi.services.prefs.api.SpiderPreferencesService;
import com.norvatro.plugins.assistant.AssistantPlugin;
import com.norvatro.plugins.contentmanagement.ContentManagement;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceMemberAccessTest;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.RelatedWorkspaceService;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.plugins.usermanagement.user.api.CurrentUserService;
import com.norvatro.security.PrivilegedServiceImpl;
import com.norvatro.server.BaseServer;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.PrivilegedService;
import com.norvatro.services.context.PingServlet;
import com.norvatro.services.notification.impl.assistant.AssistantDistributionMethod;
import com.norvatro.services.webdav.servlet.WebdavServlet;
import com.norvatro.services.webdav.servlet.WebdavServletTest;
import com.norvatro.swing.InfoLayer;
import com.norvatro.swing.SwingUtil;
import com.norvatro.workplace.mail.api.MailFolderService;
import com.norvatro.workplace.mail.api.WorkspaceMailService;
import com.norvatro.workplace.mail.api.security.MailSecurity;
import com.norvatro.workplace.mail.core.impl.MailFolderServiceImpl;
import com.norvatro.workplace.mail.core.impl.WorkspaceMailServiceImpl;
import com.norvatro.workplace.mail.core.impl.soap.MailFolderServiceSoapImpl;
import com.norvatro.workplace.mail.core.security.MailSecurityImpl;
import com.norvatro.workplace.mail.plugin.assistant.service.MailHelper;

import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.axis.transport.http.AxisServlet;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mortbay.http.HttpServer;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.startlevel.StartLevel;

/**
 * The assistant's file jobs through its own WebDAV file system, local store, lock service, upload
 * and download workers, reaction service and poll daemon, wired as Assistant.start wires them,
 * against the server's WebdavServlet and web services behind its filters (the test begins behind
 * the licence check). The login itself is job 1's: the session is the one basic authentication
 * opens on the web services, as the assistant's login leaves it.
 */
public class AssistantFileJobsTest {
	private static final String WORKSPACE = "Assist files";
	private static final String USER_HOME = System.getProperty("user.home");

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	private static HttpServer jetty;
	private static String webdav;
	private static Assistant assistant;
	private static FileSystemServiceLocator files;
	private static OsgiLauncher osgi;
	private static Registrar registrar;
	private static IMount mount;
	private static UnitImpl unit;
	private static UserImpl me;

	@BeforeClass
	public static void startServerAndAssistant() throws Exception {
		BaseServer server = TestServer.serverBehindLicenceCheck(UserManagement.class, AssistantPlugin.class, NotificationPlugin.class,
				ContentManagement.class, FileSystem.class);
		// as BaseServer.registerListeners: changes reach the notification distributor
		server.getStartedPlugin(NotificationPlugin.class).registerVetoListeners();
		server.getStartedPlugin(FileSystem.class).registerVetoListeners();
		me = new PrivilegedServiceImpl().doPrivileged(new Callable<UserImpl>() {
			public UserImpl call() throws Exception {
				TransactionManager.begin();
				unit = new UnitImpl();
				unit.setName("Assistant unit");
				unit.setActive(true);
				UnitImpl.getUnitDao().create(unit);
				UserImpl me = WorkspaceMemberAccessTest.user(unit, "fsme");
				UserImpl other = WorkspaceMemberAccessTest.user(unit, "fsother");
				mount = WebdavServletTest.workspace(unit, WORKSPACE, me, other);
				WebdavServletTest.role(mount, me, "Administrator", 3);
				WebdavServletTest.role(mount, other, "Administrator", 3);
				TransactionManager.commit();
				return me;
			}
		});
		// the assistant's user has assistant notifications on (as the first-login panel sets them)
		server.getStartedPlugin(NotificationPlugin.class).getSubscriptionRegistry().setEnabled(AssistantDistributionMethod.class, me, true);
		Map<String, Class<? extends javax.servlet.Servlet>> servlets = new LinkedHashMap<String, Class<? extends javax.servlet.Servlet>>();
		servlets.put("/webdav/*", WebdavServlet.class);
		servlets.put("/services/*", AxisServlet.class);
		servlets.put("/osgi/*", OsgiServlet.class);
		servlets.put("/anonymous/ping/*", PingWhileUp.class);
		jetty = TestServer.serveBehindFilters(servlets, Collections.singleton("/anonymous/ping/*"), "readonly", "false");
		int port = jetty.getListeners()[0].getPort();
		webdav = "http://127.0.0.1:" + port + "/ctx/webdav/Assist%20files/";

		// the assistant's home with the config.xml this server hands out
		System.setProperty("user.home", home.getRoot().getAbsolutePath());
		System.setProperty("com.norvatro.assistant.codebase", "http://127.0.0.1:" + port + "/ctx/aws/");
		File config = new File(home.getRoot(), "config.xml");
		String xml = new Scanner(Assistant.class.getResourceAsStream("config.xml"), "UTF-8").useDelimiter("\\A").next();
		Files.write(config.toPath(), xml.replace("<host>localhost</host>", "<host>127.0.0.1</host>").replace("<port>0</port>", "<port>" + port + "</port>")
				.replace("<path>wis</path>", "<path>ctx</path>").replace("<poll-rate>30000</poll-rate>", "<poll-rate>300</poll-rate>")
				.getBytes(StandardCharsets.UTF_8));

		// the assistant as Starter and Assistant.start build it, the services these jobs use
		Method preFill = Starter.class.getDeclaredMethod("preFillServiceLocator");
		preFill.setAccessible(true);
		preFill.invoke(null);
		Constructor<Assistant> constructor = Assistant.class.getDeclaredConstructor(File.class, CmdArguments.class);
		constructor.setAccessible(true);
		assistant = constructor.newInstance(config, new CmdArguments(new String[] { "-username", "fsme" }));
		set("instance", assistant);
		ServiceLocator.getInstance().loadService(ProxyHelper.class, new ProxyHelper(assistant));
		ServiceLocator.getInstance().loadService(WorkplaceServer.class, new CurrentWorkplaceServer());
		ServiceLocator.getInstance().loadService(URLConnectionService.class, new URLConnectionServiceImpl());
		osgi = new FelixOsgiLauncher();
		osgi.start();
		ServiceLocator.getInstance().loadService(OsgiLauncher.class, osgi);
		// the session id registry holding the session the login opened (job 1 acquires and logs it in)
		final String session = login("fsme:s3cret!");
		SessionIdRegistry sessions = new SessionIdRegistry(Config.getServerConfig()) {
			@Override
			public String getSessionId() {
				return session;
			}

			@Override
			public boolean hasSessionId() {
				return true;
			}
		};
		ServiceLocator.getInstance().loadService(J2eeSessionIdProvider.class, sessions);
		ServiceLocator.getInstance().loadService(FileReactionService.class, new FileReactionServiceImpl());
		files = new FileSystemServiceLocator(sessions, assistant);
		set("fileSystemServiceLocator", files);
		set("webServiceLocator", new WebServiceLocator(Config.getServerConfig()));
		// popups in the display's bottom right corner, where the tray icon (jobs 1, 8) would sit
		NotificationManager.getInstance().setNotificationScreen(new NotificationScreen() {
			public boolean isTopAligned() {
				return false;
			}

			public boolean isLeftAligned() {
				return false;
			}

			public Rectangle getScreenSize() {
				return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
			}

			public Insets getScreenInsets() {
				return new Insets(0, 0, 0, 0);
			}
		});
		// registered as going online registers it: the user's details come back from the server
		registrar = new Registrar(ServiceLocator.getService(ApplicationContext.class));
		registrar.register();
	}

	/** Stops what the test started and leaves the JVM as other tests find it (one assistant per JVM). */
	@AfterClass
	public static void stop() throws Exception {
		if (registrar != null) registrar.unregister();
		if (osgi != null) osgi.stop();
		ServiceLocator.getInstance().unloadService(OsgiLauncher.class);
		if (assistant != null) {
			ServiceLocator.getService(SingleInstanceManager.class).stop();
			set("instance", null);
			Config.unload();
		}
		if (jetty != null) jetty.stop();
		System.setProperty("user.home", USER_HOME);
		System.clearProperty("com.norvatro.assistant.codebase");
	}

	private static void set(String field, Object value) throws Exception {
		Field f = Assistant.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(assistant, value);
	}

	/** The session that basic authentication opens on the web services. */
	private static String login(String credentials) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(webdav.replaceFirst("webdav/.*", "services/LoginToken")).openConnection();
		connection.setRequestProperty("Authorization", "Basic " + new String(Base64.encodeBase64(credentials.getBytes("UTF-8")), "UTF-8"));
		assertEquals(200, connection.getResponseCode());
		return connection.getHeaderField("Set-Cookie").replaceFirst("^JSESSIONID=([^;]*).*$", "$1");
	}

	/** Another member puts a file into the workspace over WebDAV. */
	private static void putAsOther(String name, String text) throws Exception {
		HttpClient client = new HttpClient();
		client.getParams().setAuthenticationPreemptive(true);
		client.getState().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials("fsother", "s3cret!"));
		PutMethod put = new PutMethod(webdav + name);
		put.setRequestEntity(new StringRequestEntity(text, "text/plain", "UTF-8"));
		try {
			assertEquals(201, client.executeMethod(put));
		} finally {
			put.releaseConnection();
		}
	}

	private static FileSystemContainerObject workspace() throws Exception {
		return (FileSystemContainerObject) ((WebdavService) files.getFileSystemService()).getRoot(true).getChildByName(WORKSPACE);
	}

	private static List<String> names(FileSystemContainerObject folder) throws Exception {
		List<String> names = new ArrayList<String>();
		for (FileSystemObject child : folder.getChildren()) {
			names.add(child.getName());
		}
		return names;
	}

	private static String read(File file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		try {
			return IOUtils.toString(in, "UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Job 3: a file of the workspace is opened for editing as the office add-ins open it (locked,
	 * its working copy in the local store), changed, saved while locked (kept dirty) and released:
	 * the release saves it back as a new version and unlocks it.
	 */
	@Test
	public void editAWorkspaceFileSaveItBackAndUnlock() throws Exception {
		putAsOther("plan.txt", "first plan");
		assertTrue(names(workspace()).contains("plan.txt"));
		FileSystemFileObject plan = (FileSystemFileObject) workspace().getChildByName("plan.txt");
		assertTrue(files.getLockService().synchronizeLock(plan));
		assertTrue(plan.isLockedByCurrentUser());
		LocalFile copy = files.getLocalStore().createWorkingCopy(plan);
		assertEquals("first plan", read(copy));

		Files.write(copy.toPath(), "second plan".getBytes(StandardCharsets.UTF_8));
		AssistantRemoteHelper addIn = new AssistantRemoteHelper();
		addIn.saveWorkplaceFile(copy);
		assertTrue(plan.getMetaData().isDirty());
		addIn.releaseWorkplaceFile(copy);

		FileSystemFileObject saved = (FileSystemFileObject) workspace().getChildByName("plan.txt");
		assertFalse(saved.isLocked());
		assertEquals(2, saved.getVersions().size());
		assertEquals("second plan", IOUtils.toString(saved.getContent(saved.getPublishedVersion().getNumber()), "UTF-8"));
		assertFalse(plan.getMetaData().isLocalLocked());
	}

	/** Job 4: a local file is uploaded into the workspace folder and a copy of it downloaded. */
	@Test
	public void uploadALocalFileAndDownloadACopy() throws Exception {
		File local = home.newFile("notes.txt");
		Files.write(local.toPath(), "my notes".getBytes(StandardCharsets.UTF_8));
		// the progress panels' stop buttons are not pressed here
		Action stop = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
			}
		};
		FileTransferTrackerImpl upload = new FileTransferTrackerImpl("filedialog.upload", stop, stop);
		new UploadCollectionWorker(workspace(), Collections.singletonList(local), upload, new CreateFileCallBackImpl(upload), upload).start();
		FileSystemFileObject notes = (FileSystemFileObject) workspace().getChildByName("notes.txt");
		assertNotNull(notes);

		File downloads = home.newFolder("downloads");
		FileDownloadProvider download = new FileDownloadProvider();
		download.add(notes);
		new Downloader(download, downloads, new FileTransferTrackerImpl("filedialog.download", stop, stop)).startDownloading();
		assertEquals("my notes", read(new File(downloads, "notes.txt")));
	}

	/**
	 * Job 4 for several files: two files downloaded together into a folder the user typed but that
	 * does not exist yet land in that folder side by side (without asking about a name conflict).
	 */
	@Test(timeout = 60000)
	public void downloadTwoFilesIntoANewFolder() throws Exception {
		putAsOther("agenda.txt", "the agenda");
		putAsOther("minutes.txt", "the minutes");
		FileDownloadProvider download = new FileDownloadProvider();
		download.add(workspace().getChildByName("agenda.txt"));
		download.add(workspace().getChildByName("minutes.txt"));
		Action stop = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
			}
		};
		File meeting = new File(home.getRoot(), "meeting");
		new Downloader(download, meeting, new FileTransferTrackerImpl("filedialog.download", stop, stop)).startDownloading();
		assertEquals("the agenda", read(new File(meeting, "agenda.txt")));
		assertEquals("the minutes", read(new File(meeting, "minutes.txt")));
	}

	/** Job 5: a folder is created, renamed, moved into another and deleted. */
	@Test
	public void createRenameMoveAndDeleteAFolder() throws Exception {
		FileSystemContainerObject drafts = workspace().createContainer("Drafts");
		FileSystemContainerObject archive = workspace().createContainer("Archive");
		drafts.setName("Old drafts");
		assertTrue(names(workspace()).contains("Old drafts"));
		ServiceLocator.getService(MoveService.class).move(drafts, archive, false);
		assertFalse(names(workspace()).contains("Old drafts"));
		FileSystemContainerObject moved = (FileSystemContainerObject) ((FileSystemContainerObject) workspace().getChildByName("Archive"))
				.getChildByName("Old drafts");
		assertNotNull(moved);
		moved.delete();
		assertEquals(Collections.emptyList(), names((FileSystemContainerObject) workspace().getChildByName("Archive")));
	}

	/**
	 * Job 5 in the file dialog's folder list: with a second workspace listed after this one, a
	 * folder shown below this workspace keeps its place there when it is renamed.
	 */
	@Test
	public void renamedFolderStaysBelowItsWorkspaceInTheFolderList() throws Exception {
		TestServer.asSystemInTransaction(new Callable<Void>() {
			public Void call() throws Exception {
				WebdavServletTest.role(WebdavServletTest.workspace(unit, "Zz shelf", me), me, "Administrator", 3);
				return null;
			}
		});
		// the root read past the cache layer, which may hold a listing from before the second workspace
		FileSystemContainerObject reports = ((FileSystemContainerObject) ((WebdavService) files.getFileSystemService()).getRoot(false)
				.getChildByName(WORKSPACE)).createContainer("Reports");
		DirectoryTreeModel model = new DirectoryTreeModel(reports.getRoot());
		model.updateTree(reports);
		reports.setName("Old reports");
		assertEquals(4, model.getSize());
		assertEquals(WORKSPACE, ((FileSystemObject) model.getElementAt(1)).getName());
		assertEquals("Old reports", ((FileSystemObject) model.getElementAt(2)).getName());
		assertEquals("Zz shelf", ((FileSystemObject) model.getElementAt(3)).getName());
	}

	/** Job 5 in the file dialog: a rename to a name another file has is refused each time editing is asked to stop. */
	@Test
	public void renameToATakenNameIsRefusedEachTime() throws Exception {
		putAsOther("budget.txt", "budget");
		putAsOther("costs.txt", "costs");
		FileSystemContainerObject folder = workspace();
		FileSelectionController controller = new FileSelectionController();
		controller.setListModel(new FileSystemContainerListModel(folder));
		FileSystemObjectListCellEditor editor = new FileSystemObjectListCellEditor(new InfoLayer(null), controller);
		((JTextField) editor.getListCellEditorComponent(new JList(), folder.getChildByName("costs.txt"), true, 0)).setText("budget.txt");
		assertFalse(editor.stopCellEditing());
		assertFalse(editor.stopCellEditing());
	}

	/** Job 6: a file with two versions shows them, and a reaction added to its published version is listed. */
	@Test
	public void versionsAndReactionsOfAFile() throws Exception {
		putAsOther("report.txt", "draft");
		FileSystemFileObject report = (FileSystemFileObject) workspace().getChildByName("report.txt");
		report.setContent(new java.io.ByteArrayInputStream("final".getBytes(StandardCharsets.UTF_8)));
		report = (FileSystemFileObject) workspace().getChildByName("report.txt");
		List<String> versions = new ArrayList<String>();
		for (FileContentVersion version : report.getVersions()) {
			versions.add(version.getNumber() + " " + IOUtils.toString(report.getContent(version.getNumber()), "UTF-8"));
		}
		assertEquals(2, versions.size());
		assertTrue(versions.toString(), versions.get(1).endsWith(" final"));

		ServiceLocator.getService(FileReactionService.class).addReaction(report, report.getPublishedVersion(), "Looks good.");
		report = (FileSystemFileObject) workspace().getChildByName("report.txt");
		assertEquals(1, report.getReactions().size());
		assertEquals("Looks good.", report.getReactions().get(0).getContents());
		assertEquals(report.getPublishedVersion().getNumber(), report.getReactions().get(0).getVersionNumber());
	}

	/** Job 7: another member's new file reaches the assistant's poll and shows the new-file popup. */
	@Test(timeout = 60000)
	public void newFileOfAnotherMemberPopsUpThroughThePoll() throws Exception {
		Daemon daemon = new Daemon(assistant, null);
		daemon.init();
		daemon.start();
		try {
			putAsOther("news.txt", "fresh");
			while (!popups().contains("news.txt")) {
				Thread.sleep(200);
			}
			assertTrue(popups(), popups().contains("fsother"));
		} finally {
			daemon.stop();
		}
	}

	/** Job 7 after a failed poll: the user goes offline while the assistant reconnects, and stays offline once the server answers again. */
	@Test(timeout = 60000)
	public void goingOfflineWhileReconnectingStaysOffline() throws Exception {
		final List<String> presence = new CopyOnWriteArrayList<String>();
		PresenceManager presenceManager = (PresenceManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { PresenceManager.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						presence.add(method.getName());
						return null;
					}
				});
		AssistantState before = assistant.getCurrentState();
		WebServiceLocator services = assistant.getWebServiceLocator();
		Daemon daemon = new Daemon(assistant, presenceManager);
		daemon.init();
		daemon.start();
		try {
			PingWhileUp.up = false;
			set("webServiceLocator", null);
			while (assistant.getCurrentState() != AssistantState.RECONNECTING) {
				Thread.sleep(50);
			}
			set("webServiceLocator", services);
			// as PresenceManagerImpl.goOffline on the user's word
			daemon.stop();
			assistant.setState(AssistantState.OFFLINE, ActionContext.USER);
			PingWhileUp.up = true;
			Thread.sleep(7000);
			assertEquals("[]", presence.toString());
		} finally {
			PingWhileUp.up = true;
			set("webServiceLocator", services);
			daemon.stop();
			set("currentState", before);
		}
	}

	/** The server's ping, answering as the server does while up, and as an unreachable server otherwise. */
	public static class PingWhileUp extends PingServlet {
		static volatile boolean up = true;

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			if (up) {
				super.doGet(request, response);
			} else {
				response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
			}
		}
	}

	/**
	 * Job 37, Outlook's "publish to Workplace": the Outlook add-in hands the assistant the subjects
	 * of the chosen mails, then the mail files it saved, through the mail bundle's service its
	 * Activator registers under the SOAP name "Mail" (the SOAP exporter in the assistant is an
	 * outside bundle). The publish dialog lists the mail folders that the server names over SOAP
	 * (MailFolderServiceSoapImpl, the mail bundle's services loaded as its refusing Activator
	 * would load them) as the mail bundle's tree, by their workspaces; the identifier of the chosen folder
	 * publishes the mail file into it over WebDAV, once; a second mail in the same session goes the
	 * same way.
	 */
	@Test(timeout = 120000)
	public void mailFileFromOutlookIsPublishedIntoTheChosenMailFolder() throws Exception {
		OsgiServiceLocator locator = OsgiServiceLocator.getInstance();
		BundleContext server = ServiceLocator.getService(OsgiServiceRegistration.class).getBundleContext();
		for (Class<?> tracked : new Class<?>[] { SpiderPreferencesService.class, CurrentUserService.class, WorkspaceFactory.class, PrivilegedService.class }) {
			locator.trackService(server, tracked);
		}
		Class<?>[] mailServices = { WorkspaceMailService.class, MailFolderService.class, MailSecurity.class };
		locator.loadService(WorkspaceMailService.class, new WorkspaceMailServiceImpl());
		locator.loadService(MailFolderService.class, new MailFolderServiceImpl());
		locator.loadService(MailSecurity.class, new MailSecurityImpl());
		workspace().createContainer("Inbox");
		TestServer.asSystemInTransaction(new Callable<Void>() {
			public Void call() throws Exception {
				IDirectory root = mount.getDirectory();
				Workspace workspace = ServiceLocator.getService(RelatedWorkspaceService.class).getRelatedWorkspace(root);
				OsgiServiceLocator.getService(MailFolderService.class).setWorkspaceMailFolder(workspace, root.getSubDirectory("Inbox"));
				OsgiServiceLocator.getService(WorkspaceMailService.class).setMailEnabled(workspace.getWorkspaceTemplate(), true);
				return null;
			}
		});
		Hashtable<String, String> soapName = new Hashtable<String, String>();
		soapName.put("SOAP.service.name", com.norvatro.workplace.mail.soap.api.MailFolderService.SERVICE_NAME);
		List<ServiceRegistration> registrations = new ArrayList<ServiceRegistration>();
		registrations.add(server.registerService(com.norvatro.workplace.mail.soap.api.MailFolderService.class.getName(),
				new MailFolderServiceSoapImpl(), soapName));
		// the assistant's framework: what Assistant.start registers and the mail bundle uses, then the
		// packaged SOAP client bundle at its lower level and the mail bundle, installed and
		// started as RemoteBundleLoaderService does (the assistant's licence control allows every plug-in)
		BundleContext context = osgi.getBundleContext();
		Object[] services = { J2eeSessionIdProvider.class, ServiceLocator.getService(J2eeSessionIdProvider.class), CreateFileCallbackFactory.class,
				new CreateFileCallbackFactoryImpl(), LocalizedDialogHelperFactory.class, new LocalizedDialogHelperFactoryImpl(),
				FileTypeFilterService.class, new FileTypeFilterServiceImpl(), DirectorySelectorBuilderFactory.class,
				new DirectorySelectorBuilderFactoryImpl(), FileSelectorBuilderFactory.class, new FileSelectorBuilderFactoryImpl() };
		for (int i = 0; i < services.length; i += 2) {
			registrations.add(context.registerService(((Class<?>) services[i]).getName(), services[i + 1], null));
		}
		StartLevel startLevel = (StartLevel) context.getService(context.getServiceReference(StartLevel.class.getName()));
		// the framework's level first: Felix applies start levels on its own thread, in order, and would
		// stop a started bundle whose level lies above the framework's
		osgi.setStartLevel(10);
		List<Bundle> bundles = new ArrayList<Bundle>();
		for (String jar : new String[] { "5/com.norvatro.osgi.services.soap.client", "10/com.norvatro.workplace.mail.plugin.assistant" }) {
			Bundle bundle = context.installBundle("reference:" + new File("target/webapp/aws/osgi/" + jar + ".jar").toURI());
			startLevel.setBundleStartLevel(bundle, Integer.parseInt(jar.substring(0, jar.indexOf('/'))));
			bundle.start();
			bundles.add(0, bundle);
		}
		try {
			// the bundle's MailHelper and PublishResult, loaded from its jar, are used by their methods' names
			Object mail = context.getService(context.getServiceReferences(MailHelper.class.getName(),
					"(SOAP.service.name=" + MailHelper.SERVICE_NAME + ")")[0]);
			File eml = home.newFile("offer.eml");
			Files.write(eml.toPath(), "From: roofer@example.org\r\nSubject: Roof offer\r\n\r\nPrice: 100\r\n".getBytes(StandardCharsets.US_ASCII));
			final List<String> folders = new ArrayList<String>();
			Thread user = new Thread() {
				@Override
				public void run() {
					chooseMailFolder(folders);
				}
			};
			user.start();
			String identifier = (String) call(mail, "selectWorkplaceLocationForPublication", (Object) new String[] { "Roof offer" });
			user.join();
			assertEquals("[" + WORKSPACE + "]", folders.toString());

			Object result = call(mail, "publishWorkplaceFiles", new String[] { "Roof offer.eml" }, new String[] { eml.getPath() }, identifier);
			assertEquals(WORKSPACE, call(result, "getWorkspaceName"));
			assertEquals(false, call(result, "isFailure"));
			assertArrayEquals(new boolean[] { false }, (boolean[]) call(result, "getSkipped"));
			FileSystemFileObject published = (FileSystemFileObject) ((FileSystemContainerObject) workspace().getChildByName("Inbox"))
					.getChildByName("Roof offer.eml");
			assertEquals(read(eml), IOUtils.toString(published.getContent(published.getPublishedVersion().getNumber()), "US-ASCII"));
			try {
				call(mail, "publishWorkplaceFiles", new String[] { "Roof offer.eml" }, new String[] { eml.getPath() }, identifier);
				fail();
			} catch (IllegalStateException expected) {
				// each identifier publishes once
			}

			// a second mail in the same session: the publish dialog opens at the folder chosen last
			File second = home.newFile("gutter.eml");
			Files.write(second.toPath(), "Subject: Gutter offer\r\n\r\nPrice: 50\r\n".getBytes(StandardCharsets.US_ASCII));
			user = new Thread() {
				@Override
				public void run() {
					chooseMailFolder(new ArrayList<String>());
				}
			};
			user.start();
			identifier = (String) call(mail, "selectWorkplaceLocationForPublication", (Object) new String[] { "Gutter offer" });
			user.join();
			result = call(mail, "publishWorkplaceFiles", new String[] { "Gutter offer.eml" }, new String[] { second.getPath() }, identifier);
			assertEquals(false, call(result, "isFailure"));
			assertNotNull(((FileSystemContainerObject) workspace().getChildByName("Inbox")).getChildByName("Gutter offer.eml"));
		} finally {
			for (Bundle bundle : bundles) {
				bundle.uninstall();
			}
			for (ServiceRegistration registration : registrations) {
				registration.unregister();
			}
			for (Class<?> loaded : mailServices) {
				locator.unloadService(loaded);
			}
			locator.closeTrackers();
		}
	}

	/** Calls the public method of the name on an object of a bundle's own classes. */
	private static Object call(Object target, String name, Object... args) throws Exception {
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name)) {
				try {
					return method.invoke(target, args);
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/**
	 * The user in the publish dialog (the one with a tree: the login popup is a dialog too): once
	 * the mail folders below the root are loaded, their names are noted, the first is selected and
	 * the select button pressed.
	 */
	private static void chooseMailFolder(final List<String> folders) {
		while (!SwingUtil.invokeAndWaitSilent(new Callable<Boolean>() {
			public Boolean call() {
				for (Window window : Window.getWindows()) {
					List<JTree> trees = find(window, JTree.class);
					if (!(window instanceof JDialog) || !window.isVisible() || trees.isEmpty()) {
						continue;
					}
					DefaultMutableTreeNode root = (DefaultMutableTreeNode) trees.get(0).getModel().getRoot();
					if (root.getChildCount() == 0
							|| !(((DefaultMutableTreeNode) root.getFirstChild()).getUserObject() instanceof FileSystemContainerObject)) {
						return false;
					}
					for (int i = 0; i < root.getChildCount(); i++) {
						folders.add(((FileSystemContainerObject) ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject()).getName());
					}
					trees.get(0).setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getFirstChild()).getPath()));
					for (JButton button : find(window, JButton.class)) {
						if (button.getAction() != null && "SelectAction".equals(button.getAction().getClass().getSimpleName())) {
							button.doClick();
							return true;
						}
					}
				}
				return false;
			}
		})) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static <T extends java.awt.Component> List<T> find(java.awt.Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (java.awt.Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof java.awt.Container) {
				found.addAll(find((java.awt.Container) component, type));
			}
		}
		return found;
	}

	/** The texts of the notification popups on screen. */
	private static String popups() {
		StringBuilder texts = new StringBuilder();
		for (Window window : Window.getWindows()) {
			if (window instanceof DefaultMessageNotification && window.isVisible()) {
				texts.append(texts(window));
			}
		}
		return texts.toString();
	}

	private static String texts(java.awt.Container container) {
		StringBuilder texts = new StringBuilder();
		for (java.awt.Component component : container.getComponents()) {
			if (component instanceof javax.swing.text.JTextComponent) {
				texts.append(((javax.swing.text.JTextComponent) component).getText()).append('\n');
			} else if (component instanceof java.awt.Container) {
				texts.append(texts((java.awt.Container) component));
			}
		}
		return texts.toString();
	}
}
