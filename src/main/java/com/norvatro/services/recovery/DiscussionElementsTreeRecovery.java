/*
 * Rebuilds the left/right nested-set indices of every discussion tree from the parent links stored
 * in discussion_element. run accepts only SQL Server or PostgreSQL, opens a transaction with
 * vendor-specific SQL, and locks discussion_element. It then loads every tree listed in
 * discussion_element_tree and renumbers each one with a depth-first walk, then unlocks and
 * commits. Any failure before the commit leads to a rollback. DETree builds the parent-child
 * structure for one tree, and DiscussionElement writes its own left and right values after all its
 * children are numbered. The class runs either as a recovery tool or as a Quartz job.
 */
package com.norvatro.services.recovery;

import com.norvatro.Transactional;
import com.norvatro.ddl.sql.ISqlHelper;
import com.norvatro.jdc.Parameter;
import com.norvatro.jdc.QueryExecuter;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.server.BaseServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;

/**
 * The indexfields of the discussionElmenets are overlapping (which giving wrong tree).
 * This tool will recover this, based on the parent_id.
 */
public class DiscussionElementsTreeRecovery implements RecoveryTool, RecoveryToolFactory, Job {
    /**
     * Request parameters are ignored; every call returns a new instance.
     */
    public RecoveryTool createTool(Map<String, String[]> parameters) {
        return new DiscussionElementsTreeRecovery();
    }

    /**
     * Quartz entry point. The job context is not used, and the work is the same as run.
     */
    public void execute(JobExecutionContext context) {
    	run();
    }
    
    @Transactional
    public void run() {
        ensureKnownDBType();
        // Set only after commit returns, so the finally block rolls back whenever commit is not
        // reached or commit itself throws.
        boolean transactionCommited = false;
        beginTransaction();

        try {
            lockTable("discussion_element");
            // The inner finally releases the lock even when loading or renumbering fails, and does
            // so before the outer commit or rollback.
            try {
                // All trees and their elements are read into memory, one query per tree, before
                // any index is written.
                List<DETree> deTrees = getAllTrees();
                if (logger.isDebugEnabled()) {
                    logger.debug("recovering " + deTrees.size() + " trees.");
                }
                for (DETree tree : deTrees) {
                    tree.updateIndices();
                }
            } finally {
                unlockTable("discussion_element");
            }
            commitTransaction();
            transactionCommited = true;
        } catch (Exception e) {
            // Every exception, checked or not, leaves as a RuntimeException; the finally block
            // still rolls back first.
            throw new RuntimeException(e);
        } finally {
            if(!transactionCommited) {
                rollbackTransaction();
            }
        }
    }

    /**
     * Every transaction and lock helper below branches on these same two identifier strings, so
     * supporting another database means adding a branch to each of them.
     */
    private void ensureKnownDBType() {
        if (!"Microsoft SQL Server".equals(sqlHelper.getIdentifier())&&
              !"PostgreSQL".equals(sqlHelper.getIdentifier())) {
            throw new IllegalStateException("Unknown databaseType: " + sqlHelper.getIdentifier());
        }
    }

    private void beginTransaction() {
        if (logger.isDebugEnabled()) {
            logger.debug("begin transaction");
        }
        if ("Microsoft SQL Server".equals(sqlHelper.getIdentifier())) {
            QueryExecuter.executeUpdate("BEGIN TRANSACTION");
        }
        else if ("PostgreSQL".equals(sqlHelper.getIdentifier())) {
            QueryExecuter.executeUpdate("BEGIN");
        }
    }

    private void commitTransaction() {
        if (logger.isDebugEnabled()) {
            logger.debug("commit transaction");
        }
        if ("Microsoft SQL Server".equals(sqlHelper.getIdentifier())) {
            QueryExecuter.executeUpdate("COMMIT TRANSACTION");
        }
        else if ("PostgreSQL".equals(sqlHelper.getIdentifier())) {
            QueryExecuter.executeUpdate("COMMIT");
        }
    }

    private void rollbackTransaction() {
        if (logger.isDebugEnabled()) {
            logger.debug("rollback transaction");
        }
        if ("Microsoft SQL Server".equals(sqlHelper.getIdentifier())) {
            QueryExecuter.executeUpdate("ROLLBACK TRANSACTION");
        }
        else if ("PostgreSQL".equals(sqlHelper.getIdentifier())) {
            QueryExecuter.executeUpdate("ROLLBACK");
        }
    }

    private void lockTable(String tableName) {
        if (logger.isDebugEnabled()) {
            logger.debug("lock table: " + tableName);
        }
        try {
            String query = null;
            if ("Microsoft SQL Server".equals(sqlHelper.getIdentifier())) {
                // On SQL Server, sp_getapplock takes an exclusive application lock named after the
                // table, which only blocks others requesting the same resource name. On
                // PostgreSQL, LOCK TABLE without a mode takes ACCESS EXCLUSIVE and holds it until
                // the transaction ends.
                query = "sp_getapplock @Resource = '" + tableName + "', @LockMode = 'Exclusive'";
            }
            else if ("PostgreSQL".equals(sqlHelper.getIdentifier())) {
                query = "LOCK TABLE " + tableName;
            }
            // If neither branch matched, query would still be null; run calls ensureKnownDBType
            // first to rule that out.
            QueryExecuter.executeUpdate(query);
        } catch (Throwable e) {
            // Any Throwable, Errors included, is rethrown as a RuntimeException with the cause
            // kept.
            throw new RuntimeException("Failed to obtain table lock. Reason: " + e.getMessage(), e);
        }
    }

