package com.brirenix.hanju.model2.data.parse;

/**
 * The reward claim before encryption: the trace id of the config request and the reward scope.
 */
public class SvrRewardRpDataJson {

    /**
     * No getters: outside code can reach these fields only by reflection.
     */
    private String traceId;
    private int scope;

    public SvrRewardRpDataJson(String traceId, int scope) {
        this.traceId = traceId;
        this.scope = scope;
    }
}
