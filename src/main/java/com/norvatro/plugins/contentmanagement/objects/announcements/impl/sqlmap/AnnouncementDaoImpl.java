/*
 * Creates, updates, deletes and loads announcements through named iBatis SQL map statements.
 * Single-workspace list and count calls wrap the workspace in a one-element list and delegate to
 * the multi-workspace versions. Those versions return an empty result for an empty list without
 * querying. Otherwise they load the fetch control with the sort-order map, the workspace list and
 * a reference to the control itself, then pass the control as the statement parameter.
 */
package com.norvatro.plugins.contentmanagement.objects.announcements.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.objects.announcements.Announcement;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementDao;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementFetchControl;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementPortletObject.SortField;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnouncementDaoImpl extends SqlMapBaseDaoTemplate<Announcement>
		implements AnnouncementDao {

	/**
	 * Maps each sort choice to an SQL ORDER BY fragment on an announcement column. The map is
	 * filled once in the static block below and handed to every fetch control before a list or
	 * count query.
	 */
	private static final Map<SortField, String> ANNOUNCEMENT_ORDER_RESOLVER = new HashMap<SortField, String>();

	static {
		ANNOUNCEMENT_ORDER_RESOLVER.put( SortField.PUBLISHDATE_ASC,
				"an_publish_date ASC" );
		ANNOUNCEMENT_ORDER_RESOLVER.put( SortField.PUBLISHDATE_DESC,
				"an_publish_date DESC" );
		ANNOUNCEMENT_ORDER_RESOLVER.put( SortField.EXPIRE_DATE_ASC, "an_expiry_date ASC" );
		ANNOUNCEMENT_ORDER_RESOLVER.put( SortField.EXPIRE_DATE_DESC, "an_expiry_date DESC" );
		ANNOUNCEMENT_ORDER_RESOLVER.put( SortField.TITLE_ASC, "an_title ASC" );
		ANNOUNCEMENT_ORDER_RESOLVER.put( SortField.TITLE_DESC, "an_title DESC" );
		ANNOUNCEMENT_ORDER_RESOLVER.put( SortField.SUMMARY_ASC, "an_summary ASC" );
		ANNOUNCEMENT_ORDER_RESOLVER.put( SortField.SUMMARY_DESC, "an_summary DESC" );
	}

	public AnnouncementDaoImpl(DaoManager dm) {
		super( dm, Announcement.class.getPackage().getName() );

	}

	public void create(Announcement a) {
		insert( "Announcement_insert", a );
	}

	public void update(Announcement a) {
		update( "Announcement_update", a );
	}

	public void delete(Announcement a) {
		delete( "Announcement_delete", a );
	}

	public Announcement get(int id) {
		// The int id is boxed into an Integer to serve as the single statement parameter.
		return queryForObject( "Announcement_get", new Integer( id ) );
	}

	public List<Announcement> getAnnouncementsForWorkspace(AbstractWorkspace site,
			AnnouncementFetchControl afc) {
		// A fresh list is built on each call, so the caller's workspace is never added to a shared
		// collection.
		List<AbstractWorkspace> sites = new ArrayList<AbstractWorkspace>();
		sites.add( site );
		return getAnnouncementsForWorkspaces( sites, afc );
	}

	public List<Announcement> getAnnouncementsForWorkspaces(
			List<AbstractWorkspace> sites, AnnouncementFetchControl afc) {
		List<Announcement> res = null;

		// An empty list returns a new empty list and runs no query. A null list throws
		// NullPointerException here.
		if ( sites.size() == 0 ) {
			res = new ArrayList<Announcement>();
		} else {

			// These calls change the caller's fetch control, and the resolver and both parameters
			// stay set after the method returns. "wrappedControl" stores a reference from the
			// control to itself.
			afc.setOrderStatementResolver( ANNOUNCEMENT_ORDER_RESOLVER );
			afc.setDaoParam( "sites", sites );
			afc.setDaoParam( "wrappedControl", afc );

			res = queryForList(
					"Announcement_getAnnouncementsForWorkspaces", afc );
		}
		return res;
	}

	public int countAnnouncementsForWorkspace(AbstractWorkspace site,
			AnnouncementFetchControl afc) {

		List<AbstractWorkspace> sites = new ArrayList<AbstractWorkspace>();
		sites.add( site );
		return countAnnouncementsForWorkspaces( sites, afc );
	}

	public int countAnnouncementsForWorkspaces(List<AbstractWorkspace> sites,
			AnnouncementFetchControl afc) {
		int result = 0;
		// An empty list gives 0 with no query, matching the empty result of
		// getAnnouncementsForWorkspaces.
		if ( sites.size() == 0 ) {
			//do nothing, 0 is already set
		} else {
			// This repeats the list query's setup, so the count statement gets the same order
			// resolver and parameters as the list statement.
			afc.setOrderStatementResolver( ANNOUNCEMENT_ORDER_RESOLVER );
			afc.setDaoParam( "sites", sites );
			afc.setDaoParam( "wrappedControl", afc );
			result = queryForCount( "countAnnouncementsForWorkspaces", afc );
		}
		return result;
	}
}
