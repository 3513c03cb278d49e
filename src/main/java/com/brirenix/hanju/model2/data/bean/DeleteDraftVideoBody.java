/*
 * Wraps one List<Integer> of dvids under @RequestBody; the list is stored and returned by
 * reference, unchecked and possibly null.
 */
package com.brirenix.hanju.model2.data.bean;

import com.ralmeza.common.base.annotation.RequestBody;

import java.util.List;

@RequestBody
public class DeleteDraftVideoBody {

    List<Integer> dvids;

    public List<Integer> getDvids() {
        return dvids;
    }

    public void setDvids(List<Integer> dvids) {
        this.dvids = dvids;
    }

}
