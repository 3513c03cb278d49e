package com.brirenix.hanju.model2.data.parse;

import java.util.List;

/**
 * Reply with the hot search words.
 */
public class SvrHotSearchResult extends SvrBaseBean {

    /**
     * Null, not empty, when the reply has no hotWords; no setter exists.
     */
    private List<String> hotWords;

    public List<String> getHotWords() {
        return hotWords;
    }
}
