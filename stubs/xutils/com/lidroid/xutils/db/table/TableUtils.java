// Stand-in for the xUtils 2 library (com.lidroid.xutils), written for this app: only what it calls.
package com.lidroid.xutils.db.table;

import com.lidroid.xutils.db.annotation.Table;

public class TableUtils {
    /** The @Table name, else the class name with '.' turned into '_'. */
    public static String getTableName(Class<?> entityType) {
        Table table = entityType.getAnnotation(Table.class);
        if (table == null || table.name().length() == 0) {
            return entityType.getName().replace('.', '_');
        }
        return table.name();
    }
}
