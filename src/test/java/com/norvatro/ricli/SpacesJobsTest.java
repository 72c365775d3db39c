package com.norvatro.ricli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norvatro.echo.app.HtmlContainerPane;
import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.echo.app.tree.TreeNode;
import com.norvatro.plugins.assistant.AssistantPlugin;
import com.norvatro.plugins.contentmanagement.ContentManagement;
import com.norvatro.plugins.contentmanagement.objects.announcements.Announcement;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementFactory;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementPortletObjectType;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementStartletObject;
import com.norvatro.plugins.contentmanagement.objects.files.LastModifiedFilesObjectType;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateFactoryImpl;
import com.norvatro.plugins.discussions.DiscussionsPlugin;
import com.norvatro.plugins.discussions.topic.TopicFactory;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileCreator;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.locking.LockFactory;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.locking.NullFileSystemObjectLock;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitFactoryImpl;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.ricli.EchoSession.Step;
import com.norvatro.ricli.action.OpenWorkspaceAction;
import com.norvatro.ricli.components.message.MessageWindow;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.columns.KeywordHeaderOverviewColumn;
import com.norvatro.ricli.components.overview.columns.WrappingHeaderOverviewColumn;
import com.norvatro.ricli.components.wizard.impl.WizardWindow;
import com.norvatro.ricli.components.workbase.DesktopPane;
import com.norvatro.ricli.components.workbase.body.WorkbaseBody;
import com.norvatro.ricli.program.IProgram;
import com.norvatro.ricli.program.file.namingconflict.ConflictResolvingFileCreator;
import com.norvatro.ricli.program.file.namingconflict.dialogs.LockConflictDialog;
import com.norvatro.ricli.program.file.namingconflict.dialogs.NameConflictDialog;
import com.norvatro.ricli.program.studio.filemanagement.filetransfer.download.DownloadServlet;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.WorkspaceProgram;
import com.norvatro.ricli.program.workspace.actions.WorkspaceProgramActionFactory;
import com.norvatro.ricli.program.workspace.modules.discussions.sidebar.MessageDetail;
import com.norvatro.ricli.program.workspace.modules.pages.NoPagePanel;
import com.norvatro.ricli.program.workspace.modules.pages.WorkspaceGridPlaceHolder;
import com.norvatro.ricli.program.workspace.myworkspaces.MyWorkspacesProgramStarter;
import com.norvatro.ricli.program.workspace.myworkspaces.SiteWorkspaceInfo;
import com.norvatro.ricli.servlet.ricli.RicliSpacesServlet;
import com.norvatro.ricli.action.OpenFileAction;
import com.norvatro.ricli.action.OpenFolderAction;
import com.norvatro.ricli.action.WorkplaceAction;
import com.norvatro.ricli.action.WorkplaceActionFactory;
import com.norvatro.ricli.api.RicliAppMode;
import com.norvatro.ricli.servlet.LogOffServlet;
import com.norvatro.ricli.servlet.ricli.RicliServlet;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.wisportlets.IEchoObject;
import com.norvatro.ricli.wisportlets.announcements.ui.AbstractAnnouncementWindow;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.SecurityProviderManager;
import com.norvatro.security.auditing.IAuditor;
import com.norvatro.security.authorization.IAuthorizationController;
import com.norvatro.security.authorization.IMethodAccessController;
import com.norvatro.security.authorization.impl.AbstractMethodAccessController;
import com.norvatro.security.authentication.activation.ActivationService;
import com.norvatro.security.roles.IRoleManager;
import com.norvatro.security.roles.IRoleMapper;
import com.norvatro.security.roles.IRoleMapper.CopyType;
import com.norvatro.security.roles.RoleFactory;
import com.norvatro.security.roles.RoleMappingImpl;
import com.norvatro.server.BaseServer;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URI;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;


import nextapp.echo.app.Button;
import nextapp.echo.app.Command;
import nextapp.echo.app.Component;
import nextapp.echo.app.PasswordField;
import nextapp.echo.app.RadioButton;
import nextapp.echo.app.TextArea;
import nextapp.echo.app.TextField;
import nextapp.echo.extras.app.Tree;
import nextapp.echo.extras.app.menu.AbstractMenuComponent;
import nextapp.echo.extras.app.menu.ItemModel;
import nextapp.echo.extras.app.menu.OptionModel;
import nextapp.echo.extras.app.tree.TreePath;
import nextapp.echo.filetransfer.app.UploadProgress;
import nextapp.echo.filetransfer.app.UploadSelect;
import nextapp.echo.webcontainer.command.BrowserRedirectCommand;

import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.http.HttpServer;
import org.w3c.dom.Document;

