package com.norvatro.workplace.mail.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvatro.osgi.services.events.api.SpiderVetoEventListener;
import com.norvatro.kernel.search.config.CompassExtConfigProcessor;
import com.norvatro.kernel.search.config.CompassMappingConfigurator;
import com.norvatro.kernel.search.config.MappingConfigProcessor;
import com.norvatro.kernel.search.gps.SpiderEntityInfo;
import com.norvatro.plugins.filesystem.files.api.FileCreator;
import com.norvatro.plugins.filesystem.files.api.NoSuchFileException;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.workplace.mail.core.impl.FileSystemEventHandler;
import com.norvatro.workplace.mail.core.search.MailEntityProvider;
import com.norvatro.workplace.mail.core.search.MailEntitySecurityProvider;
import com.norvatro.workplace.mail.core.search.MailFolderEntityProvider;
import java.io.InputStream;
import java.util.ArrayList;
import org.apache.commons.io.IOUtils;
import org.compass.core.config.CompassConfiguration;
import org.compass.core.spi.InternalCompass;
import com.norvatro.osgi.AbstractBundleActivator;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.osgi.services.events.api.SpiderEventNotifier;
import com.norvatro.osgi.services.events.api.SpiderVetoEventNotifier;
import com.norvatro.osgi.services.file.TempFileService;
import com.norvatro.osgi.services.prefs.api.SpiderPreferencesService;
import com.norvatro.plugins.contentmanagement.ContentManagement;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.RelatedWorkspaceService;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.WorkspaceRootMountService;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.FileSecurity;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.locking.LockFactory;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.locking.NullFileSystemObjectLock;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserFactoryImpl;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.plugins.usermanagement.user.api.CurrentUserService;
import com.norvatro.ricli.EchoSession;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.image.OsgiBundleResourceLoader;
import com.norvatro.ricli.components.image.ResourceLoader;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.overview2.Overview2;
import com.norvatro.ricli.program.studio.filemanagement.filetransfer.download.DownloadServlet;
import com.norvatro.ricli.services.download.DownloadService;
import com.norvatro.ricli.servlet.ricli.RicliSpacesServlet;
import com.norvatro.security.Impersonator;
import com.norvatro.server.BaseServer;
import com.norvatro.server.TestServer;
import com.norvatro.services.webdav.servlet.WebdavServletTest;
import com.norvatro.services.ServiceHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.PrivilegedService;
import com.norvatro.services.context.ContextFilter;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.services.download.provider.DownloadProviderRegistration;
import com.norvatro.services.transaction.TransactionTemplate;
import com.norvatro.workplace.mail.api.MailAddress;
import com.norvatro.workplace.mail.api.MailFolderService;
import com.norvatro.workplace.mail.api.MailIndexer;
import com.norvatro.workplace.mail.api.MailObject;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.MessagePersister;
import com.norvatro.workplace.mail.api.RecipientType;
import com.norvatro.workplace.mail.api.WorkspaceMailService;
import com.norvatro.workplace.mail.api.attachment.Attachment;
import com.norvatro.workplace.mail.api.attachment.AttachmentDownloadService;
import com.norvatro.workplace.mail.api.attachment.AttachmentPersister;
import com.norvatro.workplace.mail.api.attachment.AttachmentPublishService;
import com.norvatro.workplace.mail.api.attachment.AttachmentService;
import com.norvatro.workplace.mail.api.parser.MailParser;
import com.norvatro.workplace.mail.api.security.MailSecurity;
import com.norvatro.workplace.mail.api.util.HtmlCleaner;
import com.norvatro.workplace.mail.core.attachment.AttachmentDownloadServiceImpl;
import com.norvatro.workplace.mail.core.attachment.AttachmentPublishServiceImpl;
import com.norvatro.workplace.mail.core.attachment.AttachmentServiceImpl;
import com.norvatro.workplace.mail.core.attachment.PreferencesAttachmentPersister;
import com.norvatro.workplace.mail.core.impl.FileReadOnlyMarkerHandler;
import com.norvatro.workplace.mail.core.impl.LoggingIndexer;
import com.norvatro.workplace.mail.core.impl.MailFolderServiceImpl;
import com.norvatro.workplace.mail.core.impl.MailIndexerImpl;
import com.norvatro.workplace.mail.core.impl.PreferencesMessagePersister;
import com.norvatro.workplace.mail.core.impl.WorkspaceMailServiceImpl;
import com.norvatro.workplace.mail.core.impl.soap.MailFolderServiceSoapImpl;
import com.norvatro.workplace.mail.core.parser.ClassLoaderDelegateParser;
import com.norvatro.workplace.mail.core.parser.EMLParser;
import com.norvatro.workplace.mail.core.parser.msg.MSGParser;
import com.norvatro.workplace.mail.core.security.MailSecurityImpl;
import com.norvatro.workplace.mail.core.util.DefaultHtmlCleaner;
import com.norvatro.workplace.mail.echo.overview.messagebar.MessageBarController;
import com.norvatro.workplace.mail.echo.util.I18nUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.servlet.FilterChain;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Button;
import nextapp.echo.app.Command;
import nextapp.echo.webcontainer.Connection;
import nextapp.echo.webcontainer.UserInstanceContainer;
import nextapp.echo.webcontainer.command.BrowserRedirectCommand;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * The mail archive bundle's central job behind the licence check: a mail file put into a
 * workspace's mail folder is indexed by MailIndexer.indexFile, parsed, marked read-only, and its
 * message and attachment metadata stored in the system preferences, then read back as the browser
 * mail UI reads it. The bundle's Activator refuses without a licence, so the test tracks and loads
 * the services as Activator.doStart does, on the server's plug-ins as BaseServer starts them.
 */
