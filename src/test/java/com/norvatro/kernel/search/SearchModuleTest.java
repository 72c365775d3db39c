package com.norvatro.kernel.search;

import static org.junit.Assert.assertEquals;

import com.norvatro.kernel.search.api.CompassResultSet;
import com.norvatro.kernel.search.gps.SpiderGpsDevice;
import com.norvatro.kernel.search.search.SearchCommand;
import com.norvatro.plugins.contentmanagement.ContentManagement;
import com.norvatro.plugins.contentmanagement.site.SpaceTypesHandler;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateFactoryImpl;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.locking.NullFileSystemObjectLock;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserFactoryImpl;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.ManagedSecurityProvider;
import com.norvatro.security.PrivilegedServiceImpl;
import com.norvatro.server.BaseServer;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.context.UserContext;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.compass.core.CompassCallback;
import org.compass.core.CompassException;
import org.compass.core.CompassQuery;
import org.compass.core.CompassQueryBuilder;
import org.compass.core.CompassSession;
import org.junit.After;
import org.junit.Test;

/**
 * The kernel's Compass search module on the server started behind its licence check: the server's
 * search mappings (mappings.xml) load, and what the plug-ins create reaches the index through their
 * change events, found by the fields the browser UI's lists ask for (a unit's users by
 * User.unit.id, a directory's files by File.parent.id), sorted by the *_sort fields.
 */
public class SearchModuleTest {

	@After
	public void logout() {
		RequestContext.destroy();
	}

	@Test
	public void createdUsersAndFilesAreFoundByTheirUnitAndDirectory() throws Exception {
		TestServer.serverBehindLicenceCheck(UserManagement.class, NotificationPlugin.class, ContentManagement.class, FileSystem.class);
		ManagedSecurityProvider.initialize();
		// changes made while the initial index runs wait in the device's queue until it is through; it
		// fails on the shipped database (UserEntityProvider.getAll reads the top unit's parent, which the new database does not give it), so they would
		// stay there: the changes below are made once it is over (the device indexes synchronized)
		synchronized (ServiceLocator.getService(SpiderGpsDevice.class)) {
			// waits for the device's initial indexing to end
		}
		final UnitImpl unit = new UnitImpl();
		final UnitImpl other = new UnitImpl();
		final IDirectory directory = new PrivilegedServiceImpl().doPrivileged(new Callable<IDirectory>() {
			public IDirectory call() throws Exception {
				unit.setName("Searched unit");
				unit.setActive(true);
				UnitImpl.getUnitDao().create(unit);
				other.setName("Other unit");
				other.setActive(true);
				UnitImpl.getUnitDao().create(other);
				UserImpl owner = user(unit, "ksmith", "Smith");
				user(unit, "kadams", "Adams");
				user(other, "kother", "Other");
				WorkspaceImpl workspace = new WorkspaceImpl();
				workspace.template = WorkspaceTemplateFactoryImpl.getInstance().createWorkspaceTemplate(unit, owner, "Searched", null);
				workspace.setUnit(unit);
				workspace.setOwner(owner);
				workspace.setDisplayName("Searched");
				workspace.setActive(true);
				SpaceTypesHandler.getDao(workspace).create(workspace);
				WorkspaceFactoryImpl.getInstance().getMountProvider().createWorkspaceMount(workspace);
				IDirectory root = WorkspaceFactoryImpl.getInstance().getMountProvider().getRootMount(workspace).getDirectory();
				RequestContext.getCurrent().setUserContext(new UserContext(owner));
				ServiceLocator.getService(NullFileSystemLocker.class).createLock(new NullFileSystemObjectLock(root, "plan.txt",
						new Date(System.currentTimeMillis() + 3600000), false, owner));
				root.createFile("plan.txt", new ByteArrayInputStream("plan".getBytes("UTF-8")));
				return root;
			}
		});

		// the unit's users, by last name as Studio's user list sorts them; no user of another unit
		List<String> users = new ArrayList<String>();
		for (Object user : search("User.unit.id", unit.getId(), "lastName_sort", "User")) {
			users.add(((User) user).getLoginName());
		}
		assertEquals(Arrays.asList("kadams", "ksmith"), users);

		// the directory's children, as the file lists ask for them
		List<String> children = new ArrayList<String>();
		for (Object child : search("File.parent.id", directory.getId(), "type_sort", "File", "Directory")) {
			children.add(((FileSystemObject) child).getName());
		}
		assertEquals(Arrays.asList("plan.txt"), children);
	}

	private static UserImpl user(UnitImpl unit, String login, String lastName) throws Exception {
		UserImpl user = new UserImpl();
		user.setLoginName(login);
		user.setLastName(lastName);
		user.setEmail(login + "@example.org");
		user.setPassword("s3cret!");
		user.setActive(true);
		user.setUnit(unit);
		UserFactoryImpl.getInstance().createUser(user);
		return user;
	}

	/** The first page of a search, as the system, for the term (or, for files, the parent id in either alias). */
	private static List<?> search(final String field, final int value, final String sort, final String... aliases) throws Exception {
		final SearchModule module = BaseServer.getInstance().getKernelModuleController().getModule(SearchModule.class);
		final CompassQuery query = module.getCompass().execute(new CompassCallback<CompassQuery>() {
			public CompassQuery doInCompass(CompassSession session) throws CompassException {
				CompassQueryBuilder builder = session.queryBuilder();
				CompassQuery result = aliases.length == 1 ? builder.term(field, value)
						: builder.bool().addShould(builder.term(field, value)).addShould(builder.term("$/Directory/parent/id", value)).toQuery();
				result.setAliases(aliases);
				result.addSort(sort, aliases.length == 1 ? CompassQuery.SortPropertyType.STRING : CompassQuery.SortPropertyType.INT);
				return result;
			}
		});
		return new PrivilegedServiceImpl().doPrivileged(new Callable<List<?>>() {
			public List<?> call() {
				CompassResultSet results = module.getSearcher().search(new SearchCommand(query));
				return results.firstPage();
			}
		});
	}
}
