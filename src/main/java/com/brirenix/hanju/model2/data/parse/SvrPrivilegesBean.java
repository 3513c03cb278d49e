/*
 * A reply holding privilege groups, where each Group lists its Privilege entries, so a page walks
 * the groups and then their privileges. All three types expose getters only, and the two nested
 * types are Serializable.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;
import java.util.List;

/**
 * The V享 privileges, in groups: each group has a title and its privileges (bid, icon, title,
 * sub title, intro, large image).
 */
@ServerData
public class SvrPrivilegesBean extends SvrBaseBean {

    private List<Group> groups;

    public List<Group> getGroups() {
        return groups;
    }

    /**
     * A nested static class, so it needs no enclosing SvrPrivilegesBean instance.
     */
    public static class Group implements Serializable {
        private String title;
        private List<Privilege> privileges;

        public String getTitle() {
            return title;
        }

        public List<Privilege> getPrivileges() {
            return privileges;
        }
    }

    public static class Privilege implements Serializable {
        /**
         * A primitive int id, so it reads 0 when never set.
         */
        private int bid;
        /**
         * Icon and largeImage are plain strings as sent; no url checking is done here.
         */
        private String icon;
        private String title;
        private String subTitle;
        private String intro;
        private String largeImage;

        public int getBid() {
            return bid;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getIntro() {
            return intro;
        }

        public String getLargeImage() {
            return largeImage;
        }
    }
}