public class MailArchiveJobTest {
	private static IDirectory root;
	private static final long SENT = 1200000000000L;
	private static final Date IN_AN_HOUR = new Date(System.currentTimeMillis() + 3600000);
	/** The framework services doStart tracks and this job reads. */
	private static final List<Class<?>> TRACKED = Arrays.<Class<?>>asList(SpiderPreferencesService.class,
			RelatedWorkspaceService.class, IFileVersionedContentStorage.class, TempFileService.class, CurrentUserService.class,
			LockFactory.class, FileFileSystemLocker.class, SpiderEventNotifier.class, SpiderVetoEventNotifier.class,
			PrivilegedService.class, WorkspaceFactory.class, AttachmentDownloadService.class, FileSecurity.class);
	private static final List<Class<?>> LOADED = Arrays.<Class<?>>asList(WorkspaceMailService.class, MailFolderService.class, MailIndexer.class,
			MessagePersister.class, AttachmentPersister.class, FileReadOnlyMarkerHandler.class, MailSecurity.class);

	private static BaseServer server;
	private static UserImpl member;
	private static WorkspaceImpl workspace;
	private static IDirectory mailFolder;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestServer.serverBehindLicenceCheck(UserManagement.class, NotificationPlugin.class, ContentManagement.class, FileSystem.class);
		UnitImpl unit = TestServer.createUnit("Mail unit");
		member = TestServer.newUser(unit, "archivist", "Archivist", "s3cret!");
		final UnitImpl workspaceUnit = unit;
		TestServer.asSystemInTransaction(new Callable<Void>() {
			public Void call() throws Exception {
				UserFactoryImpl.getInstance().createUser(member);
				workspace = TestServer.workspaceWithRootMount(workspaceUnit, member, "Project", null, "Mails");
				workspace.addMember(member);
				return null;
			}
		});

		// the server's event notifiers in the framework, as BaseServer.initialize registers them
		ServiceHelper.getInstance().loadService(SpiderEventNotifier.class, ServiceLocator.getService(SpiderEventNotifier.class));
		ServiceHelper.getInstance().loadService(SpiderVetoEventNotifier.class, ServiceLocator.getService(SpiderVetoEventNotifier.class));
		// as Activator.doStart: track the framework's services, then load its own in its order
		BundleContext context = ServiceLocator.getService(OsgiServiceRegistration.class).getBundleContext();
		OsgiServiceLocator locator = OsgiServiceLocator.getInstance();
		for (Class<?> tracked : TRACKED) {
			locator.trackService(context, tracked);
		}
		locator.loadService(WorkspaceMailService.class, new WorkspaceMailServiceImpl());
		locator.loadService(MailFolderService.class, new MailFolderServiceImpl());
		locator.loadService(MailParser.class, EMLParser.class, new ClassLoaderDelegateParser(new EMLParser(), Activator.class.getClassLoader()));
		locator.loadService(MailParser.class, MSGParser.class, new ClassLoaderDelegateParser(new MSGParser(), Activator.class.getClassLoader()));
		locator.loadService(MailIndexer.class, new LoggingIndexer(new MailIndexerImpl()));
		locator.loadService(MessagePersister.class, new PreferencesMessagePersister());
		locator.loadService(AttachmentPersister.class, new PreferencesAttachmentPersister());
		locator.loadService(FileReadOnlyMarkerHandler.class, new FileReadOnlyMarkerHandler());
		locator.loadService(MailSecurity.class, new MailSecurityImpl());

