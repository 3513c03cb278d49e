package com.brirenix.hanju.model2.data.bean.helper;

/**
 * Body of the account cancellation request: the reason chosen and its text.
 */
public class CancelAccountRequestBody {

    private int reasonType;
    private String reasonText;

    public int getReasonType() {
        return reasonType;
    }

    public String getReasonText() {
        return reasonText;
    }

    /**
     * The fields are set only here, so a body cannot change after it is built.
     */
    public CancelAccountRequestBody(int reasonType, String reasonText) {
        this.reasonType = reasonType;
        this.reasonText = reasonText;
    }
}
