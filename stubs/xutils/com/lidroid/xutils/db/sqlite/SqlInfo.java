// Stand-in for the xUtils 2 library (com.lidroid.xutils), written for this app: only what it calls.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** An SQL statement with its '?' arguments, in order. */
public class SqlInfo {
    private String sql;
    private final List<Object> bindArgs = new ArrayList<Object>();

    public SqlInfo() {
    }

    public SqlInfo(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public void addBindArg(Object arg) {
        bindArgs.add(arg);
    }

    public Object[] getBindArgs() {
        return bindArgs.toArray();
    }

    public String[] getBindArgsAsStrArray() {
        String[] args = new String[bindArgs.size()];
        for (int i = 0; i < args.length; i++) {
            Object arg = bindArgs.get(i);
            args[i] = arg == null ? null : arg.toString();
        }
        return args;
    }
}
