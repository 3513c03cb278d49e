package com.brirenix.hanju.model2.data.entity.dao;

import com.brirenix.hanju.model2.data.entity.BlockKeywordEntity;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * The danmaku block words (LitePal BlockKeywordEntity), in the order they were added.
 */
public class KeywordDao {

    /**
     * Returns a new list on every call, empty when no word is stored.
     */
    public static List<String> loadKeywords() {
        List<String> keywords = new ArrayList<>();
        for (BlockKeywordEntity entity : DataSupport.findAll(BlockKeywordEntity.class)) {
            keywords.add(entity.getKeyword());
        }
        return keywords;
    }

    /**
     * Adds the word; false when it is empty or already blocked.
     */
    public static boolean insertKeyword(String keyword) {
        // Only an exact match counts as a duplicate, since the word is stored untrimmed. "a" and "
        // a" are two entries, while a null or all-blank word is refused.
        if (keyword == null || keyword.trim().isEmpty()
                || DataSupport.where("keyword = ?", keyword).findFirst(BlockKeywordEntity.class) != null) {
            return false;
        }
        BlockKeywordEntity entity = new BlockKeywordEntity();
        entity.setKeyword(keyword);
        // True only when LitePal stored the row.
        return entity.save();
    }

    public static void deleteKeyword(String keyword) {
        // Removes every row holding exactly this word.
        DataSupport.deleteAll(BlockKeywordEntity.class, "keyword = ?", keyword);
    }
}
