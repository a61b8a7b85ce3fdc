/*
 * Reads and writes the single version row of the personal-notes database. getDbVerNum returns
 * ver_num from the first row, or -1 when the table is empty or the query fails. Update writes the
 * given entity by its id, and a failure is only printed.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.PersonalNotesTbVersion;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

//个人笔记版本数据库操作类
public class DbPersonalNotesVersionAction {

    /**
     * Reassigned by every call; it carries no state between calls.
     */
    private DbUtils dbUtils;

    public void Update(Context context, PersonalNotesTbVersion notesTbVersion) {
        dbUtils = DBBase.configDbPersonalNotes(context);
        try {
            dbUtils.update(notesTbVersion);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public int getDbVerNum(Context context) {
        dbUtils = DBBase.configDbPersonalNotes(context);
        // -1 stands for "no version known", both for a missing row and for a failed query.
        int ver_num = -1;
        try {
            PersonalNotesTbVersion model = dbUtils.findFirst(Selector.from(PersonalNotesTbVersion.class));
            if (model != null) {
                ver_num = model.getVer_num();
            }

        } catch (DbException e) {
        }
        return ver_num;
    }
}
