/*
 * For each of five typed value tables, inserts a row holding a NULL value for every data row of
 * the matching dty_id that has no row in that table.
 */
package com.norvatro.update.release_29_6;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class FixDataTablesCorruption extends WisUpdateAdapter {

    @Override
    public void update() throws UpdateException {
        runRepairQuery(3, "data_datetime", "dd_data");
        runRepairQuery(4, "data_numeric", "dn_data");
        runRepairQuery(5, "data_real", "dr_data");
        runRepairQuery(6, "data_bigint", "dbi_data");
        runRepairQuery(7, "data_bit", "db_data");
    }

    /**
     * Each table is repaired in its own statement, and the first failure stops the tables after
     * it.
     */
    private void runRepairQuery(int type, String tableName, String columnName) throws UpdateException {
        try {
            runUpdate(createRepairQuery(type, tableName, columnName));
        } catch (SQLException e) {
            throw new UpdateException("Failed to repair data records for table " + tableName);
        }
    }

    /**
     * For example, type 7 builds an INSERT INTO data_bit that selects D.data_id and NULL from data
     * LEFT JOIN data_bit where D.dty_id = 7 and SUB.data_id IS NULL. The anti-join means that a
     * rerun inserts nothing for rows that are already present. Inserting NULL requires the target
     * column to accept NULL.
     */
    private String createRepairQuery(int type, String tableName, String columnName) {
        String sql = "INSERT INTO " + tableName + " (data_id, " + columnName + ")";
        sql += " SELECT D.data_id, NULL";
        sql += " FROM data D LEFT JOIN " + tableName + " SUB ON D.data_id = SUB.data_id";
        sql += " WHERE D.dty_id = " + type;
        sql += " AND SUB.data_id IS NULL";
        return sql;
    }

}
