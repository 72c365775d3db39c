/*
 * Moves file descriptions from data_text rows, linked through wis_file.wf_description_data_id,
 * into a new inline wf_description column. It then deletes the linked data_text and data rows and
 * drops the link column. The order matters: the column must exist before the copy, and both
 * deletes select by wf_description_data_id, so they must run before that column is dropped.
 */
package com.norvatro.update.release_29_7;

import com.norvatro.ddl.sql.Column;
import com.norvatro.ddl.sql.DataType;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class RemoveDataObjectsFromFile extends WisUpdateAdapter {

    @Override
    public void update() throws UpdateException {
        try {
            Column column = new Column("wf_description", DataType.TEXT);
            column.setNullable(true);
            getSqlHelper().addColumn("wis_file", column);

            JDCResultSet rs = runQuery("SELECT DTE.dte_data, DTE.data_id FROM data_text DTE INNER JOIN wis_file WF ON DTE.data_id = WF.wf_description_data_id");

            PreparedStatement ps = getConnection().prepareStatement("UPDATE wis_file SET wf_description = ? WHERE wf_description_data_id = ?");

            try {
            while (rs.next()) {
                ps.setString(1, rs.getString(1));
                // Matches by data id, so every file pointing at the same data row gets the same
                // text.
                ps.setInt(2, rs.getInt(2));
                ps.execute();
            }
            } finally {
                // The statement is closed even when a row update throws.
                ps.close();
            }

            // data_text rows are removed before their data rows.
            runUpdate("DELETE FROM data_text WHERE data_id IN (SELECT wf_description_data_id FROM wis_file)");

            runUpdate("DELETE FROM data WHERE data_id IN (SELECT wf_description_data_id FROM wis_file)");

            getSqlHelper().dropColumn("wis_file", "wf_description_data_id", true);
        } catch (SQLException e) {
            throw new UpdateException("error while removing data from wis file.", e);
        }
    }
}
