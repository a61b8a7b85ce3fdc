// Stand-in for the xUtils 2 library (com.lidroid.xutils), written for this app: only what it calls.
package com.lidroid.xutils.db.table;

import com.lidroid.xutils.db.annotation.Table;

public class TableUtils {
    /** The entity's @Table name. */
    public static String getTableName(Class<?> entityType) {
        return entityType.getAnnotation(Table.class).name();
    }
}
