/*
 * Creates wis_entities_implicit_relations with an identity id and a primary key, then seeds it
 * with row 0, which relates the top company's entity to itself. The top company is the one whose
 * wc_parent_id is -1; its we_id is read with a scalar query and spliced into the INSERT.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.jdc.QueryExecuter;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class EntityImplicitRelationsTableCreation extends WisUpdateAdapter {
    public void update() throws UpdateException {
        try {
            StringBuffer sql = new StringBuffer();

            sql.append("CREATE TABLE [dbo].[wis_entities_implicit_relations] ( ");
            sql.append("[weir_id] int IDENTITY(1,1)  NOT NULL, ");
            sql.append("[we_id] int NOT NULL, ");
            sql.append("[weir_memberof_we_id] int NOT NULL, ");
            sql.append("[weir_via1] int NOT NULL, ");
            sql.append("[weir_via2] int NOT NULL");
            sql.append(")");

            runUpdate(sql.toString());

            // Turning IDENTITY_INSERT on lets the seed row supply weir_id 0 itself instead of
            // taking the identity's first value, 1. It is turned off again after the insert.
            runUpdate("SET IDENTITY_INSERT [dbo].[wis_entities_implicit_relations] ON");

            sql = new StringBuffer();
            sql.append("ALTER TABLE [dbo].[wis_entities_implicit_relations] WITH CHECK ADD ");
            sql.append("CONSTRAINT [PK_WIS_ENTITIES_IMPLICIT_RELATIONS] PRIMARY KEY ([weir_id])");

            runUpdate(sql.toString());

            int topId = (Integer)QueryExecuter.executeScalar("SELECT we_id FROM wis_companies WHERE wc_parent_id = -1");

            // With a topId of 7, this inserts (0, 7, 7, 0, 0).
            runUpdate("INSERT INTO wis_entities_implicit_relations(weir_id, we_id, weir_memberof_we_id, weir_via1, weir_via2) VALUES (0, " + topId + ", " + topId + ", 0, 0)");

            runUpdate("SET IDENTITY_INSERT [dbo].[wis_entities_implicit_relations] OFF");

        } catch (Exception e) {
            throw new UpdateException("Cannot create table wis_entities_implicit_relations.", e);
        }
    }
}
