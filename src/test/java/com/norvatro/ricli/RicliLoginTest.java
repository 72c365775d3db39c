package com.norvatro.ricli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvatro.echo.app.ClickContainer;
import com.norvatro.echo.app.OverviewTable;
import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.HtmlContainerPane;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.localization.impl.DefaultMessagesProvider;
import com.norvatro.ricli.components.image.OsgiBundleResourceLoader;
import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.components.wizard.impl.WizardWindow;
import com.norvatro.ricli.program.studio.selectors.tools.Tool;
import com.norvatro.workplace.embedder.Activator;
import com.norvatro.workplace.embedder.EmbeddedApplication;
import com.norvatro.workplace.embedder.EmbeddedApplicationManager;
import com.norvatro.workplace.embedder.InMemoryApplicationManager;
import com.norvatro.workplace.embedder.PrefsApplicationManager;
import com.norvatro.workplace.embedder.spaces.BarExtensionManager;
import com.norvatro.workplace.embedder.spaces.EmbeddedApplicationExtensionProvider;
import com.norvatro.workplace.embedder.studio.EmbeddedApplicationConfigTool;
import com.norvatro.workplace.embedder.util.ImageProvider;
import nextapp.echo.extras.app.menu.OptionModel;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.PreferencesService;
import com.norvatro.osgi.AbstractBundleActivator;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.ricli.components.FileSystemResourceImageReference;
import com.norvatro.ricli.login.customization.LoginPaneCustomizer;
import com.norvatro.services.ServiceHelper;
import com.norvatro.services.api.Locations;
import com.norvatro.workplace.gui.customization.impl.DefaultLoginPaneCustomizer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import org.apache.commons.io.FileUtils;
import org.osgi.util.tracker.ServiceTracker;
import com.norvatro.plugins.assistant.AssistantPlugin;
import com.norvatro.plugins.contentmanagement.ContentManagement;
import com.norvatro.plugins.discussions.DiscussionsPlugin;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateFactoryImpl;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitFactoryImpl;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserFactoryImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.EchoSession.Step;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardNavigatorHelper;
import com.norvatro.ricli.components.wizard.impl.thumb.ThumbnailWizardPane;
import com.norvatro.ricli.components.workbase.DesktopPane;
import com.norvatro.ricli.components.workbase.bar.WorkbaseBarExtension;
import com.norvatro.ricli.login.LoginPane;
import com.norvatro.ricli.program.IProgram;
import com.norvatro.ricli.program.studio.dashboard.DashboardProgam;
import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.program.studio.selectors.unit.UnitManagementProgram;
import com.norvatro.ricli.program.studio.usermanagement.entity.group.GroupManagementProgram;
import com.norvatro.ricli.program.studio.usermanagement.entity.user.UserManagementProgram;
import com.norvatro.ricli.program.studio.usermanagement.entity.user.add.WizardAddUserPropertiesDescriptor;
import com.norvatro.ricli.program.studio.usermanagement.entity.unit.properties.UnitEmailSettings;
import com.icegreen.greenmail.util.GreenMail;
import com.norvatro.services.dao.TestDatabase;
import javax.mail.internet.MimeMessage;
import com.norvatro.ricli.program.search.SearchProgram;
import com.norvatro.ricli.program.studio.sitemanagement.SiteManagementProgram;
import com.norvatro.ricli.program.studio.sitemanagement.properties.WorkspacePropertiesWindow;
import com.norvatro.ricli.program.studio.usermanagement.role.assignment.EntityRoleManagementWindow;
import com.norvatro.ricli.program.studio.usermanagement.role.assignment.RoleCopyDialog;
import java.util.Collection;
import nextapp.echo.extras.app.ContextMenu;
import com.norvatro.ricli.program.workspace.WorkspaceProgram;
import com.norvatro.jdc.QueryExecuter;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.locking.NullFileSystemObjectLock;
import com.norvatro.plugins.searchengine.Searchengine;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.ricli.program.workspace.actions.WorkspaceProgramActionFactory;
import com.norvatro.ricli.servlet.error.ErrorServlet;
import com.norvatro.ricli.servlet.error.impl.DefaultErrorApp;
import com.norvatro.ricli.servlet.error.impl.DefaultErrorAppServlet;
import com.norvatro.ricli.servlet.ricli.RicliSpacesServlet;
import com.norvatro.ricli.servlet.ricli.RicliStudioServlet;
import com.norvatro.ricli.servlet.ricli.session.SessionManagementServlet;
import com.norvatro.security.PrivilegedServiceImpl;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.authentication.activation.ActivationService;
import com.norvatro.security.roles.IRoleMapper.CopyType;
import com.norvatro.security.roles.Role;
import com.norvatro.security.roles.impl.RoleManager;
import com.norvatro.security.roles.RoleFactory;
import com.norvatro.security.roles.RoleMappingImpl;
import com.norvatro.server.BaseServer;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponseWrapper;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Button;
import nextapp.echo.app.Component;
import nextapp.echo.app.PasswordField;
import nextapp.echo.app.RadioButton;
import nextapp.echo.app.TextField;
import nextapp.echo.app.WindowPane;
import nextapp.echo.extras.app.menu.ItemModel;
import nextapp.echo.extras.app.menu.OptionModel;
import nextapp.echo.extras.app.TabPane;
import nextapp.echo.extras.app.layout.TabPaneLayoutData;
import nextapp.echo.webcontainer.WebContainerServlet;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.program.studio.usermanagement.role.RoleManagementProgram;
import com.norvatro.ricli.program.studio.usermanagement.role.RolePropertiesWindow;
import com.norvatro.ricli.program.studio.usermanagement.role.permissiontree.PermissionCheckBox;
import com.norvatro.ricli.program.studio.usermanagement.role.permissiontree.RoleEntryTreeNode;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.permissions.WisPermissionFactory;
import nextapp.echo.extras.app.Tree;
import com.norvatro.echo.app.tree.TreeNode;
import nextapp.echo.extras.app.tree.TreePath;

import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.osgi.bundle.BundleLocatorFactory;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.locking.LockFactory;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.services.context.ContextThreadFactory;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.services.transaction.TransactionTemplateFactory;
import com.norvatro.templatemanagement.harvest.api.TemplateProvider;
import java.util.Collections;
import org.osgi.framework.ServiceReference;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The browser UI's jobs, driven in-process through Echo3's application API on the server as it
 * stands behind its licence check: the Spaces and Studio servlets' application instances, their
 * screens' own fields, buttons and menus, each step inside the server's ContextFilter as a request
 * would be. The servlets themselves serve nothing (their licence check stays in the way of every
 * request).
 */
public class RicliLoginTest {

