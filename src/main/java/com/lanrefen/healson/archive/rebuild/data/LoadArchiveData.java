/*
 * Base loader that holds the screen's activity for its subclasses. Both load overloads do nothing
 * here, so subclasses override them to fetch and deliver data.
 */
package com.lanrefen.healson.archive.rebuild.data;

import com.lanrefen.healson.archive.rebuild.ArchiveBaseActivity;

import java.util.Calendar;

public class LoadArchiveData {
    protected ArchiveBaseActivity activity;

    public LoadArchiveData(ArchiveBaseActivity activity) {
        this.activity = activity;
    }

    public void load(Calendar calendar, int uid, int fid, int rid) {
    }

    public void load(Calendar calendar, int uid, int fid, int rid, boolean cache) {

    }

    /**
     * Gives a query fragment only for a positive relation id and an empty string otherwise.
     */
    protected String getRidParams(int relationId) {
        return relationId > 0 ? "&relationuid=" + relationId : "";
    }


}
