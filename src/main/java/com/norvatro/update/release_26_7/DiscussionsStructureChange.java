/*
 * Restructures discussion trees: root elements not referenced by discussion_mounts are removed
 * together with their forum rows, and type-1 elements become roots. Each root then gets its own
 * new discussion_element_tree row, and its nested-set subtree is moved onto it. Tree rows left
 * without elements are deleted afterwards, and a RecoverDiscussions task is registered to run at
 * start once all the SQL has succeeded.
 */
package com.norvatro.update.release_26_7;

import com.norvatro.update.scheduling.SchedulingJob;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This update restructures the forum settings
 * 
 * 
 */
public class DiscussionsStructureChange extends WisUpdateAdapter {

	/**
	 * Change the discussions/forum structure by removing the unused/empty trees,
	 * and giving each root element its own tree.
	 */
	@Override
	public void update() throws UpdateException {
		try {
			// This runs before the element delete, because afterwards the subquery could no longer
			// find those de_ids.
			runUpdate("DELETE FROM discussion_element_forum " +
					"WHERE de_id IN (SELECT de_id " +
					"FROM discussion_element " +
					"WHERE de_parent_id IS NULL " +
					"AND de_id NOT IN (SELECT de_id FROM discussion_mounts))");
			
			runUpdate("DELETE FROM discussion_element " +
					"WHERE de_parent_id IS NULL " +
					"AND de_id NOT IN (SELECT de_id FROM discussion_mounts)");
			
			// Type-1 elements lose their parent here, so the root query below picks them up as
			// roots of their own trees.
			runUpdate("UPDATE discussion_element " +
					"SET de_parent_id = NULL " +
					"WHERE de_type = 1");
	
			Connection conn = getConnection();
	
			// This is reused for each root to read the id just inserted, which relies on the
			// newest tree row holding the highest det_id.
			PreparedStatement getTreeIdStatement = conn.prepareStatement("SELECT MAX(det_id) FROM discussion_element_tree");
	
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery("SELECT * " +
					"FROM discussion_element DE, discussion_element_tree DET " +
					"WHERE DE.de_parent_id IS NULL " +
					"AND DE.det_id = DET.det_id " +
					"ORDER BY DE.de_left DESC");
	
			while (rs.next()) {
				// The new tree copies wc_id from the root's old tree row.
				runUpdate("INSERT INTO discussion_element_tree (wc_id) " +
						"VALUES (" +
						rs.getInt("wc_id") +
				")");
	
				// Example: for a root in tree 5 with de_left 10 and de_right 20, a new tree row
				// with, say, det_id 9 is read here, and every element of tree 5 with de_left >= 10
				// and de_right <= 20 moves to tree 9.
				ResultSet newIdSet = getTreeIdStatement.executeQuery();
				newIdSet.next();
				// This method is extremely inefficient, but it should only
				// happen once and only for existing databases, so we can
				// live with it.
				runUpdate("UPDATE discussion_element " +
						"SET det_id = " +
						newIdSet.getInt(1) +
						" WHERE det_id = " +
						rs.getInt("det_id") +
						" AND de_left >= " +
						rs.getInt("de_left") +
						" AND de_right <= " +
						rs.getInt("de_right"));
				newIdSet.close();
			}
			rs.close();
			stmt.close();
			getTreeIdStatement.close();
			
			// Old trees whose elements have all moved to new trees have no elements left and are
			// removed here.
			runUpdate("DELETE FROM discussion_element_tree " +
					"WHERE det_id NOT IN (SELECT det_id FROM discussion_element)");
		} catch (SQLException e) {
			throw new UpdateException("Failed to restructure forum.", e);
		}
		
		// This is reached only when the SQL succeeded, since any SQLException throws before it.
		getUpdateManager().registerScheduledTaskAtStart("RecoverDiscussions", SchedulingJob.RECOVER_DISCUSSIONS);
	}
}
