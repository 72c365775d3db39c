/*
 * Builds SQL that replaces legacy company, group or user ids stored in other tables with the we_id
 * of the matching row in that entity's own table. Callers pick an EntityType, add one or more
 * table/column pairs, then call buildQuery, which returns one UPDATE ... FROM statement per pair
 * joined with semicolons.
 */
package com.norvatro.update.util;

import com.norvatro.util.StringListBuilder;

import java.util.ArrayList;
import java.util.List;

public class LegacyEntityIdQueryBuilder
{
    private List<TableColumnPair> pairs;
    private final EntityType type;

    /**
     * Each constant names the entity's own table and the id column that the legacy values are
     * matched against.
     */
    public static enum EntityType
    {
        COMPANY("wis_companies", "wc_id"),
        GROUP("wis_groups", "wg_id"),
        USER("wis_users", "wu_id");

        private String tableName;
        private String columnName;

        EntityType(String tableName, String columnName)
        {
            this.tableName = tableName;
            this.columnName = columnName;
        }
    }

    public LegacyEntityIdQueryBuilder(EntityType type)
    {
        this.type = type;
        pairs = new ArrayList<TableColumnPair>();
    }

    public LegacyEntityIdQueryBuilder(EntityType type, TableColumnPair pair)
    {
        this(type);
        add(pair);
    }

    public void add(TableColumnPair pair)
    {
        pairs.add(pair);
    }

    /**
     * Example: USER with pair (t, src, dst) gives UPDATE t SET dst = L.we_id FROM wis_users L
     * WHERE L.wu_id = t.src.
     */
    public String buildQuery()
    {
        StringListBuilder queries = new StringListBuilder(";");
        for (TableColumnPair pair : pairs)
        {
            StringBuilder query = new StringBuilder();
            query.append("UPDATE ").append(pair.tableName);
            query.append(" SET ").append(pair.targetColumnName).append(" = L.we_id FROM ").append(type.tableName).append(" L WHERE L.").append(
                    type.columnName).append(" = ");
            query.append(pair.tableName);
            query.append(".");
            query.append(pair.sourceColumnName);
            queries.append(query.toString());
        }
        return queries.toString();
    }

    public static class TableColumnPair
    {
        private String tableName;
        private String sourceColumnName;
        private String targetColumnName;

        public TableColumnPair(String tableName, String sourceColumnName, String targetColumnName)
        {
            this.tableName = tableName;
            this.sourceColumnName = sourceColumnName;
            this.targetColumnName = targetColumnName;
        }

        /**
         * Uses one column as both source and target, so each id is overwritten in place by its
         * we_id.
         */
        public TableColumnPair(String tableName, String columnName)
        {
            this(tableName, columnName, columnName);
        }

        public String getTableName()
        {
            return tableName;
        }

        public String getSourceColumnName()
        {
            return sourceColumnName;
        }

        public String getTargetColumnName()
        {
            return targetColumnName;
        }
    }
}
