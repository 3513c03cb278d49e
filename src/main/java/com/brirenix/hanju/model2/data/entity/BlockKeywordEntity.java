package com.brirenix.hanju.model2.data.entity;

import com.ralmeza.common.base.annotation.Database;

import org.litepal.crud.DataSupport;

/**
 * LitePal row of one danmaku block word: danmaku containing it are not shown.
 */
@Database
public class BlockKeywordEntity extends DataSupport {

    /**
     * LitePal stores this field as a column. The row id comes from DataSupport.
     */
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