	private static BaseServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestServer.serverBehindLicenceCheck(UserManagement.class, NotificationPlugin.class, ContentManagement.class,
				DiscussionsPlugin.class, FileSystem.class, AssistantPlugin.class, Searchengine.class);
		// as BaseServer.registerListeners after startPlugins: the search engine indexes what is created
		Searchengine.getInstance().registerVetoListeners();
		Searchengine.getInstance().registerNonVetoListeners();
		// BaseServer.initialize marks the server started as its last step, with the time of it
		TestServer.setStarted(server, true);
		Field date = BaseServer.class.getDeclaredField("dateStarted");
		date.setAccessible(true);
		date.set(server, new Date());
		// the servlet web.xml loads on startup for the sessions' bookkeeping
		sessions.init();
	}

	private static final SessionManagementServlet sessions = new SessionManagementServlet();

	@AfterClass
	public static void stopServer() throws Exception {
		sessions.destroy();
		EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
		notifier.removeVetoListener(Searchengine.getInstance());
		notifier.removeNonVetoListener(Searchengine.getInstance());
		Searchengine.getInstance().stop();
		TestServer.setStarted(server, false);
	}

	private EchoSession session;
	private RicliApp app;
	private ApplicationInstance instance;

	@Test
	public void loginScreenRefusesAWrongPasswordAndLetsTheUserIn() throws Exception {
		user(unit("Login unit"), "bjones");

		open(new RicliSpacesServlet(), "/Spaces");
		assertTrue(app.getDefaultWindow().getContent() instanceof LoginPane);

		session.logIn("bjones", "wrong");
		assertTrue(app.getDefaultWindow().getContent() instanceof LoginPane);
		assertTrue(EchoSession.shownTexts(app.getDefaultWindow()).toString(), EchoSession.shownTexts(app.getDefaultWindow()).contains(KeywordConstants.INVALID_USERNAME_PASSWORD.getLocalized()));

		session.logIn("bjones", "secret");
		// a user who never logged in before is led through the first-login wizard
		assertTrue(app.getDefaultWindow().getContent() instanceof ThumbnailWizardPane);
		assertTrue(EchoSession.shownTexts(app.getDefaultWindow()).toString(), EchoSession.shownTexts(app.getDefaultWindow()).contains(KeywordConstants.ACTIVATE_ACCOUNT.getLocalized()));
	}

	/**
	 * The login page customised by the customization bundle's customizer, registered as its Activator.doStart does (the
	 * activator refuses without a licence): with logo-lp.png in the data location the login pane
	 * shows that image; without it, the pane keeps the gap instead.
	 */
	@Test
	public void loginPageShowsTheCustomLogo() throws Exception {
		Locations locations = ServiceLocator.getService(Locations.class);
		File logo = new File(locations.getDataLocation(), "logo-lp.png");
		FileUtils.copyURLToFile(RicliApp.class.getResource("style/silverblue/Tree/IconSmall_Document.png"), logo);
		OsgiServiceRegistration registration = ServiceLocator.getService(OsgiServiceRegistration.class);
		// the locations in the framework, as BaseServer.initialize registers them
		ServiceHelper.getInstance().loadService(Locations.class, locations);
		ServiceTracker tracker = OsgiServiceLocator.getInstance().trackService(registration.getBundleContext(), Locations.class);
		DefaultLoginPaneCustomizer customizer = new DefaultLoginPaneCustomizer();
		registration.registerService(LoginPaneCustomizer.class, customizer);
		try {
			open(new RicliSpacesServlet(), "/Spaces");
			assertEquals(Arrays.asList(Arrays.toString(FileUtils.readFileToByteArray(logo))), customLogos());

			logo.delete();
			open(new RicliSpacesServlet(), "/Spaces");
			assertTrue(app.getDefaultWindow().getContent() instanceof LoginPane);
			assertEquals(0, customLogos().size());
		} finally {
			registration.unregisterService(LoginPaneCustomizer.class, customizer);
			tracker.close();
			registration.unregisterService(Locations.class, locations);
		}
	}

	/** The images of the login page read from files, with the bytes they render. */
	private List<String> customLogos() throws Exception {
		List<String> logos = new ArrayList<String>();
		for (ImageIcon icon : EchoSession.find(app.getDefaultWindow().getContent(), ImageIcon.class)) {
			if (icon.get(ImageIcon.PROPERTY_IMAGE) instanceof FileSystemResourceImageReference) {
				ByteArrayOutputStream image = new ByteArrayOutputStream();
				((FileSystemResourceImageReference) icon.get(ImageIcon.PROPERTY_IMAGE)).render(image);
				logos.add(Arrays.toString(image.toByteArray()));
			}
		}
		return logos;
	}

	/**
	 * Studio: a user given the User Administrator role on their unit (the role that grants
	 * STUDIO_LOGIN, which RicliApp.isStudioAllowed asks on the unit, and USER_ADD) logs in, and fills
	 * in and saves user management's new-user properties for the unit: the user is in the database.
	 * A user with no role there is refused Studio on the login screen.
	 */
	@Test
	public void studioAdministratorCreatesAUserAndOthersAreRefusedStudio() throws Exception {
		final UnitImpl unit = unit("Studio unit");
		final UserImpl admin = user(unit, "sadmin");
		final UserImpl plain = user(unit, "splain");
		new PrivilegedServiceImpl().doPrivileged(new Callable<Void>() {
			public Void call() throws Exception {
				Role userAdministrator = RoleFactory.getInstance().getRole(2);
				ServiceLocator.getService(SecurityProvider.class).getRoleMapper().addRoleMapping(
						new RoleMappingImpl(admin, userAdministrator, unit), CopyType.ONE_ROLE);
				ActivationService.getInstance().markActivated(admin);
				ActivationService.getInstance().markActivated(plain);
				return null;
			}
		});

		open(new RicliStudioServlet(), "/Studio");
		session.logIn("splain", "secret");
		assertTrue(app.getDefaultWindow().getContent() instanceof LoginPane);
		assertTrue(EchoSession.shownTexts(app.getDefaultWindow()).contains(KeywordConstants.UNAUTHORIZED_STUDIO_LOGIN.getLocalized()));

		open(new RicliStudioServlet(), "/Studio");
		session.logIn("sadmin", "secret");
		assertTrue(app.getDefaultWindow().getContent() instanceof DesktopPane);
		// Studio opens on its dashboard
		program(DashboardProgam.class);
		session.request(new Step() {
			public void run() throws Exception {
				addUser(UserContext.currentUser().getUnit(), "cmiller", "s3cret!", "s3cret!", "Carol", "", "Miller", "cmiller@example.org");
			}
		});
		User created = UserFactoryImpl.getInstance().getUser("cmiller");
		assertEquals("Carol Miller", created.getFullName());
		assertEquals(unit.getId(), created.getUnit().getId());

		// user management's list of the unit's users (found through the search module) shows them
		click(KeywordConstants.USER_MANAGEMENT.getLocalized());
		List<String> shown = EchoSession.shownTexts(program(UserManagementProgram.class).getDisplay());
		assertTrue(shown.toString(), shown.contains("Carol") && shown.contains("Miller"));

		// a unit below it, added from unit management's list and listed there
		click(KeywordConstants.UNIT_MANAGEMENT.getLocalized());
		press(program(UnitManagementProgram.class).getDisplay(), KeywordConstants.ADD_UCASE.getLocalized());
		fill("Sales");
		press(KeywordConstants.FINISH_UCASE);
		awaitShown(UnitManagementProgram.class, "Sales");

		// a group, added from group management (the user-management menu's Groups) and listed there
		chooseFromMenus(KeywordConstants.GROUPS_UCASE.getLocalized());
		press(program(GroupManagementProgram.class).getDisplay(), KeywordConstants.ADD_UCASE.getLocalized());
		fill("Reviewers");
		press(KeywordConstants.FINISH_UCASE);
		awaitShown(GroupManagementProgram.class, "Reviewers");
	}

	/**
	 * Studio: a supervisor of the top unit saves its e-mail settings (workplace URL and sender) on
	 * the unit's properties page and adds a user of the top unit through the add-user wizard; the
	 * invitation the wizard sends the new user is built from those settings and reaches the mail server.
	 */
	@Test
	public void studioAddsATopUnitUserAndTheInvitationIsBuilt() throws Exception {
		final UnitImpl top = (UnitImpl) UnitFactoryImpl.getInstance().getTopUnit();
		grant(user(top, "tsuper"), 1, top);
		GreenMail smtp = TestDatabase.mailServer();
		try {
			open(new RicliStudioServlet(), "/Studio");
			session.logIn("tsuper", "secret");
			session.request(new Step() {
				public void run() throws Exception {
					UnitEmailSettings settings = new UnitEmailSettings(top);
					EchoSession.find(settings.getComponent(), TextField.class).get(0).setText("http://workplace.example.org");
					EchoSession.find(settings.getComponent(), TextField.class).get(1).setText("workplace@example.org");
					assertTrue(settings.save());
					addUser(top, "dtop", "s3cret!", "s3cret!", "Dana", "", "Top", "dtop@example.org");
				}
			});
			User created = UserFactoryImpl.getInstance().getUser("dtop");
			assertEquals(top.getId(), created.getUnit().getId());
			assertTrue(smtp.waitForIncomingEmail(10000, 1));
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals("dtop@example.org workplace@example.org", mail.getAllRecipients()[0] + " " + mail.getFrom()[0]);
			assertTrue((String) mail.getContent(), ((String) mail.getContent()).contains("http://workplace.example.org/activateAccount?"));
		} finally {
			smtp.stop();
		}
	}

	/**
	 * Studio: a supervisor of the unit finds its workspace in workspace management's list (the
	 * kernel's index of workspaces), opens its role assignments from the list's menu and gives a
	 * member of the unit the Participant role there: the role mapping is stored.
	 */
	@Test
	public void studioSupervisorGivesAUserARoleOnAWorkspace() throws Exception {
		// below the top unit, whose shared roles it offers
		final UnitImpl unit = unit("Roles unit", UnitFactoryImpl.getInstance().getTopUnit());
		final UserImpl supervisor = user(unit, "rsuper");
		final UserImpl member = user(unit, "rmember");
		grant(supervisor, 1, unit);
		final Workspace workspace = TestServer.asSystemInTransaction(new Callable<Workspace>() {
			public Workspace call() throws Exception {
				WorkspaceTemplate template = WorkspaceTemplateFactoryImpl.getInstance().createWorkspaceTemplate(unit, supervisor, "Board", null);
				return WorkspaceTemplateFactoryImpl.getInstance().getBuildService().createWorkspace(template, supervisor);
			}
		});

		open(new RicliStudioServlet(), "/Studio");
		session.logIn("rsuper", "secret");
		click(KeywordConstants.WORKSPACE_MANAGEMENT.getLocalized());
		awaitShown(SiteManagementProgram.class, workspace.getDisplayName());
		assertTrue(EchoSession.shownTexts(program(SiteManagementProgram.class).getDisplay()).contains("Board"));

		// the workspace selected, its roles opened from the list's menu, the role assignments edited
		choose(program(SiteManagementProgram.class).getDisplay(), workspace.getDisplayName(), KeywordConstants.ROLES_UCASE.getLocalized());
		press(EchoSession.find(app.getDefaultWindow(), WorkspacePropertiesWindow.class).get(0), KeywordConstants.EDIT_UCASE.getLocalized());
		final EntityRoleManagementWindow roles = EchoSession.find(app.getDefaultWindow(), EntityRoleManagementWindow.class).get(0);
		// the member picked from the unit's entities on the left and added to the assignments on the right
		session.request(new Step() {
			public void run() throws Exception {
				select(EchoSession.find(roles, OverviewTable.class).get(0), "rmember");
			}
		});
		press(roles, KeywordConstants.SELECTION_UCASE.getLocalized());
		// the member's row selected on the right: its role chosen from the row's menu
		session.request(new Step() {
			public void run() throws Exception {
				OverviewTable assignments = null;
				for (OverviewTable table : EchoSession.find(roles, OverviewTable.class)) {
					if (row(table, "rmember") > -1) {
						assignments = table;
					}
				}
				select(assignments, "rmember");
			}
		});
		session.request(new Step() {
			public void run() throws Exception {
				for (ObjectDropDownMenu menu : EchoSession.find(roles, ObjectDropDownMenu.class)) {
					for (int i = 0; i < menu.getModel().getItemCount(); i++) {
						ItemModel item = menu.getModel().getItem(i);
						if (item instanceof OptionModel && "Participant".equals(((OptionModel) item).getText())) {
							menu.doAction((OptionModel) item);
						}
					}
				}
			}
		});
		press(roles, KeywordConstants.OK_UCASE.getLocalized());
		press(EchoSession.find(app.getDefaultWindow(), RoleCopyDialog.class).get(0), KeywordConstants.OK_UCASE.getLocalized());
		Collection<Role> stored = TestServer.asSystemInTransaction(new Callable<Collection<Role>>() {
			public Collection<Role> call() {
				return ServiceLocator.getService(SecurityProvider.class).getRoleMapper().getEntityRoles(workspace, member);
			}
		});
		assertEquals(Arrays.asList(RoleFactory.getInstance().getRole(4)), new ArrayList<Role>(stored));
	}

	/**
	 * Studio: a supervisor of the top unit opens the Participant's permissions from role
	 * management's list (the user-management menu's Roles): the tab shows the permission groups of
	 * roles.xml, and a permission's allow box shows the role's stored entry (the Participant may add
	 * files, not delete them).
	 */
	@Test
	public void studioShowsARolesPermissions() throws Exception {
		final Unit top = UnitFactoryImpl.getInstance().getTopUnit();
		grant(user((UnitImpl) top, "psuper"), 1, top);
		open(new RicliStudioServlet(), "/Studio");
		session.logIn("psuper", "secret");
		chooseFromMenus(KeywordConstants.ROLES_UCASE.getLocalized());
		choose(program(RoleManagementProgram.class).getDisplay(), "Participant", KeywordConstants.PERMISSIONS_UCASE.getLocalized());
		final Tree tree = EchoSession.find(EchoSession.find(app.getDefaultWindow(), RolePropertiesWindow.class).get(0), Tree.class).get(0);
		List<String> shown = EchoSession.shownTexts(tree);
		assertTrue(shown.toString(), shown.contains(KeywordConstants.FILES_UCASE.getLocalized()) && shown.contains(KeywordConstants.ROLE_ASSIGNMENTS.getLocalized()));

		final Map<PermissionConstants, Boolean> allowed = new HashMap<PermissionConstants, Boolean>();
		session.request(new Step() {
			public void run() throws Exception {
				tree.expandAll();
				tree.validate();
				for (PermissionConstants permission : new PermissionConstants[] { PermissionConstants.FILE_ADD, PermissionConstants.FILE_DELETE }) {
					allowed.put(permission, ((PermissionCheckBox) tree.getComponent(new TreePath(leaf((TreeNode) tree.getModel().getRoot(), permission).getPath()), 1)).isSelected());
				}
			}
		});
		assertEquals(Boolean.TRUE, allowed.get(PermissionConstants.FILE_ADD));
		assertEquals(Boolean.FALSE, allowed.get(PermissionConstants.FILE_DELETE));
	}

	/**
	 * Studio: a supervisor allows the Participant to delete files on the permissions tab and
	 * presses Cancel: the window asks before dropping the change, and once that is confirmed the
	 * Participant still may not delete files.
	 */
	@Test
	public void studioDropsCancelledPermissions() throws Exception {
		final Unit top = UnitFactoryImpl.getInstance().getTopUnit();
		grant(user((UnitImpl) top, "csuper"), 1, top);
		open(new RicliStudioServlet(), "/Studio");
		session.logIn("csuper", "secret");
		chooseFromMenus(KeywordConstants.ROLES_UCASE.getLocalized());
		choose(program(RoleManagementProgram.class).getDisplay(), "Participant", KeywordConstants.PERMISSIONS_UCASE.getLocalized());
		final RolePropertiesWindow window = EchoSession.find(app.getDefaultWindow(), RolePropertiesWindow.class).get(0);
		final Tree tree = EchoSession.find(window, Tree.class).get(0);
		session.request(new Step() {
			public void run() throws Exception {
				tree.expandAll();
				tree.validate();
				PermissionCheckBox box = (PermissionCheckBox) tree.getComponent(new TreePath(leaf((TreeNode) tree.getModel().getRoot(), PermissionConstants.FILE_DELETE).getPath()), 1);
				box.setSelected(true);
				box.doAction();
			}
		});
		press(window, KeywordConstants.CANCEL_UCASE.getLocalized());
		press(KeywordConstants.YES_UCASE);
		assertEquals(Boolean.FALSE, TestServer.asSystemInTransaction(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return new RoleManager().havePermission(new Role[] { RoleFactory.getInstance().getRole(4) }, WisPermissionFactory.getPermission(PermissionConstants.FILE_DELETE));
			}
		}));
	}

	/** The permission tree's leaf of the permission. */
	private static RoleEntryTreeNode leaf(TreeNode node, PermissionConstants permission) {
		if (node instanceof RoleEntryTreeNode && ((RoleEntryTreeNode) node).getPermission().equals(WisPermissionFactory.getPermission(permission))) {
			return (RoleEntryTreeNode) node;
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			RoleEntryTreeNode leaf = leaf(node.getChildAt(i), permission);
			if (leaf != null) {
				return leaf;
			}
		}
		return null;
	}

	/**
	 * Spaces: a member completes the first-login wizard through its own buttons and finds their
	 * workspace, built from a start-space template as the content management plug-in builds one,
	 * open on the desktop with its files tab.
	 */
	@Test
	public void memberCompletesTheFirstLoginAndSeesTheirWorkspace() throws Exception {
		final UnitImpl unit = unit("Spaces unit");
		final UserImpl member = user(unit, "amember");
		final Workspace workspace = TestServer.asSystemInTransaction(new Callable<Workspace>() {
			public Workspace call() throws Exception {
				WorkspaceTemplate template = WorkspaceTemplateFactoryImpl.getInstance().createWorkspaceTemplate(unit, member, "Home", "Own files");
				template.setStartSpace(true);
				template.update();
				// the role its members get: Participant
				template.addDefaultRole(RoleFactory.getInstance().getRole(4));
				return WorkspaceTemplateFactoryImpl.getInstance().getBuildService().createWorkspace(template, member);
			}
		});

		open(new RicliSpacesServlet(), "/Spaces");
		session.logIn("amember", "secret");
		press(KeywordConstants.NEXT_UCASE);
		session.request(new Step() {
			public void run() throws Exception {
				for (PasswordField field : EchoSession.find(app.getDefaultWindow(), PasswordField.class)) {
					field.setText("s3cret!");
				}
			}
		});
		press(KeywordConstants.NEXT_UCASE);
		press(KeywordConstants.FINISH_UCASE);
		assertTrue(app.getDefaultWindow().getContent() instanceof DesktopPane);
		final WorkspaceProgram program = program(WorkspaceProgram.class);
		assertEquals(workspace.getDisplayName(), program.getTitle());

		// the member may open its files: the files module adds its tab
		List<String> tabs = new ArrayList<String>();
		for (TabPane tabPane : EchoSession.find(program.getDisplay(), TabPane.class)) {
			for (Component tab : tabPane.getComponents()) {
				tabs.add(((TabPaneLayoutData) tab.getLayoutData()).getTitle());
			}
		}
		assertTrue(tabs.toString(), tabs.contains(WorkspaceProgramActionFactory.createOpenFilesTabAction(program).getName()));
	}

	/**
	 * Spaces' search bar: a file in the member's workspace, indexed by the search engine once its
	 * transaction commits, is found by the term typed into the bar; the search program lists it, and
	 * the result's "open containing folder" opens the workspace on its files.
	 */
	@Test
	public void searchBarFindsAFileAndOpensItsWorkspace() throws Exception {
		final UnitImpl unit = unit("Search unit");
		final UserImpl member = user(unit, "smember");
		final Workspace workspace = TestServer.asSystemInTransaction(new Callable<Workspace>() {
			public Workspace call() throws Exception {
				WorkspaceTemplate template = WorkspaceTemplateFactoryImpl.getInstance().createWorkspaceTemplate(unit, member, "Research", null);
				template.addDefaultRole(RoleFactory.getInstance().getRole(4));
				ActivationService.getInstance().markActivated(member);
				return WorkspaceTemplateFactoryImpl.getInstance().getBuildService().createWorkspace(template, member);
			}
		});
		TestServer.asSystemInTransaction(member, new Callable<IFile>() {
			public IFile call() throws Exception {
				IDirectory root = WorkspaceFactoryImpl.getInstance().getMountProvider().getRootMount(workspace).getDirectory();
				ServiceLocator.getService(NullFileSystemLocker.class).createLock(new NullFileSystemObjectLock(root, "minutes.txt",
						new Date(System.currentTimeMillis() + 60000), false, member));
				ServiceLocator.getService(NullFileSystemLocker.class).createLock(new NullFileSystemObjectLock(root, "agenda.txt",
						new Date(System.currentTimeMillis() + 60000), false, member));
				root.createFile("agenda.txt", new ByteArrayInputStream("The wombat committee meets on Friday.".getBytes("UTF-8")));
				return root.createFile("minutes.txt", new ByteArrayInputStream("The quokka committee met on Tuesday.".getBytes("UTF-8")));
			}
		});
		for (long deadline = System.currentTimeMillis() + 30000; ((Number) QueryExecuter.executeScalar("SELECT count(*) FROM se_documentqueue")).longValue() > 0; Thread.sleep(100)) {
			assertTrue(System.currentTimeMillis() < deadline);
		}

		open(new RicliSpacesServlet(), "/Spaces");
		session.logIn("smember", "secret");
		searchBar("quokka");
		final SearchProgram search = program(SearchProgram.class);
		assertTrue(EchoSession.shownTexts(search.getDisplay()).toString(), EchoSession.shownTexts(search.getDisplay()).contains("minutes.txt"));


		// the result selected in its list, its folder opened from the list's menu
		choose(search.getDisplay(), "minutes.txt", KeywordConstants.OPEN_CONTAINING_FOLDER_UCASE.getLocalized());
		WorkspaceProgram opened = program(WorkspaceProgram.class);
		assertEquals(workspace.getDisplayName(), opened.getTitle());
		assertTrue(EchoSession.shownTexts(opened.getDisplay()).toString(), EchoSession.shownTexts(opened.getDisplay()).contains("minutes.txt"));

		// a second term in the bar while the search is open: asked, the open search is reused for it
		searchBar("wombat");
		press(KeywordConstants.NO_UCASE);
		assertEquals(KeywordConstants.SEARCH_UCASE_TERM.getLocalized("wombat"), search.getTitle());
		assertTrue(EchoSession.shownTexts(search.getDisplay()).toString(), EchoSession.shownTexts(search.getDisplay()).contains("agenda.txt"));
	}

	/**
	 * An embedded application added through its Studio tool's wizard and opened in Spaces from
	 * the bar's applications menu, as a program showing the application's page. The embedder bundle's Activator
	 * refuses without a licence: what its doStart sets up is set up here, on the server's framework,
	 * with the messages its packaged bundle ships.
	 */
	@Test
	public void embeddedApplicationAddedInStudioOpensInSpaces() throws Exception {
		final UserImpl member = user(unit("Embedding unit"), "emember");
		new PrivilegedServiceImpl().doPrivileged(new Callable<Void>() {
			public Void call() throws Exception {
				ActivationService.getInstance().markActivated(member);
				return null;
			}
		});
		BundleContext context = ServiceLocator.getService(OsgiServiceRegistration.class).getBundleContext();
		Bundle embedder = null;
		for (Bundle bundle : context.getBundles()) {
			if ("com.norvatro.workplace.embedder".equals(bundle.getSymbolicName())) {
				embedder = bundle;
			}
		}
		ImageProvider images = new ImageProvider(new OsgiBundleResourceLoader(context));
		IMessagesProvider messages = new DefaultMessagesProvider("messages", embedder.loadClass(Activator.class.getName()).getClassLoader(),
				(CurrentLocaleService) context.getService(context.getServiceReference(CurrentLocaleService.class.getName())));
		EmbeddedApplicationManager manager = new PrefsApplicationManager(
				(PreferencesService) context.getService(context.getServiceReference(PreferencesService.class.getName())), messages);
		manager.init();
		BarExtensionManager bar = new BarExtensionManager(context, images, manager);
		bar.start();
		final Tool tool = new EmbeddedApplicationConfigTool(embedder, manager, images, messages);
		try {
			// Studio: the tool's program as its tool menu starts it; Add, the wizard filled in, Finish
			open(new RicliStudioServlet(), "/Studio");
			session.request(new Step() {
				public void run() throws Exception {
					for (Button button : EchoSession.find(tool.createProgramStarter(null).getProgram().getDisplay(), Button.class)) {
						if ("Add".equals(button.getText())) {
							button.doAction();
						}
					}
					List<TextField> fields = EchoSession.find(EchoSession.find(app.getDefaultWindow(), WizardWindow.class).get(0), TextField.class);
					fields.get(0).setText("Intranet");
					fields.get(1).setText("http://intranet.example.org/?a=1&b=2");
				}
			});
			press(KeywordConstants.FINISH_UCASE);

			// Spaces: the bar's menu of the applications; choosing one opens it
			open(new RicliSpacesServlet(), "/Spaces");
			session.logIn("emember", "secret");
			session.request(new Step() {
				public void run() throws Exception {
					for (ObjectDropDownMenu menu : EchoSession.find(app.getDefaultWindow(), ObjectDropDownMenu.class)) {
						for (int i = 0; i < menu.getModel().getItemCount(); i++) {
							if (menu.getModel().getItem(i) instanceof OptionModel && "Intranet".equals(((OptionModel) menu.getModel().getItem(i)).getText())) {
								menu.doAction((OptionModel) menu.getModel().getItem(i));
							}
						}
					}
				}
			});
			IProgram opened = app.getWorkbaseBody().getPrograms().get(app.getWorkbaseBody().getPrograms().size() - 1);
			assertEquals("Intranet", opened.getTitle());
			assertEquals("<iframe style=\"width:100%; height: 100%;\" src=\"http://intranet.example.org/?a=1&amp;b=2\" frameBorder=\"0\"></iframe>",
					EchoSession.find(opened.getDisplay(), HtmlContainerPane.class).get(0).getXhtmlText());
		} finally {
			bar.stop();
		}
	}

	/**
	 * Spaces: the embedder's provider builds the applications menu of each session's bar; once the
	 * bar disposes it, as at the session's end, the provider holds nothing of it.
	 */
	@Test
	public void embeddedApplicationsMenuIsLetGoOnceDisposed() throws Exception {
		// a session's start registers the program manager the extension takes
		open(new RicliSpacesServlet(), "/Spaces");
		BundleContext context = ServiceLocator.getService(OsgiServiceRegistration.class).getBundleContext();
		// kept in memory: the system preferences here are the ones the template tests' bundles read
		EmbeddedApplicationManager manager = new InMemoryApplicationManager() {
			protected List<EmbeddedApplication> loadApplications() {
				return new ArrayList<EmbeddedApplication>();
			}
		};
		manager.init();
		EmbeddedApplicationExtensionProvider provider = new EmbeddedApplicationExtensionProvider(context, new ImageProvider(new OsgiBundleResourceLoader(context)), manager);
		WorkbaseBarExtension extension = provider.getExtensions().get(0);
		WeakReference<WorkbaseBarExtension> disposed = new WeakReference<WorkbaseBarExtension>(extension);
		extension.dispose();
		extension = null;
		for (int i = 0; i < 10 && disposed.get() != null; i++) {
			System.gc();
		}
		assertNull("held by " + provider, disposed.get());
	}

	/**
	 * The bulk import tool in Studio with its two sources (folder and zip): their Activators refuse
	 * without a licence, so their doStart runs here on their packaged bundles' classes, on the
	 * server's framework, in the order of their names as the framework starts them. The wizard and
	 * each source's editor show the texts of their own bundle.
	 */
	@Test
	public void bulkImportWizardShowsEachBundlesTexts() throws Exception {
		BundleContext context = ServiceLocator.getService(OsgiServiceRegistration.class).getBundleContext();
		startBundles("com.norvatro.workplace.bulkimport");
		final Tool tool = (Tool) context.getService(context.getServiceReference(Tool.class.getName()));
		assertEquals("Bulk Import", tool.getName());
		open(new RicliStudioServlet(), "/Studio");
		final List<String> shown = new ArrayList<String>();
		session.request(new Step() {
			public void run() throws Exception {
				Component wizard = tool.createProgramStarter(null).getProgram().getDisplay();
				shown.addAll(EchoSession.shownTexts(wizard));
				for (RadioButton source : EchoSession.find(wizard, RadioButton.class)) {
					shown.add(source.getText());
				}
			}
		});
		// the wizard's own texts and each source's name; which source is chosen first varies
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Choose where the files come from.", "A folder on the server", "Zip file")));
	}

	/**
	 * Runs the doStart of the packaged bundles whose names begin with the prefix on their own
	 * classes, on the server's framework, in the order the framework starts them (their Activators
	 * refuse without a licence); returns the activators.
	 */
	private static List<AbstractBundleActivator> startBundles(String prefix) throws Exception {
		BundleContext context = ServiceLocator.getService(OsgiServiceRegistration.class).getBundleContext();
		Field contextField = AbstractBundleActivator.class.getDeclaredField("context");
		contextField.setAccessible(true);
		List<AbstractBundleActivator> activators = new ArrayList<AbstractBundleActivator>();
		for (Bundle bundle : context.getBundles()) {
			if (bundle.getSymbolicName().startsWith(prefix)) {
				AbstractBundleActivator activator = (AbstractBundleActivator) bundle.loadClass((String) bundle.getHeaders().get("Bundle-Activator")).newInstance();
				contextField.set(activator, context);
				OsgiServiceLocator.getInstance(activator.getClass()).loadService(AbstractBundleActivator.class, activator);
				activator.getClass().getMethod("doStart").invoke(activator);
				activators.add(activator);
			}
		}
		return activators;
	}

	/**
	 * Studio's template library (with its commands and its tool, started as above): in the
	 * tool's manage window a workspace folder with two templates is added as a source, a new
	 * category gets one of them, and OK saves the library. Read as the system through the provider
	 * the office menu's SOAP service "TemplateManagement" publishes, it lists both with their files
	 * (the provider's classes are the bundle's, so they are called by name).
	 */
	@Test
	public void templateLibraryManagedInStudioListsTheTemplates() throws Exception {
		final UnitImpl unit = unit("Template unit", UnitFactoryImpl.getInstance().getTopUnit());
		final UserImpl supervisor = user(unit, "tsupervisor");
		grant(supervisor, 1, unit);
		final Workspace workspace = TestServer.asSystemInTransaction(new Callable<Workspace>() {
			public Workspace call() throws Exception {
				WorkspaceTemplate template = WorkspaceTemplateFactoryImpl.getInstance().createWorkspaceTemplate(unit, supervisor, "Office", null);
				template.addDefaultRole(RoleFactory.getInstance().getRole(4));
				return WorkspaceTemplateFactoryImpl.getInstance().getBuildService().createWorkspace(template, supervisor);
			}
		});
		TestServer.asSystemInTransaction(supervisor, new Callable<Void>() {
			public Void call() throws Exception {
				IDirectory root = WorkspaceFactoryImpl.getInstance().getMountProvider().getRootMount(workspace).getDirectory();
				Date inAMinute = new Date(System.currentTimeMillis() + 60000);
				FileSystemObjectLock lock = ServiceLocator.getService(LockFactory.class).createDirectoryLock(root, inAMinute, false, false, supervisor);
				ServiceLocator.getService(DirectoryFileSystemLocker.class).createLock(lock, false);
				IDirectory models = root.createSubDirectory("Models");
				ServiceLocator.getService(DirectoryFileSystemLocker.class).removeLock(lock);
				for (String name : Arrays.asList("offer.ott", "letter.ott")) {
					ServiceLocator.getService(NullFileSystemLocker.class).createLock(new NullFileSystemObjectLock(models, name, inAMinute, false, supervisor));
					models.createFile(name, new ByteArrayInputStream(name.getBytes("UTF-8")));
				}
				return null;
			}
		});
		// as BaseServer.initialize puts them into the framework
		final OsgiServiceRegistration registration = ServiceLocator.getService(OsgiServiceRegistration.class);
		final BundleContext context = registration.getBundleContext();
		TransactionTemplateFactory transactions = new TransactionTemplateFactory(new ContextThreadFactory());
		registration.registerService(TransactionTemplateFactory.class, transactions);
		registration.registerService(BundleLocatorFactory.class, ServiceLocator.getService(BundleLocatorFactory.class));
		registration.registerService(DateFormatter.class, ServiceLocator.getService(DateFormatter.class));
		List<AbstractBundleActivator> activators = startBundles("com.norvatro.templatemanagement");
		try {
			open(new RicliStudioServlet(), "/Studio");
			session.logIn("tsupervisor", "secret");
			session.request(new Step() {
				public void run() throws Exception {
					for (ServiceReference reference : context.getServiceReferences(Tool.class.getName(), null)) {
						Tool tool = (Tool) context.getService(reference);
						if ("Template Management".equals(tool.getName())) {
							app.getWorkbaseBody().addProgram(tool.createProgramStarter(null));
						}
					}
				}
			});
			press(app.getDefaultWindow(), "Manage templates");
			final List<WindowPane> windows = EchoSession.find(app.getDefaultWindow(), WindowPane.class);
			final WindowPane window = windows.get(windows.size() - 1);
			final List<Tree> trees = EchoSession.find(window, Tree.class);
			// the folder from the sources into the menu's root, selected at first
			session.request(new Step() {
				public void run() throws Exception {
					selectNode(trees.get(0), "Models");
				}
			});
			press(window, "Select");
			// a new category in the root (selected again: the tree drops the selection of a node whose children it reloads)
			session.request(new Step() {
				public void run() throws Exception {
					selectNode(trees.get(1), "Templates");
					EchoSession.find(window, TextField.class).get(0).setText("Quotes");
				}
			});
			press(EchoSession.find(window, TextField.class).get(0).getParent(), KeywordConstants.OK_UCASE.getLocalized());
			// a template of the folder into the category
			session.request(new Step() {
				public void run() throws Exception {
					selectNode(trees.get(1), "Quotes");
					selectNode(trees.get(0), "offer.ott");
				}
			});
			press(window, "Select");
			press(window, KeywordConstants.OK_UCASE.getLocalized());
			// saved, the window closes
			assertEquals(EchoSession.shownTexts(app.getDefaultWindow()).toString(), windows.size() - 1, EchoSession.find(app.getDefaultWindow(), WindowPane.class).size());

			final Object provider = context.getService(context.getServiceReferences(TemplateProvider.class.getName(), "(SOAP.service.name=TemplateManagement)")[0]);
			Map<String, List<String>> library = TestServer.asSystemInTransaction(new Callable<Map<String, List<String>>>() {
				public Map<String, List<String>> call() throws Exception {
					Map<String, List<String>> library = new HashMap<String, List<String>>();
					for (Object container : (Object[]) callByName(provider.getClass().getMethod("getTemplateContainer", String.class).invoke(provider, "/"), "getSubContainers")) {
						List<String> files = new ArrayList<String>();
						for (Object file : (Object[]) callByName(container, "getFiles")) {
							files.add((String) callByName(file, "getWebdavPath"));
						}
						library.put((String) callByName(container, "getName"), files);
					}
					return library;
				}
			});
			String folder = "\\" + workspace.getDisplayName() + "\\Models\\";
			assertEquals(Arrays.asList(folder + "letter.ott", folder + "offer.ott"), library.get("Models"));
			assertEquals(Arrays.asList(folder + "offer.ott"), library.get("Quotes"));
		} finally {
			Collections.reverse(activators);
			for (AbstractBundleActivator activator : activators) {
				activator.stop(context);
			}
			registration.unregisterService(TransactionTemplateFactory.class, transactions);
			registration.unregisterService(BundleLocatorFactory.class, ServiceLocator.getService(BundleLocatorFactory.class));
			registration.unregisterService(DateFormatter.class, ServiceLocator.getService(DateFormatter.class));
		}
	}

	/** The method without arguments of the object, called by its name. */
	private static Object callByName(Object object, String method) throws Exception {
		return object.getClass().getMethod(method).invoke(object);
	}

	/** Selects the node of the tree whose object has the name, as the browser reports a click on it. */
	private static void selectNode(Tree tree, String name) throws Exception {
		List<TreeNode> nodes = new ArrayList<TreeNode>(Arrays.asList((TreeNode) tree.getModel().getRoot()));
		for (int i = 0; i < nodes.size(); i++) {
			for (int child = 0; child < nodes.get(i).getChildCount(); child++) {
				nodes.add(nodes.get(i).getChildAt(child));
			}
			try {
				if (name.equals(callByName(((DefaultMutableTreeNode) nodes.get(i)).getUserObject(), "getName"))) {
					tree.getSelectionModel().setSelectionPath(new TreePath(((DefaultMutableTreeNode) nodes.get(i)).getPath()));
					return;
				}
			} catch (InvocationTargetException e) {
				// the container of a folder has no name of its own
			}
		}
		throw new AssertionError("no node " + name);
	}

	/**
	 * The error pages web.xml sends failed requests to: an unknown exception out of the Studio
	 * servlet (500) ends on ErrorServlet's page, which names the address and leaves the exception to
	 * the log; an unknown address (404) is forwarded to the error application, whose page explains it.
	 */
	@Test
	public void failedRequestsEndOnTheErrorPages() throws Exception {
		session = new EchoSession(new DefaultErrorAppServlet(), "DefaultErrorAppServlet", "/DefaultErrorApp");
		String page = error(500, "/wis/Studio", new IllegalStateException("unknown"));
		assertTrue(page, page.contains("500, Error on page for /wis/Studio") && !page.contains("unknown"));

		assertEquals("/DefaultErrorApp", error(404, "/wis/nowhere", null));
		start();
		assertTrue(instance instanceof DefaultErrorApp);
		assertTrue(EchoSession.shownTexts(instance.getDefaultWindow()).contains(
				KeywordConstants.HTTP_ERROR_404_EXPLANATION_MSG.getLocalized(new String[] { "/wis/nowhere" })));
	}

	/** ErrorServlet's answer to a request of this session that the container sends it with the status: the page, or the path it forwards to. */
	private String error(int status, String url, Throwable exception) throws Exception {
		final Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put(ErrorServlet.STATUS_CODE, status);
		attributes.put(ErrorServlet.REQUEST_URL, url);
		attributes.put(ErrorServlet.EXCEPTION, exception);
		final StringWriter page = new StringWriter();
		final StringBuilder forward = new StringBuilder();
		new ErrorServlet().service(new HttpServletRequestWrapper(session.request()) {
			public Object getAttribute(String name) {
				return attributes.get(name);
			}

			public RequestDispatcher getRequestDispatcher(final String path) {
				return (RequestDispatcher) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { RequestDispatcher.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return forward.append(path);
					}
				});
			}
		}, new HttpServletResponseWrapper(session.response()) {
			public PrintWriter getWriter() {
				return new PrintWriter(page, true);
			}
		});
		return forward.length() > 0 ? forward.toString() : page.toString();
	}

	private static UnitImpl unit(String name) throws Exception {
		return unit(name, null);
	}

	private static UnitImpl unit(String name, Unit parent) throws Exception {
		UnitImpl unit = new UnitImpl();
		unit.setName(name);
		unit.setActive(true);
		if (parent != null) {
			unit.setUnit(parent);
		}
		UnitFactoryImpl.getInstance().createUnit(unit);
		return unit;
	}

	/** The user gets the role (by its id: 1 supervisor) on the unit and is activated, as the system. */
	private static void grant(final UserImpl user, final int role, final Unit unit) throws Exception {
		new PrivilegedServiceImpl().doPrivileged(new Callable<Void>() {
			public Void call() throws Exception {
				ServiceLocator.getService(SecurityProvider.class).getRoleMapper().addRoleMapping(
						new RoleMappingImpl(user, RoleFactory.getInstance().getRole(role), unit), CopyType.ONE_ROLE);
				ActivationService.getInstance().markActivated(user);
				return null;
			}
		});
	}

	private static UserImpl user(UnitImpl unit, String login) throws Exception {
		UserImpl user = TestServer.newUser(unit, login, login, "secret");
		UserHelper.getUserDao().create(user);
		return user;
	}

	/** Fills the add-user wizard's properties page of the unit in its field order and finishes it (within a request). */
	private static void addUser(Unit unit, String... values) throws Exception {
		WizardAddUserPropertiesDescriptor properties = new WizardAddUserPropertiesDescriptor(unit, new DefaultWizardNavigatorHelper());
		List<TextField> fields = EchoSession.find(properties.getPanelComponent(), TextField.class);
		for (int i = 0; i < values.length; i++) {
			fields.get(i).setText(values[i]);
		}
		properties.finish(WizardController.FinishOperation.FINISH);
	}

	/** Types the term into the search bar and presses enter, as one request. */
	private void searchBar(final String text) throws Exception {
		session.request(new Step() {
			public void run() throws Exception {
				TextField term = EchoSession.find(app.getDesktopPane().getTrailingMenuBar(), TextField.class).get(0);
				term.setText(text);
				term.processInput(TextField.INPUT_ACTION, null);
			}
		});
	}

	/** The program of the given type open on the desktop. */
	private <T> T program(Class<T> type) {
		return EchoSession.program(app, type);
	}

	/** Opens the servlet's application in a new browser session: its first page, the login screen. */
	private void open(WebContainerServlet servlet, String path) throws Exception {
		session = new EchoSession(servlet, servlet.getClass().getSimpleName(), path);
		start();
	}

	/** Starts the session's application: its first page. */
	private void start() throws Exception {
		app = null;
		instance = session.start();
		app = instance instanceof RicliApp ? (RicliApp) instance : null;
	}

	/** Presses the shown button with the given text, as one request. */
	private void press(KeywordConstants text) throws Exception {
		press(app.getDefaultWindow(), text.getLocalized());
	}

	/** Presses the shown, enabled button with the given text below the given component, as one request. */
	private void press(Component root, String text) throws Exception {
		session.press(root, text);
	}

	/** Types the values into the text fields of the window opened last, in their order, as one request. */
	private void fill(final String... values) throws Exception {
		session.request(new Step() {
			public void run() throws Exception {
				List<WindowPane> windows = EchoSession.find(app.getDefaultWindow(), WindowPane.class);
				List<TextField> fields = EchoSession.find(windows.get(windows.size() - 1), TextField.class);
				for (int i = 0; i < values.length; i++) {
					fields.get(i).setText(values[i]);
				}
			}
		});
	}

	/**
	 * Polls the application as the browser does for what the server pushes (the changes reach the
	 * lists as tasks queued for the application) until the program shows the text.
	 */
	private void awaitShown(Class<? extends IProgram> type, String text) throws Exception {
		for (long deadline = System.currentTimeMillis() + 10000; !EchoSession.shownTexts(program(type).getDisplay()).contains(text); Thread.sleep(20)) {
			assertTrue(EchoSession.shownTexts(program(type).getDisplay()).toString(), System.currentTimeMillis() < deadline);
			session.request(new Step() {
				public void run() {
				}
			});
		}
	}

	/** Clicks the shown item (a click container) that carries the given text, as one request. */
	private void click(final String text) throws Exception {
		session.request(new Step() {
			public void run() throws Exception {
				for (ClickContainer item : EchoSession.find(app.getDefaultWindow(), ClickContainer.class)) {
					if (EchoSession.shownTexts(item).contains(text)) {
						item.processInput(ClickContainer.INPUT_ACTION, ClickContainer.ACTION_COMMAND_DEFAULT);
						return;
					}
				}
				throw new AssertionError("no item " + text);
			}
		});
	}

	/** The index of the table's row that shows the text, or -1. */
	private static int row(OverviewTable table, String text) {
		for (int i = 0; i < table.getComponentCount(); i++) {
			if (EchoSession.shownTexts(table.getComponent(i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** Selects the table's row that shows the text, as the browser reports a click on it. */
	private static void select(OverviewTable table, String text) {
		table.processInput(OverviewTable.SELECTION_CHANGED_PROPERTY, new int[] { row(table, text) });
		table.processInput(OverviewTable.INPUT_ACTION, OverviewTable.ACTION_COMMAND_SINGLE_CLICK);
	}

	/** Chooses the option with the given text from the drop-down menus shown, as one request. */
	private void chooseFromMenus(final String option) throws Exception {
		session.request(new Step() {
			public void run() throws Exception {
				for (ObjectDropDownMenu menu : EchoSession.find(app.getDefaultWindow(), ObjectDropDownMenu.class)) {
					for (int i = 0; i < menu.getModel().getItemCount(); i++) {
						ItemModel item = menu.getModel().getItem(i);
						if (item instanceof OptionModel && option.equals(((OptionModel) item).getText())) {
							menu.doAction((OptionModel) item);
						}
					}
				}
			}
		});
	}

	/**
	 * Selects the row showing the text in the list (a table with its context menu) below the
	 * component and chooses the menu's option with the given text, as one request.
	 */
	private void choose(final Component root, final String text, final String option) throws Exception {
		session.request(new Step() {
			public void run() throws Exception {
				for (ContextMenu menu : EchoSession.find(root, ContextMenu.class)) {
					for (OverviewTable table : EchoSession.find(menu, OverviewTable.class)) {
						select(table, text);
						for (int i = 0; i < menu.getModel().getItemCount(); i++) {
							ItemModel item = menu.getModel().getItem(i);
							if (item instanceof OptionModel && option.equals(((OptionModel) item).getText())) {
								menu.doAction((OptionModel) item);
								return;
							}
						}
					}
				}
				throw new AssertionError("no option " + option);
			}
		});
	}
}
