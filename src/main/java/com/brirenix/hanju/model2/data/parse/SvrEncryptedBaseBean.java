package com.brirenix.hanju.model2.data.parse;

import com.google.gson.JsonElement;
import com.ralmeza.common.base.annotation.ServerData;

/**
 * A server answer whose payload {@code data} comes encrypted (or as plain JSON); BeanDecoder turns
 * it into the bean it carries.
 */
@ServerData
public class SvrEncryptedBaseBean extends SvrBaseBean {

    /**
     * data may be an encrypted string or plain JSON, and BeanDecoder handles both.
     */
    private JsonElement data;

    public SvrEncryptedBaseBean() {
    }

    public SvrEncryptedBaseBean(JsonElement data) {
        this.data = data;
    }

    public JsonElement getData() {
        return data;
    }
}
