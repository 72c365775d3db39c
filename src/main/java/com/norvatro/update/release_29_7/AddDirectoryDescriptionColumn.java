/*
 * Adds a nullable text column wfd_description to wis_file_directories through the SQL helper. Any
 * SQLException is rethrown as an UpdateException. Nullable means existing rows need no value.
 */
package com.norvatro.update.release_29_7;

import com.norvatro.ddl.sql.Column;
import com.norvatro.ddl.sql.DataType;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class AddDirectoryDescriptionColumn extends WisUpdateAdapter {

    @Override
    public void update() throws UpdateException {
        try {
            Column descColumn = new Column("wfd_description", DataType.TEXT);
            descColumn.setNullable(true);
            getSqlHelper().addColumn("wis_file_directories", descColumn);
        } catch (SQLException e) {
            throw new UpdateException("error while adding column wfd_description to table wis_file_directories.", e);
        }
    }

}
