package com.brirenix.hanju.model2.data.parse;

/**
 * Body of the reward claim: the encrypted SvrRewardRpDataJson.
 */
public class SvrRewardRpData {

    private String data;

    /**
     * No setter, so data is fixed once constructed.
     */
    public SvrRewardRpData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
