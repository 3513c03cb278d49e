/*
 * Persists a pair of ints, qid and fragNo, through LitePal's DataSupport, which supplies save,
 * update and query methods. Nothing here enforces a single row per qid.
 */
package com.brirenix.hanju.model.db;

import com.ralmeza.common.base.annotation.Database;

import org.litepal.crud.DataSupport;

@Database
public class QxkProgramHistory extends DataSupport {
    private int qid;
    private int fragNo;

    public int getFragNo() {
        return fragNo;
    }

    public int getQid() {
        return qid;
    }

    public void setFragNo(int fragNo) {
        this.fragNo = fragNo;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }
}
