/*
 * Rewrites the column a subclass names in the table it names, replacing wis_users.wu_id values
 * with the matching we_id. It uses LegacyEntityIdQueryBuilder with that one column as both source
 * and target, and wraps SQL failures in UpdateException.
 */
package com.norvatro.update.util;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public abstract class AbstractUserToEntityUpdate extends WisUpdateAdapter
{
    public void update() throws UpdateException
    {
        LegacyEntityIdQueryBuilder.TableColumnPair pair = new LegacyEntityIdQueryBuilder.TableColumnPair(getTableName(), getColumnName());
        LegacyEntityIdQueryBuilder builder = new LegacyEntityIdQueryBuilder(LegacyEntityIdQueryBuilder.EntityType.USER, pair);
        try
        {
            runUpdate(builder.buildQuery());
        }
        catch (SQLException e)
        {
            throw new UpdateException("Error converting user to entity", e);
        }
    }

    protected abstract String getTableName();

    protected abstract String getColumnName();
}
