/*
 * Converts the user-to-group link table into an entity-to-group table. update renames
 * wis_users_groups to wis_entities_groups, adds a nullable we_id, and copies each row's we_id from
 * wis_users through the old wu_id. It then removes the old key and the wu_id column, makes we_id
 * NOT NULL and adds a new primary key on (we_id, wg_id). Each step depends on the one before it:
 * the copy needs wu_id still present, and the NOT NULL change needs every row filled.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class EntityUpdateGroupRelations extends WisUpdateAdapter {
    public void renameTable() throws SQLException, UpdateException {
        StringBuffer create = new StringBuffer();
        create.append("sp_rename ");
        create.append("[dbo.wis_users_groups], ");
        create.append("[wis_entities_groups]");

        runUpdate(create.toString());
    }

    public void addColumn() throws SQLException, UpdateException {
        StringBuffer create = new StringBuffer();
        create.append("ALTER TABLE [dbo].[wis_entities_groups] ADD ");
        create.append("[we_id] [int] NULL");

        runUpdate(create.toString());
    }

    public void convertColumn() throws SQLException, UpdateException {
        StringBuffer query = new StringBuffer();
        // The correlated subquery matches each row's wu_id to its user, so a row with no matching
        // wis_users row gets NULL.
        query.append("UPDATE wis_entities_groups SET we_id = (SELECT we_id FROM wis_users WHERE wu_id = wis_entities_groups.wu_id)");

        runUpdate(query.toString());
    }

    public void removeColumn() throws SQLException, UpdateException {
        StringBuffer constraint = new StringBuffer();
        constraint.append("ALTER TABLE [dbo].[wis_entities_groups] ");
        // The old primary key keeps its PK_WIS_USERS_GROUPS name after sp_rename, and it is
        // dropped here before the wu_id column.
        constraint.append("DROP [PK_WIS_USERS_GROUPS]");

        runUpdate(constraint.toString());

        StringBuffer query = new StringBuffer();
        query.append("ALTER TABLE [dbo].[wis_entities_groups] ");
        query.append("DROP COLUMN [wu_id]");

        runUpdate(query.toString());
    }

    public void addConstraint() throws SQLException, UpdateException {
        StringBuffer alter = new StringBuffer();
        alter.append("ALTER TABLE [dbo].[wis_entities_groups] ALTER COLUMN ");
        alter.append("[we_id] [int] NOT NULL");

        runUpdate(alter.toString());


        StringBuffer add = new StringBuffer();
        add.append("ALTER TABLE [dbo].[wis_entities_groups] ADD ");
        add.append("CONSTRAINT [PK_WIS_ENTITIES_GROUPS] PRIMARY KEY (");
        add.append("[we_id],");
        add.append("[wg_id]");
        add.append(")");

        runUpdate(add.toString());
    }

    public void update() throws UpdateException {
        try {
            renameTable();
            addColumn();
            convertColumn();
            removeColumn();

            addConstraint();
        } catch (Exception e) {
            throw new UpdateException("Cannot create entity structure.", e);
        }
    }
}
