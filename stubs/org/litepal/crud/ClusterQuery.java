package org.litepal.crud;

import java.util.List;

/**
 * Stand-in for LitePal 1.x's ClusterQuery: a query on one entity table built by
 * DataSupport.where(clause, args...), run by find / findFirst.
 */
public class ClusterQuery {

    private final String[] mConditions;
    private String mOrderBy;
    private String mLimit;

    ClusterQuery(String[] conditions) {
        mConditions = conditions;
    }

    public ClusterQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, mConditions, mOrderBy, mLimit);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = DataSupport.query(modelClass, mConditions, mOrderBy, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
