/*
 * Holds two parallel lists on top of SvrBaseBean: Program records in programs and SvrQxkProgram
 * records in qxkPrograms. Neither setter checks or links the other list.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.bean.Program;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrSeriesProgram extends SvrBaseBean {
    private List<Program> programs;
    /**
     * Each SvrQxkProgram carries its own list of SvrQxkSegment entries, read from the JSON key
     * "fragments".
     */
    private List<SvrQxkProgram> qxkPrograms;

    public List<Program> getPrograms() {
        return programs;
    }

    public List<SvrQxkProgram> getQxkPrograms() {
        return qxkPrograms;
    }

    public void setPrograms(List<Program> programs) {
        this.programs = programs;
    }

    public void setQxkPrograms(List<SvrQxkProgram> qxkPrograms) {
        this.qxkPrograms = qxkPrograms;
    }

}
