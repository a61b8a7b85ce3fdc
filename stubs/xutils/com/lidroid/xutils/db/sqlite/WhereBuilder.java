// Stand-in for the xUtils 2 library (com.lidroid.xutils), written for this app: only what it calls.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE clause: its items are joined as written, without parentheses. Each value is a '?' whose
 * argument getBindArgs() gives, in order; an "in" value is a list, one '?' per item.
 */
public class WhereBuilder {
    private final List<String> items = new ArrayList<String>();
    private final List<Object> bindArgs = new ArrayList<Object>();

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        append(items.isEmpty() ? null : "AND", columnName, op, value);
        return this;
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        append(items.isEmpty() ? null : "OR", columnName, op, value);
        return this;
    }

    /** Raw SQL, appended as given. */
    public WhereBuilder expr(String expr) {
        items.add(" " + expr);
        return this;
    }

    public int getWhereItemSize() {
        return items.size();
    }

    public Object[] getBindArgs() {
        return bindArgs.toArray();
    }

    private void append(String conj, String columnName, String op, Object value) {
        StringBuilder sb = new StringBuilder(" ");
        if (conj != null) sb.append(conj).append(' ');
        if ("!=".equals(op)) op = "<>";
        else if ("==".equals(op)) op = "=";
        sb.append(columnName).append(' ');
        if (value == null) {
            sb.append("=".equals(op) ? "IS NULL" : "IS NOT NULL");
        } else if ("in".equalsIgnoreCase(op) && value instanceof Iterable) {
            sb.append(op).append(" (");
            boolean first = true;
            for (Object v : (Iterable<?>) value) {
                if (!first) sb.append(',');
                sb.append('?');
                bindArgs.add(v);
                first = false;
            }
            sb.append(')');
        } else {
            sb.append(op).append(" ?");
            bindArgs.add(value);
        }
        items.add(sb.toString());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String item : items) sb.append(item);
        return sb.toString().trim();
    }
}
