package com.brirenix.hanju.model2.data.parse;

import com.google.gson.JsonElement;
import com.ralmeza.common.base.annotation.ServerData;

/**
 * A response whose body comes in the payload field {@code data} (read by BeanDecoder) next to
 * the usual envelope fields.
 */
@ServerData
public class SvrEncryptedBaseBean extends SvrBaseBean {
    private JsonElement data;

    public SvrEncryptedBaseBean() {
    }

    public SvrEncryptedBaseBean(JsonElement data) {
        this.data = data;
    }
}
