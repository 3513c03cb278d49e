package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;
import java.util.List;

/**
 * The V享 pay page: the user's V享 account (vnjoy; at 1 = it has a level), the products to buy,
 * the banners, the levels (grade), the privileges and the agreement links.
 */
@ServerData
public class SvrVipPayBean extends SvrBaseBean {

    private Vnjoy vnjoy;
    /**
     * Each list stays null when the reply leaves it out, so the pay page has to guard every one.
     */
    private List<Products> products;
    private List<SvrRecommendBanner> banners;
    /**
     * This Grade is the nested class below, not SvrVUser.Grade, and it also carries a name.
     */
    private List<Grade> grade;
    /**
     * Privilege entries reuse the type from SvrPrivilegesBean, so a change there changes how this
     * page parses.
     */
    private List<SvrPrivilegesBean.Privilege> privileges;
    private List<RefLink> refLinks;

    public Vnjoy getVnjoy() {
        return vnjoy;
    }

    public List<Products> getProducts() {
        return products;
    }

    public List<SvrRecommendBanner> getBanners() {
        return banners;
    }

    public List<Grade> getGrade() {
        return grade;
    }

    public List<SvrPrivilegesBean.Privilege> getPrivileges() {
        return privileges;
    }

    public List<RefLink> getRefLinks() {
        return refLinks;
    }

    /** The user's V享 account: at 1 = it has a level (level, its name), and until when it runs. */
    public static class Vnjoy implements Serializable {
        /**
         * Read at first: level, levelName and expire describe the account only when at is 1, and
         * an absent expire reads as 0.
         */
        private int at;
        private int level;
        private String levelName;
        private long expire;

        public int getAt() {
            return at;
        }

        public int getLevel() {
            return level;
        }

        public String getLevelName() {
            return levelName;
        }

        public long getExpire() {
            return expire;
        }
    }

    /** One V享 level: its number, name and icon. */
    public static class Grade implements Serializable {
        private int level;
        private String name;
        private String icon;

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }

    /** An agreement shown under the products: its title and page. */
    public static class RefLink implements Serializable {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
