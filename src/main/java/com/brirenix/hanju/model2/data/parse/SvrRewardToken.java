package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.ralmeza.common.base.annotation.ServerData;

/**
 * The server's answer to a reward claim: rescode 0 confirms it and carries the token.
 */
@ServerData
public class SvrRewardToken extends BaseServerBean {

    /**
     * Null when the reply has no token info; check before use.
     */
    private RewardTokenInfo rewardTokenInfo;

    public RewardTokenInfo getRewardTokenInfo() {
        return rewardTokenInfo;
    }
}
