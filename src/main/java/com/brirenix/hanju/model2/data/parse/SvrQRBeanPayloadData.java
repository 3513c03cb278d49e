package com.brirenix.hanju.model2.data.parse;

/**
 * The payload of an app QR code: the address to confirm (e.g. a sign-in on another device).
 */
public class SvrQRBeanPayloadData {

    /**
     * The only field; it is null when the payload has no url.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
