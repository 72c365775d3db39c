package com.norvatro.update.release_25_4;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * Adds a new column for keyword.
 */
public class AddKeywordReplacementColumn extends WisUpdateAdapter {

    /**
     * Adds new columns for keyword.
     *
     * @throws UpdateException if the update fails.
     */
    public void update() throws UpdateException {

        try {
            // ManagePermission
            addColumn("manage_permissions", "mp_keyword");
            // Columns are added one by one; a failure stops the rest and leaves earlier columns in
            // place.
            addColumn("manage_site_contentdefinitions_views_sorttypes", "mscdvs_name_keyword");
            addColumn("manage_table_columns_types", "mtct_name_keyword");
        } catch (SQLException e) {
            throw new UpdateException("Error adding keyword column", e);
        }
    }

    /**
     * Adds columns to working database according to database type.
     *
     * @param tableName  the name of table.
     * @param columnName the name of column.
     * @throws SQLException    when database error occurs.
     * @throws UpdateException when updates fails.
     */
    private void addColumn(String tableName, String columnName) throws SQLException, UpdateException {
        // Databases other than SQL Server and PostgreSQL are left unchanged without error.
        if (isMSSQL()) {
            addColumnMsSql(tableName, columnName);
        } else if (isPostgreSQL()) {
            addColumnPostgreSql(tableName, columnName);
        }
    }

    /**
     * Add column for MS SQL databases.
     *
     * @param tableName  the name of table.
     * @param columnName the name of column.
     * @throws SQLException    when database error occurs.
     * @throws UpdateException when updates fails.
     */
    private void addColumnMsSql(String tableName, String columnName) throws SQLException, UpdateException {
        // Checked first so the update can run again on a table that already has the column.
        if (!getSqlHelper().columnExists(columnName, tableName)) {
            // nvarchar stores Unicode text on SQL Server; the column is nullable since existing
            // rows have no keyword.
            runUpdate("ALTER TABLE " + tableName + " ADD " + columnName + " nvarchar(512) NULL");
        }
    }

    /**
     * Add column for PostgreSQL databases.
     *
     * @param tableName  the name of table.
     * @param columnName the name of column.
     * @throws SQLException    when database error occurs.
     * @throws UpdateException when updates fails.
     */
    private void addColumnPostgreSql(String tableName, String columnName) throws SQLException, UpdateException {
        if (!getSqlHelper().columnExists(columnName, tableName)) {
            // Same 512 length as the SQL Server column, as varchar.
            runUpdate("ALTER TABLE " + tableName + " ADD  " + columnName + " varchar(512) NULL");
        }
    }
}
