/*
 * Removes the forum system's tables, starting with the feed and site object tables. It then goes
 * from visitor pages, watches, bookmarks and permissions down through messages, topics, forums and
 * categories to forumsystem itself. Any SQLException halts the sequence as an UpdateException.
 */
package com.norvatro.update.release_27_1;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class RemoveForumSystemTables extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			dropTable("wis_feed_forum");
			dropTable("site_objects_forum_standard");
			dropTable("site_objects_forum");
			dropTable("forumsystem_visitor_page");
			dropTable("forumsystem_topic_watches");
			dropTable("forumsystem_bookmarks");
			dropTable("forumsystem_permissions");
			dropTable("forumsystem_message");
			dropTable("forumsystem_topic");
			dropTable("forumsystem_forum");
			dropTable("forumsystem_category");
			dropTable("forumsystem");
		} catch (SQLException e) {
			throw new UpdateException("Failed to remove forum system tables", e);
		}
	}
}