		asMember(true, new Callable<Void>() {
			public Void call() throws Exception {
				root = ServiceLocator.getService(WorkspaceRootMountService.class).getRootMount(workspace).getDirectory();
				DirectoryFileSystemLocker locker = ServiceLocator.getService(DirectoryFileSystemLocker.class);
				FileSystemObjectLock lock = ServiceLocator.getService(LockFactory.class).createDirectoryLock(root, IN_AN_HOUR, false, false, member);
				locker.createLock(lock, false);
				mailFolder = root.createSubDirectory("Inbox");
				locker.removeLock(lock);
				// the member's role on the workspace's files, copied down to the mail folder
				WebdavServletTest.role(ServiceLocator.getService(WorkspaceRootMountService.class).getRootMount(workspace), member, "Administrator", 3);
				OsgiServiceLocator.getService(MailFolderService.class).setWorkspaceMailFolder(workspace, mailFolder);
				OsgiServiceLocator.getService(WorkspaceMailService.class).setMailEnabled(workspace.getWorkspaceTemplate(), true);
				return null;
			}
		});
	}

	@AfterClass
	public static void unloadServices() {
		OsgiServiceLocator locator = OsgiServiceLocator.getInstance();
		for (Class<?> loaded : LOADED) {
			locator.unloadService(loaded);
		}
		locator.unloadService(MailParser.class, EMLParser.class);
		locator.unloadService(MailParser.class, MSGParser.class);
		locator.closeTrackers();
		OsgiServiceRegistration registration = ServiceLocator.getService(OsgiServiceRegistration.class);
		registration.unregisterService(SpiderEventNotifier.class, ServiceLocator.getService(SpiderEventNotifier.class));
		registration.unregisterService(SpiderVetoEventNotifier.class, ServiceLocator.getService(SpiderVetoEventNotifier.class));
	}

	/**
	 * A step of the member in one transaction. The set-up steps pass the access checks as the
	 * system: in the member's own context the role check of the workspace recurses (see the report).
	 */
	private static <T> T asMember(final boolean privileged, final Callable<T> job) throws Exception {
		return Impersonator.doAs(TestServer.token(member), new PrivilegedExceptionAction<T>() {
			public T run() throws Exception {
				return privileged ? TestServer.asSystemInTransaction(job) : new TransactionTemplate(Executors.defaultThreadFactory()).execute(job);
			}
		});
	}

	/** The member drops a file into the mail folder, as a WebDAV PUT does: a null lock on the name, then the file. */
	private static IFile drop(final String name, final byte[] contents) throws Exception {
		return asMember(false, new Callable<IFile>() {
			public IFile call() throws Exception {
				ServiceLocator.getService(NullFileSystemLocker.class).createLock(
						new NullFileSystemObjectLock(mailFolder, name, IN_AN_HOUR, false, member));
				return mailFolder.createFile(name, new ByteArrayInputStream(contents));
			}
		});
	}

	private static byte[] eml() throws Exception {
		MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()));
		mail.setSubject("Site visit");
		mail.setFrom(new InternetAddress("lead@example.org", "Team Lead"));
		mail.setRecipients(javax.mail.Message.RecipientType.TO, "archivist@example.org");
		mail.setRecipients(javax.mail.Message.RecipientType.CC, "Site Office <office@example.org>");
		mail.setSentDate(new Date(SENT));
		MimeBodyPart text = new MimeBodyPart();
		text.setText("The minutes are attached.");
		MimeBodyPart minutes = new MimeBodyPart();
		minutes.setText("1. Roof\n2. Windows\n");
		minutes.setFileName("minutes.txt");
		minutes.setDisposition(MimeBodyPart.ATTACHMENT);
		MimeMultipart parts = new MimeMultipart();
		parts.addBodyPart(text);
		parts.addBodyPart(minutes);
		mail.setContent(parts);
		mail.saveChanges();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		mail.writeTo(bytes);
		return bytes.toByteArray();
	}

	/**
	 * A .msg as Outlook saves it, a compound file after [MS-OXMSG]: the message's properties, one
	 * recipient and one attachment, each with its fixed-size properties in __properties_version1.0
	 * (after a header of 32 bytes for the message, 8 for the others) and its strings in streams.
	 */
	private static byte[] msg() throws Exception {
		POIFSFileSystem fs = new POIFSFileSystem();
		DirectoryEntry root = fs.getRoot();
		properties(root, new int[] { 0, 0, 1, 1, 1, 1, 0, 0 }, 0x00390040, filetime(SENT), 0x0E060040, filetime(SENT + 60000));
		strings(root, 0x0037, "Roof offer", 0x0C1A, "Roofer Ltd", 0x0C1F, "offers@roofer.example", 0x1000, "Our offer\r\nis attached.");
		DirectoryEntry recipient = root.createDirectory("__recip_version1.0_#00000000");
		properties(recipient, new int[] { 0, 0 }, 0x0C150003, 1);
		strings(recipient, 0x3001, "Archivist", 0x3002, "SMTP", 0x3003, "archivist@example.org");
		DirectoryEntry attachment = root.createDirectory("__attach_version1.0_#00000000");
		properties(attachment, new int[] { 0, 0 }, 0x37050003, 1);
		strings(attachment, 0x3707, "offer.txt");
		attachment.createDocument("__substg1.0_37010102", new ByteArrayInputStream("Price: 100".getBytes("US-ASCII")));
		// the map of named properties (GUIDs, entries, names), empty here
		DirectoryEntry names = root.createDirectory("__nameid_version1.0");
		for (String stream : new String[] { "00020102", "00030102", "00040102" }) {
			names.createDocument("__substg1.0_" + stream, new ByteArrayInputStream(new byte[0]));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		fs.writeFilesystem(bytes);
		return bytes.toByteArray();
	}

	private static void properties(DirectoryEntry entry, int[] header, long... tagsAndValues) throws Exception {
		ByteBuffer stream = ByteBuffer.allocate(header.length * 4 + tagsAndValues.length * 8).order(ByteOrder.LITTLE_ENDIAN);
		for (int field : header) {
			stream.putInt(field);
		}
		for (int i = 0; i < tagsAndValues.length; i += 2) {
			stream.putInt((int) tagsAndValues[i]).putInt(6).putLong(tagsAndValues[i + 1]);
		}
		entry.createDocument("__properties_version1.0", new ByteArrayInputStream(stream.array()));
	}

	private static void strings(DirectoryEntry entry, Object... idsAndValues) throws Exception {
		for (int i = 0; i < idsAndValues.length; i += 2) {
			byte[] value = ((String) idsAndValues[i + 1]).getBytes("UTF-16LE");
			entry.createDocument(String.format("__substg1.0_%04X001F", idsAndValues[i]), new ByteArrayInputStream(value));
		}
	}

	private static long filetime(long millis) {
		return (millis + 11644473600000L) * 10000;
	}

	@Test
	public void emlAndMsgDroppedIntoTheMailFolderAreArchivedAndReadBack() throws Exception {
		final IFile eml = drop("visit.eml", eml());
		final IFile msg = drop("offer.msg", msg());
		// as FileSystemEventHandler.created calls it for each new file, in the member's context
		asMember(false, new Callable<Void>() {
			public Void call() throws Exception {
				OsgiServiceLocator.getService(MailIndexer.class).indexFile(eml);
				OsgiServiceLocator.getService(MailIndexer.class).indexFile(msg);
				return null;
			}
		});

		// read back as the browser's mail view reads a message and its attachments
		asMember(false, new Callable<Void>() {
			public Void call() throws Exception {
				IFile file = ServiceLocator.getService(IFileFactory.class).getFile(eml.getId());
				assertTrue(file.isReadOnly());
				assertTrue(OsgiServiceLocator.getService(MessagePersister.class).isUpToDate(file));
				Message message = OsgiServiceLocator.getService(WorkspaceMailService.class).getMessage(file);
				assertEquals("Site visit", message.getSubject());
				MailAddress from = message.getFrom().iterator().next();
				assertEquals("Team Lead", from.getPersonalName());
				assertEquals("lead@example.org", from.getAddress());
				assertEquals("archivist@example.org", message.getRecipients(RecipientType.TO).iterator().next().getAddress());
				assertEquals("Site Office", message.getRecipients(RecipientType.CC).iterator().next().getPersonalName());
				assertTrue(message.getRecipients(RecipientType.BCC).isEmpty());
				assertEquals(new Date(SENT), message.getSentDate());
				assertEquals("The minutes are attached.", message.getPlainContents());
				AttachmentServiceImpl attachments = new AttachmentServiceImpl();
				assertEquals(1, attachments.getAttachmentCount(message));
				Attachment attachment = attachments.getAttachments(message).iterator().next();
				assertEquals("minutes.txt", attachment.getName());
				assertEquals("0.1", attachment.getIdentifier());
				assertTrue(attachment.getPublishedAs().isEmpty());

				file = ServiceLocator.getService(IFileFactory.class).getFile(msg.getId());
				assertTrue(file.isReadOnly());
				message = OsgiServiceLocator.getService(WorkspaceMailService.class).getMessage(file);
				assertEquals("Roof offer", message.getSubject());
				from = message.getFrom().iterator().next();
				assertEquals("Roofer Ltd", from.getPersonalName());
				assertEquals("offers@roofer.example", from.getAddress());
				MailAddress to = message.getRecipients(RecipientType.TO).iterator().next();
				assertEquals("Archivist", to.getPersonalName());
				assertEquals("archivist@example.org", to.getAddress());
				assertEquals(new Date(SENT), message.getSentDate());
				assertEquals(new Date(SENT + 60000), message.getReceivedDate());
				assertEquals("Our offer\nis attached.", message.getPlainContents());
				attachment = attachments.getAttachments(message).iterator().next();
				assertEquals("offer.txt", attachment.getName());
				assertEquals("0", attachment.getIdentifier());
				assertEquals(10, attachment.getSize());
				return null;
			}
		});
		// the desktop assistant's SOAP call lists the member's mail folders by their WebDAV paths
		// (as the system: loading the member's workspaces recurses in the member's own role check)
		asMember(true, new Callable<Void>() {
			public Void call() throws Exception {
				assertArrayEquals(new String[] { "Mails/Inbox/" }, new MailFolderServiceSoapImpl().getWebdavMailFolderPaths());
				return null;
			}
		});
	}

	@Test
	public void mailFileThatDoesNotParseStaysWritableAndUnarchived() throws Exception {
		final IFile file = drop("broken.msg", "not a compound file".getBytes("US-ASCII"));
		asMember(false, new Callable<Void>() {
			public Void call() throws Exception {
				OsgiServiceLocator.getService(MailIndexer.class).indexFile(file);
				assertFalse(ServiceLocator.getService(IFileFactory.class).getFile(file.getId()).isReadOnly());
				assertNull(OsgiServiceLocator.getService(WorkspaceMailService.class).getMessage(file));
				return null;
			}
		});
	}

	/**
	 * An archived mail opened in the browser's mail view on a Spaces application instance, in
	 * its request: the message bar shows the selected message and lists its attachment; the
	 * attachment's download button sends the browser to a provider download, which DownloadServlet
	 * serves with the attachment's bytes. The core bundle's attachment services are registered and
	 * the mail view's tracked, as both Activators' doStart do.
	 */
	@Test
	public void archivedMailOpensInTheMailViewWithItsAttachment() throws Exception {
		final IFile eml = drop("report.eml", eml());
		BundleContext context = ServiceLocator.getService(OsgiServiceRegistration.class).getBundleContext();
		List<ServiceRegistration> registrations = Arrays.asList(
				context.registerService(AttachmentService.class.getName(), new AttachmentServiceImpl(), null),
				context.registerService(AttachmentDownloadService.class.getName(), new AttachmentDownloadServiceImpl(), null),
				context.registerService(AttachmentPublishService.class.getName(), new AttachmentPublishServiceImpl(), null),
				context.registerService(HtmlCleaner.class.getName(), new DefaultHtmlCleaner(), null),
				// as BaseServer.initialize puts it into the framework
				context.registerService(DateFormatter.class.getName(), ServiceLocator.getService(DateFormatter.class), null));
		OsgiServiceLocator locator = OsgiServiceLocator.getInstance();
		for (Class<?> tracked : Arrays.<Class<?>>asList(AttachmentService.class, AttachmentDownloadService.class, AttachmentPublishService.class,
				HtmlCleaner.class, DateFormatter.class, DownloadProviderRegistration.class, DownloadService.class)) {
			locator.trackService(context, tracked);
		}
		// the mail view's messages and images from its packaged bundle, as its Activator's start puts
		// itself and a loader of its bundle's resources into the locator
		Bundle echo = null;
		for (Bundle bundle : context.getBundles()) {
			if ("com.norvatro.workplace.mail.echo".equals(bundle.getSymbolicName())) {
				echo = bundle;
			}
		}
		locator.loadService(AbstractBundleActivator.class, (AbstractBundleActivator) echo.loadClass("com.norvatro.workplace.mail.echo.Activator").newInstance());
		locator.loadService(ResourceLoader.class, new OsgiBundleResourceLoader(proxy(BundleContext.class, "getBundle", echo)));
		TestServer.setStarted(server, true);
		final EchoSession session = new EchoSession(new RicliSpacesServlet(), "RicliSpacesServlet", "/Spaces");
		final RicliApp[] app = new RicliApp[1];
		new ContextFilter().doFilter(session.request(), session.response(), new FilterChain() {
			public void doFilter(ServletRequest request, ServletResponse response) {
				try {
					// the browser's first requests: the session's user instance, then the application
					UserInstanceContainer.newInstance(session.connect());
					Connection connection = session.connect();
					connection.getUserInstance("1", connection.getUserInstanceContainer().createInitId(connection)).init(connection);
					app[0] = (RicliApp) connection.getUserInstance().getApplicationInstance();
					ApplicationInstance.setActive(app[0]);
					app[0].doInit();
					asMember(false, new Callable<Void>() {
						public Void call() throws Exception {
							OsgiServiceLocator.getService(MailIndexer.class).indexFile(eml);
							Message message = OsgiServiceLocator.getService(WorkspaceMailService.class).getMessage(eml);
							MessageBarController bar = new MessageBarController();
							bar.itemSelected(new ItemSelectionEvent<MailObject>(message));
							List<String> shown = EchoSession.shownTexts(bar.getComponent());
							assertTrue(shown.toString(), shown.contains("The minutes are attached."));
							Overview2<Attachment, ?> attachments = field(field(bar, "attachmentController"), "attachmentOverview");
							Attachment attachment = attachments.getModel().getItems().get(0);
							assertEquals("minutes.txt", attachment.getName());
							attachments.getItemSelectionModel().setSelectedItem(attachment);
							String download = I18nUtil.getMessages("attachment.actions.").getString("download");
							assertEquals("Download", download);
							for (Button button : EchoSession.find(attachments.getComponent(), Button.class)) {
								if (download.equals(button.getText())) {
									button.doAction();
								}
							}
							return null;
						}
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				} finally {
					ApplicationInstance.setActive(null);
				}
			}
		});
		EchoSession.disconnect();
		TestServer.setStarted(server, false);
		locator.unloadService(AbstractBundleActivator.class);
		for (ServiceRegistration registration : registrations) {
			registration.unregister();
		}
		Command[] commands = app[0].getUpdateManager().getServerUpdateManager().getCommands();
		String url = ((BrowserRedirectCommand) commands[commands.length - 1]).getUri();
		assertTrue(url, url.startsWith("/wis/download/") && url.endsWith("/minutes.txt"));

		// the member's browser follows it: the download servlet serves the provider the action registered
		final String pathInfo = url.substring("/wis/download".length());
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		asMember(false, new Callable<Void>() {
			public Void call() throws Exception {
				new DownloadServlet().service(proxy(HttpServletRequest.class, "getMethod", "GET", "getPathInfo", pathInfo),
						proxy(HttpServletResponse.class, "getOutputStream", new ServletOutputStream() {
							public void write(int b) {
								body.write(b);
							}
						}));
				return null;
			}
		});
		assertEquals("1. Roof\n2. Windows\n", body.toString("US-ASCII"));
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(object);
	}

	/** A stand-in of the interface answering the value given for a method's name, other methods null (false). */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, final Object... answers) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				for (int i = 0; i < answers.length; i += 2) {
					if (answers[i].equals(method.getName())) {
						return answers[i + 1];
					}
				}
				return method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == long.class ? -1L : null;
			}
		});
	}

	/**
	 * Jobs 3 to 5 as the browser mail UI runs them: an attachment is downloaded through the
	 * provider of AttachmentDownloadService (the parser that knows the file type answers), published
	 * into the workspace through AttachmentPublishService with the server's FileCreator (a taken name
	 * fails and records nothing), and files are deleted as the UI's delete action does (lock, delete,
	 * unlock), which the bundle's FileSystemEventHandler turns into removals from the archive.
	 */
	@Test
	public void attachmentIsDownloadedAndPublishedAndTheDeletedMailLeavesTheArchive() throws Exception {
		final IFile eml = drop("report.eml", eml());
		final IFile msg = drop("quote.msg", msg());
		asMember(false, new Callable<Void>() {
			public Void call() throws Exception {
				OsgiServiceLocator.getService(MailIndexer.class).indexFile(eml);
				OsgiServiceLocator.getService(MailIndexer.class).indexFile(msg);
				return null;
			}
		});
		// as Activator.doStart registers them with the framework
		OsgiServiceRegistration registration = ServiceLocator.getService(OsgiServiceRegistration.class);
		AttachmentDownloadService downloads = new AttachmentDownloadServiceImpl();
		SpiderVetoEventListener handler = new FileSystemEventHandler();
		registration.registerService(AttachmentDownloadService.class, downloads);
		registration.registerService(SpiderVetoEventListener.class, handler);
		try {
			final List<IFileContentVersion> done = new ArrayList<IFileContentVersion>();
			final List<Throwable> failed = new ArrayList<Throwable>();
			final FileCreator.Callback callback = new FileCreator.Callback() {
				public void done(long id, IFileContentVersion version) {
					done.add(version);
				}

				public void canceled(long id) {
					throw new AssertionError("canceled");
				}

				public void failed(long id, Throwable e) {
					failed.add(e);
				}
			};
			final IFile published = asMember(false, new Callable<IFile>() {
				public IFile call() throws Exception {
					Message offer = OsgiServiceLocator.getService(WorkspaceMailService.class).getMessage(msg);
					Attachment price = new AttachmentServiceImpl().getAttachments(offer).iterator().next();
					AttachmentDownloadService service = OsgiServiceLocator.getService(AttachmentDownloadService.class);
					assertEquals("Price: 100", read(service.getDownloadProvider(offer, price).getInputStream()));
					Message report = OsgiServiceLocator.getService(WorkspaceMailService.class).getMessage(eml);
					Attachment minutes = new AttachmentServiceImpl().getAttachments(report).iterator().next();
					assertEquals("1. Roof\n2. Windows\n", read(service.getDownloadProvider(report, minutes).getInputStream()));

					// the name locked first, as the UI's creator does when the name is free
					ServiceLocator.getService(NullFileSystemLocker.class).createLock(
							new NullFileSystemObjectLock(root, "Minutes.txt", IN_AN_HOUR, false, member));
					FileCreator creator = ServiceLocator.getService(FileCreator.class);
					new AttachmentPublishServiceImpl().publish(report, minutes, "Minutes.txt", root, creator, callback);
					assertEquals(1, done.size());
					assertEquals("1. Roof\n2. Windows\n", read(done.get(0).getContents()));
					IFile file = done.get(0).getFile();
					assertEquals(root, file.getParent());
					return file;
				}
			});
			// again as a second action of the UI, in no transaction of its own: the failed creation
			// rolls back only its own
			Impersonator.doAs(TestServer.token(member), new PrivilegedExceptionAction<Void>() {
				public Void run() throws Exception {
					Message report = OsgiServiceLocator.getService(WorkspaceMailService.class).getMessage(eml);
					Attachment minutes = new AttachmentServiceImpl().getAttachments(report).iterator().next();
					new AttachmentPublishServiceImpl().publish(report, minutes, "Minutes.txt", root, ServiceLocator.getService(FileCreator.class), callback);
					assertEquals(1, failed.size());
					assertEquals(Arrays.asList(published), new AttachmentServiceImpl().getAttachments(report).iterator().next().getPublishedAs());
					return null;
				}
			});

			delete(published);
			asMember(false, new Callable<Void>() {
				public Void call() throws Exception {
					Message report = OsgiServiceLocator.getService(WorkspaceMailService.class).getMessage(eml);
					assertTrue(new AttachmentServiceImpl().getAttachments(report).iterator().next().getPublishedAs().isEmpty());
					return null;
				}
			});
			delete(eml);
			asMember(false, new Callable<Void>() {
				public Void call() throws Exception {
					Message offer = OsgiServiceLocator.getService(WorkspaceMailService.class).getMessage(msg);
					assertEquals(1, new AttachmentServiceImpl().getAttachmentCount(offer));
					try {
						ServiceLocator.getService(IFileFactory.class).getFile(eml.getId());
						throw new AssertionError("the mail file is still there");
					} catch (NoSuchFileException e) {
						// deleted
					}
					assertNull(OsgiServiceLocator.getService(MessagePersister.class).get(eml));
					return null;
				}
			});
		} finally {
			registration.unregisterService(SpiderVetoEventListener.class, handler);
			registration.unregisterService(AttachmentDownloadService.class, downloads);
		}
	}

	private static String read(InputStream contents) throws Exception {
		try {
			return IOUtils.toString(contents, "US-ASCII");
		} finally {
			contents.close();
		}
	}

	/**
	 * The bundle's search mappings as CompassMappingBundleListener reads them from the bundle: both
	 * aliases with their providers, the converters of compass-ext.cfg.xml, and a Compass built from them.
	 */
	@Test
	public void searchMappingsNameTheProvidersAndBuildACompass() throws Exception {
		String config = "META-INF/com/norvatro/kernel/search/config/";
		List<SpiderEntityInfo> infos = new MappingConfigProcessor().process(Activator.class.getClassLoader().getResource(config + "mappings.xml"));
		assertEquals(2, infos.size());
		assertTrue(infos.get(0).getEntityProvider() instanceof MailEntityProvider);
		assertTrue(infos.get(0).getSecurityProvider() instanceof MailEntitySecurityProvider);
		assertTrue(infos.get(1).getEntityProvider() instanceof MailFolderEntityProvider);
		CompassConfiguration configuration = new CompassConfiguration().setConnection("ram://mail");
		new CompassExtConfigProcessor().process(Activator.class.getClassLoader().getResource(config + "compass-ext.cfg.xml")).addToConfig(configuration);
		for (SpiderEntityInfo info : infos) {
			configuration.addURL(info.getMappingUrl());
		}
		InternalCompass compass = (InternalCompass) configuration.buildCompass();
		assertTrue(compass.getMapping().hasRootMappingByAlias("mail-message"));
		assertTrue(compass.getMapping().hasRootMappingByAlias("mail-folder"));
		compass.close();
	}

	/**
	 * The bundle's search mappings added to the search module's configurator as the bundle starts,
	 * then removed as it stops: no entity info of the bundle stays registered.
	 */
	@Test
	public void searchMappingsRemovedWithTheBundleLeaveNoEntityInfo() throws Exception {
		String config = "META-INF/com/norvatro/kernel/search/config/";
		List<SpiderEntityInfo> infos = new MappingConfigProcessor().process(Activator.class.getClassLoader().getResource(config + "mappings.xml"));
		CompassConfiguration configuration = new CompassConfiguration().setConnection("ram://mail-removed");
		new CompassExtConfigProcessor().process(Activator.class.getClassLoader().getResource(config + "compass-ext.cfg.xml")).addToConfig(configuration);
		InternalCompass compass = (InternalCompass) configuration.buildCompass();
		CompassMappingConfigurator configurator = new CompassMappingConfigurator(compass);
		configurator.addSpiderEntityInfos(infos);
		assertEquals(2, configurator.getEntityInfoManager().getEntityInfoCount());
		configurator.removeSpiderEntityInfos(infos);
		assertEquals(0, configurator.getEntityInfoManager().getEntityInfoCount());
		compass.close();
	}

	/**
	 * A search hit on an archived mail passes the mail alias's security provider for the member,
	 * who may read the mail file, and not for a user outside the workspace.
	 */
	@Test
	public void searchHitOnAnArchivedMailIsShownOnlyToWhoMayReadIt() throws Exception {
		final IFile eml = drop("agenda.eml", eml());
		final Message message = asMember(false, new Callable<Message>() {
			public Message call() throws Exception {
				OsgiServiceLocator.getService(MailIndexer.class).indexFile(eml);
				Message message = OsgiServiceLocator.getService(WorkspaceMailService.class).getMessage(eml);
				assertTrue(new MailEntitySecurityProvider().hasViewPermission(message));
				return message;
			}
		});
		final UserImpl outsider = TestServer.newUser(TestServer.createUnit("Other mail unit"), "mailoutsider", "Outsider", "s3cret!");
		TestServer.asSystemInTransaction(new Callable<Void>() {
			public Void call() throws Exception {
				UserFactoryImpl.getInstance().createUser(outsider);
				return null;
			}
		});
		assertFalse(Impersonator.doAs(TestServer.token(outsider), new PrivilegedExceptionAction<Boolean>() {
			public Boolean run() throws Exception {
				return new TransactionTemplate(Executors.defaultThreadFactory()).execute(new Callable<Boolean>() {
					public Boolean call() throws Exception {
						return new MailEntitySecurityProvider().hasViewPermission(message);
					}
				});
			}
		}));
	}

	/** The member deletes a file as the UI's delete action does: an exclusive lock, the delete, the lock released. */
	private static void delete(final IFile file) throws Exception {
		asMember(false, new Callable<Void>() {
			public Void call() throws Exception {
				FileFileSystemLocker locker = ServiceLocator.getService(FileFileSystemLocker.class);
				FileSystemObjectLock lock = ServiceLocator.getService(LockFactory.class).createFileLock(file, IN_AN_HOUR, true, member);
				locker.createLock(lock, false);
				try {
					ServiceLocator.getService(IFileFactory.class).getFile(file.getId()).delete();
				} finally {
					locker.removeLock(lock);
				}
				return null;
			}
		});
	}
}
