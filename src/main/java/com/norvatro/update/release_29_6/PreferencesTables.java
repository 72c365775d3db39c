/*
 * Creates the three preferences tables in order: preferences, preferences_nodes and
 * preferences_nodes_data. Each method wraps its own SQLException, so a failure stops the tables
 * after it. The tables are linked by the shared column name pn_id. In preferences_nodes it is the
 * autoincrement primary key; in the other two tables it is a plain INT that points to that key.
 */
package com.norvatro.update.release_29_6;

import com.norvatro.ddl.sql.Column;
import com.norvatro.ddl.sql.DataType;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PreferencesTables extends WisUpdateAdapter {

    @Override
    public void update() throws UpdateException {
        createPreferencesTable();
        createPreferencesNodesTable();
        createPreferencesNodesDataTable();
    }

    /**
     * preferences_id is the autoincrement INT primary key. preferences_bundle_id is LONG, and
     * PreferencesFixedId later renames it to pf_id. None of the other columns are set nullable
     * here.
     */
    public void createPreferencesTable() throws UpdateException {
        try {
            Column idCol = new Column("preferences_id", DataType.INT);
            idCol.setPrimary(true);
            idCol.setAutoincrement(true);
            List<Column> columns = new ArrayList<Column>();
            columns.add(idCol);
            columns.add(new Column("preferences_bundle_id", DataType.LONG));
            columns.add(new Column("preferences_object_id", DataType.INT));
            columns.add(new Column("preferences_object_type_id", DataType.INT));
            columns.add(new Column("we_id", DataType.INT));
            columns.add(new Column("pn_id", DataType.INT));
            getSqlHelper().addTable("preferences", columns.toArray(new Column[0]));
        } catch (SQLException e) {
            throw new UpdateException("Failed to create table preferences.", e);
        }
    }

    /**
     * pn_parent_id is nullable, so a node row can exist without a parent, which allows the table
     * to hold a tree. pn_name is a nullable varchar of length 512.
     */
    public void createPreferencesNodesTable() throws UpdateException {
        try {
            Column idCol = new Column("pn_id", DataType.INT);
            idCol.setAutoincrement(true);
            idCol.setPrimary(true);
            Column parentCol = new Column("pn_parent_id", DataType.INT);
            parentCol.setNullable(true);
            Column nameCol = new Column("pn_name", DataType.VARCHAR);
            nameCol.setPrecision(512);
            nameCol.setNullable(true);
            List<Column> columns = new ArrayList<Column>();
            columns.add(idCol);
            columns.add(parentCol);
            columns.add(nameCol);
            getSqlHelper().addTable("preferences_nodes", columns.toArray(new Column[0]));
        } catch (SQLException e) {
            throw new UpdateException("Failed to create table preferences_nodes.", e);
        }
    }

    /**
     * Sets no primary key. Rows pair a node id with a varchar key of length 512 and an optional
     * BYTEARRAY value.
     */
    public void createPreferencesNodesDataTable() throws UpdateException {
        try {
            List<Column> columns = new ArrayList<Column>();
            columns.add(new Column("pn_id", DataType.INT));
            Column keyColumn = new Column("pnd_key", DataType.VARCHAR);
            keyColumn.setPrecision(512);
            columns.add(keyColumn);
            Column dataCol = new Column("pnd_data", DataType.BYTEARRAY);
            dataCol.setNullable(true);
            columns.add(dataCol);
            getSqlHelper().addTable("preferences_nodes_data", columns.toArray(new Column[0]));
        } catch (SQLException e) {
            throw new UpdateException("Failed to create table preferences_nodes_data.", e);
        }
    }
}
