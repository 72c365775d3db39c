/*
 * Gives each page its own template when several site_pages rows share one st_id. The query returns
 * only pages whose template is shared, ordered by template and then page. The first page of each
 * group keeps the original, and each later page gets a copy. A copy clones the template row, its
 * parts and their dynamic rows, moves that page's object links to the new part ids, and only then
 * repoints the page. Each new id is read back with MAX after its insert.
 */
package com.norvatro.update.release_29_7;

import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class FixDuplicateTemplates extends WisUpdateAdapter {
    @Override
    public void update() throws UpdateException {
        final String query = new StringBuilder().append("SELECT st_id, sp_id")
                .append(" FROM site_pages SP")
                .append(" WHERE (SELECT COUNT(*) FROM site_pages SP2 WHERE SP2.st_id = SP.st_id) > 1")
                .append(" ORDER BY st_id, sp_id")
                .toString();
        try {
            JDCResultSet duplicates = runQuery(query);
            Integer prevTemplate = null;
            while (duplicates.next()) {
                final int templateId = duplicates.getInt("st_id");
                final int pageId = duplicates.getInt("sp_id");

                // prevTemplate is the previous row's template, so a match means a second or later
                // page of the group. Rows (5,10),(5,11),(5,12) leave page 10 on template 5 and
                // copy the template for 11 and 12.
                if (prevTemplate != null && prevTemplate == templateId) {
                    prevTemplate = templateId;
                    try {
                        copyTemplate(pageId, templateId);
                    } catch (SQLException e) {
                        throw new UpdateException("Failed to fix duplicate template " + templateId + " for page " + pageId);
                    }
                    continue;
                }

                prevTemplate = templateId;
            }

        } catch (SQLException e) {
            throw new UpdateException("Failed to fix duplicate templates", e);
        }
    }

    private void copyTemplate(int pageId, int templateId) throws SQLException {
        runUpdate("INSERT INTO site_templates (site_id, st_name, st_description, st_share, st_type) " +
                "SELECT site_id, st_name, st_description, st_share, st_type FROM site_templates WHERE st_id = "
                + templateId);

        // Takes the largest st_id as the id of the row just inserted.
        final int newTemplateId = getMaxId("site_templates", "st_id");

        // Maps each source part id to its copy's id for the relinking that follows.
        final Map<Integer, Integer> mappings = copyParts(templateId, newTemplateId);

        copyObjectLinks(pageId, mappings);

        runUpdate("UPDATE site_pages SET st_id = " + newTemplateId + " WHERE sp_id = " + pageId);
    }

    private Map<Integer, Integer> copyParts(int sourceTemplateId, int targetTemplateId) throws SQLException {
        Map<Integer, Integer> mappings = new HashMap<Integer, Integer>();

        JDCResultSet rs = runQuery("SELECT stp_id FROM site_templates_parts WHERE st_id = " + sourceTemplateId);
        while (rs.next()) {
            // The empty part row must be inserted before getMaxId so the MAX returns this row's
            // id.
            runUpdate("INSERT INTO site_templates_parts (st_id) VALUES (" + targetTemplateId + ")");

            final int sourcePartId = rs.getInt("stp_id");
            final int targetPartId = getMaxId("site_templates_parts", "stp_id");

            mappings.put(sourcePartId, targetPartId);

            // Copies the part's x, y and collapse settings under the new part id.
            runUpdate("INSERT INTO site_templates_parts_dynamic (stp_id, stpd_x, stpd_y, stpd_collapse) " +
                    "SELECT " + targetPartId + ", stpd_x, stpd_y, stpd_collapse " +
                    "FROM site_templates_parts_dynamic WHERE stp_id = " + sourcePartId);
        }

        return mappings;
    }

    /**
     * Moves only links with this page's sp_id. Other pages that share the original template keep
     * links to the original parts.
     */
    private void copyObjectLinks(int pageId, Map<Integer, Integer> partMappings) throws SQLException {
        for (Map.Entry<Integer, Integer> partMapping : partMappings.entrySet()) {
            runUpdate("UPDATE site_templates_parts_objects_pages SET stp_id = " + partMapping.getValue()
                    + " WHERE stp_id = " + partMapping.getKey() + " AND sp_id = " + pageId);
        }
    }

    private int getMaxId(String tableName, String columnName) throws SQLException {
        JDCResultSet rs = runQuery("SELECT MAX(" + columnName + ") AS " + columnName + " FROM " + tableName);
        // Throws IllegalStateException if the MAX query returns no row.
        if (rs.next()) {
            return rs.getInt(columnName);
        }

        throw new IllegalStateException();
    }
}
