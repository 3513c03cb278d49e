package com.brirenix.hanju.model2.data.parse;

/**
 * What a scanned QR code of the app holds (JSON): what it asks for (action: 1 or 2, a TV or web
 * login to confirm) and its payload.
 */
public class SvrQRBean {

    /**
     * Reads 0 when the code's JSON has no action, which is neither 1 nor 2.
     */
    private int action;

    private SvrQRBeanPayloadData data;

    public int getAction() {
        return action;
    }

    public SvrQRBeanPayloadData getData() {
        return data;
    }
}
