/*
 * Builds preferences_nodes_paths, a closure table that pairs each non-root preferences node with
 * each of its ancestors, from the parent links in preferences_nodes. update creates the table with
 * a composite primary key over pn_id and pnp_ancestor_id, then calls initialFill, and each of the
 * two steps has its own failure message. initialFill seeds the children of root nodes, then calls
 * insertPaths once per tree level until a call inserts no rows.
 */
package com.norvatro.update.release_32_2;

import com.norvatro.ddl.sql.Column;
import com.norvatro.ddl.sql.DataType;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class CreateNodePathTable extends WisUpdateAdapter {
    public void update() throws UpdateException {
        Column pnId = new Column("pn_id", DataType.INT);
        pnId.setPrimary(true);
        Column pnpId = new Column("pnp_ancestor_id", DataType.INT);
        pnpId.setPrimary(true);
        try {
            getSqlHelper().addTable("preferences_nodes_paths", new Column[]{
                pnId,
                pnpId
            });
        } catch (SQLException e) {
            throw new UpdateException("Error while creating path tables", e);
        }

        try {
            initialFill();
        } catch (SQLException e) {
            throw new UpdateException("Error while filling path tables", e);
        }
    }

    private void initialFill() throws SQLException {
        logger.info("Inserting first-level preferences nodes");
        // Seeds depth one: each node whose parent has a null pn_parent_id gets one row that names
        // that root. Root nodes get no rows at all.
        runUpdate("INSERT INTO preferences_nodes_paths (pn_id, pnp_ancestor_id) " +
                "SELECT pn_id, pn_parent_id FROM preferences_nodes PN " +
                "WHERE EXISTS ( SELECT pn_id FROM preferences_nodes " +
                               "WHERE pn_parent_id IS NULL " +
                               "AND PN.pn_parent_id = pn_id)");
        // descend one level per pass until no new paths are added
        int count = insertPaths();
        // A node whose parent chain never reaches a node with a null parent is never inserted, so
        // it cannot keep this loop running.
        while (count != 0) {
            count = insertPaths();
        }
    }

    /**
     * The first SELECT adds a (node, parent) row for each node that is not yet in the table but
     * whose parent is. The UNION branch gives those same nodes one row for every ancestor already
     * recorded for the parent. Example: with root R, child A and grandchild B, the seed gives (A,
     * R); the first call adds (B, A) and (B, R) and returns 2, and the next call finds nothing new
     * and returns 0.
     */
    private int insertPaths() throws SQLException {
        Connection conn = getConnection();
        Statement st = conn.createStatement();
        try {
            String query = "INSERT INTO preferences_nodes_paths (pn_id, pnp_ancestor_id) " +
                "SELECT pn_id, pn_parent_id FROM preferences_nodes PN " +
                "WHERE EXISTS (" +
                    "SELECT pn_id FROM preferences_nodes_paths " +
                    "WHERE pn_id = PN.pn_parent_id) " +
                "AND NOT EXISTS (" +
                    "SELECT pn_id FROM preferences_nodes_paths " +
                    "WHERE pn_id = PN.pn_id) " +
                    "UNION SELECT PN.pn_id, pnp_ancestor_id FROM preferences_nodes PN, preferences_nodes_paths P " +
                    "WHERE EXISTS (" +
                        "SELECT pn_id FROM preferences_nodes_paths " +
                        "WHERE pn_id = PN.pn_parent_id) " +
                    "AND NOT EXISTS (" +
                        "SELECT pn_id FROM preferences_nodes_paths " +
                        "WHERE pn_id = PN.pn_id) " +
                    "AND P.pn_id = PN.pn_parent_id";
            // The inserted row count is returned, and initialFill uses it to decide when to stop.
            int rows = st.executeUpdate(query);
            logger.info("Inserted " + rows + " path segments.");
            return rows;
        } finally {
            st.close();
        }
    }
}
