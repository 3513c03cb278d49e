/*
 * Holds a list of Program items from the db bean package together with rescode and ts; unlike the
 * room and station list results, it has no more field.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.db.bean.Program;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class ProgramResult {
    /**
     * Null until set; setPrograms stores the caller's list reference as given.
     */
    private List<Program> programs;
    private int rescode;
    private long ts;

    public List<Program> getPrograms() {
        return programs;
    }

    public int getRescode() {
        return rescode;
    }

    public long getTs() {
        return ts;
    }

    public void setPrograms(List<Program> programs) {
        this.programs = programs;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

}
