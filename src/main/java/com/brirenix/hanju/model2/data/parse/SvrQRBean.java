package com.brirenix.hanju.model2.data.parse;

/**
 * What a scanned QR code of the app holds (JSON): its payload.
 */
public class SvrQRBean {

    private SvrQRBeanPayloadData data;

    public SvrQRBeanPayloadData getData() {
        return data;
    }
}