    private void unlockTable(String tableName) {
        if (logger.isDebugEnabled()) {
            logger.debug("unlock table: " + tableName);
        }
        try {
            // Only the SQL Server application lock needs an explicit release.
            if ("Microsoft SQL Server".equals(sqlHelper.getIdentifier())) {
                QueryExecuter.executeUpdate("sp_releaseapplock @Resource = '" + tableName + "'");
            }
            else if ("PostgreSQL".equals(sqlHelper.getIdentifier())) {
                // No need to unlock since locked table is automatically unlocked after transaction is committed
            }
        } catch (Throwable e) {
            throw new RuntimeException("Failed to release table lock. Reason: " + e.getMessage(), e);
        }
    }

    private static final Logger logger = Logger.getLogger(DiscussionElementsTreeRecovery.class);

    /**
     * Evaluated when each instance is constructed, so BaseServer must already hold a database
     * helper. This includes RecoveryServlet's enum, which constructs an instance when the enum is
     * first initialised.
     */
    private ISqlHelper sqlHelper = BaseServer.getInstance().getDatabaseHelper();

    private List<DETree> getAllTrees() {
        String query = "SELECT det_id FROM discussion_element_tree";
        JDCResultSet rs = QueryExecuter.executeQuery(query);
        List<DETree> result = new ArrayList<DETree>();
        // Each DETree constructor queries its own elements immediately, so this loop issues one
        // extra query per tree.
        while (rs.next()) {
            result.add(new DETree(rs.getInt(1)));
        }
        return result;
    }

    private class DETree {
        private int id;
        private LinkedHashMap<Integer, DiscussionElement> elements;
        private DiscussionElement topElement;

        private DETree(int id) {
            this.id = id;
            elements = new LinkedHashMap<Integer, DiscussionElement>();
            retrieveElements();
        }

        private void retrieveElements() {
            if (logger.isDebugEnabled()) {
                logger.debug("retrieve elements for tree with id " + id);
            }
            String query = "SELECT de_id, de_parent_id FROM discussion_element WHERE det_id = ?";
            JDCResultSet rs = QueryExecuter.executeQuery(query, id);
            // The first pass creates a node for every row, so the second pass can link a child to
            // a parent that appears later in the result.
            while (rs.next()) {
                int id = rs.getInt(1);
                DiscussionElement de = new DiscussionElement(id);
                elements.put(id, de);
            }
            rs.beforeFirst();
            // Children are appended in the order the rows come back. The query has no ORDER BY, so
            // sibling order in the numbering follows the database's row order.
            while (rs.next()) {
                int id = rs.getInt(1);
                DiscussionElement discussionElement = elements.get(id);
                if (!rs.isNull(2)) {
                    // A parent id that is not among this tree's rows makes get return null, and
                    // the call throws NullPointerException, which aborts and rolls back the run.
                    elements.get(rs.getInt(2)).addChild(discussionElement);
                } else {
                    // Exactly one row with a null parent is accepted; a second root aborts the
                    // whole run.
                    if (topElement == null) {
                        topElement = discussionElement;
                    } else {
                        throw new RuntimeException("Unrecoverable tree, multiple topElements.");
                    }
                }
            }
        }

        void updateIndices() {
            if (logger.isDebugEnabled()) {
                logger.debug("update indices for tree with id " + id);
            }
            // A tree with no elements has no top element and is left unchanged.
            if (topElement != null) {
                // Numbering starts at 1 at the root.
                topElement.updateIndices(1);
            }
        }
    }

    private static class DiscussionElement {
        private int id;
        private ArrayList<DiscussionElement> children;

        static String UPDATE_INDICES_QUERY = "UPDATE discussion_element SET de_left = ?, de_right = ? WHERE de_id = ?";

        private DiscussionElement(int id) {
            this.id = id;
            children = new ArrayList<DiscussionElement>();
        }

        private void addChild(DiscussionElement child) {
            children.add(child);
        }

        /**
         * Updates the indices of this discussion-element based on the given leftIndex and returns the right-index for this element.
         */
        private int updateIndices(int left) {
            // Example: a root with two leaf children. The root starts with left 1 and right 2.
            // Child A gets (2,3) and returns 3, so right becomes 4. Child B gets (4,5), so right
            // becomes 6, and the root writes (1,6). In general, right equals left plus twice the
            // number of descendants plus one.
            int right = left + 1;
            if (logger.isDebugEnabled() && children.size() > 0) {
                logger.debug("updateIndices for children of discussion element with id " + id + ". [left: " + left + "]");
            }
            for (DiscussionElement child : children) {
                right = child.updateIndices(right) + 1;
            }
            final Parameter[] params = new Parameter[]{new Parameter(left), new Parameter(right), new Parameter(id)};
            // One UPDATE is issued per element, after all of its children, and the recursion depth
            // equals the tree depth.
            QueryExecuter.executeUpdate(UPDATE_INDICES_QUERY, params);
            if (logger.isDebugEnabled()) {
                logger.debug("updateIndices for element [" + id + "] finished. [left: " + left + ", right: " + right + "]");
            }
            return right;
        }
    }

}
