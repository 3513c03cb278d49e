/*
 * Adds a list of PersonalFunctionEntrance items to the common response fields inherited from
 * SvrBaseBean.
 */
package com.brirenix.hanju.model2.data.entity.dao;

import com.brirenix.hanju.model2.data.bean.PersonalFunctionEntrance;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrFuncEntrance extends SvrBaseBean {

    /**
     * items is package-private and stays null until a setter assigns it.
     */
    List<PersonalFunctionEntrance> items;

    public List<PersonalFunctionEntrance> getItems() {
        return items;
    }

    public void setItems(List<PersonalFunctionEntrance> items) {
        this.items = items;
    }

}
