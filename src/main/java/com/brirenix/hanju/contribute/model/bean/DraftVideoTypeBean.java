/*
 * The answer of DraftApi.getDraftTypes: top-level categories, each holding named sub-categories.
 * The classes have getters only, so the values come from the parsed server answer. Callers show
 * the names and submit a Subs id.
 */
package com.brirenix.hanju.contribute.model.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import java.util.List;

/**
 * The categories a contributed video can go in: each with its sub-categories (the id submitted).
 */
public class DraftVideoTypeBean extends SvrBaseBean {

    private List<Cates> cates;

    public List<Cates> getCates() {
        return cates;
    }

    /**
     * A static nested class, so it needs no outer instance.
     */
    public static class Cates {

        private String name;
        private List<Subs> subs;

        public String getName() {
            return name;
        }

        public List<Subs> getSubs() {
            return subs;
        }

        public static class Subs {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
