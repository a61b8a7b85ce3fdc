// Stand-in for the xUtils 2 library (com.lidroid.xutils), written for this app: only what it calls.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableUtils;

/** SELECT * FROM table [WHERE ...] [ORDER BY col ASC|DESC] [LIMIT n OFFSET m]. */
public class Selector {
    private final Class<?> entityType;
    private final String tableName;
    private WhereBuilder whereBuilder;
    private String orderBy;
    private int limit = 0;
    private int offset = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
        this.tableName = TableUtils.getTableName(entityType);
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Selector where(String columnName, String op, Object value) {
        this.whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    /**
     * A second call replaces the earlier ordering in this stub, whereas xUtils keeps a list of
     * orderings and sorts by each column in turn.
     */
    public Selector orderBy(String columnName, boolean desc) {
        this.orderBy = columnName + (desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** " WHERE ..." or "". */
    public String getWhereSql() {
        if (whereBuilder != null && whereBuilder.getWhereItemSize() > 0) {
            return " WHERE " + whereBuilder.toString();
        }
        return "";
    }

    /** The WHERE clause's arguments, as strings (what rawQuery takes). */
    public String[] getBindArgs() {
        Object[] args = whereBuilder == null ? new Object[0] : whereBuilder.getBindArgs();
        String[] strs = new String[args.length];
        for (int i = 0; i < args.length; i++) strs[i] = String.valueOf(args[i]);
        return strs;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SELECT * FROM ").append(tableName).append(getWhereSql());
        if (orderBy != null) sb.append(" ORDER BY ").append(orderBy);
        if (limit > 0) sb.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        return sb.toString();
    }
}