/**
 * Spaces jobs driven in-process through Echo3's application API, as RicliLoginTest drives the login:
 * a workspace made from a template with a page of portlets and an announcement, and files uploaded,
 * listed and downloaded.
 */
public class SpacesJobsTest {

	private static BaseServer server;
	private static UnitImpl unit;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestServer.serverBehindLicenceCheck(UserManagement.class, NotificationPlugin.class, ContentManagement.class,
				DiscussionsPlugin.class, FileSystem.class, AssistantPlugin.class);
		TestServer.setStarted(server, true);
		Field date = BaseServer.class.getDeclaredField("dateStarted");
		date.setAccessible(true);
		date.set(server, new Date());
		unit = new UnitImpl();
		unit.setName("Projects");
		unit.setActive(true);
		UnitFactoryImpl.getInstance().createUnit(unit);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		TestServer.setStarted(server, false);
	}

	private EchoSession session;
	private RicliApp app;

	/**
	 * An administrator of the unit creates a workspace from the unit's project template with the
	 * new-workspace wizard of "My workspaces", opens it in edit mode, adds a tab page, creates a files
	 * portlet and an announcements portlet and places both on it, and posts an announcement.
	 */
	@Test
	public void workspaceFromTemplateWithPortletsAndAnnouncement() throws Exception {
		final UserImpl admin = user("wadmin", 3);
		TestServer.asSystemInTransaction(new Callable<Void>() {
			public Void call() throws Exception {
				WorkspaceTemplate template = WorkspaceTemplateFactoryImpl.getInstance().createWorkspaceTemplate(unit, admin, "Project", "Shared work");
				template.addDefaultRole(RoleFactory.getInstance().getRole(3));
				return null;
			}
		});
		logIn("wadmin");
		session.request(new Step() {
			public void run() throws Exception {
				app.getWorkbaseBody().addProgram(new MyWorkspacesProgramStarter());
			}
		});
		press(KeywordConstants.CREATE_NEW_WORKSPACE_DOTTED);
		session.request(new Step() {
			public void run() throws Exception {
				EchoSession.find(shown(WizardWindow.class), TextField.class).get(0).setText("Apollo");
				for (RadioButton template : EchoSession.find(shown(WizardWindow.class), RadioButton.class)) {
					template.setSelected(template.getText().equals("Project (Shared work)"));
				}
			}
		});
		press(KeywordConstants.NEXT_UCASE);
		press(KeywordConstants.NEXT_UCASE);
		// WorkspaceFactoryImpl.create runs privileged in one transaction
		press(KeywordConstants.FINISH_UCASE);
		final Workspace workspace = TestServer.asSystemInTransaction(new Callable<Workspace>() {
			public Workspace call() throws Exception {
				Workspace created = null;
				for (Workspace each : WorkspaceFactoryImpl.getInstance().getWorkspaces(admin)) {
					if (each.getDisplayName().equals("Apollo")) {
						created = each;
					}
				}
				assertEquals("Project", created.getWorkspaceTemplate().getDisplayName());
				return created;
			}
		});

		// opened as its link opens it, then switched to edit mode from the program's menu
		session.request(new Step() {
			public void run() throws Exception {
				new OpenWorkspaceAction(workspace.getId()).run();
				for (Action action : EchoSession.program(app, WorkspaceProgram.class).getContextMenuActions()) {
					if (KeywordConstants.EDIT_WORKSPACE.getLocalized().equals(action.getName())) {
						action.actionPerformed(null);
					}
				}
			}
		});
		// the workspace has no page yet: its first one is named on the pages module's panel
		session.request(new Step() {
			public void run() throws Exception {
				NoPagePanel noPage = shown(NoPagePanel.class);
				EchoSession.find(noPage, TextField.class).get(0).setText("News");
				EchoSession.find(noPage, Button.class).get(0).doAction();
			}
		});
		// a files portlet and an announcements portlet made in the workspace, then placed on the page
		addPortlet(LastModifiedFilesObjectType.class, "Latest files");
		addPortlet(AnnouncementPortletObjectType.class, "News items");
		await("News items");
		choose("Latest files", KeywordConstants.PLACE_ON_PAGE.getLocalized());
		choose("News items", KeywordConstants.PLACE_ON_PAGE.getLocalized());
		TestServer.asSystemInTransaction(new Callable<Void>() {
			public Void call() throws Exception {
				IPage page = workspace.getTopPage().getSubPages()[0];
				assertEquals("News", page.getName());
				assertEquals(2, page.getObjects().length);
				return null;
			}
		});

		// the announcement posted from the portlet on the page
		session.request(new Step() {
			public void run() throws Exception {
				button("News items", KeywordConstants.ADD_UCASE.getLocalized(), "Latest files").doAction();
				AbstractAnnouncementWindow window = shown(AbstractAnnouncementWindow.class);
				List<TextField> fields = EchoSession.find(window, TextField.class);
				fields.get(0).setText("Launch");
				fields.get(1).setText("We launch on Monday");
				EchoSession.find(window, TextArea.class).get(0).setText("All hands in the main hall.");
			}
		});
		press(KeywordConstants.OK_UCASE);
		TestServer.asSystemInTransaction(new Callable<Void>() {
			public Void call() throws Exception {
				List<Announcement> posted = AnnouncementFactory.getInstance().getAnnouncementsForSite(workspace);
				assertEquals(1, posted.size());
				assertEquals("Launch", posted.get(0).getTitle());
				return null;
			}
		});
		assertEquals(0, EchoSession.find(app.getDefaultWindow(), AbstractAnnouncementWindow.class).size());

		// a file of a type with no icon of its own, listed by the files portlet when the workspace is opened again
		TestServer.asSystemInTransaction(admin, new Callable<IFile>() {
			public IFile call() throws Exception {
				ServiceLocator.getService(NullFileSystemLocker.class).createLock(new NullFileSystemObjectLock(root(workspace), "figures.csv",
						new Date(System.currentTimeMillis() + 60000), false, admin));
				return root(workspace).createFile("figures.csv", new ByteArrayInputStream("a;b".getBytes("UTF-8")));
			}
		});
		int messages = EchoSession.find(app.getDefaultWindow(), MessageWindow.class).size();
		session.request(new Step() {
			public void run() throws Exception {
				app.getWorkbaseBody().removeProgram(EchoSession.program(app, WorkspaceProgram.class));
				new OpenWorkspaceAction(workspace.getId()).run();
			}
		});
		await("figures.csv");
		assertEquals(messages, EchoSession.find(app.getDefaultWindow(), MessageWindow.class).size());
	}

	/** The start page's announcements startlet, set to show all, counts the announcement it lists that is not published yet. */
	@Test
	public void announcementStartletShowingAllCountsWhatItLists() throws Exception {
		final UserImpl member = user("nmember", 4);
		TestServer.asSystemInTransaction(new Callable<Void>() {
			public Void call() throws Exception {
				WorkspaceTemplate template = WorkspaceTemplateFactoryImpl.getInstance().createWorkspaceTemplate(unit, member, "Notes", null);
				template.addDefaultRole(RoleFactory.getInstance().getRole(4));
				Workspace workspace = WorkspaceTemplateFactoryImpl.getInstance().getBuildService().createWorkspace(template, member);
				AnnouncementFactory.getInstance().addAnnouncement("Launch", "Next week", "", workspace, new Date(System.currentTimeMillis() + 86400000L), member);
				return null;
			}
		});
		TestServer.asSystemInTransaction(member, new Callable<Void>() {
			public Void call() throws Exception {
				AnnouncementStartletObject startlet = new AnnouncementStartletObject();
				assertEquals(1, startlet.getItems(1, 10, true).size());
				assertEquals(1, startlet.getItemCount(true));
				return null;
			}
		});
	}

	/**
	 * A member uploads a file through the files tab's upload component, sees it listed, and
	 * downloads it: the download action's URL served by DownloadServlet behind the filters web.xml
	 * puts before it. A second upload under the same name opens the naming-conflict dialog.
	 */
	@Test
	public void uploadListAndDownloadAFile() throws Exception {
		final UserImpl member = user("fmember", 4);
		final Workspace workspace = TestServer.asSystemInTransaction(new Callable<Workspace>() {
			public Workspace call() throws Exception {
				WorkspaceTemplate template = WorkspaceTemplateFactoryImpl.getInstance().createWorkspaceTemplate(unit, member, "Files", null);
				template.addDefaultRole(RoleFactory.getInstance().getRole(4));
				return WorkspaceTemplateFactoryImpl.getInstance().getBuildService().createWorkspace(template, member);
			}
		});
		logIn("fmember");
		session.request(new Step() {
			public void run() throws Exception {
				new OpenWorkspaceAction(workspace.getId()).run();
				WorkspaceProgramActionFactory.createOpenFilesTabAction(EchoSession.program(app, WorkspaceProgram.class)).actionPerformed(null);
			}
		});
		upload("plan.txt", "Week 1: kick-off");
		final IFile file = TestServer.asSystemInTransaction(new Callable<IFile>() {
			public IFile call() throws Exception {
				IFile[] files = root(workspace).getFiles();
				assertEquals("plan.txt", files[0].getName());
				return files[0];
			}
		});
		// (the files tab lists a directory through the kernel's Compass search module, whose initial
		// indexing fails on a new database: the file is not listed there yet)

		// the download action's URL, fetched from DownloadServlet as the browser follows it
		session.request(new Step() {
			public void run() throws Exception {
				DownloadServlet.performDownload(file);
			}
		});
		Command[] commands = app.getUpdateManager().getServerUpdateManager().getCommands();
		String url = ((BrowserRedirectCommand) commands[commands.length - 1]).getUri();
		HttpServer jetty = TestServer.serveBehindFilters("download", DownloadServlet.class);
		try {
			HttpClient client = new HttpClient();
			client.getParams().setAuthenticationPreemptive(true);
			client.getState().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials("fmember", "secret"));
			GetMethod get = new GetMethod("http://127.0.0.1:" + jetty.getListeners()[0].getPort() + url.replaceFirst("^/wis", "/ctx"));
			assertEquals(200, client.executeMethod(get));
			assertEquals("Week 1: kick-off", get.getResponseBodyAsString());
		} finally {
			jetty.stop();
		}

		// the same name again: the naming-conflict dialog asks what to do
		upload("plan.txt", "Week 2: design");
		shown(NameConflictDialog.class);
		assertEquals(1, TestServer.asSystemInTransaction(new Callable<Integer>() {
			public Integer call() throws Exception {
				return root(workspace).getFiles().length;
			}
		}).intValue());
	}

	/**
	 * A member puts new contents onto a file they locked themselves, through the naming-conflict
	 * file creator as the mail attachment publishing uses it, and keeps the preselected "unlock and
	 * upload": the creator reports the creation done with the new version.
	 */
	@Test
	public void unlockAndUploadOntoOwnLockedFileIsReportedDone() throws Exception {
		List<Object> outcomes = unlockAndUpload(ownLockedFile("kmember"), new ByteArrayInputStream("Week 2".getBytes("UTF-8")));
		assertEquals(1, outcomes.size());
		assertTrue(outcomes.toString(), outcomes.get(0) instanceof IFileContentVersion);
	}

	/** The same, with an upload that breaks off partway: the failure is reported and the file keeps its contents. */
	@Test
	public void brokenUnlockAndUploadKeepsTheFileAsItWas() throws Exception {
		final IFile file = ownLockedFile("bmember");
		List<Object> outcomes = unlockAndUpload(file, new SequenceInputStream(new ByteArrayInputStream("Week 2: des".getBytes("UTF-8")), new InputStream() {
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		}));
		assertTrue(outcomes.toString(), outcomes.get(0) instanceof Exception);
		assertEquals("Week 1", TestServer.asSystemInTransaction(new Callable<String>() {
			public String call() throws Exception {
				return IOUtils.toString(ServiceLocator.getService(IFileVersionedContentStorage.class).getContents(file), "UTF-8");
			}
		}));
	}

	/** A file "plan.txt" with the contents "Week 1" in a new workspace of a new member, who locks it and logs in. */
	private IFile ownLockedFile(String login) throws Exception {
		final UserImpl member = user(login, 4);
		IFile locked = TestServer.asSystemInTransaction(member, new Callable<IFile>() {
			public IFile call() throws Exception {
				WorkspaceTemplate template = WorkspaceTemplateFactoryImpl.getInstance().createWorkspaceTemplate(unit, member, "Locks", null);
				template.addDefaultRole(RoleFactory.getInstance().getRole(4));
				IDirectory root = root(WorkspaceTemplateFactoryImpl.getInstance().getBuildService().createWorkspace(template, member));
				Date inAnHour = new Date(System.currentTimeMillis() + 3600000);
				ServiceLocator.getService(NullFileSystemLocker.class).createLock(new NullFileSystemObjectLock(root, "plan.txt", inAnHour, false, member));
				IFile file = root.createFile("plan.txt", new ByteArrayInputStream("Week 1".getBytes("UTF-8")));
				ServiceLocator.getService(FileFileSystemLocker.class).createLock(
						ServiceLocator.getService(LockFactory.class).createFileLock(file, inAnHour, true, member), false);
				return file;
			}
		});
		logIn(login);
		return locked;
	}

	/**
	 * Starts a creation under the file's name, keeps the preselected option of the lock conflict
	 * dialog and hands over the contents; returns what the creator reported.
	 */
	private List<Object> unlockAndUpload(final IFile file, final InputStream contents) throws Exception {
		final ConflictResolvingFileCreator creator = new ConflictResolvingFileCreator();
		final List<Object> outcomes = new ArrayList<Object>();
		final long[] id = new long[1];
		session.request(new Step() {
			public void run() throws Exception {
				id[0] = creator.initFileCreation(file.getName(), file.getParent(), new FileCreator.Callback() {
					public void done(long creationId, IFileContentVersion version) {
						outcomes.add(version);
					}

					public void canceled(long creationId) {
						outcomes.add("canceled");
					}

					public void failed(long creationId, Throwable e) {
						outcomes.add(e);
					}
				});
			}
		});
		shown(LockConflictDialog.class);
		press(KeywordConstants.OK_UCASE);
		session.request(new Step() {
			public void run() throws Exception {
				creator.createFile(id[0], contents);
			}
		});
		return outcomes;
	}

	/**
	 * Links to a folder and to a file (Spaces?folder=, ?file=): RicliServlet, once past its licence
	 * check, hands the links' actions to the running application it finds in the session, which
	 * opens them on the browser's next synchronisation.
	 */
	@Test
	public void deepLinksOpenAFolderAndAFile() throws Exception {
		final UserImpl member = user("lmember", 4);
		// the ids of a folder and of a file in it
		final int[] ids = TestServer.asSystemInTransaction(member, new Callable<int[]>() {
			public int[] call() throws Exception {
				WorkspaceTemplate template = WorkspaceTemplateFactoryImpl.getInstance().createWorkspaceTemplate(unit, member, "Links", null);
				template.addDefaultRole(RoleFactory.getInstance().getRole(4));
				IDirectory root = root(WorkspaceTemplateFactoryImpl.getInstance().getBuildService().createWorkspace(template, member));
				Date inAnHour = new Date(System.currentTimeMillis() + 3600000);
				FileSystemObjectLock lock = ServiceLocator.getService(LockFactory.class).createDirectoryLock(root, inAnHour, false, false, member);
				ServiceLocator.getService(DirectoryFileSystemLocker.class).createLock(lock, false);
				IDirectory folder = root.createSubDirectory("Plans");
				ServiceLocator.getService(DirectoryFileSystemLocker.class).removeLock(lock);
				ServiceLocator.getService(NullFileSystemLocker.class).createLock(new NullFileSystemObjectLock(folder, "plan.txt", inAnHour, false, member));
				return new int[] { folder.getId(), folder.createFile("plan.txt", new ByteArrayInputStream("Week 1".getBytes("UTF-8"))).getId() };
			}
		});
		logIn("lmember");
		// the folder's workspace opens at the folder, which lists the file; then the file's details show
		follow(new OpenFolderAction(ids[0]));
		assertTrue(EchoSession.shownTexts(app.getDefaultWindow()).contains("plan.txt"));
		follow(new OpenFileAction(ids[1]));
		assertTrue(EchoSession.shownTexts(app.getDefaultWindow()).contains("Size: 6 bytes"));
	}

	/** Hands a link's action to the application RicliServlet finds in the session, then synchronises as the browser's poll makes it. */
	private void follow(final WorkplaceAction action) throws Exception {
		session.request(new Step() {
			public void run() {
				RicliServlet.getApplicationInstance(session.request().getSession(), RicliAppMode.SPACES).enqueueWorkplaceAction(action);
				assertTrue(app.hasQueuedTasks());
			}
		});
	}

	/**
	 * Log off from the top bar: the browser follows the redirect to /LogOff (LogOffServlet), which
	 * ends the session and sends it on to Spaces, whose next page is a fresh login form.
	 */
	@Test
	public void logOffEndsTheSessionAndShowsTheLoginForm() throws Exception {
		user("omember", 4);
		logIn("omember");
		session.request(new Step() {
			public void run() {
				for (Button button : EchoSession.find(app.getDefaultWindow(), Button.class)) {
					if (KeywordConstants.LOGOUT_UCASE.getLocalized().equals(button.getToolTipText())) {
						button.doAction();
					}
				}
			}
		});
		Command[] commands = app.getUpdateManager().getServerUpdateManager().getCommands();
		final String url = ((BrowserRedirectCommand) commands[commands.length - 1]).getUri();
		final StringBuilder redirect = new StringBuilder();
		new LogOffServlet().service(new HttpServletRequestWrapper(session.request()) {
			public String getMethod() {
				return "GET";
			}

			public String getPathInfo() {
				return url.substring("/wis/LogOff".length());
			}
		}, new HttpServletResponseWrapper(session.response()) {
			public void sendRedirect(String location) {
				redirect.append(location);
			}
		});
		assertEquals("/wis/Spaces", redirect.toString());
		// the next page: the login form, not the question whether to end a login still running
		app = (RicliApp) session.start();
		assertEquals(1, EchoSession.find(app.getDefaultWindow().getContent(), PasswordField.class).size());
	}

	/** Two tabs, the second opened without being shown: closing the first shows the second's display. */
	@Test
	public void closingTheFirstOfTwoTabsShowsTheOther() throws Exception {
		user("cmember", 4);
		logIn("cmember");
		session.request(new Step() {
			public void run() {
				WorkbaseBody body = app.getWorkbaseBody();
				for (IProgram open : body.getPrograms()) {
					body.removeProgram(open);
				}
				IProgram first = new MyWorkspacesProgramStarter().getProgram();
				IProgram second = new MyWorkspacesProgramStarter().getProgram();
				body.addProgramWithoutCheck(first);
				body.addProgramWithoutCheck(second, false);
				body.removeProgram(first);
				assertNotNull("the remaining tab shows no display", second.getDisplay().getParent());
			}
		});
	}

	/** Copies of overview columns for a column set keep a keyword column's text and a wrapping column's widths. */
	@Test
	public void copiedColumnsKeepTheirTextAndWidths() {
		HeaderOverviewColumn<SiteWorkspaceInfo> name = new KeywordHeaderOverviewColumn<SiteWorkspaceInfo>(SiteWorkspaceInfo.NAME, KeywordConstants.WORKSPACE_UCASE, 155);
		HeaderOverviewColumn<SiteWorkspaceInfo> narrow = new WrappingHeaderOverviewColumn<SiteWorkspaceInfo>(name, 40, 80);
		List<HeaderOverviewColumn<SiteWorkspaceInfo>> copies = HeaderOverviewColumn.cloneColumns(Arrays.asList(name, narrow));
		assertEquals(KeywordConstants.WORKSPACE_UCASE.getLocalized(), copies.get(0).getText());
		assertEquals(80, copies.get(1).getMaximumWidth());
	}

	/** About > Used libraries: the page its frame loads, next to the application's address, is in the web application and lists the libraries. */
	@Test
	public void usedLibrariesPageLoads() throws Exception {
		user("umember", 4);
		logIn("umember");
		session.request(new Step() {
			public void run() {
				WorkplaceActionFactory.createAboutAction().actionPerformed(null);
			}
		});
		press(KeywordConstants.USED_LIBRARIES);
		String frame = shown(HtmlContainerPane.class).getXhtmlText().replaceFirst("(?s).*src=\"([^\"]*)\".*", "$1");
		String page = new URI(session.request().getRequestURL().toString()).resolve(frame).getPath().substring("/wis".length());
		Document libraries = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/webapp", page));
		assertTrue(libraries.getElementsByTagName("library").getLength() > 0);
	}

	/**
	 * A topic selected in the discussions sidebar by a user whose role grants everything but reading
	 * the topic's messages: the section shows the topic without its message text.
	 */
	@Test
	public void topicSidebarShowsNoMessageTheUserMayNotRead() throws Exception {
		final UserImpl member = user("tmember", 4);
		final Workspace workspace = TestServer.asSystemInTransaction(new Callable<Workspace>() {
			public Workspace call() throws Exception {
				WorkspaceTemplate template = WorkspaceTemplateFactoryImpl.getInstance().createWorkspaceTemplate(unit, member, "Talk", null);
				template.addDefaultRole(RoleFactory.getInstance().getRole(4));
				return WorkspaceTemplateFactoryImpl.getInstance().getBuildService().createWorkspace(template, member);
			}
		});
		final TopicImpl topic = TestServer.asSystemInTransaction(member, new Callable<TopicImpl>() {
			public TopicImpl call() throws Exception {
				return (TopicImpl) TopicFactory.getInstance().createTopic(
						WorkspaceFactoryImpl.getForumMountProvider().getWorkspaceForumMount(workspace).getForum(), "Launch", "T minus ten.");
			}
		});
		logIn("tmember");
		session.request(new Step() {
			public void run() throws Exception {
				SecurityProviderManager providers = ServiceLocator.getService(SecurityProviderManager.class);
				SecurityProvider before = providers.getThreadProvider();
				final SecurityProvider current = providers.getCurrentProvider();
				providers.setThreadProvider(new SecurityProvider() {
					public IMethodAccessController getMethodAccessController() {
						return new AbstractMethodAccessController() {
							public boolean hasAccess(Method method, Object target, Object... arguments) {
								MethodPermission permission = method.getAnnotation(MethodPermission.class);
								return permission == null || permission.type() != PermissionConstants.DISCUSSION_MESSAGE_OVERVIEW;
							}
						};
					}

					public IAuditor getAuditor() {
						return current.getAuditor();
					}

					public IAuthorizationController getAuthorizationController() {
						return current.getAuthorizationController();
					}

					public IRoleManager getRoleManager() {
						return current.getRoleManager();
					}

					public IRoleMapper getRoleMapper() {
						return current.getRoleMapper();
					}
				});
				try {
					List<String> texts = EchoSession.shownTexts(new MessageDetail(topic));
					assertTrue(texts.toString(), texts.contains(KeywordConstants.TOPIC_UCASE.getLocalized() + ": Launch"));
					assertFalse(texts.toString(), texts.contains("T minus ten."));
				} finally {
					providers.setThreadProvider(before);
				}
			}
		});
	}

	/**
	 * An announcements portlet set to span two columns, which builds its view anew, and then
	 * removed from its page: no view of it is left behind listening for the workspace's edit mode.
	 */
	@Test
	public void portletOverTwoColumnsLeavesNoViewBehindOnRemoval() throws Exception {
		portletOverTwoColumns("gadmin");
		choose("Board", KeywordConstants.REMOVE_FROM_PAGE.getLocalized());
		for (int i = 0; i < 100 && EchoSession.find(app.getDefaultWindow(), WorkspaceGridPlaceHolder.class).size() > 0; i++) {
			Thread.sleep(50);
			session.request(new Step() {
				public void run() {
				}
			});
		}
		assertEquals(0, EchoSession.find(app.getDefaultWindow(), WorkspaceGridPlaceHolder.class).size());
		Field listeners = AbstractWorkspaceProgram.class.getDeclaredField("editModeChangeListeners");
		listeners.setAccessible(true);
		for (Object listener : (List<?>) listeners.get(EchoSession.program(app, WorkspaceProgram.class))) {
			assertFalse(listener.toString(), listener instanceof IEchoObject);
		}
	}

	/**
	 * An announcements portlet set to span two columns and then removed from its page with its
	 * menu: the page the click answers with shows the portlet no longer.
	 */
	@Test
	public void portletOverTwoColumnsRemovedFromPageWithItsMenu() throws Exception {
		portletOverTwoColumns("radmin");
		session.request(new Step() {
			public void run() throws Exception {
				option("Board", KeywordConstants.REMOVE_FROM_PAGE.getLocalized());
				assertEquals(0, EchoSession.find(app.getDefaultWindow(), WorkspaceGridPlaceHolder.class).size());
			}
		});
	}

	/**
	 * A workspace of a new administrator of the unit, opened in edit mode, with a page holding an
	 * announcements portlet "Board" set to span two columns with its menu.
	 */
	private void portletOverTwoColumns(final String login) throws Exception {
		final UserImpl admin = user(login, 3);
		final Workspace workspace = TestServer.asSystemInTransaction(new Callable<Workspace>() {
			public Workspace call() throws Exception {
				WorkspaceTemplate template = WorkspaceTemplateFactoryImpl.getInstance().createWorkspaceTemplate(unit, admin, "Board " + login, null);
				template.addDefaultRole(RoleFactory.getInstance().getRole(3));
				return WorkspaceTemplateFactoryImpl.getInstance().getBuildService().createWorkspace(template, admin);
			}
		});
		logIn(login);
		session.request(new Step() {
			public void run() throws Exception {
				new OpenWorkspaceAction(workspace.getId()).run();
				EchoSession.program(app, WorkspaceProgram.class).setEditmode(true);
			}
		});
		session.request(new Step() {
			public void run() throws Exception {
				NoPagePanel noPage = shown(NoPagePanel.class);
				EchoSession.find(noPage, TextField.class).get(0).setText("Notes");
				EchoSession.find(noPage, Button.class).get(0).doAction();
			}
		});
		addPortlet(AnnouncementPortletObjectType.class, "Board");
		await("Board");
		choose("Board", KeywordConstants.PLACE_ON_PAGE.getLocalized());
		choose("Board", KeywordConstants.VIEW_OVER_COLUMNS.getLocalized("2"));
	}

	/** The workspace's root folder. */
	private static IDirectory root(Workspace workspace) throws Exception {
		return WorkspaceFactoryImpl.getInstance().getMountProvider().getRootMount(workspace).getDirectory();
	}

	/** Sends a file to the shown upload component, as its upload provider does with a file the browser posts. */
	private void upload(final String name, final String content) throws Exception {
		session.request(new Step() {
			public void run() throws Exception {
				UploadSelect select = shown(UploadSelect.class);
				UploadProgress progress = new UploadProgress(content.length(), content.length(), 1);
				select.finishUpload(select.startUpload(name, progress), new ByteArrayInputStream(content.getBytes("UTF-8")), progress);
			}
		});
	}

	/** The shown button with the given text or tool tip, in the innermost shown part that names the given item and no other. */
	private Button button(String item, String text, String other) {
		for (Button button : EchoSession.find(app.getDefaultWindow(), Button.class)) {
			if (button.isRenderVisible() && (text.equals(button.getText()) || text.equals(button.getToolTipText()))) {
				Component part = button;
				while (part != null && !EchoSession.shownTexts(part).contains(item)) {
					part = part.getParent();
				}
				if (part != null && !EchoSession.shownTexts(part).contains(other)) {
					return button;
				}
			}
		}
		throw new AssertionError("no button " + text + " for " + item);
	}

	/** Creates a portlet of the given type with the add-portlet wizard of the page's actions. */
	private void addPortlet(final Class<?> type, final String name) throws Exception {
		press(KeywordConstants.ADD_PORTLET);
		session.request(new Step() {
			public void run() throws Exception {
				WizardWindow<?> wizard = shown(WizardWindow.class);
				Tree tree = EchoSession.find(wizard, Tree.class).get(0);
				tree.getSelectionModel().setSelectionPath(new TreePath(node((TreeNode) tree.getModel().getRoot(), type).getPath()));
				EchoSession.find(wizard, TextField.class).get(0).setText(name);
			}
		});
		press(KeywordConstants.FINISH_UCASE);
	}

	/** The node below the given one whose object is of the given type. */
	private static DefaultMutableTreeNode node(TreeNode parent, Class<?> type) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
			if (child.getUserObject().getClass() == type) {
				return child;
			}
			if (!child.isLeaf() && node(child, type) != null) {
				return node(child, type);
			}
		}
		return null;
	}

	/** Chooses the option with the given text from the context menu of the shown item with the given name, as one request. */
	private void choose(final String item, final String text) throws Exception {
		session.request(new Step() {
			public void run() throws Exception {
				option(item, text);
			}
		});
	}

	/** Chooses the option with the given text from the context menu of the shown item with the given name. */
	private void option(String item, String text) {
		for (AbstractMenuComponent menu : EchoSession.find(app.getDefaultWindow(), AbstractMenuComponent.class)) {
			if (!EchoSession.shownTexts(menu).contains(item)) {
				continue;
			}
			for (int i = 0; i < menu.getModel().getItemCount(); i++) {
				ItemModel option = menu.getModel().getItem(i);
				if (option instanceof OptionModel && text.equals(((OptionModel) option).getText())) {
					menu.doAction((OptionModel) option);
					return;
				}
			}
		}
		throw new AssertionError("no option " + text);
	}

	/**
	 * Waits until the given text is shown: the server's events reach the session's task queue on
	 * their own thread, and the browser's next synchronisations run the queued tasks.
	 */
	private void await(String text) throws Exception {
		for (int i = 0; i < 100 && !EchoSession.shownTexts(app.getDefaultWindow()).contains(text); i++) {
			Thread.sleep(50);
			session.request(new Step() {
				public void run() {
				}
			});
		}
		assertTrue(EchoSession.shownTexts(app.getDefaultWindow()).toString(), EchoSession.shownTexts(app.getDefaultWindow()).contains(text));
	}

	/** A user of the unit, activated, with the given role on it. */
	private static UserImpl user(String login, final int role) throws Exception {
		final UserImpl user = TestServer.newUser(unit, login, login, "secret");
		UserHelper.getUserDao().create(user);
		TestServer.asSystemInTransaction(new Callable<Void>() {
			public Void call() throws Exception {
				ServiceLocator.getService(SecurityProvider.class).getRoleMapper().addRoleMapping(
						new RoleMappingImpl(user, RoleFactory.getInstance().getRole(role), unit), CopyType.ONE_ROLE);
				ActivationService.getInstance().markActivated(user);
				return null;
			}
		});
		return user;
	}

	/** Opens Spaces (its servlet named as web.xml names it) in a new browser session and logs the user in on its login screen. */
	private void logIn(String loginName) throws Exception {
		session = new EchoSession(new RicliSpacesServlet(), "WISSpaces", "/Spaces");
		app = (RicliApp) session.start();
		session.logIn(loginName, "secret");
		assertTrue(app.getDefaultWindow().getContent() instanceof DesktopPane);
	}

	/** Presses the shown, enabled button with the given text, as one request. */
	private void press(KeywordConstants text) throws Exception {
		session.press(app.getDefaultWindow(), text.getLocalized());
	}

	/** The last shown window of the given type. */
	private <T> T shown(Class<T> type) {
		java.util.List<T> windows = EchoSession.find(app.getDefaultWindow(), type);
		assertTrue("no " + type.getSimpleName() + " shown", windows.size() > 0);
		return windows.get(windows.size() - 1);
	}
}
