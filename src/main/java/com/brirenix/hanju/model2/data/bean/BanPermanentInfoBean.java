package com.brirenix.hanju.model2.data.bean;

/**
 * A permanent ban as the manage screen sends it: the user, what the ban is over (targetType 1
 * topic, 2 post, 3 comment, and its id), the two close options the settings dialog returned, and
 * the reason (code and text).
 */
public class BanPermanentInfoBean {

    private final long uid;
    private final int targetType;
    private final long targetId;
    /**
     * Boxed, so either option can be null, which a primitive boolean could not carry.
     */
    private final Boolean closeOption0;
    private final Boolean closeOption1;
    /**
     * reasonCode and reason are kept side by side; nothing here checks that they agree.
     */
    private final int reasonCode;
    private final String reason;

    public BanPermanentInfoBean(long uid, int targetType, long targetId, Boolean closeOption0, Boolean closeOption1,
                                int reasonCode, String reason) {
        this.uid = uid;
        this.targetType = targetType;
        this.targetId = targetId;
        this.closeOption0 = closeOption0;
        this.closeOption1 = closeOption1;
        this.reasonCode = reasonCode;
        this.reason = reason;
    }
}
