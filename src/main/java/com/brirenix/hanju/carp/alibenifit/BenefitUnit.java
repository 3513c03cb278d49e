package com.brirenix.hanju.carp.alibenifit;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * One benefit (a task the user can do in an Alibaba app): its impression and click report URLs and
 * where a click leads.
 */
@ServerData
public class BenefitUnit {

    private String impUrl;
    private String clkUrl;
    private Extra extra;

    /**
     * Reported when the benefit is shown; getClkUrl is reported when it is clicked.
     */
    public String getImpUrl() {
        return impUrl;
    }

    public String getClkUrl() {
        return clkUrl;
    }

    public Extra getExtra() {
        return extra;
    }

    /** The app link, and the web page used when no app takes the link. */
    @ServerData
    public static class Extra {
        private String clickUrl;
        private String clickH5Url;

        /**
         * Tried first; getClickH5Url is opened when no app takes this link.
         */
        public String getClickUrl() {
            return clickUrl;
        }

        public String getClickH5Url() {
            return clickH5Url;
        }
    }
}
