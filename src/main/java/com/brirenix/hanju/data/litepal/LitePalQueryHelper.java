package com.brirenix.hanju.data.litepal;

import org.litepal.crud.ClusterQuery;

/**
 * The first row a LitePal query finds, or null.
 */
public class LitePalQueryHelper {

    /**
     * null when the query matches nothing.
     */
    public static <T> T findFirst(ClusterQuery query, Class<T> modelClass) {
        return query.findFirst(modelClass);
    }
}
