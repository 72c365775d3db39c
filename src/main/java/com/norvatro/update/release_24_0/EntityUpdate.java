/*
 * Introduces a shared wis_entities table and links users, groups and companies to it. update
 * creates the table, adds a nullable we_id to each of the three tables, and fills it by creating
 * one entity row per existing row; only then does it make we_id NOT NULL. The order matters: the
 * column must exist before fillEntity writes it, and the NOT NULL change would fail while any row
 * still held NULL.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.jdc.JDCException;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class EntityUpdate extends WisUpdateAdapter {
    public void createEntityTable() throws SQLException, UpdateException {
        StringBuffer create = new StringBuffer();
        create.append("CREATE TABLE [dbo].[wis_entities] (");
        create.append("[we_id] [int] IDENTITY (1, 1) NOT NULL, ");
        create.append("[mwet_id] [smallint] NOT NULL");
        create.append(")");

        runUpdate(create.toString());

        StringBuffer constraint = new StringBuffer();
        constraint.append("ALTER TABLE [dbo].[wis_entities] WITH NOCHECK ADD ");
        constraint.append("CONSTRAINT [PK_wis_entities] PRIMARY KEY  CLUSTERED ");
        constraint.append("(");
        constraint.append("[we_id]");
        constraint.append(")");

        runUpdate(constraint.toString());
    }

    public void addColumn(String table) throws SQLException, UpdateException {
        StringBuffer updates = new StringBuffer();
        // The table argument is the name without its wis_ prefix, so "users" targets wis_users.
        updates.append("ALTER TABLE [dbo].[wis_" + table + "] ADD ");
        updates.append("[we_id] [int] NULL");

        runUpdate(updates.toString());
    }

    /**
     * entityType is stored as mwet_id; update uses 1 for companies, 2 for groups and 3 for users.
     */
    public void fillEntity(String table, String pk, int entityType) throws UpdateException, JDCException, SQLException {
        StringBuffer query = new StringBuffer();
        query.append("DECLARE @id int  ");
        query.append("DECLARE crsEntities CURSOR FOR ");
        query.append("\tSELECT " + pk + " FROM wis_" + table + " ");
        query.append("OPEN crsEntities ");
        query.append("FETCH NEXT FROM crsEntities INTO @id ");
        query.append("WHILE @@FETCH_STATUS = 0 ");
        query.append("\tBEGIN  ");
        query.append("\t\tEXECUTE('INSERT INTO wis_entities (mwet_id) VALUES(" + entityType + ")'); ");
        // Each existing row gets a new entity, and MAX(we_id) picks the row just inserted because
        // the identity grows by 1. Example: two users with wu_id 5 and 9 on an empty wis_entities
        // get we_id 1 and 2, and the groups filled next continue from 3.
        query.append("\t\tUPDATE wis_" + table + " SET we_id = (SELECT MAX(we_id) FROM wis_entities) WHERE " + pk + " = @id; ");
        query.append("\t\tFETCH NEXT FROM crsEntities INTO @id ");
        query.append("\tEND  ");
        query.append("DEALLOCATE crsEntities ");

        runUpdate(query.toString());
    }

    public void addConstraint(String table) throws SQLException, UpdateException {
        StringBuffer constraints = new StringBuffer();
        constraints.append("ALTER TABLE [dbo].[wis_" + table + "] ALTER COLUMN ");
        constraints.append("[we_id] [int] NOT NULL");

        runUpdate(constraints.toString());
    }

    public void update() throws UpdateException {
        try {
            createEntityTable();
            addColumn("users");
            addColumn("groups");
            addColumn("companies");

            fillEntity("users", "wu_id", 3);
            fillEntity("groups", "wg_id", 2);
            fillEntity("companies", "wc_id", 1);

            addConstraint("users");
            addConstraint("groups");
            addConstraint("companies");
        } catch (Exception e) {
            throw new UpdateException("Cannot create entity structure.", e);
        }
    }
}
